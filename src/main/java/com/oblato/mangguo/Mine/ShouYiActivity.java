/*
 * Shows a tabbed income and expense screen: three ShouYiFragment pages, built with type arguments
 * "1", "2" and "3", sit in a ViewPager with its tabs in a TabLayout. initView must run before the
 * adapter is set. initData must fill fragmentList and titles first, since BaseViewPagerAdapter
 * receives both lists and pairs their entries by index.
 */
package com.oblato.mangguo.Mine;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.oblato.mangguo.Base.BaseTitleActivity;
import com.oblato.mangguo.Base.BaseViewPagerAdapter;
import com.oblato.mangguo.R;

import java.util.ArrayList;
import java.util.List;

public class ShouYiActivity extends BaseTitleActivity implements View.OnClickListener {

    private TabLayout mTablayout;
    private ViewPager mViewpager;
    private LinearLayout mLlMain;

    List<Fragment> fragmentList;
    List<String> titles;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shouyi);
        setTitle("收支明细");
        initView();
        initData();
        // Called after setAdapter so the tabs can be built from the adapter's pages.
        mViewpager.setAdapter(new BaseViewPagerAdapter(getSupportFragmentManager(), fragmentList, titles));
        mTablayout.setupWithViewPager(mViewpager);


    }

    private void initData() {
        fragmentList = getFragments();
        titles = new ArrayList<>();
        // Order must match getFragments: title 0 pairs with type "1", title 1 with "2", and title
        // 2 with "3".
        titles.add("个人收支明细");
        titles.add("团队收支明细");
        titles.add("提现操作明细");
    }

    private ArrayList<Fragment> getFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(ShouYiFragment.newInstance("1", ""));
        fragments.add(ShouYiFragment.newInstance("2", ""));
        fragments.add(ShouYiFragment.newInstance("3", ""));
        return fragments;
    }

    private void initView() {
        mTablayout = findViewById(R.id.tablayout);
        mTablayout.setOnClickListener(this);
        mViewpager = findViewById(R.id.viewpager);
        mViewpager.setOnClickListener(this);
        mLlMain = findViewById(R.id.ll_main);
        mLlMain.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tablayout:
                break;
            case R.id.viewpager:
                break;
            case R.id.ll_main:
                break;
        }
    }


}
