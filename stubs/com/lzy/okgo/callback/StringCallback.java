/* Stand-in for OkGo's StringCallback (com.lzy.okgo.callback): called on the main thread in the order
   onStart, onSuccess (2xx) or onError (failure or other status), onFinish. */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class StringCallback {

    public void onStart(Request<String, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<String> response);

    public void onError(Response<String> response) {
    }

    public void onFinish() {
    }
}
