/*
 * Finishes a third-party sign-in by binding a phone number to it. The launching Intent supplies
 * loginType, openId, headImg and nickName; the user then requests an SMS code and submits the
 * phone, the code and an optional invite id. onClick checks the input, disables the tapped button
 * and calls getCode or thirdRegister, which post form parameters with OkGo and re-enable the
 * button in their callbacks. When registration returns status 100, the user profile is copied into
 * App's static fields and stored through SharedPreferencesUtils. MainActivity then opens and this
 * screen closes.
 */
package com.oblato.mangguo.Login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.oblato.mangguo.App;
import com.oblato.mangguo.Base.BaseTitleActivity;
import com.oblato.mangguo.Bean.GetCodeBean;
import com.oblato.mangguo.Bean.LoginBean;
import com.oblato.mangguo.MainActivity;
import com.oblato.mangguo.R;
import com.oblato.mangguo.Utils.Encoder;
import com.oblato.mangguo.Utils.SharedPreferencesUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class BindPhoneActivity extends BaseTitleActivity implements View.OnClickListener {
    private LinearLayout mLlLoginRoot;
    private TextView mTvGetyan;
    private TextView mTvBind;
    private EditText mEtPhone;
    private EditText mEtYanzheng;
    private EditText mEtInviteId;
    /**
     * Created only after a code request succeeds, so it stays null until then, which is why
     * onDestroy checks it before cancelling.
     */
    private CountDownTimer timer;
    /**
     * These four are read from the launching Intent in onCreate and passed unchanged to
     * thirdRegister; each is null if that extra was not supplied.
     */
    String loginType;
    String openId;
    String headImg;
    String nickName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, because findViewById only finds views in
        // the content view already set.
        setContentView(R.layout.activity_bind_phone);
        setTitle("绑定手机号");
        initView();
        loginType=getIntent().getStringExtra("loginType");
        openId=getIntent().getStringExtra("openId");
        headImg=getIntent().getStringExtra("headImg");
        nickName=getIntent().getStringExtra("nickName");

    }


    /**
     * 第三方注册
     */
    public void thirdRegister(String type, String openId, String headimg, String nickname, String registerId,
                              String phone, String code,String inviteId) {
        String url = "https://api.shop.example/index/Login/registerThird";
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("openId", openId);
        params.put("headimg", headimg);
        params.put("nickname", nickname);
        params.put("phone", phone);//手机号
        params.put("code", code);//验证码
        // md5Code is the MD5 of the entered code with a fixed string appended, sent together with
        // the plain code.
        String s = Encoder.md5(code + "YOUR_MD5_SALT");
        params.put("md5Code", s);//加密code
        // registerId is App.registerId as passed in by onClick.
        params.put("registerId", registerId);
        params.put("inviteId", inviteId);

        OkGo.<String>post(url)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String str = response.body();
                        Log.i("thirdRegister", str);
                        try {
                            LoginBean bean = new Gson().fromJson(str, LoginBean.class);
                            // Only status 100 counts as success; any other status shows the
                            // server's notice and leaves the user here to correct the input and
                            // retry.
                            if (bean.getStatus() == 100) {
                                // The numeric id becomes a String by concatenating it with an
                                // empty string. Each profile value is set on App in memory and
                                // also stored under a matching key through SharedPreferencesUtils.
                                App.userId= bean.getInfo().getId() + "";
                                SharedPreferencesUtils.setParam(getApplication(), "userId", App.userId);
                                App.isLogin=true;
                                App.headImg = bean.getInfo().getHeadimg();
                                App.sex = bean.getInfo().getSex() + "";
                                SharedPreferencesUtils.setParam(getApplication(), "sex", App.sex);
                                App.phone = bean.getInfo().getPhone();
                                App.userName= bean.getInfo().getUsername();
                                App.invite_id = bean.getInfo().getInvite_id();
                                App.balance = bean.getInfo().getBalance();
                                SharedPreferencesUtils.setParam(getApplication(), "sex", App.sex);
                                SharedPreferencesUtils.setParam(getApplication(), "invite_id", App.invite_id);
                                SharedPreferencesUtils.setParam(getApplication(), "balance", App.balance);
                                SharedPreferencesUtils.setParam(getApplication(), "headImg", App.headImg);
                                SharedPreferencesUtils.setParam(getApplication(), "phone", App.phone);
                                SharedPreferencesUtils.setParam(getApplication(), "userName", App.userName);

                                Intent intent = new Intent(BindPhoneActivity.this, MainActivity.class);
                                startActivity(intent);
                                // Finishing removes this screen from the back stack, so going back
                                // from MainActivity does not return to the bind form.
                                finish();
                            } else {
                                Toast.makeText(getApplication(), bean.getNotice(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplication(), "服务器数据解析异常", Toast.LENGTH_SHORT).show();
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

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish runs after either onSuccess or onError, so the bind button
                        // disabled in onClick is re-enabled on every outcome.
                        mTvBind.setClickable(true);
                    }
                });
    }

