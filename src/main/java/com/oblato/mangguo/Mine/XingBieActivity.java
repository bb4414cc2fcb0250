/*
 * Lets the user tap one of two rows (ll_nv or ll_nan) and confirm it, then posts the choice to the
 * changeSex endpoint. The `sex` field links the steps: onClick sets it when a row is tapped and
 * checks it when confirm is tapped. On a status of 100, changeUserSex copies the value into
 * App.sex and shared preferences, opens MainActivity and closes this screen.
 */
package com.oblato.mangguo.Mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.oblato.mangguo.App;
import com.oblato.mangguo.Base.BaseTitleActivity;
import com.oblato.mangguo.Bean.BaseBean;
import com.oblato.mangguo.MainActivity;
import com.oblato.mangguo.R;
import com.oblato.mangguo.Utils.SharedPreferencesUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class XingBieActivity extends BaseTitleActivity implements View.OnClickListener {

    private TextView mTvXuanzexingbie;
    private TextView mTvWeilegouwu;
    private ImageView mIvSelNv;
    private LinearLayout mLlNv;
    private ImageView mIvSelNan;
    private LinearLayout mLlNan;
    private LinearLayout mLlSel;
    private TextView mTvConfirm;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xingbie);
        setTitle("个性化定制");
        initView();
    }

    private void initView() {
        mTvXuanzexingbie = findViewById(R.id.tv_xuanzexingbie);
        mTvWeilegouwu = findViewById(R.id.tv_weilegouwu);
        mIvSelNv = findViewById(R.id.iv_sel_nv);
        mLlNv = findViewById(R.id.ll_nv);
        mLlNv.setOnClickListener(this);
        mIvSelNan = findViewById(R.id.iv_sel_nan);
        mLlNan = findViewById(R.id.ll_nan);
        mLlNan.setOnClickListener(this);
        mLlSel = findViewById(R.id.ll_sel);
        mTvConfirm = findViewById(R.id.tv_confirm);
        mTvConfirm.setOnClickListener(this);
    }

    /**
     * Starts as "-1", meaning nothing has been picked yet; onClick sets it to "0" for the ll_nv
     * row and "1" for the ll_nan row.
     */
    String sex = "-1";

    /**
     * Sends userId and sex as form parameters; the result is handled asynchronously in the
     * callback below.
     */
    public void changeUserSex(final String userId, final String sex){
        String url = "https://api.shop-app.example/index/Login/changeSex";
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("sex", sex);
        OkGo.<String>post(url).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String str = response.body();
                try {
                    Gson gson = new Gson();
                    BaseBean baseBean = gson.fromJson(str, BaseBean.class);
                    // The server notice is shown before the status check, so the user sees it
                    // whether the change succeeded or not.
                    Toast.makeText(getApplication(), baseBean.getNotice(), Toast.LENGTH_SHORT).show();
                    // Any status other than 100 stops here, leaving App.sex and the stored value
                    // unchanged and the screen open.
                    if (baseBean.getStatus() != 100) return;
                    // Uses the captured parameter rather than the field; when called from onClick
                    // they hold the same value.
                    App.sex = sex;
                    //保存用户信息到本地
                    SharedPreferencesUtils.setParam(XingBieActivity.this.getApplication(),
                            "sex", App.sex);

                    Intent intent = new Intent(getApplication(), MainActivity.class);
                    startActivity(intent);
                    finish();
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
                // Network failure only shows a toast, so the selection stays and the user can
                // confirm again.
                super.onError(response);
                Toast.makeText(getApplication(), "网络请求错误！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_nv:
                sex = "0";
                // Only one image is ever marked selected, so the two indicators show which row was
                // last tapped.
                mIvSelNv.setSelected(true);
                mIvSelNan.setSelected(false);
                break;
            case R.id.ll_nan:
                sex = "1";
                mIvSelNv.setSelected(false);
                mIvSelNan.setSelected(true);
                break;
            case R.id.tv_confirm:
                // Blocks submission until a row has been tapped, for example the initial "-1" only
                // shows the prompt toast.
                if (sex.equals("0") || sex.equals("1")){
                    changeUserSex(App.userId, sex);
                }else {
                    Toast.makeText(getApplication(), "请选择性别后提交", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
