/*
 * Adapts OkHttpUtils to the update library's HttpManager interface, so the library's requests and
 * file downloads run over OkHttp. Each method builds a request, runs it asynchronously and passes
 * the result to the library's callback. Exceptions are turned into their toString text. The
 * download also passes on start and progress events.
 */
package com.bs.health.viewModel.utils;

import com.vector.update_app.HttpManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 用OkHttp请求网络
 */
public class UpdateAppHttpUtil implements HttpManager {
    /**
     * Address of the version-check endpoint, exposed as a public constant for callers.
     */
    public static final String mUpdateURL="http://app-server.example/api/checkNewVersion";
    @Override
    public void asyncGet(String url, Map<String, String> params, final Callback callBack) {
        // Params are appended to the URL as a query string, and the response body is delivered as
        // text.
        OkHttpUtils.get()
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callBack.onError(e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        callBack.onResponse(response);
                    }
                });
    }

    @Override
    public void asyncPost(String url, Map<String, String> params, final Callback callBack) {
        // Params are sent as form fields in the request body.
        OkHttpUtils.post()
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callBack.onError(e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        callBack.onResponse(response);
                    }
                });
    }

    @Override
    public void download(String url, String path, String fileName, final FileCallback callback) {
        // FileCallBack saves the body as fileName inside the path directory and reports the saved
        // File on success. Each override calls the base implementation before forwarding, which
        // keeps its default behavior.
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new FileCallBack(path, fileName) {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        callback.onBefore();
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        // progress and total come from the base callback and are passed on
                        // unchanged.
                        callback.onProgress(progress, total);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onError(e.toString());
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        callback.onResponse(response);
                    }
                });
    }
}
