/*
 * Sends timed-reminder requests. timingCallSave posts a JSON string with the user's token and uid,
 * and timingCallRespon sends a Bundle with the "GET" tag. Each call creates a new
 * BaoShouRequestRunner and passes the caller's listener along.
 */
package com.bs.health.baoShouApi.api;

import android.os.Bundle;

import com.bs.health.baoShouApi.RequestURL;
import com.bs.health.baoShouApi.listener.BaoShouRequestListener;
import com.bs.health.baoShouApi.tool.BaoShouRequestRunner;

public class TimeCallAPI {

    //请求方式
    private static String GET = "GET";
    private static String postJson = "postJson";
    //提交定时提醒请求
    private static String timingCallSave = RequestURL.requestURL +"/api/timingCallSave";
    //获取定时提醒功能
    private static String timingCallRespon = RequestURL.requestURL +"/api/timingCallRespon";

    /**
     * 提交定时提醒请求
     */
    public void timingCallSave(BaoShouRequestListener requestListener,String jsonStr,String userToken,int uid) {
        // The JSON string is passed through unchanged; the caller builds its content.
        new BaoShouRequestRunner().requestByThreadToPostJson(timingCallSave, jsonStr,userToken, uid, postJson, requestListener);
    }

    /**
     * 获取定时提醒功能
     */
    public void timingCallRespon(BaoShouRequestListener requestListener, Bundle params) {
        new BaoShouRequestRunner().requestByThread(timingCallRespon, params, GET, requestListener);
    }
}
