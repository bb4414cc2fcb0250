/*
 * Shows the current user's favourites list. onCreate builds an empty list, gives that same list
 * object to an inner adapter, and then GETs the collection endpoint; on status 100 the list
 * contents are replaced and the RecyclerView is refreshed. Tapping a row opens a product detail
 * screen. The row's swipe-menu delete button removes the row locally and then posts the item to
 * the toCollection endpoint through shoucang, which shows the server's notice as a toast. Network
 * callbacks write straight into the listData the adapter reads, so the list must exist before the
 * adapter is built and before any request returns.
 */
package com.oblato.mangguo.Mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.oblato.mangguo.App;
import com.oblato.mangguo.Base.BaseTitleActivity;
import com.oblato.mangguo.Bean.BaseBean;
import com.oblato.mangguo.Bean.ShoucangBean;
import com.oblato.mangguo.R;
import com.oblato.mangguo.RecyclerViews.OnRecyclerViewItemClickListenter;
import com.oblato.mangguo.ShouYe.ShangPinXiangQingActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShouCangActivity extends BaseTitleActivity {


    private RecyclerView mRecyclerView;
    /**
     * Holds the same List instance as listData, so changing listData and then calling
     * notifyDataSetChanged is how new data reaches the screen.
     */
    private ShouCangAdapter<ShoucangBean.InfoBean> shouCangAdapter;
    private List<ShoucangBean.InfoBean> listData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_recyler_view);
        setTitle("我的收藏");
        initView();
        // The list must be created before the adapter on the following lines receives it, because
        // the adapter's constructor only stores this reference.
        listData = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        shouCangAdapter = new ShouCangAdapter<>(listData);
        mRecyclerView.setAdapter(shouCangAdapter);
        // Loads with type "0" for the user id held in App. The request is asynchronous, so the
        // screen first renders empty.
        getShouCangList(App.userId, "0");
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.recyclerView);
    }

    /**
     * 获取收藏列表
     *
     * @param userId
     * @param type
     */
    public void getShouCangList(String userId, String type) {
        String url = "https://api.shop.example/index/User/collection";
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("type", type);

        OkGo.<String>get(url)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        Log.i("shoucang", json);
                        try {
                            ShoucangBean shoucangBean = new Gson().fromJson(json, ShoucangBean.class);
                            // Only status 100 is handled: the list is cleared and then refilled,
                            // so repeated loads don't duplicate rows. Any other status falls out
                            // of the switch, leaving the list and screen unchanged with no
                            // message.
                            switch (shoucangBean.getStatus()) {
                                case 100:
                                    listData.clear();
                                    listData.addAll(shoucangBean.getInfo());
                                    shouCangAdapter.notifyDataSetChanged();
                                    break;
                            }

                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplication(), "服务器解析错误", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplication(), "未知错误！", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Toast.makeText(getApplication(), "网络请求错误！", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * 收藏商品
     */
    public void shoucang(String itemId, String userId) {

        String url = "https://api.shop.example/index/Index/toCollection";

        Map<String, String> map = new HashMap<>();
        map.put("itemId", itemId);
        map.put("userId", userId);

        OkGo.<String>post(url)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        try {
                            BaseBean baseBean = new Gson().fromJson(json, BaseBean.class);
                            Toast.makeText(getApplication(), baseBean.getNotice(), Toast.LENGTH_SHORT).show();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplication(), "服务器数据解析异常", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Toast.makeText(getApplication(), "网络请求错误！", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Generic over T, but binding casts each element to ShoucangBean.InfoBean, so only that type
     * may be stored. Being an inner class lets it call startActivity, shoucang and the context
     * getters of the enclosing activity.
     */
    class ShouCangAdapter<T> extends RecyclerView.Adapter<ShouCangAdapter<T>.ShouCangHolder> {

        private List<T> datas;
        private OnRecyclerViewItemClickListenter onRecyclerViewItemClickListenter;

        public void setOnRecyclerViewItemClickListenter(OnRecyclerViewItemClickListenter onRecyclerViewItemClickListenter) {
            this.onRecyclerViewItemClickListenter = onRecyclerViewItemClickListenter;
        }

        public List<T> getDatas() {
            return datas;
        }

        public void setDatas(List<T> datas) {
            this.datas = datas;
        }

        public ShouCangAdapter(List<T> datas) {
            this.datas = datas;
        }

        @NonNull
        @Override
        public ShouCangHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_shoucang, null, false);
            return new ShouCangHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ShouCangHolder holder, final int position) {
            // The row root inflated from item_shoucang must be a SwipeMenuLayout or this cast
            // throws. It is kept so the delete click can close the swipe menu.
            final SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) holder.itemView;
            // infoBean and position are captured by the click listeners below, so they refer to
            // the data as it was at bind time, not at click time.
            final ShoucangBean.InfoBean infoBean = (ShoucangBean.InfoBean) datas.get(position);


            holder.rlContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplication(), ShangPinXiangQingActivity.class);
                    // itemId and shopType are turned into Strings by concatenating with an empty
                    // string. Price, end price and sales count travel under the keys priceTianMao,
                    // priceEnd and yuexiao, which the receiving screen has to use.
                    intent.putExtra("itemId", "" + infoBean.getItemid());
                    intent.putExtra("title", infoBean.getTitle());
                    intent.putExtra("priceTianMao", infoBean.getPrice());
                    intent.putExtra("priceEnd", infoBean.getEndPrice());
                    intent.putExtra("yuexiao", infoBean.getSaleNum());
                    intent.putExtra("shopType", "" + infoBean.getType());
                    startActivity(intent);

                }
            });
            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts only if the holder is still at the position captured at bind and that
                    // index still exists. For example, a row bound at 3 that has shifted to 2
                    // after an earlier delete does nothing except close its menu.
                    // notifyDataSetChanged then rebinds every row, so the captured positions are
                    // refreshed.
                    if (holder.getAdapterPosition() == position && position < datas.size()) {
                        datas.remove(position);
                        notifyDataSetChanged();
                        shoucang(infoBean.getItemid(), App.userId);
                    }

                    // Runs whether or not a delete happened, so the swipe menu is closed after
                    // every tap on the button.
                    swipeMenuLayout.quickClose();
                }
            });

            Glide.with(getApplication()).load(infoBean.getCover()).into(holder.mIvPic);
            holder.mTvTitle.setText(infoBean.getTitle());
            // Fields are concatenated as they are, with no formatting or rounding. A price of 19.9
            // shows as 天猫价：￥19.9 and a discount of 5 shows as 5元券.
            holder.mTvPriceTianmao.setText("天猫价：￥" + infoBean.getPrice());
            holder.mTvPriceQuan.setText(infoBean.getDiscount() + "元券");
            holder.mTvPriceEnd.setText("￥" + infoBean.getEndPrice());


        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, since setDatas can replace the list with null.
            return datas == null ? 0 : datas.size();
        }


        /**
         * 收藏ViewHolder
         */
        class ShouCangHolder extends RecyclerView.ViewHolder {

            ImageView mIvPic;
            TextView mTvTitle;
            TextView mTvPriceTianmao;
            TextView mTvYuexiaoliang;
            TextView mTvPriceQuan;
            TextView mTvPriceFenxinag;
            TextView mTvPriceEnd;
            Button btnDelete;
            RelativeLayout rlContent;


            /**
             * Looks up each child view once, so onBindViewHolder can set them without repeating
             * findViewById for every bind.
             */
            public ShouCangHolder(View itemView) {
                super(itemView);

                mIvPic = itemView.findViewById(R.id.iv_pic);
                mTvTitle = itemView.findViewById(R.id.tv_title);
                mTvPriceTianmao = itemView.findViewById(R.id.tv_price_tianmao);
                mTvYuexiaoliang = itemView.findViewById(R.id.tv_yuexiaoliang);
                mTvPriceQuan = itemView.findViewById(R.id.tv_price_quan);
                mTvPriceFenxinag = itemView.findViewById(R.id.tv_price_fenxinag);
                mTvPriceEnd = itemView.findViewById(R.id.tv_price_end);
                btnDelete = itemView.findViewById(R.id.btnDelete);
                rlContent = itemView.findViewById(R.id.rl_content);
            }
        }
    }


}
