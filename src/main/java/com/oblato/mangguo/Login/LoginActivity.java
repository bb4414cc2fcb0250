/*
 * Starts a QQ login when tv_qq_login is tapped. On success it hands the openid, figure URL and
 * nickname with loginType "qq" to BindPhoneActivity and closes itself; errors and cancels only
 * show a toast.
 */
package com.oblato.mangguo.Login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.oblato.mangguo.Base.BaseActivity;
import com.oblato.mangguo.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    Tencent mTencent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        findViewById(R.id.tv_qq_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTencent.login(LoginActivity.this, "all", new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        // The result is cast to JSONObject, and optString gives "" for any of the
                        // three keys the response lacks. BindPhoneActivity can therefore receive
                        // empty extras rather than null.
                        JSONObject json = (JSONObject) o;
                        Intent intent = new Intent(LoginActivity.this, BindPhoneActivity.class);
                        intent.putExtra("loginType", "qq");
                        intent.putExtra("openId", json.optString("openid"));
                        intent.putExtra("headImg", json.optString("figureurl"));
                        intent.putExtra("nickName", json.optString("nickname"));
                        startActivity(intent);
                        // Finishing removes this screen from the back stack, so leaving the bind
                        // screen does not come back here.
                        finish();
                    }

                    @Override
                    public void onError(UiError uiError) {
                        Toast.makeText(getApplication(), uiError.errorMessage, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(getApplication(), "取消登录", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
