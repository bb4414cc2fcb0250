/*
 * Shows the current user's team. A header holds up to three highlighted members and a member
 * count, followed by a numbered list of every member. onCreate inflates the header, wraps the list
 * adapter in a header-and-footer adapter, attaches the header and then requests the team list. The
 * response fills the three header slots from the first three entries, copies all entries into
 * listData (which the inner adapter shares), sets the count and notifies the adapter. The back
 * arrow in the header closes the activity.
 */
package com.oblato.mangguo.Mine;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.cundong.recyclerview.RecyclerViewUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.oblato.mangguo.App;
import com.oblato.mangguo.Base.BaseActivity;
import com.oblato.mangguo.Bean.TuanDuiBean;
import com.oblato.mangguo.CustomView.ShapeImageView.ShapeImageView;
import com.oblato.mangguo.R;
import com.oblato.mangguo.Utils.FullScreenUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TuanDuiActivity extends BaseActivity {
    RecyclerView recyclerView;
    TuanDuiAdapter adapter;
    /**
     * Wraps adapter so the header view can sit above the member rows. The RecyclerView holds this
     * wrapper, not adapter itself.
     */
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    LinearLayout ll1,ll2,ll3;
    /**
     * Shared by reference with adapter and refreshed through clear and addAll, so the adapter
     * always reads the same list object.
     */
    private List<TuanDuiBean.InfoBean> listData;
    TextView tv1,tv2,tv3,tvDangqianyonghushu;
    ShapeImageView imageView1,imageView2,imageView3;
    ImageView back;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_recyler_view);
        recyclerView= findViewById(R.id.recyclerView);
        // Passing the parent with attachToRoot false gives the header layout parameters from that
        // parent without adding it there; RecyclerViewUtils places it instead.
        View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_wodetuandui_head, (ViewGroup) recyclerView.getParent(), false);
        imageView1 = v.findViewById(R.id.siv_one);
        imageView2 = v.findViewById(R.id.siv_two);
        imageView3 = v.findViewById(R.id.siv_three);
        // The back button is part of the header view, so it scrolls with the list.
        back=v.findViewById(R.id.iv_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll1=v.findViewById(R.id.ll_one);
        ll2=v.findViewById(R.id.ll_two);
        ll3=v.findViewById(R.id.ll_three);

        tv1 = v.findViewById(R.id.tv1);
        tv2 = v.findViewById(R.id.tv2);
        tv3 = v.findViewById(R.id.tv3);
        tvDangqianyonghushu=v.findViewById(R.id.tv_dangqianyonghushu);
        FullScreenUtils.fullScreen(this);
        listData=new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter=new TuanDuiAdapter(listData);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        // The header is attached through the RecyclerView, whose adapter is by now the wrapper.
        RecyclerViewUtils.setHeaderView(recyclerView, v);

        getTuanDuiList(App.userId);

    }

    /**
     * onBindViewHolder casts each row to TuanDuiBean.InfoBean, so the list must hold only that
     * type.
     */
    class TuanDuiAdapter<T> extends RecyclerView.Adapter<TuanDuiAdapter<T>.TuanDuiHolder> {
        List<T> datas;
        public TuanDuiAdapter(List<T> datas) {
            this.datas = datas;
        }

        @NonNull
        @Override
        public TuanDuiHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v=LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_wodetuandui,parent,false);
            return new TuanDuiHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull TuanDuiHolder holder, int position) {
            TuanDuiBean.InfoBean bean= (TuanDuiBean.InfoBean) datas.get(position);
            // Ranks are one-based, so position 0 shows "1" and position 2 shows "3".
            holder.tvPosition.setText((position+1)+"");
            holder.tvUserName.setText(bean.getUsername());
            // Shows the member's balance as earnings in yuan, unformatted.
            holder.tvShouYi.setText("收益"+bean.getBalance()+"元");
        }

        @Override
        public int getItemCount() {
            return datas==null?0:datas.size();
        }

        class TuanDuiHolder extends RecyclerView.ViewHolder{
            TextView tvUserName,tvPosition,tvShouYi;
            public TuanDuiHolder(View itemView) {
                super(itemView);
                tvPosition=itemView.findViewById(R.id.tv_position);
                tvUserName=itemView.findViewById(R.id.tv_username);
                tvShouYi=itemView.findViewById(R.id.tv_shouyi);
            }
        }
    }


    /**
     * GETs the team list for userId. The callback writes directly to the header views and to the
     * shared list.
     */
    public void  getTuanDuiList(String userId){
        String url = "https://api.shop.example/index/User/myGroup";
        Map<String,String> params=new HashMap<>();
        params.put("userId",userId);
        OkGo.<String>get(url)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String str = response.body();
                        Log.i("shoucang", str);
                        try {
                            TuanDuiBean bean = new Gson().fromJson(str, TuanDuiBean.class);
                            //根据返回的code处理相应操作
                            if (bean.getStatus() == 100) {
                                // Each header slot is shown only if the list reaches that rank.
                                // With 2 members, slots one and two get names and avatars and slot
                                // three is hidden. Each check sets visibility both ways, so slots
                                // hide again if a later response is shorter.
                                if(bean.getInfo().size()>=1){
                                    tv1.setText(bean.getInfo().get(0).getUsername());
                                    Glide.with(getApplication()).load(bean.getInfo().get(0).getHeadimg()).into(imageView1);
                                    ll1.setVisibility(View.VISIBLE);
                                }else {
                                    ll1.setVisibility(View.GONE);
                                }
                                if(bean.getInfo().size()>=2){
                                    tv2.setText(bean.getInfo().get(1).getUsername());
                                    Glide.with(getApplication()).load(bean.getInfo().get(1).getHeadimg()).into(imageView2);
                                    ll2.setVisibility(View.VISIBLE);
                                }else {
                                    ll2.setVisibility(View.GONE);
                                }
                                if(bean.getInfo().size()>=3){
                                    tv3.setText(bean.getInfo().get(2).getUsername());
                                    Glide.with(getApplication()).load(bean.getInfo().get(2).getHeadimg()).into(imageView3);
                                    ll3.setVisibility(View.VISIBLE);
                                }else {
                                    ll3.setVisibility(View.GONE);
                                }
                                // The top three entries also stay in the full list, so they appear
                                // both in the header and as the first rows.
                                listData.clear();
                                listData.addAll(bean.getInfo());
                                // The count is the number of entries returned, shown as plain
                                // digits.
                                tvDangqianyonghushu.setText(""+bean.getInfo().size());
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplication(), "服务器解析错误", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            // A null info list makes size() throw, and that lands here as a
                            // generic error toast.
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
}