//    手机号获取验证码
    public void getCode(String phone) {
        String url = "https://api.shop.example/index/Login/sendCode";
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // The type parameter is always "1" for this request.
        params.put("type", "1");
        OkGo.<String>post(url)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String str = response.body();
                        // Counts down 60000 ms with a tick every 1000 ms; onTick shows whole
                        // seconds left, for example 45500 / 1000 = 45 shows "45s后重新发送".
                        timer = new CountDownTimer(60000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                mTvGetyan.setText(millisUntilFinished / 1000 + "s后重新发送");
                            }

                            @Override
                            public void onFinish() {
                                // The button was made unclickable in onClick, and after a
                                // successful request it is re-enabled only here, when the
                                // countdown ends.
                                mTvGetyan.setClickable(true);
                                mTvGetyan.setPressed(false);
                                mTvGetyan.setText("获取验证码");

                            }
                        }.start();
                        try {
                            GetCodeBean bean = new Gson().fromJson(str, GetCodeBean.class);
                            // The notice toast is shown whatever the response's status, because
                            // the countdown has already started.
                            Toast.makeText(getApplication(), bean.getNotice(), Toast.LENGTH_SHORT).show();

                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplication(), "服务器数据解析异常", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // On a network error no countdown starts, so the button is re-enabled at
                        // once.
                        mTvGetyan.setClickable(true);
                        Toast.makeText(getApplication(), "网络请求错误！", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Both tappable views use this activity as their click listener, and onClick tells them apart
     * by view id.
     */
    private void initView() {
        mEtPhone = findViewById(R.id.et_phone);
        mTvGetyan = findViewById(R.id.tv_getyan);
        mTvGetyan.setOnClickListener(this);
        mEtYanzheng = findViewById(R.id.et_yanzheng);
        mTvBind = findViewById(R.id.tv_bind);
        mTvBind.setOnClickListener(this);
        mLlLoginRoot = findViewById(R.id.ll_login_root);
        mEtInviteId = findViewById(R.id.et_inviteId);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_getyan:
                String phone = mEtPhone.getText().toString();
                // Only emptiness is checked here; the phone format is not validated before the
                // request.
                if (!TextUtils.isEmpty(phone)) {
                    mTvGetyan.setClickable(false);
                    getCode(phone);
                } else {
                    Toast.makeText(getApplicationContext(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.tv_bind:
                String strPhone = mEtPhone.getText().toString();
                String strCode = mEtYanzheng.getText().toString();
                String strInviteId = mEtInviteId.getText().toString();
                // The invite id may be empty; only the phone and the code are required.
                if (!TextUtils.isEmpty(strPhone)&&!TextUtils.isEmpty(strCode)) {
                    // Disabled to block repeat submissions while the request is in flight, until
                    // the callback's onFinish.
                    mTvBind.setClickable(false);
                    thirdRegister(loginType,openId,headImg,nickName,App.registerId,strPhone,strCode,strInviteId);
                }else {
                    Toast.makeText(getApplicationContext(), "手机号码或验证码不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from updating the button after the activity is destroyed;
        // timer is still null if no code was ever requested.
        if (timer != null) {
            timer.cancel();
        }
    }
}
