/*
 * Shows the current user's income records in a RecyclerView, fetched once from the server when the
 * view is created. newInstance stores two strings in the arguments, and onCreate copies the first
 * into type. The request sends type as a parameter, and the adapter reads it to decide whether
 * each row shows its content line. The fragment owns the datas list and hands that same list to
 * the adapter, so the network callback refreshes the screen by clearing and refilling it and then
 * notifying the adapter.
 */
package com.oblato.mangguo.Mine;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.oblato.mangguo.App;
import com.oblato.mangguo.Bean.ShouZhiMingXiBean;
import com.oblato.mangguo.R;
import com.oblato.mangguo.RecyclerViews.LinearLayoutManagerDecoration;
import com.oblato.mangguo.Utils.ScreenUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ShouYiFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ShouYiFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private String type;

    /**
     * Created in onCreate and shared by reference with the adapter. It is only cleared and
     * refilled, never replaced, so the adapter keeps seeing the current rows.
     */
    private List<ShouZhiMingXiBean.InfoBean>datas;
    private ShouYiAdapter adapter;
    private View view;
    private RecyclerView mRecyclerView;
    public ShouYiFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ShouYiFragment.
     */
    public static ShouYiFragment newInstance(String param1, String param2) {
        ShouYiFragment fragment = new ShouYiFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
         datas=new ArrayList<>();
        // With no arguments, type stays null. Otherwise it is fixed here for the fragment's life,
        // and both the request and every bind read it.
        type=mParam1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_shouyi, container, false);
        // Must run before onViewCreated, which uses the mRecyclerView that initView sets.
        initView(view);
      return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new LinearLayoutManagerDecoration(getContext(), RecyclerView.VERTICAL, R.drawable.shape_recyclerview_line,
                ScreenUtil.dip2px(getContext(), 1)));
        // The adapter wraps the existing datas list, which stays empty until the request returns,
        // so the list starts with no rows.
        adapter = new ShouYiAdapter(datas);
        mRecyclerView.setAdapter(adapter);

        // Always asks for page "0"; no other page is requested anywhere in this class.
        getShouZhiMingXi(App.userId,type,"0");
    }

    private void initView(View view) {
        mRecyclerView= view.findViewById(R.id.recyclerView);

    }

    /**
     * onBindViewHolder casts each row to ShouZhiMingXiBean.InfoBean, so the list given here must
     * hold only that type despite the generic parameter.
     */
    class ShouYiAdapter<T> extends RecyclerView.Adapter<ShouYiAdapter<T>.ShouYiHolder> {
        List<T> datas;
        public ShouYiAdapter(List<T> datas) {
            this.datas = datas;
        }
        @NonNull
        @Override
        public ShouYiHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ShouYiHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_shouyi,parent,false));
        }
        @Override
        public void onBindViewHolder(@NonNull ShouYiHolder holder, int position) {
            // The content line, built from the buyer's username, is visible only for type "2";
            // type "1", for example, hides it and the row shows just the date and amount. Both
            // branches set visibility because recycled holders may carry the other state.
            if(!type.equals("2")){
                holder.tvContent.setVisibility(View.GONE);
            }else {
                holder.tvContent.setVisibility(View.VISIBLE);
            }
            ShouZhiMingXiBean.InfoBean bean= (ShouZhiMingXiBean.InfoBean) datas.get(position);
            holder.tvDate.setText(bean.getAdd_time());
            holder.tvContent.setText(bean.getUsername()+"购买返利");
            holder.tvPrice.setText("+"+bean.getMoney());
        }
        @Override
        public int getItemCount() {
            return datas==null?0:datas.size();
        }

        class ShouYiHolder extends RecyclerView.ViewHolder{
            TextView tvPrice,tvContent,tvDate;
            public ShouYiHolder(View itemView) {
                super(itemView);
                tvPrice=itemView.findViewById(R.id.tv_price);
                tvContent=itemView.findViewById(R.id.tv_content);
                tvDate=itemView.findViewById(R.id.tv_date);
            }
        }
    }

    /**
     * Sends a GET with userId, type and page as query parameters. The type used here is the
     * argument, not the field, though onViewCreated passes the field. The callback may run after
     * the fragment has been detached.
     */
    public void getShouZhiMingXi(String userId,String type,String page) {
        String url = "https://api.shop.example/index/User/income";
       Map<String,String> params=new HashMap<>();
        params.put("userId",userId);
        params.put("type",type);
        params.put("page",page);
        OkGo.<String>get(url)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // A detached fragment has no context, so the response is dropped instead
                        // of being shown with a null context.
                        if (getContext() == null) return;
                        String str = response.body();
                        try {
                            ShouZhiMingXiBean bean=new Gson().fromJson(str, ShouZhiMingXiBean.class);
                            // Only status 100 replaces the rows. Any other status keeps the old
                            // rows and shows the server's notice text.
                            if (bean.getStatus()==100) {
                              datas.clear();
                              datas.addAll(bean.getInfo());
                              adapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(getContext(), bean.getNotice(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), "服务器解析错误", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), "未知错误！", Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (getContext() == null) return;
                        Toast.makeText(getContext(), "网络请求错误！", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
