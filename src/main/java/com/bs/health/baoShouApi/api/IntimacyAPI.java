/*
 * Sends the intimacy-value requests. recordIntimacy posts a JSON string with the user's token and
 * uid through requestByThreadToPostJson. checkIntimacy sends a Bundle through requestByThread with
 * the "GET" tag. Each call uses a new BaoShouRequestRunner and hands it the caller's listener.
 */
package com.bs.health.baoShouApi.api;

import android.os.Bundle;

import com.bs.health.baoShouApi.RequestURL;
import com.bs.health.baoShouApi.listener.BaoShouRequestListener;
import com.bs.health.baoShouApi.tool.BaoShouRequestRunner;

public class IntimacyAPI {

    //请求方式
    private static String GET = "GET";
    private static String postJson = "postJson";
    //记录亲密值
    private static String recordIntimacy = RequestURL.requestURL +"/api/recordIntimacy";
    //查看亲密值
    private static String checkIntimacy = RequestURL.requestURL +"/api/checkIntimacy";

    /**
     * 记录亲密值
     * @param requestListener
     * @param jsonStr
     * @param userToken
     * @param uid
     */
    public void recordIntimacy(BaoShouRequestListener requestListener,String jsonStr,String userToken,int uid) {
        new BaoShouRequestRunner().requestByThreadToPostJson(recordIntimacy, jsonStr,userToken, uid, postJson, requestListener);
    }

    /**
     * 查看亲密值
     * @param requestListener
     * @param params
     */
    public void checkIntimacy(BaoShouRequestListener requestListener, Bundle params) {
        // params is passed on unchanged, and this method adds no keys.
        new BaoShouRequestRunner().requestByThread(checkIntimacy, params, GET, requestListener);
    }
}
