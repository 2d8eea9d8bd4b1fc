/*
 * Wraps the food-related server endpoints, one method per endpoint. Each method builds a fresh
 * BaoShouRequestRunner and passes it an absolute URL, the request data and a method tag. Lookups
 * take a Bundle and go through requestByThread with the "GET" tag. History reads and changes take
 * a JSON string plus the user token and uid, and go through requestByThreadToPostJson with the
 * "postJson" tag. The caller's listener goes to the runner with each request, and no state is kept
 * between calls.
 */
package com.bs.health.baoShouApi.api;

import android.os.Bundle;

import com.bs.health.baoShouApi.RequestURL;
import com.bs.health.baoShouApi.listener.BaoShouRequestListener;
import com.bs.health.baoShouApi.tool.BaoShouRequestRunner;

public class FoodAPI {

    //请求方式
    private static String GET = "GET";
    private static String postJson = "postJson";
    //获取食物列表 页码
    private static String foodSearch = RequestURL.requestURL +"/api/findFoodByPaging";
    //获取食物账单
    private static String userFoodHistory = RequestURL.requestURL +"/api/userFoodHistory";
    //食物账单插入
    private static String userFoodHistoryModify = RequestURL.requestURL +"/api/userFoodHistoryModify";
    //食物账单删除
    private static String userFoodHistoryDelete = RequestURL.requestURL +"/api/userFoodHistoryDelete";
    //查看食物档案详情
    private static String checkFoodDetail = RequestURL.requestURL +"/api/checkFoodDetail";
    // 获取饮食积累，体重变化和运动总量
    private static String checkFoodWeightSportHistory = RequestURL.requestURL +"/api/check_User_Food_Weight_Sport_History";


    /**
     * 获取食物页码
     */
    public void foodSearch(BaoShouRequestListener requestListener, Bundle params) {
        new BaoShouRequestRunner().requestByThread(foodSearch, params, GET, requestListener);
    }


    /**
     * 获取食物账单
     */
    public void userFoodHistory(BaoShouRequestListener requestListener,String jsonStr,String userToken,int uid) {
        // jsonStr, userToken and uid are handed on as given. This class builds no request
        // body itself.
        new BaoShouRequestRunner().requestByThreadToPostJson(userFoodHistory, jsonStr,userToken, uid, postJson, requestListener);
    }


    /**
     * 食物账单插入
     */
    public void userFoodHistoryModify(BaoShouRequestListener requestListener,String jsonStr,String userToken,int uid) {
        // userFoodHistoryModify and userFoodHistoryDelete differ from userFoodHistory only in the
        // endpoint; the runner call and the tag are the same.
        new BaoShouRequestRunner().requestByThreadToPostJson(userFoodHistoryModify, jsonStr,userToken, uid, postJson, requestListener);
    }

    /**
     * 食物账单删除
     */
    public void userFoodHistoryDelete(BaoShouRequestListener requestListener,String jsonStr,String userToken,int uid) {
        new BaoShouRequestRunner().requestByThreadToPostJson(userFoodHistoryDelete, jsonStr,userToken, uid, postJson, requestListener);
    }

    /**
     * 查看食物档案详情
     */
    public void checkFoodDetail(BaoShouRequestListener requestListener, Bundle params) {
        new BaoShouRequestRunner().requestByThread(checkFoodDetail, params, GET, requestListener);
    }

    /**
     * 获取饮食积累，体重变化和运动总量
     */
    public void checkFoodWeightSportHistory(BaoShouRequestListener requestListener, Bundle params) {
        // Uses the same endpoint path as UserAPI.check_User_Food_Weight_Sport_History, so both
        // methods send the same request.
        new BaoShouRequestRunner().requestByThread(checkFoodWeightSportHistory, params, GET, requestListener);
    }

}
