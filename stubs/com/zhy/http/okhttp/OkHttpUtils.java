// Stand-in for OkHttpUtils' entry point: GET/POST request builders on one shared OkHttp client.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpClient client;
    private static Handler mainHandler;

    public static synchronized OkHttpClient getClient() {
        if (client == null) client = new OkHttpClient();
        return client;
    }

    /** Runs the callback code on the main thread, as the library delivers all callbacks there. */
    public static synchronized void runOnUiThread(Runnable r) {
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(r);
    }

    public static Builder get() {
        return new Builder(false);
    }

    public static Builder post() {
        return new Builder(true);
    }

    /** GET sends the params as a query string, POST as form fields. */
    public static class Builder {
        private final boolean post;
        private String url;
        private Map<String, String> params;

        Builder(boolean post) {
            this.post = post;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(post, url, params);
        }
    }
}
