/*
 * Lists the current user's messages in a plain RecyclerView. onCreate sets the layout and builds
 * the list and its adapter, then sends one GET request for the messages of App.userId. The success
 * callback appends the parsed entries to the shared list and notifies the adapter; a failed parse
 * or request shows a toast instead.
 */
package com.oblato.mangguo.ShouYe;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.oblato.mangguo.App;
import com.oblato.mangguo.Base.BaseTitleActivity;
import com.oblato.mangguo.Bean.MsgBean;
import com.oblato.mangguo.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XiaoXiActivity extends BaseTitleActivity {

    RecyclerView recyclerView;
    XiaoXiAdapter adapter;
    /**
     * Shared by reference with the adapter; responses append to it and nothing here clears it, so
     * each getListData call adds to what is already shown.
     */
    List<MsgBean.InfoBean> datas;

    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_recyler_view);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        datas = new ArrayList<>();
        adapter = new XiaoXiAdapter<>(datas);
        recyclerView.setAdapter(adapter);

        // The user id is read from the App class's static field at the moment the screen is
        // created.
        getListData(App.userId);
    }

    public void getListData(String userId){
        String url = "https://api.shop.example/index/Index/message";
        Map<String,String> params = new HashMap<>();
        params.put("userId",userId);
        OkGo.<String>get(url).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String str = response.body();
                Log.i("msg",str);
                try {
                    MsgBean bean = new Gson().fromJson(str,MsgBean.class);
                    // A null body or missing info leaves the list unchanged but still notifies the
                    // adapter.
                    if (bean != null && bean.getInfo() != null) {
                        datas.addAll(bean.getInfo());
                    }
                    adapter.notifyDataSetChanged();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplication(),"服务器数据解析异常",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                Toast.makeText(getApplication(),"网络请求错误！",Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Each item is cast to MsgBean.InfoBean on bind, so the list must hold only that type; each
     * row gets its title and content text.
     */
    class XiaoXiAdapter<T> extends RecyclerView.Adapter<XiaoXiAdapter<T>.XiaoXiHolder>{

        List<T> datas;

        public XiaoXiAdapter(List<T> datas) {
            this.datas = datas;
        }

        @NonNull
        @Override
        public XiaoXiHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against parent with attachToRoot false, so the row keeps its layout params
            // from XML and RecyclerView does the attaching.
            View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_xiaoxi,parent,false);
            return new XiaoXiHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull XiaoXiHolder holder, int position) {
            MsgBean.InfoBean bean = (MsgBean.InfoBean) datas.get(position);
            holder.title.setText(bean.getTitle());
            holder.detail.setText(bean.getContent());
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows rather than throwing.
            return datas==null?0:datas.size();
        }

        class XiaoXiHolder extends RecyclerView.ViewHolder{
            TextView title;
            TextView date;
            TextView detail;
            public XiaoXiHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.tv_title);
                date = itemView.findViewById(R.id.tv_date);
                detail = itemView.findViewById(R.id.tv_xiangqing);
            }
        }
    }
}
