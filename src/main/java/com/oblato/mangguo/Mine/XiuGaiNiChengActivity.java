/*
 * Edits the user's nickname: the screen is prefilled from the "username" extra, and commit trims
 * the input and posts it to the changeUsername endpoint. On status 100 it updates App.userName,
 * stores the response info under "userName", returns result code 187 with the new username, and
 * finishes. Failed or unparsable responses set result 186 and keep the screen open so the user can
 * retry.
 */
package com.oblato.mangguo.Mine;

import android.content.Intent;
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
import com.oblato.mangguo.Bean.BaseBean;
import com.oblato.mangguo.R;
import com.oblato.mangguo.Utils.SharedPreferencesUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class XiuGaiNiChengActivity extends BaseTitleActivity implements View.OnClickListener {
    private EditText mEditInput;
    private TextView mTvCommit;
    /**
     * Holds the extra passed by the caller at first, then the trimmed input from each commit.
     */
    private String username;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiugaiyonghuming);
        setTitle("修改昵称");
        initView();
        // Runs after initView because mEditInput must already be assigned before setText.
        username = getIntent().getStringExtra("username");
        mEditInput.setText(username);
    }

    public void changeUserName(final String userId, final String username){
        String url = "https://api.shop-app.example/index/Login/changeUsername";
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("username", username);
        OkGo.<String>post(url).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String str = response.body();
                try {
                    Gson gson = new Gson();
                    BaseBean baseBean = gson.fromJson(str, BaseBean.class);
                    Toast.makeText(getApplication(), baseBean.getNotice(), Toast.LENGTH_SHORT).show();
                    if (baseBean.getStatus() == 100){
                        // App.userName takes the submitted text, while the preference below stores
                        // the server's info field instead.
                        App.userName = username;
                        //保存用户信息到本地
                        SharedPreferencesUtils.setParam(XiuGaiNiChengActivity.this.getApplication(),
                                "userName", baseBean.getInfo());
                        // Reuses the launching intent, so its other extras go back to the caller
                        // along with the overwritten username.
                        Intent intent = getIntent();
                        intent.putExtra("username", username);
                        setResult(187, intent);
                        finish();
                    }else {
                        // Does not finish; a later successful retry replaces this result with 187.
                        setResult(186);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplication(), "服务器解析错误", Toast.LENGTH_SHORT).show();
                    setResult(186);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplication(), "未知错误！", Toast.LENGTH_SHORT).show();
                    setResult(186);
                }
            }

            @Override
            public void onError(Response<String> response) {
                // No result is set here, so whatever result an earlier attempt set stays in place.
                super.onError(response);
                Toast.makeText(getApplication(), "网络请求错误！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initView() {
        mEditInput = findViewById(R.id.edit_input);
        mTvCommit = findViewById(R.id.tv_commit);
        mTvCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_commit:
                // Trimming makes whitespace-only input count as empty, for example "  " becomes ""
                // and only the toast is shown.
                username = mEditInput.getText().toString().trim();
                if (!TextUtils.isEmpty(username)) {
                    changeUserName(App.userId, username);
                }else {
                    Toast.makeText(getApplication(), "用户名不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
