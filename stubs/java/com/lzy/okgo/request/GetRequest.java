// Stand-in for OkGo's GetRequest (not served): one GET through a shared OkHttpClient, answered on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class GetRequest<T> {
    /**
     * A default OkHttpClient shared by every request, not the client that OkGo builds with its own
     * timeouts and settings.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private final String url;

    public GetRequest(String url) {
        this.url = url;
    }

    public void execute(final StringCallback callback) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            // A null or malformed url fails like a failed call.
            post(callback, false, null);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(callback, false, null);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    post(callback, false, null);
                    return;
                } finally {
                    response.close();
                }
                post(callback, response.isSuccessful(), body);
            }
        });
    }

    private static void post(final StringCallback callback, final boolean ok, String body) {
        final Response<String> response = new Response<>(body);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
