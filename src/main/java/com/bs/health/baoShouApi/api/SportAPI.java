/*
 * Wraps the sport endpoints the same way as the food calls. The paged sport list is fetched with a
 * Bundle through requestByThread and the "GET" tag. Reading, inserting and deleting a user's sport
 * records each post a JSON string with the token and uid through requestByThreadToPostJson. Every
 * method builds its own BaoShouRequestRunner, so no runner or state is shared between calls.
 */
package com.bs.health.baoShouApi.api;

import android.os.Bundle;

import com.bs.health.baoShouApi.RequestURL;
import com.bs.health.baoShouApi.listener.BaoShouRequestListener;
import com.bs.health.baoShouApi.tool.BaoShouRequestRunner;

public class SportAPI {

    //请求方式
    private static String GET = "GET";
    private static String postJson = "postJson";
    //获取运动列表 页码
    private static String sportSearch = RequestURL.requestURL +"/api/findSportByPaging";
    //获取运动记录
    private static String userSportHistory = RequestURL.requestURL +"/api/userSportHistory";
    //插入运动记录
    private static String userSportHistoryModify = RequestURL.requestURL +"/api/userSportHistoryModify";
    //删除运动记录
    private static String userSportHistoryDelete = RequestURL.requestURL +"/api/userSportHistoryDelete";

    /**
     * 获取运动列表
     */
    public void sportSearch(BaoShouRequestListener requestListener, Bundle params) {
        // Paging values travel in params, and this method adds none of its own.
        new BaoShouRequestRunner().requestByThread(sportSearch, params, GET, requestListener);
    }


    /**
     * 获取运动记录
     */
    public void userSportHistory(BaoShouRequestListener requestListener,String jsonStr,String userToken,int uid) {
        new BaoShouRequestRunner().requestByThreadToPostJson(userSportHistory, jsonStr,userToken, uid, postJson, requestListener);
    }


    /**
     * 插入运动记录
     */
    public void userSportHistoryModify(BaoShouRequestListener requestListener,String jsonStr,String userToken,int uid) {
        new BaoShouRequestRunner().requestByThreadToPostJson(userSportHistoryModify, jsonStr,userToken, uid, postJson, requestListener);
    }

    /**
     * 删除运动记录
     */
    public void userSportHistoryDelete(BaoShouRequestListener requestListener,String jsonStr,String userToken,int uid) {
        // Deletion is sent like insertion, as a JSON post; only the endpoint differs.
        new BaoShouRequestRunner().requestByThreadToPostJson(userSportHistoryDelete, jsonStr,userToken, uid, postJson, requestListener);
    }
}
