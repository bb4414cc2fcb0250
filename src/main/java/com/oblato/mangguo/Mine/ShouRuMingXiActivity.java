/*
 * Displays the user's daily income breakdown: a header with monthly totals and six reward counters
 * sits above a list of per-day rows. onCreate inflates the header, wires its rule link to a web
 * page, wraps the inner ShouRuAdapter in a HeaderAndFooterRecyclerViewAdapter and attaches the
 * header, then calls getMingXi. That request fills the header TextViews from the response and
 * appends the day entries to the datas list, which the inner adapter holds by reference. The
 * header and each row both map reward entries by index 0 to 5 onto the same six counters.
 */
package com.oblato.mangguo.Mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.cundong.recyclerview.RecyclerViewUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.oblato.mangguo.App;
import com.oblato.mangguo.Base.BaseTitleActivity;
import com.oblato.mangguo.Bean.MeiRiShouRuBean;
import com.oblato.mangguo.R;
import com.oblato.mangguo.WebActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShouRuMingXiActivity extends BaseTitleActivity {


    RecyclerView recyclerView;
    /**
     * Shared by reference with ShouRuAdapter; getMingXi appends to it and then notifies the
     * adapter.
     */
    List<MeiRiShouRuBean.InfoBean.RewardInDayBean> datas;
    ShouRuAdapter adapter;

    /**
     * Wraps adapter so a header view can sit above the rows. The RecyclerView is given this
     * wrapper, not adapter itself.
     */
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;

    //Head
    TextView tvSuoding;
    TextView tvJiguo;
    TextView tvShougou;
    TextView tvShouhuo;
    TextView tvZhifubao;
    TextView tvYouxiao;
    TextView tvBenYue;
    TextView tvShangYue;

    private TextView mTvGuize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_recyler_view);
        setTitle("每日收入明细");

        datas = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerView);

        //initHead
        View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_shouru_head, (ViewGroup) recyclerView.getParent(), false);
        tvSuoding = v.findViewById(R.id.tv_xinsuoding);
        tvJiguo = v.findViewById(R.id.tv_xinjihuo);
        tvShougou = v.findViewById(R.id.tv_shougou);
        tvShouhuo = v.findViewById(R.id.tv_yishouhuo);
        tvZhifubao = v.findViewById(R.id.tv_zhifubaoshougou);
        tvYouxiao = v.findViewById(R.id.tv_youxiao);
        tvBenYue = v.findViewById(R.id.tv_benyue);
        tvShangYue = v.findViewById(R.id.tv_shangyue);

        //init规则
        initView(v);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ShouRuAdapter<>(datas);
        //添加头部
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        RecyclerViewUtils.setHeaderView(recyclerView, v);

        // Asynchronous, so the header shows its layout's initial text until the response arrives.
        getMingXi(App.userId);

    }

    private void initView(final View view) {
        mTvGuize = view.findViewById(R.id.tv_guize);
        mTvGuize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplication(), WebActivity.class);
                intent.putExtra("url", "http://api.shop.example/index/H5/joinRule");
                startActivity(intent);
            }
        });
    }

    /**
     * 获取收益明细
     *
     * @param userId
     */
    public void getMingXi(String userId) {
        String url = "https://api.shop.example/index/User/join";
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);

        OkGo.<String>get(url)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();

                        try {
                            MeiRiShouRuBean bean = new Gson().fromJson(json, MeiRiShouRuBean.class);
                            // On status 100 the header and list are filled; any other status shows
                            // the server's notice as a toast.
                            switch (bean.getStatus()) {
                                case 100:
                                    tvBenYue.setText("" + bean.getInfo().getIncome());
                                    tvShangYue.setText("" + bean.getInfo().getIncomePrev());
                                    // Reward entries are read strictly by position 0 to 5. A list
                                    // with fewer than six entries throws
                                    // IndexOutOfBoundsException, which the generic catch below
                                    // turns into the unknown-error toast, leaving the header
                                    // partly filled. For example, with four entries tvSuoding
                                    // through tvShouhuo are set, but tvZhifubao and tvYouxiao are
                                    // not.
                                    tvSuoding.setText("" + bean.getInfo().getReward().get(0).getNum());
                                    tvJiguo.setText("" + bean.getInfo().getReward().get(1).getNum());
                                    tvShougou.setText("" + bean.getInfo().getReward().get(2).getNum());
                                    tvShouhuo.setText("" + bean.getInfo().getReward().get(3).getNum());
                                    tvZhifubao.setText("" + bean.getInfo().getReward().get(4).getNum());
                                    tvYouxiao.setText("" + bean.getInfo().getReward().get(5).getNum());

                                    // Appends without clearing, so each call to getMingXi adds
                                    // another copy of the day rows to datas.
                                    datas.addAll(bean.getInfo().getRewardInDay());
                                    adapter.notifyDataSetChanged();
                                    break;
                                default:
                                    Toast.makeText(getApplication(), bean.getNotice(), Toast.LENGTH_SHORT).show();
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
     * 每日收入
     *
     * @param <T>
     */
    class ShouRuAdapter<T> extends RecyclerView.Adapter<ShouRuAdapter<T>.ShouRuHolder> {

        /**
         * The same list instance as the activity's datas. Elements are cast to RewardInDayBean
         * when bound, so only that type may be stored.
         */
        List<T> datas;

        public ShouRuAdapter(List<T> datas) {
            this.datas = datas;
        }

        @NonNull
        @Override
        public ShouRuHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with parent and attach set to false, so the row gets RecyclerView layout
            // params while RecyclerView itself adds it to the hierarchy.
            View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_shouru, parent, false);
            return new ShouRuHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ShouRuHolder holder, int position) {
            MeiRiShouRuBean.InfoBean.RewardInDayBean bean = (MeiRiShouRuBean.InfoBean.RewardInDayBean) datas.get(position);
            // Each day's num list is read by index in the same order as the header's reward list,
            // so counter k in a row matches header counter k. A day with fewer than six entries
            // throws while binding.
            holder.tvSuoding.setText("" + bean.getNum().get(0).getNum());
            holder.tvJiguo.setText("" + bean.getNum().get(1).getNum());
            holder.tvShougou.setText("" + bean.getNum().get(2).getNum());
            holder.tvShouhuo.setText("" + bean.getNum().get(3).getNum());
            holder.tvZhifubao.setText("" + bean.getNum().get(4).getNum());
            holder.tvYouxiao.setText("" + bean.getNum().get(5).getNum());

        }

        @Override
        public int getItemCount() {
            // Returns 0 when no list was supplied.
            return datas == null ? 0 : datas.size();
        }

        class ShouRuHolder extends RecyclerView.ViewHolder {

            View view;
            TextView tvSuoding;
            TextView tvJiguo;
            TextView tvShougou;
            TextView tvShouhuo;
            TextView tvZhifubao;
            TextView tvYouxiao;

            public ShouRuHolder(View itemView) {
                super(itemView);
                view = itemView;
                tvSuoding = view.findViewById(R.id.tv_suoding);
                tvJiguo = view.findViewById(R.id.tv_jiguo);
                tvShougou = view.findViewById(R.id.tv_shougou);
                tvShouhuo = view.findViewById(R.id.tv_shouhuo);
                tvZhifubao = view.findViewById(R.id.tv_zhifubao);
                tvYouxiao = view.findViewById(R.id.tv_youxiao);
            }
        }
    }

}
