/*
 * Implements a product search screen in which the text field only records the query. A request
 * goes out only when the search button, a sort tab, pull-to-refresh or load-more fires. Each
 * trigger sets the shared page and orderType fields and calls search, which fetches one page with
 * OkGo and parses it with Gson into SearchBean. A page "1" response replaces the datas list and a
 * later page extends it. That same list instance backs SearchAdapter, and tapping a cell opens the
 * product detail screen with that item's fields as extras. An empty query never reaches the
 * network; the grid is simply emptied.
 */
package com.oblato.mangguo.ShouYe;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.oblato.mangguo.Base.BaseActivity;
import com.oblato.mangguo.Bean.SearchBean;
import com.oblato.mangguo.CustomView.HorizontalPageRecyclerView.DividerGridItemDecoration;
import com.oblato.mangguo.R;
import com.oblato.mangguo.RecyclerViews.OnRecyclerViewItemClickListenter;
import com.oblato.mangguo.Utils.ScreenUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private EditText mEditSearch;
    private RecyclerView mRecyclerView;

    /**
     * Latest text of the search field, kept current by the TextWatcher; when empty, every trigger
     * clears the grid instead of searching.
     */
    String queryStr = "";
    private EditText mEditQuery;
    SearchAdapter<SearchBean.InfoBean> searchAdapter;
    /**
     * The same list instance is handed to searchAdapter, so clear or addAll here changes what the
     * grid shows once notifyDataSetChanged runs.
     */
    private List<SearchBean.InfoBean> datas;
    private RelativeLayout mRlRoot;
    private TextView mTvZonghe;
    private TextView mTvXiaoliang;
    private TextView mTvPrice;
    private LinearLayout mLlPrice;
    private LinearLayout mTablayout;
    private RelativeLayout mLlMain;
    /**
     * Price sort direction; true sends orderType "1", false sends "2".
     */
    private boolean isPriceTop = false;
    /**
     * Stays false until the price tab is first clicked, so the first click keeps isPriceTop false
     * and only later clicks flip it; the other tabs never reset it.
     */
    private boolean isFirstPrice = false;
    /**
     * Sort code sent with each request: "0" for the 综合 tab, "4" for 销量, "1" or "2" for price.
     */
    private String orderType = "0";
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Page to request; load-more increments it before calling search, and onError rolls it back
     * when a non-first page fails.
     */
    private int page = 1;
    private TextView mTvSearch;
    private TextView tvSearch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();

    }

    private void initView() {
        mIvBack = findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        // mEditQuery below looks up the same R.id.edit_query, so both fields refer to one view.
        mEditSearch = findViewById(R.id.edit_query);
        mRecyclerView = findViewById(R.id.recyclerView);

        mLlMain = findViewById(R.id.ll_main);
        tvSearch = findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search button restarts from page 1 with the current sort; with no query it
                // only empties the grid.
                if (TextUtils.isEmpty(queryStr)) {
                    datas.clear();
                    searchAdapter.notifyDataSetChanged();
                } else {
                    page = 1;
                    search(queryStr, page + "", orderType);
                }
            }
        });

        mEditSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Hides the results on every edit; onSuccess makes the grid visible again when a
                // new response arrives.
                mRecyclerView.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only records the text; typing alone never starts a request.
                queryStr = s.toString();

            }

            @Override
            public void afterTextChanged(Editable s) {
                queryStr = s.toString();

            }
        });

        // Adds 10dp padding on the left, top and right with none at the bottom; the grid shows two
        // cells per row.
        mRecyclerView.setPadding(ScreenUtil.dip2px(SearchActivity.this, 10),
                ScreenUtil.dip2px(SearchActivity.this, 10), ScreenUtil.dip2px
                        (SearchActivity.this, 10), 0);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getApplication(), 2));
        datas = new ArrayList<>();
        searchAdapter = new SearchAdapter<>(datas);
        mRecyclerView.setAdapter(searchAdapter);
        mRecyclerView.addItemDecoration(new DividerGridItemDecoration(this));
        searchAdapter.setOnRecyclerViewItemClickListenter(new OnRecyclerViewItemClickListenter() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getApplication(), ShangPinXiangQingActivity.class);
                // position indexes datas, which is also the adapter's list, so it names the tapped
                // item; itemId is turned into a String extra.
                intent.putExtra("itemId", datas.get(position).getItemid() + "");
                intent.putExtra("title", datas.get(position).getTitle());
                intent.putExtra("priceTianMao", datas.get(position).getPrice());
                intent.putExtra("priceEnd", datas.get(position).getEndPrice());
                intent.putExtra("yuexiao", datas.get(position).getSaleNum());
                intent.putExtra("shopType", datas.get(position).getType());
                startActivity(intent);

            }
        });


        mEditQuery = findViewById(R.id.edit_query);
        mEditQuery.setOnClickListener(this);

        mRlRoot = findViewById(R.id.rl_root);
        mRlRoot.setOnClickListener(this);
        mTvZonghe = findViewById(R.id.tv_zonghe);
        mTvZonghe.setOnClickListener(this);
        mTvXiaoliang = findViewById(R.id.tv_xiaoliang);
        mTvXiaoliang.setOnClickListener(this);
        mTvPrice = findViewById(R.id.tv_price);
        mLlPrice = findViewById(R.id.ll_price);
        mLlPrice.setOnClickListener(this);
        mTablayout = findViewById(R.id.tablayout);
        mTablayout.setOnClickListener(this);

        mRecyclerView.setOnClickListener(this);
        mLlMain.setOnClickListener(this);
        // 综合 starts highlighted, matching the initial orderType "0".
        mTvZonghe.setSelected(true);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advanced first so search asks for the next page, e.g. 1 becomes 2.
                page++;
                if (TextUtils.isEmpty(queryStr)) {
                    datas.clear();
                    searchAdapter.notifyDataSetChanged();
                } else {
                    search(queryStr, page + "", orderType);
                }
                // The footer is finished at once, without waiting for the response.
                refreshLayout.finishLoadMore();
            }
        });
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh always restarts from page 1, so a successful response replaces
                // the list.
                page = 1;
                if (TextUtils.isEmpty(queryStr)) {
                    datas.clear();
                    searchAdapter.notifyDataSetChanged();
                } else {
                    search(queryStr, page + "", orderType);

                }
                // Like load-more, the header is closed right away, independent of the request
                // outcome.
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_zonghe://综合
                // Switching to a non-price sort restores the plain price icon and the grey price
                // label, and restarts at page 1.
                setDrawableRight(mTvPrice, R.mipmap.search_price);
                page = 1;
                mTvZonghe.setSelected(true);
                mTvXiaoliang.setSelected(false);
                mTvPrice.setTextColor(0xff333333);
                orderType = "0";
                if (TextUtils.isEmpty(queryStr)) {
                    datas.clear();
                    searchAdapter.notifyDataSetChanged();
                } else {
                    search(queryStr, page + "", orderType);
                }
                break;
            case R.id.tv_xiaoliang://销量
                setDrawableRight(mTvPrice, R.mipmap.search_price);
                page = 1;
                mTvZonghe.setSelected(false);
                mTvXiaoliang.setSelected(true);
                mTvPrice.setTextColor(0xff333333);
                orderType = "4";
                if (TextUtils.isEmpty(queryStr)) {
                    datas.clear();
                    searchAdapter.notifyDataSetChanged();
                } else {
                    search(queryStr, page + "", orderType);
                }
                break;
            case R.id.ll_price://价格
                // The arrow drawable's look follows mTvPrice's selected state, which is set below
                // from isPriceTop.
                setDrawableRight(mTvPrice, R.drawable.sel_jiantou);
                page = 1;
                mTvZonghe.setSelected(false);
                mTvXiaoliang.setSelected(false);
                mTvPrice.setTextColor(0xffea417a);

                // Trace: the first price click leaves isPriceTop false and sends "2"; the second
                // flips it to true and sends "1"; the third sends "2" again.
                if (isFirstPrice) {
                    isPriceTop = !isPriceTop;
                }
                isFirstPrice = true;

                if (isPriceTop) {
                    mTvPrice.setSelected(true);
                    orderType = "1";
                } else {
                    orderType = "2";
                    mTvPrice.setSelected(false);
                }
                if (TextUtils.isEmpty(queryStr)) {
                    datas.clear();
                    searchAdapter.notifyDataSetChanged();
                } else {
                    search(queryStr, page + "", orderType);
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
        // setCompoundDrawables draws with the bounds already on the drawable, so they are set to
        // its intrinsic minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * 搜索
     *
     * @param keyword 搜索关键字
     * @param page    页数
     */
    public void search(final String keyword, final String page, final String orderType) {

        String url = "http://api.shop.example/index/Search/index";

        // The keyword, page and sort code go out as query parameters of a GET.
        Map<String, String> params = new HashMap<String, String>();
        params.put("keyword", keyword);
        params.put("page", page);
        params.put("orderType", orderType);
        OkGo.<String>get(url).params(params).execute(new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                // Before each request, toggles the soft keyboard (hide flag HIDE_NOT_ALWAYS) only
                // while the input method manager reports active.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                String str = response.body();
                try {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    Gson gson = new Gson();
                    SearchBean searchBean = gson.fromJson(str, SearchBean.class);
                    // The length check ends the chain: "ab" with no results retries "a", and "a"
                    // is never retried, since its length is 1.
                    if ((searchBean.getInfo() == null || searchBean.getInfo().size() <= 0) && keyword.length() >= 2) {
                        // No results: retry with only the first character of the keyword
                        String key = keyword.substring(0, 1);
                        search(key, page, orderType);
                    }
                    // This response is still applied after a retry is sent, so on page "1" the
                    // list is emptied and the retry's response fills it later.
                    if ("1".equals(page)) {
                        datas.clear();
                    }
                    // A null info list adds nothing, but the adapter is still notified.
                    if (searchBean.getInfo() != null) {
                        datas.addAll(searchBean.getInfo());
                    }
                    searchAdapter.notifyDataSetChanged();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplication(), "服务器数据解析异常", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // The parameter page shadows the field, hence the qualified name; e.g. a failed
                // load-more of page 2 drops the field back to 1 so the next load-more asks for 2
                // again.
                if (!"1".equals(page)) {
                    SearchActivity.this.page--;
                }
                Toast.makeText(getApplication(), "网络请求错误！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }


        });
    }

    /**
     * Only supports lists of SearchBean.InfoBean, since onBindViewHolder casts each item to that
     * type; the list is the activity's datas, not a copy.
     */
    class SearchAdapter<T> extends RecyclerView.Adapter<SearchAdapter<T>.SearchHolder> {
        private List<T> datas;
        private OnRecyclerViewItemClickListenter onRecyclerViewItemClickListenter;

        public SearchAdapter(List<T> datas) {
            this.datas = datas;
        }

        public void setOnRecyclerViewItemClickListenter(OnRecyclerViewItemClickListenter
                                                                onRecyclerViewItemClickListenter) {
            this.onRecyclerViewItemClickListenter = onRecyclerViewItemClickListenter;
        }

        @NonNull
        @Override
        public SearchHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates without a parent, so the row's layout params are not taken from the
            // RecyclerView.
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout
                    .item_shangpinleibiao, null, false);
            return new SearchHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull SearchHolder holder, final int position) {
            // The listener reports the position given at bind time, and nothing is reported until
            // a click listener has been set.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRecyclerViewItemClickListenter != null) {
                        onRecyclerViewItemClickListenter.onItemClick(position);
                    }
                }
            });
            SearchBean.InfoBean infoBean = (SearchBean.InfoBean) datas.get(position);
            Glide.with(getApplicationContext()).load(infoBean.getCover()).into(holder.mIvPic);
            holder.mTvTitle.setText(infoBean.getTitle());
            // Each row shows the 天猫 price, monthly sales, coupon value and final price, with text
            // prefixes and suffixes added here.
            holder.mTvPriceTianmao.setText("天猫价：￥" + infoBean.getPrice());
            holder.mTvYuexiaoliang.setText("月销" + infoBean.getSaleNum());
            holder.mTvPriceQuan.setText(infoBean.getDiscount() + "元券");
            holder.mTvPriceEnd.setText("￥" + infoBean.getEndPrice());
        }

        @Override
        public int getItemCount() {
            // A null list counts as an empty grid.
            return datas == null ? 0 : datas.size();
        }

        class SearchHolder extends RecyclerView.ViewHolder {
            ImageView mIvPic;
            TextView mTvTitle;
            TextView mTvPriceEnd;
            TextView mTvYuexiaoliang;
            TextView mTvPriceQuan;
            TextView mTvPriceFenxinag;
            TextView mTvPriceTianmao;

            public SearchHolder(View itemView) {
                super(itemView);
                // Ties each holder field to a view id in item_shangpinleibiao; the final price
                // goes into tv_price.
                mIvPic = itemView.findViewById(R.id.iv_pic);
                mTvTitle = itemView.findViewById(R.id.tv_name);
                mTvPriceEnd = itemView.findViewById(R.id.tv_price);
                mTvYuexiaoliang = itemView.findViewById(R.id.tv_yuexiaoliang);
                mTvPriceQuan = itemView.findViewById(R.id.tv_quan);
                mTvPriceTianmao = itemView.findViewById(R.id.tv_price_tianmao);
            }
        }

    }

}
