// Stand-in for OkHttpUtils' RequestCall: runs one request asynchronously and reports to a Callback on the main thread.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final boolean post;
    private final String url;
    private final Map<String, String> params;

    public RequestCall(boolean post, String url, Map<String, String> params) {
        this.post = post;
        this.url = url;
        this.params = params;
    }

    public <T> void execute(final Callback<T> callback) {
        // Every hook gets id 0 in this stub, unlike the library, where the id comes from the
        // request builder.
        final int id = 0;
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            OkHttpUtils.runOnUiThread(() -> callback.onError(null, new IllegalArgumentException("Bad url: " + url), id));
            return;
        }
        Request.Builder builder = new Request.Builder();
        if (post) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) for (Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), e.getValue());
            builder.url(httpUrl).post(form.build());
        } else {
            HttpUrl.Builder query = httpUrl.newBuilder();
            if (params != null) for (Map.Entry<String, String> e : params.entrySet()) query.addQueryParameter(e.getKey(), e.getValue());
            builder.url(query.build());
        }
        final Request request = builder.build();
        OkHttpUtils.runOnUiThread(() -> callback.onBefore(request, id));
        OkHttpUtils.getClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) throw new IOException("HTTP " + r.code() + " " + r.message());
                    final T result = callback.parseNetworkResponse(r, id);
                    OkHttpUtils.runOnUiThread(() -> callback.onResponse(result, id));
                } catch (Exception e) {
                    fail(call, e);
                }
            }

            private void fail(Call call, Exception e) {
                OkHttpUtils.runOnUiThread(() -> callback.onError(call, e, id));
            }
        });
    }
}
