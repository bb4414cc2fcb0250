/* Stand-in for the QQ SDK (com.tencent.tauth), not served by any registry here: QQ isn't here, so shares answer
   onError; login is a sign-in stand-in answering a fixed test identity for the app id. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        String openid = UUID.nameUUIDFromBytes(appId.getBytes()).toString().replace("-", "").toUpperCase();
        Map<String, String> identity = new HashMap<>();
        identity.put("openid", openid);
        identity.put("nickname", "QQ用户" + openid.substring(0, 4));
        identity.put("figureurl", "http://img.shop-service.example/qq/" + openid + ".png");
        listener.onComplete(new JSONObject(identity));
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-6, "未安装手机QQ", "QQ is not installed"));
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-6, "未安装手机QQ", "QQ is not installed"));
    }

    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
    }

    public static void handleResultData(Intent data, IUiListener listener) {
    }
}
