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
     * @param userId
     * @param userIdolId
     * @param PostForm
     */
    public void personalInformationModify(BaoShouRequestListener requestListener,String userId,String userIdolId,int PostForm) {
        // All five methods share one signature and differ only in endpoint. Adding another means a
        // new path constant and a copied call.
        new BaoShouRequestRunner().requestByThreadToPostJson(personalInformationModify, userId,userIdolId, PostForm, postJson, requestListener);
    }

    /**
     * 设置偶像和用户身份
     * @param requestListener
     * @param userId
     * @param userIdolId
     * @param PostForm
     */
    public void roleSetting(BaoShouRequestListener requestListener,String userId,String userIdolId,int PostForm) {
        new BaoShouRequestRunner().requestByThreadToPostJson(roleSetting, userId,userIdolId, PostForm, postJson, requestListener);
    }

    /**
     * 录入新用户
     * @param requestListener
     * @param userId
     * @param userIdolId
     * @param PostForm
     */
    public void personalInformationEntry(BaoShouRequestListener requestListener,String userId,String userIdolId,int PostForm) {
        new BaoShouRequestRunner().requestByThreadToPostJson(personalInformationEntry, userId,userIdolId, PostForm, postJson, requestListener);
    }

    /**
     * 账户设置
     */
    public void accountSetting(BaoShouRequestListener requestListener,String userId,String userIdolId,int PostForm) {
        // accountSetting and personalInformationModify post to separate endpoints.
        new BaoShouRequestRunner().requestByThreadToPostJson(accountSetting, userId,userIdolId, PostForm, postJson, requestListener);
    }

    /**
     * 忘记密码
     */
    public void forgetPassword(BaoShouRequestListener requestListener,String userId,String userIdolId,int PostForm) {
        // forgetPassword takes userId and userIdolId like the others. The values are passed on
        // without any checks here.
        new BaoShouRequestRunner().requestByThreadToPostJson(forgetPassword, userId,userIdolId, PostForm, postJson, requestListener);
    }
}
