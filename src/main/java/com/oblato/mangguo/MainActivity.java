/*
 * Home screen with two panes switched by the bottom tabs: a home pane holding a pager of category
 * pages, and a mine pane filled lazily with MineFragment. On create it wires its click targets and
 * asks the server for categories. For a logged-in user whose sex is neither "0" nor "1", it also
 * opens the gender choice. The category answer builds the pager's pages and tab titles. The first
 * page reports banner clicks back here, which opens the guide page in WebActivity.
 */
package com.oblato.mangguo;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.oblato.mangguo.Base.BaseActivity;
import com.oblato.mangguo.Base.BaseViewPagerAdapter;
import com.oblato.mangguo.Bean.ShouYeFenLeiBean;
import com.oblato.mangguo.CallBackInterface.OnBannerClickListenter;
import com.oblato.mangguo.Mine.MineFragment;
import com.oblato.mangguo.Mine.XingBieActivity;
import com.oblato.mangguo.ShouYe.SearchActivity;
import com.oblato.mangguo.ShouYe.ShouYeQiTaFragment;
import com.oblato.mangguo.ShouYe.ShouYeZongHeFragment;
import com.oblato.mangguo.ShouYe.XiaoXiActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener, OnBannerClickListenter {

    private LinearLayout mLlShouye;
    private FrameLayout mFlMine;
    private TabLayout mTablayout;
    private ViewPager mViewpager;
    /**
     * Null until the mine tab is first tapped, and reused after that.
     */
    private MineFragment mineFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mLlShouye = findViewById(R.id.ll_shouye);
        mFlMine = findViewById(R.id.fl_mine);
        mTablayout = findViewById(R.id.tablayout_shouye);
        mViewpager = findViewById(R.id.viewpager_shouye);
        findViewById(R.id.tv_sousuo).setOnClickListener(this);
        findViewById(R.id.iv_xiaoxi).setOnClickListener(this);
        findViewById(R.id.tv_tab_shouye).setOnClickListener(this);
        findViewById(R.id.tv_tab_mine).setOnClickListener(this);
        // The request runs asynchronously, so the pager stays empty until its answer arrives.
        getCategory();
        // A stored sex of "-1", for instance, matches neither value and opens the choice screen.
        if (App.isLogin && !"0".equals(App.sex) && !"1".equals(App.sex)) {
            startActivity(new Intent(this, XingBieActivity.class));
        }
    }

    /**
     * 分类：综合之后每个分类一页
     */
    public void getCategory() {
        String url = "http://api.shop.example/index/Index/category";
        OkGo.<String>get(url).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                ShouYeFenLeiBean bean = new Gson().fromJson(response.body(), ShouYeFenLeiBean.class);
                List<Fragment> fragments = new ArrayList<>();
                List<String> titles = new ArrayList<>();
                // The combined page always comes first and is the only page that reports banner
                // clicks to this activity.
                ShouYeZongHeFragment zongHeFragment = new ShouYeZongHeFragment();
                zongHeFragment.setOnBannerClickListenter(MainActivity.this);
                fragments.add(zongHeFragment);
                titles.add("综合");
                for (ShouYeFenLeiBean.InfoBean infoBean : bean.getInfo()) {
                    // Each category's children go to its page as a JSON string, since newInstance
                    // takes them in that form.
                    fragments.add(ShouYeQiTaFragment.newInstance(infoBean.getId(), new Gson().toJson(infoBean.getChild())));
                    titles.add(infoBean.getName());
                }
                // A limit equal to the page count keeps every page alive once built. With two
                // categories there are three pages and a limit of three.
                mViewpager.setOffscreenPageLimit(fragments.size());
                // fragments and titles were filled in step, which the adapter relies on to match
                // labels to pages.
                mViewpager.setAdapter(new BaseViewPagerAdapter(getSupportFragmentManager(), fragments, titles));
                mTablayout.setupWithViewPager(mViewpager);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                Toast.makeText(getApplication(), "网络请求错误！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 领券指南
     */
    public void goJiaocheng() {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", "http://api.shop.example/index/H5/guide");
        startActivity(intent);
    }

    @Override
    public void onBannerClick() {
        goJiaocheng();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sousuo:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.iv_xiaoxi:
                startActivity(new Intent(this, XiaoXiActivity.class));
                break;
            case R.id.tv_tab_shouye:
                mLlShouye.setVisibility(View.VISIBLE);
                mFlMine.setVisibility(View.GONE);
                break;
            case R.id.tv_tab_mine:
                // The fragment is added only on the first tap. Later taps only switch visibility,
                // so its state survives switching back and forth.
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    getSupportFragmentManager().beginTransaction().add(R.id.fl_mine, mineFragment).commit();
                }
                mLlShouye.setVisibility(View.GONE);
                mFlMine.setVisibility(View.VISIBLE);
                break;
        }
    }
}
