/*
 * Groups user-level endpoints. The paged idol list, and the endpoint that
 * FoodAPI.checkFoodWeightSportHistory also calls, are requested with a Bundle through
 * requestByThread and the "GET" tag. Weight records, feedback and the EditText endpoint post a
 * JSON string with the token and uid through requestByThreadToPostJson. Each method creates a new
 * BaoShouRequestRunner and passes the caller's listener with the request.
 */
package com.bs.health.baoShouApi.api;

import android.os.Bundle;

import com.bs.health.baoShouApi.RequestURL;
import com.bs.health.baoShouApi.listener.BaoShouRequestListener;
import com.bs.health.baoShouApi.tool.BaoShouRequestRunner;

public class UserAPI {

    //请求方式
    private static String GET = "GET";
    private static String postJson = "postJson";
    //获取偶像列表，页码
    private static String idolSearch = RequestURL.requestURL +"/api/findIdolByPaging";
    //用户录入体重记录
    private static String userWeightHistory = RequestURL.requestURL +"/api/userWeightHistory";
    // 获取饮食积累，体重变化和运动总量
    private static String check_User_Food_Weight_Sport_History = RequestURL.requestURL +"/api/check_User_Food_Weight_Sport_History";
    // 用户反馈
    private static String userFeedback = RequestURL.requestURL +"/api/userFeedback";
    // 头像编辑
    private static String EditText = RequestURL.requestURL +"/api/EditText";

    /**
     * 获取偶像列表，页码
     * @param requestListener
     * @param params
     */
    public void idolSearch(BaoShouRequestListener requestListener, Bundle params) {
        new BaoShouRequestRunner().requestByThread(idolSearch, params, GET, requestListener);
    }

    /**
     * 用户录入体重记录
     * @param requestListener
     * @param jsonStr
     * @param userToken
     * @param uid
     */
    public void userWeightHistory(BaoShouRequestListener requestListener,String jsonStr,String userToken,int uid) {
        new BaoShouRequestRunner().requestByThreadToPostJson(userWeightHistory, jsonStr,userToken, uid, postJson, requestListener);
    }

    /**
     * 获取饮食积累，体重变化和运动总量
     * @param requestListener
     * @param params
     */
    public void check_User_Food_Weight_Sport_History(BaoShouRequestListener requestListener,Bundle params) {
        // params goes through untouched, so the caller supplies every query value.
        new BaoShouRequestRunner().requestByThread(check_User_Food_Weight_Sport_History, params, GET, requestListener);
    }

    /**
     * 反馈
     * @param requestListener
     * @param jsonStr
     * @param userToken
     * @param uid
     */
    public void userFeedback(BaoShouRequestListener requestListener,String jsonStr,String userToken,int uid) {
        new BaoShouRequestRunner().requestByThreadToPostJson(userFeedback, jsonStr,userToken, uid, postJson, requestListener);
    }

    /**
     * 头像编辑
     * @param requestListener
     * @param jsonStr
     * @param userToken
     * @param uid
     */
    public void EditText(BaoShouRequestListener requestListener,String jsonStr,String userToken,int uid) {
        new BaoShouRequestRunner().requestByThreadToPostJson(EditText, jsonStr,userToken, uid, postJson, requestListener);
    }

}
