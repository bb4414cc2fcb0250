/*
 * Lets the user request a withdrawal of their balance to a payment account. onCreate binds the
 * fields and shows the available balance from App.balance. It also fetches the user's last
 * withdrawal details to prefill the name and account fields. The "all" button copies the balance
 * into the amount field, and the confirm button posts name, account and amount once all three are
 * filled in. Results appear only as toasts; nothing on screen or in App changes after a
 * withdrawal.
 */
package com.oblato.mangguo.Mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.oblato.mangguo.App;
import com.oblato.mangguo.Base.BaseTitleActivity;
import com.oblato.mangguo.Bean.LiShiTiXianBean;
import com.oblato.mangguo.Bean.TixianBean;
import com.oblato.mangguo.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class TiXianActivity extends BaseTitleActivity implements View.OnClickListener {
  /**
   * ketixian is the label showing the balance. It is registered for clicks, but onClick has no
   * case for its id, so clicks on it fall through the switch.
   */
  TextView confim,quanbutixian,ketixian;
  EditText zhifubao,name,price;
    @SuppressLint("WrongViewCast")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tixian);
        setTitle("提现");
        confim=findViewById(R.id.tv_confirm);
        ketixian=findViewById(R.id.tv_ketixian);
        quanbutixian=findViewById(R.id.tv_all);
        zhifubao=findViewById(R.id.edit_zhifubao);
        name=findViewById(R.id.edit_name);
        price=findViewById(R.id.edit_price);
        confim.setOnClickListener(this);
        ketixian.setOnClickListener(this);
        quanbutixian.setOnClickListener(this);
        ketixian.setText("可提现余额："+"￥"+App.balance+"（最低提现金额：10）");
        // The request is asynchronous. When it succeeds, it sets the name and account fields,
        // replacing whatever they hold at that moment.
        getTiXianLiShi(App.userId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.tv_all:
                //全部提现
                price.setText(App.balance);
                break;
            case R.id.tv_confirm:
                //提现
                String strName=name.getText().toString();
                String strZhifubao=zhifubao.getText().toString();
                String strPrice=price.getText().toString();
                // Only emptiness is checked here; the three texts go to Tixian exactly as typed.
                if(!TextUtils.isEmpty(strName)&&!TextUtils.isEmpty(strZhifubao)&&!TextUtils.isEmpty(strPrice)){
                    Tixian(App.userId,strPrice,strZhifubao,strName);
                }else {
                    Toast.makeText(getApplication(),"填写信息不能为空",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    /**
     * Fetches the last real name and payment account on record so the user need not retype them.
     */
    public void getTiXianLiShi(String userId ) {
        String url = "https://api.shop.example/index/User/putForwardHistory";
        Map<String,String> params=new HashMap<>();
        params.put("userId",userId);
        OkGo.<String>get(url)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String str = response.body();
                        try {
                            LiShiTiXianBean bean=new Gson().fromJson(str, LiShiTiXianBean.class);
                            // Prefills only when status is 100 and both values are non-empty, so a
                            // record with one value missing leaves both fields untouched. Other
                            // statuses are ignored without a toast.
                            if (bean.getStatus()==100&&!TextUtils.isEmpty(bean.getInfo().getTruename())
                                    &&!TextUtils.isEmpty(bean.getInfo().getAliPay())) {
                                name.setText(bean.getInfo().getTruename());
                                zhifubao.setText(bean.getInfo().getAliPay());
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
     * Posts the four values as form parameters. The server decides whether the withdrawal is
     * accepted, and its reply reaches the user only through the notice text.
     */
    public void Tixian(String userId, String money, String aliPay, String truename) {
        String url = "https://api.shop.example/index/User/toPutForward";
        Map<String,String> params=new HashMap<>();
        params.put("userId",userId);
        params.put("money",money);
        params.put("aliPay",aliPay);
        params.put("truename",truename);
        OkGo.<String>post(url)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String str = response.body();
                        try {
                            TixianBean bean =new Gson().fromJson(str, TixianBean.class);
                            // Whichever status comes back, the user sees the server's notice, so
                            // the wording of that notice is the only difference between outcomes.
                            if (bean.getStatus()==100) {
                                Toast.makeText(getApplication(), bean.getNotice(), Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(getApplication(), bean.getNotice(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplication(), "服务器解析错误", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplication(), "未知错误", Toast.LENGTH_SHORT).show();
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
