package com.bs.health.baoShouApi.api;

import android.os.Bundle;

import com.bs.health.baoShouApi.RequestURL;
import com.bs.health.baoShouApi.listener.BaoShouRequestListener;
import com.bs.health.baoShouApi.tool.BaoShouRequestRunner;

/**
 * Register and login use their own "postRegisterLogin" mode, unlike the JSON POST used by logout.
 */
public class LoginRegisterAPI {

	//请求方式
	private static String GET = "GET";
	private static String postJson = "postJson";
	/**
	 * Mode name used only by Register and Login. The other calls use "GET" or "postJson".
	 */
	private static String postRegisterLogin = "postRegisterLogin";
	//注册
	private static String Register = RequestURL.requestURL +"/api/register";
	//登录
	private static String Login = RequestURL.requestURL +"/api/login";
	//获取验证码
	private static String getVerificationCode = RequestURL.requestURL +"/api/sendVerificationCode";
	//注销登录
	private static String logout = RequestURL.requestURL +"/api/logout";
	//检测用户Token
	private static String checkUserToken = RequestURL.requestURL +"/api/checkUserToken";

	/**
	 * 注册
	 * @param requestListener
	 * @param params
	 */
	public void Register(BaoShouRequestListener requestListener, Bundle params) {
		// Register and Login differ only in URL. params carries whatever fields each endpoint
		// reads.
		new BaoShouRequestRunner().requestByThread(Register, params, postRegisterLogin, requestListener);
	}

	/**
	 * 登录
	 * @param requestListener
	 * @param params
	 */
	public void Login(BaoShouRequestListener requestListener, Bundle params) {
		new BaoShouRequestRunner().requestByThread(Login, params, postRegisterLogin, requestListener);
	}

	/**
	 * 注销
	 * @param requestListener
	 * @param jsonStr
	 * @param userToken
	 * @param uid
	 */
	public void logout(BaoShouRequestListener requestListener,String jsonStr,String userToken,int uid) {
		new BaoShouRequestRunner().requestByThreadToPostJson(logout, jsonStr,userToken, uid, postJson, requestListener);
	}

	/**
	 * 检测用户Token
	 * @param requestListener
	 * @param userToken
	 */
	public void checkUserToken(BaoShouRequestListener requestListener,String userToken) {
		// A new Bundle is built here, so the caller passes only the token string. It is sent under
		// the key "token".
		Bundle params = new Bundle();
		params.putString("token", userToken);
		new BaoShouRequestRunner().requestByThread(checkUserToken, params, GET, requestListener);
	}

	/**
	 * 注册获取验证码
	 * @param requestListener
	 * @param params
	 */
	public void getVerificationCode(BaoShouRequestListener requestListener, Bundle params) {
		// The verification code is requested with GET. params must already hold the fields the
		// endpoint reads.
		new BaoShouRequestRunner().requestByThread(getVerificationCode, params, GET, requestListener);
	}
}
