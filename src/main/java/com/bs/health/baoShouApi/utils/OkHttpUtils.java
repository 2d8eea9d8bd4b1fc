/*
 * Makes blocking HTTP calls with OkHttp for the request runner: three POST methods that return the
 * reply body as a String, and a GET that returns the raw Response. Each call builds a fresh
 * OkHttpClient and Request. The POST methods retry only on socket timeouts, up to retryTime tries.
 * After the last timeout, or after any other IOException, they return the fixed JSON
 * {"code":"600","message":"network error"}. Every method blocks its calling thread; the runner
 * calls them from its own worker threads.
 */
package com.bs.health.baoShouApi.utils;

import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * TODO OkHttpUtils基础请求类
 */
public class OkHttpUtils {

    /**
     * The tries each post method starts with; every call counts down its own copy, so requests
     * on other threads do not share it.
     */
    static int retryTime = 3;

    /**
     * TODO : 注册登录专用POST(请求头有些特殊)
     * @param url
     * @param bundle
     * @return String
     */
    public static String postRegisterLogin(String url,Bundle bundle) {
        // The Bundle is copied into a Map and serialized by Gson, so Integer values become JSON
        // numbers and String values become JSON strings. A null bundle makes BundleToMap throw
        // before any request is sent.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String postBody = "";
        Gson gson = new Gson();
        postBody = gson.toJson(BundleToMap(bundle));

        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, postBody))
                .build();
        OkHttpClient client = new OkHttpClient();
        // Built before any attempt so it can be returned once the loop ends; put is wrapped
        // because org.json declares a checked JSONException.
        JSONObject err = new JSONObject();
        try {
            err.put("code","600");
            err.put("message","network error");
        }catch (Exception e){
            e.printStackTrace();
        }
        String errstring = err.toString();

        int retryTime = OkHttpUtils.retryTime;
        // With retryTime 3, two timeouts followed by a reply return that reply's body on the third
        // try. Three timeouts, or one failure of another kind, return errstring. A reply's body is
        // returned whatever its HTTP status.
        while (retryTime != 0){
            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                if(e instanceof SocketTimeoutException) {
                    retryTime -= 1;continue;
                }else {
                    // Zeroing the counter ends the loop at once, so only timeouts are retried.
                    retryTime = 0;
                }
            }
        }
        return errstring;
    }

    /**
     * 抽取Request的token头和JsonRequestBody信息
     *
     * @param url
     * @return String
     */
    public static String postJson(String url, String jsonString, String token,int uid) {
        // Same flow as postRegisterLogin, but the caller's JSON text is the body and token and uid
        // are sent as headers.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, jsonString))
                .header("token",token)
                .header("uid",String.valueOf(uid))//RequestHeaders
                .build();
        OkHttpClient client = new OkHttpClient();
        JSONObject err = new JSONObject();
        try {
            err.put("code","600");
            err.put("message","network error");
        }catch (Exception e){
            e.printStackTrace();
        }
        String errstring = err.toString();

        int retryTime = OkHttpUtils.retryTime;
        while (retryTime != 0){
            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                if(e instanceof SocketTimeoutException) {
                    retryTime -= 1;continue;
                }else {
                    retryTime = 0;
                }
            }
        }
        return errstring;
    }


    /**
     * 抽取Request的token头和post术语;Post一个ImageFile
     * @return String
     */
    public static String postImage(String url, String token,File file,String file_name, Integer uid,FileProgressRequestBody.ProgressListener progressListener ) {
        MediaType MEDIA_TYPE_JPEG = MediaType.parse("image/jpeg");
        // Wraps the file so progressListener can follow the upload. The part is always labelled
        // image/jpeg whatever the file holds, and it is sent under form field file_name with the
        // file's own name as its filename.
        RequestBody fileBody = new FileProgressRequestBody(file, MEDIA_TYPE_JPEG, progressListener);
        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(file_name, file.getName(), fileBody)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .header("token",token)
                .header("uid",String.valueOf(uid))//RequestHeaders
                .post(multipartBody)
                .build();

        OkHttpClient client = new OkHttpClient();


        JSONObject err = new JSONObject();
        try {
            err.put("code","600");
            err.put("message","network error");
        }catch (Exception e){
            Log.i("Network",e.toString());
            e.printStackTrace();
        }
        String errstring = err.toString();


        int retryTime = OkHttpUtils.retryTime;
        while (retryTime != 0){
            try {
                Response response = client.newCall(request).execute();
                String str = response.body().string();
                Log.i("Network",str);
                return str;
            } catch (IOException e) {
                Log.i("Network",e.toString());
                e.printStackTrace();
                if(e instanceof SocketTimeoutException){
                    retryTime -= 1;continue;
                }else {
                    retryTime = 0;
                }
            }
        }
        return errstring;
    }

    /**
     * TODO 处理GET请求
     */
    public static Response get(String url) {
        // Unlike the posts, makes a single attempt and returns the Response itself, leaving the
        // body to the caller; null means an IOException occurred.
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder().url(url).build();

        JSONObject err = new JSONObject();
        try {
            err.put("code","600");
            err.put("message","network error");
        }catch (Exception e){
            e.printStackTrace();
        }

        Call call = client.newCall(request);

        try {
            // Replaces the calling thread's StrictMode policy with one that permits everything, so
            // the blocking execute is not flagged; the new policy stays on that thread after the
            // call.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            return call.execute();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Copies each key and value as they are into a new HashMap for Gson to serialize.
     */
    private static Map<String,Object> BundleToMap(Bundle bundle){
        Map<String,Object> result = new HashMap();
        for(String key : bundle.keySet()){
            result.put(key,bundle.get(key));
        }
        return result;
    }


}
