/*
 * Shows one home-page category tab: a paged grid of child-category tiles as a header above a
 * vertical list of goods fetched page by page over HTTP. The arguments carry the category key and
 * a JSON array of child categories. onCreate decodes that array into beans, onCreateView builds
 * both lists and wires the tap, refresh and load-more handlers, and onViewCreated sends the first
 * request. getListData is the only code that fills the shared data list, and the page field tracks
 * the last page asked for. Tapping a tile opens ShangPinLieBiaoActivity with the tile's name as
 * keyword; tapping a goods row opens ShangPinXiangQingActivity with that row's fields as extras.
 */
package com.oblato.mangguo.ShouYe;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.oblato.mangguo.Bean.ShouYeFenLeiBean;
import com.oblato.mangguo.Bean.ShouYeListBean;
import com.oblato.mangguo.CustomView.HorizontalPageRecyclerView.HorizontalPageLayoutManager;
import com.oblato.mangguo.R;
import com.oblato.mangguo.RecyclerViews.OnRecyclerViewItemClickListenter;
import com.oblato.mangguo.Utils.ScreenUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ShouYeQiTaFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ShouYeQiTaFragment extends Fragment {
    /**
     * Goods rows shown by adapter; this same list instance is passed to ShouYeAdapter, so the
     * adapter sees every change made by getListData.
     */
    List<ShouYeListBean.InfoBean> data;
    ShouYeAdapter adapter;
    /**
     * Wraps adapter so a header view can sit above the goods rows; it is created in onCreateView
     * and set on the RecyclerView in place of adapter.
     */
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    /**
     * Bundle keys written by newInstance and read back in onCreate; the two must stay in step.
     */
    private static final String ARG_CATEGORY = "param1";
    private static final String ARG_CHILD_JSON = "param2";
    private RecyclerView recyclerView;
    private RecyclerView headRecyclerView;
    SmartRefreshLayout smartRefreshLayout;
    /**
     * Last page number requested: starts at 1, rises on load-more, returns to 1 on refresh, and
     * drops back by one when a later page fails.
     */
    private int page=1;
    private String mCategory;
    private String mChildJson;
    /**
     * Child categories decoded from mChildJson, in array order, so tile position N maps to
     * beans.get(N) in the header click handler.
     */
    private List<ShouYeFenLeiBean.InfoBean.ChildBean> beans;

    public ShouYeQiTaFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings as fragment arguments so they come back when the system recreates the
     * fragment; childJson must be JSON array text, since onCreate reads it with getAsJsonArray.
     */
    public static ShouYeQiTaFragment newInstance(String category, String childJson) {
        ShouYeQiTaFragment fragment = new ShouYeQiTaFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY, category);
        args.putString(ARG_CHILD_JSON, childJson);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCategory = getArguments().getString(ARG_CATEGORY);
            mChildJson = getArguments().getString(ARG_CHILD_JSON);
        }
        beans = new ArrayList<>();
        JsonParser parser = new JsonParser();
        // Gson's getAsJsonArray throws IllegalStateException if the top-level JSON value is not an
        // array.
        JsonArray jsonArray = parser.parse(mChildJson).getAsJsonArray();

        Gson gson = new Gson();

        // Each element is decoded on its own into a ChildBean and appended, keeping the array
        // order.
        for (JsonElement child : jsonArray) {
            ShouYeFenLeiBean.InfoBean.ChildBean bean = gson.fromJson(child, ShouYeFenLeiBean.InfoBean.ChildBean.class);
            beans.add(bean);
        }
        // The data list and its adapter are made here rather than in onCreateView, so they outlive
        // the view and every later view reads the same list.
        data=new ArrayList<>();
        adapter = new ShouYeAdapter<>(data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shoueye, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        smartRefreshLayout = view.findViewById(R.id.refreshLayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);


        // Inflated with container only for layout params and not attached;
        // RecyclerViewUtils.setHeaderView adds it to the list further down.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_shouye_qita_head,container,false);
        headRecyclerView= v.findViewById(R.id.recyclerView_head);
        HorizontalPageLayoutManager horizontalPageLayoutManager=null;
            // Header height and layout follow the tile count: up to 4 tiles keep the layout's own
            // height with first argument 1; 5 to 8 set height 160 with 2; 9 or more set 240 with
            // 3, so each step adds 80. For example, 6 beans take the second branch. An empty list
            // falls to the else branch.
            if(beans.size()>4 && beans.size()<=8){
                 ViewGroup.LayoutParams params=headRecyclerView.getLayoutParams();
                 params.height= ScreenUtil.dip2px(getContext(),160);
                 headRecyclerView.setLayoutParams(params);
                horizontalPageLayoutManager=new HorizontalPageLayoutManager(2,4);
            }else if(beans.size()>8){
                ViewGroup.LayoutParams params=headRecyclerView.getLayoutParams();
                params.height= ScreenUtil.dip2px(getContext(),240);
                headRecyclerView.setLayoutParams(params);
                horizontalPageLayoutManager=new HorizontalPageLayoutManager(3,4);
            }else{
                horizontalPageLayoutManager=new HorizontalPageLayoutManager(1,4);
            }




        headRecyclerView.setLayoutManager(horizontalPageLayoutManager);
        HeadAdapter headAdapter=new HeadAdapter<>(beans);
        // Reads beans by the tapped position; HeadAdapter binds the same list, so positions line
        // up.
        headAdapter.setOnRecyclerViewItemClickListenter(new OnRecyclerViewItemClickListenter() {
            @Override
            public void onItemClick(int position) {
                Intent intent=new Intent(getContext(),ShangPinLieBiaoActivity.class);
                intent.putExtra("keyword",beans.get(position).getName());
                startActivity(intent);
            }
        });
        headRecyclerView.setAdapter(headAdapter);
        adapter.setOnRecyclerViewItemClickListenter(new OnRecyclerViewItemClickListenter() {
            @Override
            public void onItemClick(int position) {
                Intent intent=new Intent(getContext(),ShangPinXiangQingActivity.class);
                // The item id is joined with an empty string so the extra is passed as a String.
                intent.putExtra("itemId",""+data.get(position).getItemid());
                intent.putExtra("title",data.get(position).getTitle());
                intent.putExtra("priceTianMao",data.get(position).getPrice());//天猫价格
                intent.putExtra("priceEnd",data.get(position).getEndPrice());//劵后价格
                intent.putExtra("yuexiao",data.get(position).getSaleNum());//月销
                intent.putExtra("shopType",data.get(position).getType());//店铺类型
                startActivity(intent);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is raised before the request so it asks for the next page; onError
                // lowers it again if that request fails.
                page++;
                getListData(mCategory,"0",page+"");

                // The indicator is closed as soon as the request is queued; rows are appended
                // later, when onSuccess runs.
                refreshLayout.finishLoadMore();
            }
        });


        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 1 makes onSuccess clear data before adding, so a refresh replaces
                // the list instead of appending to it.
                page=1;
                getListData(mCategory,"0",page+"");
                refreshLayout.finishRefresh();


            }
        });
        RecyclerViewUtils.setHeaderView(recyclerView, v);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each time the view is rebuilt, loading starts again from page 1, and the "1" page clears
        // data first, so old rows are not duplicated.
        page = 1;
        getListData(mCategory, "0", "1");

    }

    /**
     * Sends an async GET with category, page and orderType as query parameters. The page parameter
     * is a String that hides the int field, so inside the callbacks the field must be reached
     * through ShouYeQiTaFragment.this.page.
     */
    public void getListData(String category, String orderType, String page) {
        String url = "http://api.shop.example/index/Index/goods";
        Map<String, String> params = new HashMap<>();
        params.put("category", category);
        params.put("page", page);
        params.put("orderType", orderType);
        OkGo.<String>get(url)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // A null context means the fragment is no longer attached, so the response
                        // is dropped and no view or toast is touched.
                        if (getContext() == null) return;
                        String str = response.body();
                        Gson gson = new Gson();
                        try {
                            ShouYeListBean bean = gson.fromJson(str, ShouYeListBean.class);
                            // Page "1" replaces the list and any other page appends to it. For
                            // example, a refresh returning n rows leaves n rows; a following page
                            // "2" with m rows leaves n + m.
                            if ("1".equals(page)) data.clear();
                            // A null body or a missing info list leaves the rows as they were,
                            // though the adapter is still notified.
                            if (bean != null && bean.getInfo() != null) data.addAll(bean.getInfo());
                            adapter.notifyDataSetChanged();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), "服务器数据解析异常", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (getContext() == null) return;
                        // A failed later page lowers the field so the next load-more asks for the
                        // same page again: field 3, request "3" fails, field becomes 2, and the
                        // next load-more requests "3" again.
                        if (!"1".equals(page)) ShouYeQiTaFragment.this.page--;
                        Toast.makeText(getContext(), "网络请求错误！", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Generic in name only: onBindViewHolder casts each item to ChildBean, so the list must hold
     * ChildBean objects.
     */
    class HeadAdapter<T> extends RecyclerView.Adapter<HeadAdapter<T>.HeadHolder> {
        List<T> datas;
        private OnRecyclerViewItemClickListenter onRecyclerViewItemClickListenter;

        public void setOnRecyclerViewItemClickListenter(OnRecyclerViewItemClickListenter onRecyclerViewItemClickListenter) {
            this.onRecyclerViewItemClickListenter = onRecyclerViewItemClickListenter;
        }

        public HeadAdapter(List<T> datas) {
            this.datas = datas;
        }

        @NonNull
        @Override
        public HeadHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new HeadHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_shouye_qita_head, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull HeadHolder holder, int position) {
            ShouYeFenLeiBean.InfoBean.ChildBean bean = (ShouYeFenLeiBean.InfoBean.ChildBean) datas.get(position);
            holder.title.setText(bean.getName());

            Glide.with(getContext()).load(bean.getImg()).into(holder.pic);
            // A new listener is set on every bind and reports the position captured at bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onRecyclerViewItemClickListenter!=null){
                        onRecyclerViewItemClickListenter.onItemClick(position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero tiles.
            return datas == null ? 0 : datas.size();
        }

        class HeadHolder extends RecyclerView.ViewHolder {
            ImageView pic;
            TextView title;

            public HeadHolder(View itemView) {
                super(itemView);
                pic = itemView.findViewById(R.id.iv_pic);
                title = itemView.findViewById(R.id.tv_title);
            }
        }
    }

    /**
     * Goods-row adapter; onBindViewHolder casts each item to ShouYeListBean.InfoBean, so the list
     * must hold those.
     */
    class ShouYeAdapter<T> extends RecyclerView.Adapter<ShouYeAdapter<T>.ShouYeViewHolder> {
        OnRecyclerViewItemClickListenter onRecyclerViewItemClickListenter;

        public void setOnRecyclerViewItemClickListenter(OnRecyclerViewItemClickListenter onRecyclerViewItemClickListenter) {
            this.onRecyclerViewItemClickListenter = onRecyclerViewItemClickListenter;
        }

        public ShouYeAdapter(List<T> datas) {
            this.datas = datas;
        }

        private List<T> datas;

        @NonNull
        @Override
        public ShouYeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with no parent, so the row's root layout params come from defaults, not
            // from the RecyclerView.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_shouye_zonghe, null, false);
            return new ShouYeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ShouYeViewHolder holder, int position) {
            // The click reports the position given to this bind; the fragment then reads that
            // index from data.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRecyclerViewItemClickListenter != null) {
                        onRecyclerViewItemClickListenter.onItemClick(position);
                    }
                }
            });
            ShouYeListBean.InfoBean infoBean = (ShouYeListBean.InfoBean) datas.get(position);
            Glide.with(getContext()).load(infoBean.getCover()).into(holder.mIvPic);

            holder.mTvTitle.setText(infoBean.getTitle());
            // Each price, sales and coupon value is shown with a fixed text prefix or suffix added
            // to the raw bean value.
            holder.mTvPriceTianmao.setText("天猫价：￥" + infoBean.getPrice());
            holder.mTvYuexiaoliang.setText("月销" + infoBean.getSaleNum());
            holder.mTvPriceQuan.setText(infoBean.getDiscount() + "元券");
            holder.mTvPriceEnd.setText("￥" + infoBean.getEndPrice());
        }

        @Override
        public void onBindViewHolder(@NonNull ShouYeViewHolder holder, int position, @NonNull List<Object> payloads) {
            // Payloads are ignored: RecyclerView's base version forwards to the full two-argument
            // bind.
            super.onBindViewHolder(holder, position, payloads);
        }

        @Override
        public int getItemCount() {
            // Counts the fragment's data field rather than datas; both are the same list because
            // onCreate passes data to the constructor.
            return data == null ? 0 : data.size();
        }

        class ShouYeViewHolder extends RecyclerView.ViewHolder {
            ImageView mIvPic;
            TextView mTvTitle;
            TextView mTvPriceTianmao;
            TextView mTvYuexiaoliang;
            TextView mTvPriceQuan;
            TextView mTvPriceFenxinag;
            TextView mTvPriceEnd;

            public ShouYeViewHolder(View itemView) {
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
