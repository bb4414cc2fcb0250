/*
 * Shows a two-column grid of goods fetched page by page from one of two HTTP endpoints: a keyword
 * search, or the goods of a special topic when a non-empty special value was passed in. The
 * keyword, order type and special value arrive through the fragment arguments, and the shared page
 * counter drives both endpoints. Pull-to-refresh resets the counter to 1 and load-more increments
 * it. Each response either replaces or extends a single list that the adapter reads directly, so
 * the list and the adapter must exist before the first response is handled. Tapping a cell opens
 * ShangPinXiangQingActivity with that item's fields.
 */
package com.oblato.mangguo.ShouYe;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.oblato.mangguo.Bean.SearchBean;
import com.oblato.mangguo.CustomView.HorizontalPageRecyclerView.DividerGridItemDecoration;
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
 * Use the {@link ShangPinLieBiaoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ShangPinLieBiaoFragment extends Fragment {
    /**
     * Bundle keys under which newInstance stores its three arguments for onCreate to read back.
     */
    private static final String ARG_KEYWORD = "param1";
    private static final String ARG_ORDER_TYPE = "param2";
    private static final String ARG_SPECIAL = "param3";

    private String mKeyword;
    private String mOrderType;
    private String mSpecial;
    private RecyclerView recyclerView;

    private ShangPinLieBiaoAdapter adapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Fixed in onCreate from the special argument; it picks the endpoint for the first load, for
     * refresh and for load-more alike.
     */
    private boolean isZhuanTi = false;
    /**
     * One-based page number sent with every request; load-more raises it before the request and a
     * failed request on a later page lowers it again.
     */
    private int page = 1;

    public ShangPinLieBiaoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param keyword Search keyword.
     * @param orderType Order type.
     * @param special Special topic; when set, the topic's goods are listed instead of a search.
     * @return A new instance of fragment ShangPinLieBiaoFragment.
     */
    public static ShangPinLieBiaoFragment newInstance(String keyword, String orderType,String special) {
        ShangPinLieBiaoFragment fragment = new ShangPinLieBiaoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_KEYWORD, keyword);
        args.putString(ARG_ORDER_TYPE, orderType);
        args.putString(ARG_SPECIAL, special);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * The one list the adapter was built with; it is cleared and refilled in place rather than
     * replaced, because the adapter keeps this reference.
     */
    private List<SearchBean.InfoBean> infoBeanList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mKeyword = getArguments().getString(ARG_KEYWORD);
            mOrderType = getArguments().getString(ARG_ORDER_TYPE);
            mSpecial = getArguments().getString(ARG_SPECIAL);
            // Both null and empty special values fall back to keyword search.
            if(!TextUtils.isEmpty(mSpecial)){
                isZhuanTi = true;
            }else{
                isZhuanTi = false;
            }

        }
        // Created here, before onCreateView starts a request, so a response never finds the list
        // missing.
        infoBeanList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_shangpinliebiao, container, false);
        findView(view);
        // Every new view starts from the first page, so the first response clears any items left
        // from an earlier view.
        page = 1;
        if(isZhuanTi){
            specialGoodsList(mSpecial,""+page);
        }else{
            search(mKeyword,""+page);
        }


        return view;
    }

    private void findView(View view) {
        smartRefreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts at page 1, whose response clears the list before adding
                // results.
                page = 1;
                if(isZhuanTi){
                    specialGoodsList(mSpecial,""+page);
                }else{
                    search(mKeyword,""+page);
                }

                // The refresh indicator is closed as soon as the request is sent, not when its
                // response arrives.
                refreshLayout.finishRefresh();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is raised before the request; if that request fails, the error callback
                // lowers it again, so page 3 failing leaves the counter at 2.
                page++;
                if(isZhuanTi){
                    specialGoodsList(mSpecial,""+page);
                }else{
                    search(mKeyword,""+page);
                }
                refreshLayout.finishLoadMore();
            }
        });

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setPadding(ScreenUtil.dip2px(getContext(),10),0,ScreenUtil.dip2px(getContext(),10),0);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),2));
        // The adapter wraps infoBeanList itself, so items added by the response callbacks show
        // after notifyDataSetChanged.
        adapter = new ShangPinLieBiaoAdapter(infoBeanList);
        // The position comes from the bind step and indexes the same list the cell was drawn from.
        adapter.setOnRecyclerViewItemClickListenter(new OnRecyclerViewItemClickListenter() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getContext(),ShangPinXiangQingActivity.class);
                intent.putExtra("title",infoBeanList.get(position).getTitle());
                intent.putExtra("priceTianMao",infoBeanList.get(position).getPrice());
                intent.putExtra("priceEnd",infoBeanList.get(position).getEndPrice());
                intent.putExtra("yuexiao",infoBeanList.get(position).getSaleNum());
                // The item id is concatenated with an empty string so the extra is sent as a
                // String.
                intent.putExtra("itemId",infoBeanList.get(position).getItemid()+"");
                intent.putExtra("shopType",infoBeanList.get(position).getType());
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerGridItemDecoration(getContext()));
    }

    /**
     * Only stores the order type; the new value is used by the next search or topic request, and
     * no reload starts here.
     */
    public void setPriceParam(String orderType){
        mOrderType = orderType;
    }

     /**
      * Sends keyword, page and the current order type as query parameters; page is a string, and
      * the checks below compare it with "1".
      */
     public void search(String keyword, String page) {
         String url = "http://api.shopping.example/index/Search/index";
         Map<String, String> params = new HashMap<>();
         params.put("keyword",keyword);
         params.put("page",page);
         params.put("orderType",mOrderType);
         OkGo.<String>get(url).params(params).execute(new StringCallback() {
             @Override
             public void onSuccess(Response<String> response) {
                 // A response that arrives after the fragment has lost its context is dropped,
                 // leaving list and adapter as they were.
                 if (getContext() == null) return;
                 String str = response.body();
                 try{
                     SearchBean searchBean = new Gson().fromJson(str, SearchBean.class);
                     // This page is the string argument, not the field; only a first-page response
                     // clears the list, while later pages append.
                     if("1".equals(page)){
                         infoBeanList.clear();
                     }
                     // A response with no info array adds nothing but still refreshes the view, so
                     // a first page with no items leaves the grid empty.
                     if (searchBean.getInfo() != null) infoBeanList.addAll(searchBean.getInfo());
                     adapter.notifyDataSetChanged();
                 }catch(JsonSyntaxException e){
                     e.printStackTrace();
                     Toast.makeText(getContext(), "服务器数据解析异常", Toast.LENGTH_SHORT).show();
                 }

             }

             @Override
             public void onError(Response<String> response) {
                 super.onError(response);
                 if (getContext() == null) return;
                 // Undoes the load-more increment for a failed later page; a failed first page
                 // keeps the counter at 1.
                 if (!"1".equals(page)) ShangPinLieBiaoFragment.this.page--;
                 Toast.makeText(getContext(), "网络请求错误！", Toast.LENGTH_SHORT).show();
             }
         });
    }

    /**
     * Same paging, clearing and rollback rules as search, but posts the special value instead of a
     * keyword to the topic endpoint.
     */
    public void specialGoodsList(String special, String page) {
        String url = "http://api.shopping.example/index/Index/specialGoods";
        Map<String, String> params = new HashMap<>();
        params.put("special",special);
        params.put("page",page);
        params.put("orderType",mOrderType);
        OkGo.<String>get(url).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (getContext() == null) return;
                String str = response.body();
                try{
                    SearchBean searchBean = new Gson().fromJson(str, SearchBean.class);
                    if("1".equals(page)){
                        infoBeanList.clear();
                    }
                    if (searchBean.getInfo() != null) infoBeanList.addAll(searchBean.getInfo());
                    adapter.notifyDataSetChanged();
                }catch(JsonSyntaxException e){
                    e.printStackTrace();
                    Toast.makeText(getContext(), "服务器数据解析异常", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (getContext() == null) return;
                if (!"1".equals(page)) ShangPinLieBiaoFragment.this.page--;
                Toast.makeText(getContext(), "网络请求错误！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The element type is generic, yet onBindViewHolder casts every element to
     * SearchBean.InfoBean, so the list must hold only those.
     */
    class ShangPinLieBiaoAdapter<T> extends RecyclerView.Adapter<ShangPinLieBiaoAdapter<T>.SearchHolder>{

        public void setOnRecyclerViewItemClickListenter(OnRecyclerViewItemClickListenter onRecyclerViewItemClickListenter) {
            this.onRecyclerViewItemClickListenter = onRecyclerViewItemClickListenter;
        }

        private OnRecyclerViewItemClickListenter onRecyclerViewItemClickListenter;
        private List<T> datas;
        public ShangPinLieBiaoAdapter(List<T> datas) {
            this.datas = datas;
        }

        @NonNull
        @Override
        public SearchHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates one grid cell per holder; the cell layout supplies the views the holder
            // looks up.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_shangpinleibiao, null, false);

            return new SearchHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull SearchHolder holder, final int position) {
            // A fresh listener is set on every bind, capturing the position the cell was bound at,
            // and is skipped when no item listener was set.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onRecyclerViewItemClickListenter!=null){
                        onRecyclerViewItemClickListenter.onItemClick(position);
                    }
                }
            });
            SearchBean.InfoBean infoBean = (SearchBean.InfoBean) datas.get(position);
            Glide.with(getContext()).load(infoBean.getCover()).into(holder.mIvPic);
            holder.mTvTitle.setText(infoBean.getTitle());
            // Shows list price, monthly sales, coupon value and final price, each built by joining
            // a fixed label to the bean value.
            holder.mTvPriceTianmao.setText("天猫价：￥" + infoBean.getPrice());
            holder.mTvYuexiaoliang.setText("月销" + infoBean.getSaleNum());
            holder.mTvPriceQuan.setText(infoBean.getDiscount() + "元券");
            holder.mTvPriceEnd.setText("￥" + infoBean.getEndPrice());
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty rather than failing.
            return datas == null?0:datas.size();
        }

        class SearchHolder extends RecyclerView.ViewHolder {

            ImageView mIvPic;
            TextView mTvTitle;
            TextView mTvPriceTianmao;
            TextView mTvYuexiaoliang;
            TextView mTvPriceQuan;
            TextView mTvPriceEnd;
            TextView mTvPriceFenxinag;
            /**
             * Finds each child view by id once, so binding can fill the cell without repeated
             * lookups.
             */
            public SearchHolder(View itemView) {
                super(itemView);
                mIvPic = itemView.findViewById(R.id.iv_pic);
                mTvTitle = itemView.findViewById(R.id.tv_name);
                mTvPriceEnd = itemView.findViewById(R.id.tv_price);
                mTvYuexiaoliang = itemView.findViewById(R.id.tv_yuexiaoliang);
                mTvPriceQuan= itemView.findViewById(R.id.tv_quan);
                mTvPriceTianmao = itemView.findViewById(R.id.tv_price_tianmao);
            }
        }
    }

}
