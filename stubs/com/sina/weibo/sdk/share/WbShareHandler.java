/* Stand-in for the Weibo SDK's WbShareHandler (com.sina.weibo.sdk.share), not served by any registry here: hands the
   message's text to the Weibo app with an ACTION_SEND Intent. */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public void registerApp() {
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        String text = "";
        if (message.textObject != null) {
            text = message.textObject.title + " " + message.textObject.text + " " + message.textObject.actionUrl;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.sina.weibo");
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "未安装微博", Toast.LENGTH_SHORT).show();
        }
    }
}
