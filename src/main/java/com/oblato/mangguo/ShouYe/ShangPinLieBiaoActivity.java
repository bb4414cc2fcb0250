/*
 * Shows a product list whose three sort tabs (综合, 销量, 价格) are pages of a ViewPager. Each page is a
 * ShangPinLieBiaoFragment built for either a keyword or a special list code taken from the
 * launching Intent. onCreate reads the extras, sets the title and isSpecial, builds the fragments
 * and titles, then attaches the pager adapter. The tab views switch pages. The price tab also
 * toggles a direction and makes the kept price fragment reload with it.
 */
package com.oblato.mangguo.ShouYe;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblato.mangguo.Base.BaseTitleActivity;
import com.oblato.mangguo.Base.BaseViewPagerAdapter;
import com.oblato.mangguo.R;

import java.util.ArrayList;
import java.util.List;

public class ShangPinLieBiaoActivity extends BaseTitleActivity implements View.OnClickListener {

    private ViewPager mViewpager;
    List<Fragment> fragmentList;
    List<String> titles;
    private String keyword = "";
    private String special = "";
    private boolean isSpecial = false;
    private LinearLayout mTablayout;
    private LinearLayout mLlMain;
    private RecyclerView mRecyclerView;
    private TextView mTvZonghe;
    private TextView mTvXiaoliang;
    private LinearLayout mLlPrice;
    private TextView mTvPrice;
    private boolean isPriceTop = false;
    private boolean isFirstPrice = false;
    private ShangPinLieBiaoFragment shangPinLieBiaoFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shangpinliebiao);
        // Either extra may be absent; a keyword takes precedence for the title, and a special code
        // outside the cases below leaves the title unchanged.
        keyword = getIntent().getStringExtra("keyword");
        special = getIntent().getStringExtra("special");
        if (!TextUtils.isEmpty(keyword)) {
            setTitle(keyword);
        } else if (!TextUtils.isEmpty(special)) {

            switch (special) {
                case "1":
                    setTitle("今日新品");
                    break;
                case "2":
                    setTitle("九块九包邮");
                    break;
                case "13":
                    setTitle("热销爆款");
                    break;
                case "4":
                    setTitle("聚划算");
                    break;
                case "5":
                    setTitle("淘抢购");
                    break;
                case "8":
                    setTitle("热搜排行");
                    break;
            }
        }
        // Depends on special alone, so when both extras are present the fragments still receive
        // the special code.
        if (TextUtils.isEmpty(special)) {
            isSpecial = false;
        } else {
            isSpecial = true;
        }
        // initView must run first, because initData builds the fragments that the pager needs
        // before setAdapter.
        initView();

        initData();

        // A limit of 2 keeps both other pages alive from any position, so all three fragments keep
        // their state while tabs change.
        mViewpager.setOffscreenPageLimit(2);
        mViewpager.setAdapter(new BaseViewPagerAdapter(getSupportFragmentManager(), fragmentList,
                titles));

    }

    /**
     * titles must stay in the same order as the fragments, since the pager pairs them by index.
     */
    private void initData() {
        fragmentList = getFragments();
        titles = new ArrayList<>();
        titles.add("综合");
        titles.add("销量");
        titles.add("价格");
    }

    /**
     * Both branches yield order codes "0", "4", "1" at indexes 0, 1 and 2. The third is also kept
     * in shangPinLieBiaoFragment for the price tab to reconfigure; non-special fragments get an
     * empty special code.
     */
    private ArrayList<Fragment> getFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();

        if (isSpecial) {
            fragments.add(ShangPinLieBiaoFragment.newInstance(keyword, "0", special));
            fragments.add(ShangPinLieBiaoFragment.newInstance(keyword, "4", special));
            shangPinLieBiaoFragment = ShangPinLieBiaoFragment.newInstance(keyword, "1", special);
            fragments.add(shangPinLieBiaoFragment);
        } else {
            shangPinLieBiaoFragment = ShangPinLieBiaoFragment.newInstance(keyword, "1", "");
            fragments.add(ShangPinLieBiaoFragment.newInstance(keyword, "0", ""));
            fragments.add(ShangPinLieBiaoFragment.newInstance(keyword, "4", ""));
            fragments.add(shangPinLieBiaoFragment);
        }

        return fragments;
    }

    private void initView() {
        mViewpager = findViewById(R.id.viewpager);
        mViewpager.setOnClickListener(this);
        mLlMain = findViewById(R.id.ll_main);
        mLlMain.setOnClickListener(this);

        mTvZonghe = findViewById(R.id.tv_zonghe);
        mTvZonghe.setOnClickListener(this);
        mTvXiaoliang = findViewById(R.id.tv_xiaoliang);
        mTvXiaoliang.setOnClickListener(this);
        mLlPrice = findViewById(R.id.ll_price);
        mLlPrice.setOnClickListener(this);
        mTablayout = findViewById(R.id.tablayout);
        mTablayout.setOnClickListener(this);

        mTvPrice = findViewById(R.id.tv_price);
        /**按钮初始化*/
        mTvZonghe.setSelected(true);

    }

    @Override
    public void onClick(View v) {
        // Every click clears both highlights and greys the price label first, then the matching
        // case re-selects its own tab.
        mTvZonghe.setSelected(false);
        mTvXiaoliang.setSelected(false);
        mTvPrice.setTextColor(0xff333333);
        switch (v.getId()) {
            case R.id.tv_zonghe://综合
                setDrawableRight(mTvPrice, R.mipmap.search_price);
                // Leaving the price tab resets isFirstPrice, so the next price click keeps the
                // previous direction instead of flipping it.
                isFirstPrice = false;
                mViewpager.setCurrentItem(0);
                mTvZonghe.setSelected(true);
                break;
            case R.id.tv_xiaoliang://销量
                isFirstPrice = false;
                setDrawableRight(mTvPrice, R.mipmap.search_price);
                mViewpager.setCurrentItem(1);
                mTvXiaoliang.setSelected(true);
                break;
            case R.id.ll_price://价格
                setDrawableRight(mTvPrice, R.drawable.sel_jiantou);
                mViewpager.setCurrentItem(2);
                // Trace: the first price click leaves isPriceTop false and passes "2"; a second
                // click in a row flips it to true and passes "1".
                if (isFirstPrice) {
                    isPriceTop = !isPriceTop;
                }
                isFirstPrice = true;
                mTvPrice.setTextColor(0xffea417a);

                if (isPriceTop) {
                    // Passes the direction code to the price fragment, then calls search or
                    // specialGoodsList with "1", depending on isSpecial.
                    shangPinLieBiaoFragment.setPriceParam("1");
                    if (!isSpecial) {
                        shangPinLieBiaoFragment.search(keyword, "1");
                    } else {
                        shangPinLieBiaoFragment.specialGoodsList(special, "1");
                    }
                    mTvPrice.setSelected(true);
                } else {
                    shangPinLieBiaoFragment.setPriceParam("2");
                    if (!isSpecial) {
                        shangPinLieBiaoFragment.search(keyword, "1");
                    } else {
                        shangPinLieBiaoFragment.specialGoodsList(special, "1");
                    }
                    mTvPrice.setSelected(false);
                }


                break;
        }
    }

    /**
     * 设置右边的图片
     * 1.设置它的左右边小图标
     */
    private void setDrawableRight(TextView textView, int drawableId) {
        Drawable drawable = getResources().getDrawable(drawableId);
        // setCompoundDrawables uses the drawable's existing bounds, so they are set to its
        // intrinsic minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }


}
