/* Stand-in for OkGo's request (com.lzy.okgo.request.base.Request): GET parameters go in the query string, POST
   parameters as a form; OkHttp 3 sends it on its own thread, the callbacks run on the main thread. */
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class Request<T, R extends Request> {
    private static final OkHttpClient client = new OkHttpClient();

    private final String method;
    private final String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    public Request(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public Request<T, R> params(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    @SuppressWarnings("unchecked")
    public void execute(final StringCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final Request<String, ? extends Request> self = (Request<String, ? extends Request>) (Request) this;
        handler.post(() -> callback.onStart(self));

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        // Only the exact string "POST" sends a form. Any other method, PUT or DELETE included,
        // goes out as a GET with a query string, while OkGo's PutRequest and DeleteRequest send
        // their own methods.
        if (method.equals("POST")) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) form.add(e.getKey(), e.getValue());
            }
            builder.url(url).post(form.build());
        } else {
            HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) httpUrl.addQueryParameter(e.getKey(), e.getValue());
            }
            builder.url(httpUrl.build());
        }

        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(null, false);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    finish(response.body().string(), response.isSuccessful());
                } catch (IOException e) {
                    finish(null, false);
                } finally {
                    response.close();
                }
            }

            private void finish(String body, boolean ok) {
                final Response<String> result = new Response<>(body);
                handler.post(() -> {
                    if (ok) {
                        callback.onSuccess(result);
                    } else {
                        callback.onError(result);
                    }
                    callback.onFinish();
                });
            }
        });
    }
}
