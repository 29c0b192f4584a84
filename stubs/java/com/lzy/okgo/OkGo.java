// Stand-in for OkGo (not served): entry point for GET requests made through okhttp.
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.request.GetRequest;

public class OkGo {
    private static final OkGo instance = new OkGo();

    public static OkGo getInstance() {
        return instance;
    }

    /**
     * Ignores the application, which OkGo keeps as its context.
     */
    public OkGo init(Application app) {
        return this;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }
}
