/*
 * Keeps the signed-in user's profile in static fields that any class can read or reset. On process
 * start it registers the WeChat API and reloads those fields from SharedPreferencesUtils.
 */
package com.oblato.mangguo;

import android.app.Application;
import android.text.TextUtils;

import com.oblato.mangguo.Utils.SharedPreferencesUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class App extends Application {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public static String userId, headImg, sex, phone, userName, invite_id, balance, registerId;
    public static boolean isLogin;
    public static IWXAPI api;

    @Override
    public void onCreate() {
        super.onCreate();
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.registerApp(APP_ID);

        //恢复本地保存的登录信息
        userId = (String) SharedPreferencesUtils.getParam(this, "userId", "");
        sex = (String) SharedPreferencesUtils.getParam(this, "sex", "");
        invite_id = (String) SharedPreferencesUtils.getParam(this, "invite_id", "");
        balance = (String) SharedPreferencesUtils.getParam(this, "balance", "");
        headImg = (String) SharedPreferencesUtils.getParam(this, "headImg", "");
        phone = (String) SharedPreferencesUtils.getParam(this, "phone", "");
        userName = (String) SharedPreferencesUtils.getParam(this, "userName", "");
        // Login state depends on userId alone. A missing or empty stored id, which getParam turns
        // into "", gives false even when other fields were saved.
        isLogin = !TextUtils.isEmpty(userId);
    }

    /**
     * Resets only the in-memory fields and leaves the saved preferences untouched. Unless they are
     * cleared too, the next onCreate restores the old user and sets isLogin back to true.
     */
    public static void exitLogin() {
        userId = "";
        headImg = "";
        sex = "";
        phone = "";
        userName = "";
        invite_id = "";
        balance = "";
        isLogin = false;
    }
}
