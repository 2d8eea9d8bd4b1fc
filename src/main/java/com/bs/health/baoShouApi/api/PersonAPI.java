package com.bs.health.baoShouApi.api;

import com.bs.health.baoShouApi.RequestURL;
import com.bs.health.baoShouApi.listener.BaoShouRequestListener;
import com.bs.health.baoShouApi.tool.BaoShouRequestRunner;

/**
 * Every call here is a JSON POST. The class defines no GET mode.
 */
public class PersonAPI {

    //POST请求方式
    private static String postJson = "postJson";
    //修改用户信息
    private static String personalInformationModify = RequestURL.requestURL +"/api/personalInformationModify";
    //设置偶像和用户身份
    private static String roleSetting = RequestURL.requestURL +"/api/roleSetting";
    //录入用户信息
    private static String personalInformationEntry = RequestURL.requestURL +"/api/personalInformationEntry";
    //修改账户信息
    private static String accountSetting = RequestURL.requestURL +"/api/accountSetting";
    //忘记密码
    private static String forgetPassword = RequestURL.requestURL +"/api/forgetPassword";

    /**
     * 修改用户信息
     * @param requestListener
     * @param jsonStr
     * @param userToken
     * @param uid
     */
    public void personalInformationModify(BaoShouRequestListener requestListener,String jsonStr,String userToken,int uid) {
        // All five methods share one signature and differ only in endpoint. Adding another means a
        // new path constant and a copied call.
        new BaoShouRequestRunner().requestByThreadToPostJson(personalInformationModify, jsonStr,userToken, uid, postJson, requestListener);
    }

    /**
     * 设置偶像和用户身份
     * @param requestListener
     * @param jsonStr
     * @param userToken
     * @param uid
     */
    public void roleSetting(BaoShouRequestListener requestListener,String jsonStr,String userToken,int uid) {
        new BaoShouRequestRunner().requestByThreadToPostJson(roleSetting, jsonStr,userToken, uid, postJson, requestListener);
    }

    /**
     * 录入新用户
     * @param requestListener
     * @param jsonStr
     * @param userToken
     * @param uid
     */
    public void personalInformationEntry(BaoShouRequestListener requestListener,String jsonStr,String userToken,int uid) {
        new BaoShouRequestRunner().requestByThreadToPostJson(personalInformationEntry, jsonStr,userToken, uid, postJson, requestListener);
    }

    /**
     * 账户设置
     */
    public void accountSetting(BaoShouRequestListener requestListener,String jsonStr,String userToken,int uid) {
        // accountSetting and personalInformationModify post to separate endpoints.
        new BaoShouRequestRunner().requestByThreadToPostJson(accountSetting, jsonStr,userToken, uid, postJson, requestListener);
    }

    /**
     * 忘记密码
     */
    public void forgetPassword(BaoShouRequestListener requestListener,String jsonStr,String userToken,int uid) {
        // forgetPassword takes jsonStr and userToken like the others. The values are passed on
        // without any checks here.
        new BaoShouRequestRunner().requestByThreadToPostJson(forgetPassword, jsonStr,userToken, uid, postJson, requestListener);
    }
}
