/* Stand-in for the Weibo SDK (com.sina.weibo.sdk), not served by any registry here: nothing to set up. */
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    public static void install(Context context, AuthInfo authInfo) {
    }
}
