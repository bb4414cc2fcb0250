/*
 * Shows the home tab's combined feed: a header holding an image carousel and six category tiles,
 * above a paged product list inside a pull-to-refresh layout. onCreate builds the shared data list
 * and its adapter once. onCreateView wraps that adapter so the header can sit above the rows,
 * inflates the header, and starts three separate GET requests: tile covers, banner entries and the
 * first list page. Refresh resets the page counter to 1 and load-more raises it; getListData's
 * callback clears the list only for page "1" and appends otherwise. Tapping a row or any banner
 * slide after the first opens the product detail screen, while a tile opens the product list
 * screen with the tag it received when its cover loaded.
 */
package com.oblato.mangguo.ShouYe;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.cundong.recyclerview.RecyclerViewUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.oblato.mangguo.Bean.BannerBean;
import com.oblato.mangguo.Bean.ShouYeListBean;
import com.oblato.mangguo.Bean.ShouYeZhuanTiBean;
import com.oblato.mangguo.CallBackInterface.OnBannerClickListenter;
import com.oblato.mangguo.R;
import com.oblato.mangguo.RecyclerViews.OnRecyclerViewItemClickListenter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ShouYeZongHeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ShouYeZongHeFragment extends Fragment implements View.OnClickListener {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private RecyclerView recyclerView;
    private String mParam1;
    private String mParam2;

    SmartRefreshLayout smartRefreshLayout;
    public ShouYeZongHeFragment() {
        // Required empty public constructor
    }

    Banner banner;
    ImageView jinrixinpin;
    ImageView haitaogou;
    ImageView baoyou99;
    ImageView rexiaobaokuan;

    ImageView juhuasuan;
    ImageView resoupaihang;



    /**
     * Created in onCreate and reused by every onCreateView, so rows already loaded stay in place
     * if only the view is rebuilt.
     */
    ShouYeZongHeAdapter adapter;
    /**
     * Backing list shared by reference with the adapter; getListData changes it in place and then
     * notifies the adapter, so it must not be reassigned.
     */
    List<ShouYeListBean.InfoBean> data;

    /**
     * Carousel image addresses, rebuilt on each banner response; entry i here comes from info
     * entry i of that response, which the click handler relies on.
     */
    private List<String> bannerUrls;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;

    /**
     * Optional; when set it receives taps on the first banner slide, which never opens a product
     * page itself.
     */
    private OnBannerClickListenter onBannerClickListenter;

    public void setOnBannerClickListenter(OnBannerClickListenter onBannerClickListenter) {
        this.onBannerClickListenter = onBannerClickListenter;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ShouYeZongHeFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static ShouYeZongHeFragment newInstance(String param1, String param2) {
        ShouYeZongHeFragment fragment = new ShouYeZongHeFragment();
        // Both strings go into the argument bundle so they survive fragment recreation and are
        // read back in onCreate.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the public constructor instead of
        // newInstance, leaving both params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        data = new ArrayList<>();
        adapter = new ShouYeZongHeAdapter(data);
        bannerUrls = new ArrayList<>();
    }
    /**
     * 1-based number of the last list page requested; raised by load-more, reset by refresh and
     * initial load, and lowered again when a later page fails.
     */
    private int page = 1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shoueye, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        smartRefreshLayout = view.findViewById(R.id.refreshLayout);


        // Wraps the list adapter so that a header view can be placed above the product rows.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        // Inflated without a parent; the banner and the six tile images below are found inside it
        // and all tiles share this fragment as their click listener.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.item_shouye_zonghe_head,null,false);

        banner = v.findViewById(R.id.iv_pic);
        banner.setImageLoader(new GlideImageLoader());

        jinrixinpin = v.findViewById(R.id.iv_jinrixinpin);
        jinrixinpin.setOnClickListener(this);
        haitaogou = v.findViewById(R.id.iv_haitaogou);
        haitaogou.setOnClickListener(this);
        baoyou99 = v.findViewById(R.id.iv_baoyou99);
        baoyou99.setOnClickListener(this);
        juhuasuan = v.findViewById(R.id.iv_juhuasuan);
        juhuasuan.setOnClickListener(this);
        rexiaobaokuan = v.findViewById(R.id.iv_rexiaobaokuan);
        rexiaobaokuan.setOnClickListener(this);
        resoupaihang = v.findViewById(R.id.iv_resoupaihang);
        resoupaihang.setOnClickListener(this);

        // Tile covers and tags arrive asynchronously; until this request succeeds the tiles carry
        // no tag and onClick ignores taps on them.
        getZhuanTiData();

        RecyclerViewUtils.setHeaderView(recyclerView,v);
        // Reads the tapped row's fields from data by the position given to onBindViewHolder; the
        // item id is joined to an empty string so the extra is sent as a String.
        adapter.setOnRecyclerViewItemClickListenter(new OnRecyclerViewItemClickListenter() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getContext(), ShangPinXiangQingActivity.class);
                intent.putExtra("itemId",""+data.get(position).getItemid());
                intent.putExtra("title",data.get(position).getTitle());
                intent.putExtra("priceTianMao",data.get(position).getPrice());
                intent.putExtra("priceEnd",data.get(position).getEndPrice());
                intent.putExtra("yuexiao",data.get(position).getSaleNum());
                intent.putExtra("shopType",data.get(position).getType());
                startActivity(intent);
            }
        });

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Page is raised before the request so the callback sees the new number;
                // finishLoadMore runs right away rather than when the response arrives.
                page++;
                getListData("0","0",page+"");
                refreshLayout.finishLoadMore();
            }
        });
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 1 makes getListData's success path clear data before adding rows,
                // so a refresh replaces the list instead of appending to it.
                page = 1;
                getListData("0","0",page+"");

                refreshLayout.finishRefresh();
            }
        });
        // The three responses may arrive in any order, since each writes only its own views or
        // list.
        getBanner();
        page = 1;
        getListData("0","0",""+page);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    public void openShangPinLieBiaoActivity(String special){
        // Launches the product list screen with the tapped tile's tag string as its special extra.
        Intent intent = new Intent(getContext(), ShangPinLieBiaoActivity.class);
        intent.putExtra("special",special);
        startActivity(intent);
    }

    public void getListData(String category, String orderType, String page){
        // Fetches one page of goods; this class always passes "0" for category and orderType. The
        // page parameter is a String that shadows the int field, which is why the error path
        // reaches the field through ShouYeZongHeFragment.this.
        String url = "http://api.shop.example/index/Index/goods";
        Map<String,String> params = new HashMap<>();
        params.put("category",category);
        params.put("page",page);
        params.put("orderType",orderType);
        OkGo.<String>get(url).
                params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The response may land after the fragment is detached; getContext() is
                        // then null and the UI update is skipped.
                        if (getContext() == null) return;
                        String str = response.body();
                        try {
                            ShouYeListBean bean = new Gson().fromJson(str,ShouYeListBean.class);
                            // Only page "1" clears the list: a refresh drops old rows and adds the
                            // new ones, while a load-more for page "3" appends after the rows of
                            // pages 1 and 2.
                            if ("1".equals(page)) data.clear();
                            // A null body or missing info still notifies the adapter, leaving the
                            // list as it was, or empty after a page "1" clear.
                            if (bean != null && bean.getInfo() != null) data.addAll(bean.getInfo());
                            adapter.notifyDataSetChanged();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(),"服务器数据解析异常",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (getContext() == null) return;
                        // Rolls the counter back so the next load-more asks for the same page
                        // again: page 3 fails, the field goes from 3 to 2, and the next load-more
                        // requests 3. A failed page "1" is not rolled back.
                        if (!"1".equals(page)) ShouYeZongHeFragment.this.page--;
                        Toast.makeText(getContext(),"网络请求错误！",Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public void getBanner(){
        // Fetches the carousel entries; on success it rebuilds bannerUrls, starts the carousel,
        // and installs a click handler that keeps this response's bean for lookups.
        String url = "http://api.shop.example/index/Index/banner";
        OkGo.<String>get(url).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (getContext() == null) return;
                String str = response.body();
                // Cleared before parsing, so a failed parse leaves bannerUrls empty.
                bannerUrls.clear();
                try {
                final BannerBean bean = new Gson().fromJson(str,BannerBean.class);
            // A null bean or null info throws NullPointerException here; it is caught below and
            // the carousel is then not started.
            for (int i = 0;i<bean.getInfo().size();i++){
                bannerUrls.add(bean.getInfo().get(i).getUrl());
            }

            banner.setImages(bannerUrls).start();
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // Slide 0 goes to the external listener only; every later slide maps to info
                    // at the same index, e.g. slide 2 opens the goods of info entry 2.
                    if(position == 0){
                        if(onBannerClickListenter!=null){
                            onBannerClickListenter.onBannerClick();
                        }
                    }
                    else {
                        BannerBean.InfoBean.GoodsBean goodsBean = bean.getInfo().get(position).getGoods();

                        Intent intent = new Intent(getContext(), ShangPinXiangQingActivity.class);
                        // Same extras as a list-row tap, taken from the entry's goods object; the
                        // month sales value is joined to an empty string so it is sent as a
                        // String.
                        intent.putExtra("itemId",""+goodsBean.getItemid());
                        intent.putExtra("title",goodsBean.getTitle());
                        intent.putExtra("priceTianMao",goodsBean.getPrice());
                        intent.putExtra("priceEnd",goodsBean.getEndPrice());
                        intent.putExtra("yuexiao",""+goodsBean.getSaleNum());
                        intent.putExtra("shopType",goodsBean.getType());
                        startActivity(intent);
                    }
                }
            });
                }
                catch(JsonSyntaxException e){
                    e.printStackTrace();
                    Toast.makeText(getContext(),"服务器数据解析异常",Toast.LENGTH_SHORT).show();
                }
                catch (NullPointerException e){
                    // Covers a missing or null info list; it is logged only and no toast is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (getContext() == null) return;
                Toast.makeText(getContext(),"网络请求错误！",Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void getZhuanTiData(){
        // Loads the six tile covers from a map keyed by strings; each cover path is relative and
        // gets the API host prefixed. After each load the tile is given a tag, stored under its
        // own view id, which onClick later sends as the special extra.
        String url = "http://api.shop.example/index/Index/specialCover";
        OkGo.<String>get(url).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (getContext() == null) return;
                String str = response.body();
                try {

                    ShouYeZhuanTiBean bean = new Gson().fromJson(str,ShouYeZhuanTiBean.class);

                    // This log reads entry "2" first, so a missing map or key throws here and no
                    // tile gets a cover or tag.
                    Log.i("fx",bean.getInfo().get("2").getName());
                    // If a later key is missing, the tiles handled before it keep their covers and
                    // tags, while the rest stay untagged and ignore taps.
                    Glide.with(getContext()).load("http://api.shop.example"+bean.getInfo().get("7").getUrl()).into(jinrixinpin);
                    jinrixinpin.setTag(R.id.iv_jinrixinpin, "1");
                    Glide.with(getContext()).load("http://api.shop.example"+bean.getInfo().get("6").getUrl()).into(haitaogou);
                    haitaogou.setTag(R.id.iv_haitaogou, "5");
                    Glide.with(getContext()).load("http://api.shop.example"+bean.getInfo().get("2").getUrl()).into(baoyou99);
                    baoyou99.setTag(R.id.iv_baoyou99, "2");
                    Glide.with(getContext()).load("http://api.shop.example"+bean.getInfo().get("4").getUrl()).into(juhuasuan);
                    juhuasuan.setTag(R.id.iv_juhuasuan, "4");
                    Glide.with(getContext()).load("http://api.shop.example"+bean.getInfo().get("3").getUrl()).into(rexiaobaokuan);
                    rexiaobaokuan.setTag(R.id.iv_rexiaobaokuan, "13");
                    Glide.with(getContext()).load("http://api.shop.example"+bean.getInfo().get("5").getUrl()).into(resoupaihang);
                    resoupaihang.setTag(R.id.iv_resoupaihang, "8");
                }
                catch(JsonSyntaxException e){
                    e.printStackTrace();
                    Toast.makeText(getContext(),"服务器数据解析异常",Toast.LENGTH_SHORT).show();
                }
                catch (NullPointerException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (getContext() == null) return;
                Toast.makeText(getContext(),"网络请求错误！",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Tags are keyed by the view's own id; a tile whose cover request has not succeeded has no
        // tag and the tap is dropped.
        if (view.getTag(view.getId()) == null) return;
        // Every case does the same thing; the switch only limits launches to the six tile ids.
        switch (view.getId()){
            case R.id.iv_jinrixinpin:
                openShangPinLieBiaoActivity(view.getTag(view.getId()).toString());
                break;
            case R.id.iv_haitaogou:
                openShangPinLieBiaoActivity(view.getTag(view.getId()).toString());
                break;
            case R.id.iv_baoyou99:
                openShangPinLieBiaoActivity(view.getTag(view.getId()).toString());
                break;
            case R.id.iv_juhuasuan:
                openShangPinLieBiaoActivity(view.getTag(view.getId()).toString());
                break;
            case R.id.iv_rexiaobaokuan:
                openShangPinLieBiaoActivity(view.getTag(view.getId()).toString());
                break;
            case R.id.iv_resoupaihang:
                openShangPinLieBiaoActivity(view.getTag(view.getId()).toString());
                break;
        }
    }


    /**
     * Each item is cast to ShouYeListBean.InfoBean on bind, so the list it is given must hold only
     * that type.
     */
    class ShouYeZongHeAdapter<T> extends RecyclerView.Adapter<ShouYeZongHeAdapter<T>.ShouYeZongHeViewHolder> {

        private List<T> datas;
        private OnRecyclerViewItemClickListenter onRecyclerViewItemClickListenter;

        public void setOnRecyclerViewItemClickListenter(OnRecyclerViewItemClickListenter onRecyclerViewItemClickListenter) {
            this.onRecyclerViewItemClickListenter = onRecyclerViewItemClickListenter;
        }

        public ShouYeZongHeAdapter(List<T> datas) {
            this.datas = datas;
        }

        @NonNull
        @Override
        public ShouYeZongHeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_shouye_zonghe, null, false);
            return new ShouYeZongHeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ShouYeZongHeViewHolder holder, final int position) {
            // A new listener is set on every bind and keeps the position of this bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRecyclerViewItemClickListenter != null) {
                        onRecyclerViewItemClickListenter.onItemClick(position);
                    }
                }
            });
            // The cover is loaded with Glide into the row image, and the price fields get their
            // currency and unit text added here rather than in the layout.
            ShouYeListBean.InfoBean infoBean = (ShouYeListBean.InfoBean) datas.get(position);

            Glide.with(getContext()).load(infoBean.getCover()).into(holder.mIvPic);
            holder.mTvTitle.setText(infoBean.getTitle());
            holder.mTvPriceTianmao.setText("天猫价：￥"+infoBean.getPrice());
            holder.mTvYuexiaoliang.setText("月销"+infoBean.getSaleNum());
            holder.mTvPriceQuan.setText(infoBean.getDiscount()+"元券");
            holder.mTvPriceEnd.setText("￥"+infoBean.getEndPrice());

        }

        @Override
        public int getItemCount() {
            // Counts the fragment's data field, the same list handed to this adapter's constructor
            // in onCreate.
            return data == null ? 0 : data.size();
        }

        /**
         * Looks up the row views once per holder so that each bind only sets their contents.
         */
        class ShouYeZongHeViewHolder extends RecyclerView.ViewHolder {
            ImageView mIvPic;
            TextView mTvTitle;
            TextView mTvPriceTianmao;
            TextView mTvYuexiaoliang;
            TextView mTvPriceQuan;
            TextView mTvPriceFenxinag;
            TextView mTvPriceEnd;

            public ShouYeZongHeViewHolder(View itemView) {
                super(itemView);
                mIvPic = itemView.findViewById(R.id.iv_pic);
                mTvTitle = itemView.findViewById(R.id.tv_title);
                mTvPriceTianmao = itemView.findViewById(R.id.tv_price_tianmao);
                mTvYuexiaoliang = itemView.findViewById(R.id.tv_yuexiaoliang);
                mTvPriceQuan = itemView.findViewById(R.id.tv_price_quan);
                mTvPriceFenxinag = itemView.findViewById(R.id.tv_price_fenxinag);
                mTvPriceEnd = itemView.findViewById(R.id.tv_price_end);
            }
        }
    }

}
