/* Stand-in for OkGo (com.lzy.okgo), not served by any registry here: OkGo.<T>get(url) / post(url) start a
   Request that is sent for real through OkHttp 3. */
package com.lzy.okgo;

import com.lzy.okgo.request.base.Request;

public class OkGo {

    public static <T> Request<T, ?> get(String url) {
        return new Request<T, Request>("GET", url);
    }

    public static <T> Request<T, ?> post(String url) {
        return new Request<T, Request>("POST", url);
    }
}
