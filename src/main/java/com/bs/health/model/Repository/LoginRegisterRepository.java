/*
 * Handles sign-in related requests for the splash and login view models. checkUserToken reuses the
 * food-detail request to test a stored token and reports only a true or false validity. The other
 * three methods hand the view model a result Bundle under the same code, data and message keys as
 * the other repositories. getVerificationCode and loginRegister also tag their Bundle with a
 * "type" of getVerificationCode or login, so responses reaching the same LoginViewModel carry
 * their origin; logout sets no type.
 */
package com.bs.health.model.Repository;

import android.os.Bundle;
import android.util.Log;

import com.bs.health.baoShouApi.api.FoodAPI;
import com.bs.health.baoShouApi.api.LoginRegisterAPI;
import com.bs.health.baoShouApi.listener.BaoShouRequestListener;
import com.bs.health.baoShouApi.utils.ResultVO;
import com.bs.health.viewModel.LoginViewModel;
import com.bs.health.viewModel.SplashViewModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class LoginRegisterRepository {

    private static String Code_200 = "200";
    private static String Code_202 = "202";
    /**
     * 408 is the one non-200 code whose payload loginRegister does not unpack.
     */
    private static String Code_408 = "408";
    private static String code = "code";
    private static String data = "data";
    private static String message = "message";

    //根据Token获取食物细节，判断是否过期
    public static void checkUserToken(final SplashViewModel viewModel, String userToken, int uid){
        // Request parameters for checkFoodDetail. The fixed foodId only gives the call something
        // to fetch; the outcome is judged by the response code alone.
        final Bundle params = new Bundle();
        params.putInt("uid", uid);
        params.putString("token", userToken);
        params.putString("foodId", "221");

        FoodAPI foodAPI = new FoodAPI();
        BaoShouRequestListener listener = new BaoShouRequestListener() {
            @Override
            public void complete(ResultVO rto) {
                Gson gson = new Gson();
                try {
                    String sc = gson.toJson(rto.getCode());
                    String jsonMsg = gson.toJson(rto.getMsg());
                    Log.i("message：", jsonMsg);
                    // Any code other than 200, the client's network-error 600 included, marks the
                    // token invalid; so does a failed request (BaoShouException). An exception here
                    // calls setTokenValid neither way.
                    if (sc.equals(Code_200)) {
                        viewModel.setTokenValid(true);
                    } else {
                        viewModel.setTokenValid(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void BaoShouException(Exception e) {
                e.printStackTrace();
                viewModel.setTokenValid(false);
            }
        };

        foodAPI.checkFoodDetail(listener, params);
    }

    /**
     * Requests a verification code; on 200 the payload's time and md5 strings are copied into the
     * Bundle as separate keys instead of the whole payload under "data".
     */
    public static void getVerificationCode(final LoginViewModel viewModel, Bundle bundles) {
        final Bundle bundleResult = new Bundle();

        LoginRegisterAPI loginAPI = new LoginRegisterAPI();
        BaoShouRequestListener listener = new BaoShouRequestListener() {
            @Override
            public void complete(ResultVO rto) {
                Gson gson = new Gson();
                try {
                    String sc = gson.toJson(rto.getCode());
                    String jsonMsg = gson.toJson(rto.getMsg());
                    Log.i("message：", jsonMsg);

                    bundleResult.putString(code, sc);
                    if (sc.equals(Code_200)) {
                        String jsonData = gson.toJson(rto.getData());
                        // A payload without time or md5 throws into the catch, and no response is
                        // sent.
                        JSONObject jsonObject = new JSONObject(jsonData);
                        String time = jsonObject.getString("time");
                        String md5 = jsonObject.getString("md5");
                        bundleResult.putString("time", time);
                        bundleResult.putString("md5", md5);

                        String code = gson.fromJson(sc, new TypeToken<String>(){}.getType());
                    } else {
                        bundleResult.putString(message, jsonMsg);
                    }
                    // Set after either branch, and also in the failure handler below.
                    bundleResult.putString("type", "getVerificationCode");
                    viewModel.setResponse(bundleResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void BaoShouException(Exception e) {
                e.printStackTrace();
                bundleResult.putString(code, "600");
                bundleResult.putString("type", "getVerificationCode");
                viewModel.setResponse(bundleResult);
            }
        };

        loginAPI.getVerificationCode(listener, bundles);
    }

    //注册与登录数据合并使用此方法
    public static void loginRegister(final LoginViewModel viewModel, Bundle bundles) {
        // Login and registration share this call; the reply code decides which of three payload
        // layouts is unpacked.
        final Bundle bundleResult = new Bundle();

        LoginRegisterAPI loginAPI = new LoginRegisterAPI();
        BaoShouRequestListener listener = new BaoShouRequestListener() {
            @Override
            public void complete(ResultVO rto) {
                Gson gson = new Gson();
                try {
                    String sc = gson.toJson(rto.getCode());
                    // Uses the class field code as the key; the local declared on the next line
                    // hides that field from then on, so moving this put below it would change the
                    // key.
                    bundleResult.putString(code, sc);

                    // Decoding the JSON text back through Gson removes string quoting, so a
                    // numeric 200 and a string "200" both give "200"; a null code gives null, and
                    // the equals below then throws into the catch.
                    String code = gson.fromJson(sc, new TypeToken<String>(){}.getType());
                    String jsonMsg = gson.toJson(rto.getMsg());
                    Log.i("message：", jsonMsg);
                    Log.i("login", sc);
                    if (code.equals(Code_200)) {
                        String jsonData = gson.toJson(rto.getData());
                        // On this path the user payload is stored under both "user" and "data",
                        // and its userToken under "token"; uid is not copied out.
                        bundleResult.putString("user", jsonData);
                        JSONObject jsonObject = new JSONObject(jsonData);
                        String userToken = jsonObject.getString("userToken");
                        bundleResult.putString("token", userToken);
                        bundleResult.putString(data, jsonData);

                    } else if (rto.getData() == null) {
                        // An error reply (such as the client's 600) has no data: only its message
                        // is passed on.
                        bundleResult.putString(message, jsonMsg);
                    } else if (!code.equals(Code_408)) {
                        // Reached for a non-200, non-408 code that still carries data: the user
                        // fields are unpacked as above, plus uid as an int and the message. For
                        // example, code 201 with data {uid:5, userToken:"t"} gives uid 5, token
                        // "t" and the message.
                        String jsonData = gson.toJson(rto.getData());
                        bundleResult.putString("user", jsonData);
                        JSONObject jsonObject = new JSONObject(jsonData);
                        String userToken = jsonObject.getString("userToken");
                        int uid = jsonObject.getInt("uid");
                        bundleResult.putInt("uid", uid);
                        bundleResult.putString("token", userToken);
                        bundleResult.putString(data, jsonData);
                        bundleResult.putString(message, jsonMsg);
                    }
                    // A 408 reply with data reaches here with only "code" set, then gets this tag.
                    bundleResult.putString("type", "login");
                    viewModel.setResponse(bundleResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void BaoShouException(Exception e) {
                e.printStackTrace();
                bundleResult.putString(code, "600");
                bundleResult.putString("type", "login");
                viewModel.setResponse(bundleResult);
            }
        };

        loginAPI.Login(listener, bundles);
    }

    /**
     * The device, token and uid arguments are forwarded to the API as given; a 200 reply's payload
     * is logged and stored under "data".
     */
    public static void logout(final LoginViewModel viewModel, String device, String userToken, int uid){
        final Bundle bundleResult = new Bundle();

        LoginRegisterAPI loginRegisterAPI = new LoginRegisterAPI();
        BaoShouRequestListener listener = new BaoShouRequestListener() {
            @Override
            public void complete(ResultVO rto) {
                Gson gson = new Gson();
                try {
                    String sc = gson.toJson(rto.getCode());
                    String jsonMsg = gson.toJson(rto.getMsg());
                    Log.i("message：", jsonMsg);

                    bundleResult.putString(code, sc);
                    if (sc.equals(Code_200)) {
                        String jsonData = gson.toJson(rto.getData());
                        Log.i("jsonData：", jsonData);
                        bundleResult.putString(data, jsonData);

                    } else {
                        bundleResult.putString(message, jsonMsg);
                    }
                    viewModel.setResponse(bundleResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void BaoShouException(Exception e) {
                e.printStackTrace();
                bundleResult.putString(code, "600");
                viewModel.setResponse(bundleResult);
            }
        };

        loginRegisterAPI.logout(listener, device, userToken, uid);
    }
}
