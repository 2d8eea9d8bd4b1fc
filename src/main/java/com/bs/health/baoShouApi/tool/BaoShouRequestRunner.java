/*
 * Sends each API request on its own new background thread and hands the parsed reply to a
 * BaoShouRequestListener. Every entry point starts a Thread, calls the OkHttpUtils method picked
 * by the method string, turns the returned JSON text into a ResultVO with Gson, and calls complete
 * with it. If any step throws or the parse gives null, BaoShouException is called instead. Both
 * callbacks run on that background thread, so a listener that touches views must switch threads
 * itself.
 */
package com.bs.health.baoShouApi.tool;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.bs.health.baoShouApi.listener.BaoShouRequestListener;
import com.bs.health.baoShouApi.utils.FileProgressRequestBody;
import com.bs.health.baoShouApi.utils.OkHttpUtils;
import com.bs.health.baoShouApi.utils.ResultVO;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * TODO 对服务器发送请求的代理
 */
public class BaoShouRequestRunner {

    //TODO 本活动上下文
    private Context mContext;

    /**
     * TODO 本活动上下文
     *
     * @param context 本活动上下文
     */
    public BaoShouRequestRunner(Context context) {
        this.mContext = context;
    }

    public BaoShouRequestRunner() {

    }

    /**
     * TODO 以线程形式发送请求
     * @param url
     * @param params
     */
    public void doRequest(String url, Bundle params,String method,BaoShouRequestListener listener) {
       // Only "GET" and "postRegisterLogin", matched ignoring case, send a request; for any other
       // method string the thread ends without calling either callback.
       this.requestByThread(url, params, method, listener);
    }
    /**
     * TODO 用线程请求方式发起请求请求
     */
    public void requestByThread(final String url, final Bundle bundle,final String httpMethod,final BaoShouRequestListener requestListener) {
        new Thread() {
            public void run() {
                try {
                    // The bundle is turned into a query string first. OkHttpUtils.get returns null
                    // on an IOException, and that null becomes {"code":"600"}, so the listener
                    // still receives a ResultVO rather than an exception.
                    if("GET".equalsIgnoreCase(httpMethod)){
                        Response response = OkHttpUtils.get(addGETRequestParam(url,bundle));
                        String re = response==null ? new JSONObject().put("code","600").toString() : response.body().string();
                        ResultVO resultVO = new Gson().fromJson(re, ResultVO.class);
                        // Gson returns null for an empty body, which is reported as a failure.
                        if(null != resultVO) requestListener.complete(resultVO); else requestListener.BaoShouException(new IOException("empty reply"));
                    }
                    if("postRegisterLogin".equalsIgnoreCase(httpMethod)){
                        // After repeated timeouts or a network failure, OkHttpUtils returns its
                        // own code 600 error JSON, so that case reaches complete, not
                        // BaoShouException.
                        String response = OkHttpUtils.postRegisterLogin(url,bundle);
                        ResultVO resultVO = new Gson().fromJson(response, ResultVO.class);
                        if(null != resultVO) requestListener.complete(resultVO); else requestListener.BaoShouException(new IOException("empty reply"));
                    }
                } catch (Exception e) {
                    // Catches JSON, Gson, cast and runtime errors from any step, including an
                    // exception thrown inside the listener's own complete, which then also
                    // triggers BaoShouException.
                    requestListener.BaoShouException(e);
                }
            };
        }.start();
    }


    /**
     * Posts jsonString with token and uid headers only when httpMethod is "postJson", case
     * ignored; otherwise no callback is made.
     */
    public void requestByThreadToPostJson(final String url, final String jsonString, final String token,final int uid,final String httpMethod,final BaoShouRequestListener requestListener) {
        new Thread() {
            public void run() {
                try {
                    if("postJson".equalsIgnoreCase(httpMethod)){
                        String response = OkHttpUtils.postJson(url,jsonString,token,uid);
                        ResultVO resultVO = new Gson().fromJson(response, ResultVO.class);
                        if(null != resultVO) requestListener.complete(resultVO); else requestListener.BaoShouException(new IOException("empty reply"));
                    }
                } catch (Exception e) {
                    requestListener.BaoShouException(e);
                }
            };
        }.start();
    }


    /**
     * Uploads file as a multipart part named file_name when httpMethod is "postImage";
     * progressListener is passed to the request body used for the upload.
     */
    public void requestByThreadToPostImage(final String url, final String token,final int uid, final File file,final String file_name,final String httpMethod, final BaoShouRequestListener requestListener,final FileProgressRequestBody.ProgressListener progressListener) {
        new Thread() {
            public void run() {
                try {
                    if("postImage".equalsIgnoreCase(httpMethod)){
                        String response = OkHttpUtils.postImage(url,token,file,file_name,uid,progressListener);
                        ResultVO resultVO = new Gson().fromJson(response, ResultVO.class);
                        if(null != resultVO) requestListener.complete(resultVO); else requestListener.BaoShouException(new IOException("empty reply"));
                    }
                } catch (Exception e) {
                    requestListener.BaoShouException(e);
                }
            };
        }.start();
    }


    /**
     * TODO 附加请求参数
     *
     * @param url 请求链接
     * @param bundle 请求参数
     * @return String re
     */
    private String addGETRequestParam(String url,Bundle bundle){
        String re = url;
        boolean first = false;
        if (null != bundle) {
            for(String key : bundle.keySet()){
                // Integer values are written in decimal; any other non-String type fails the
                // String cast, and the thread reports the ClassCastException through
                // BaoShouException.
                String value = Uri.encode(bundle.get(key) instanceof Integer ? Integer.toString((int) bundle.get(key)) : (String)bundle.get(key));
                // The first key is joined with "?" and later keys with "&&", with keys as given and
                // values URL-encoded; e.g. "u" with {a=1 2} gives "u?a=1%202".
                re = first ? re + "&&" + key + "=" + value : re + "?" + key + "=" + value;
                // Two keys show the switch: {a=1, b=x} on "u" gives "u?a=1&&b=x", in keySet order.
                first = true;
            }
        }
        // A null or empty bundle returns url unchanged.
        return re;
    }




}
