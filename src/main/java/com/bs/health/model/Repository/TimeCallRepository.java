/*
 * Connects the timed-call endpoints of TimeCallAPI to a LoginViewModel with the same listener
 * pattern as the other repositories. The listener puts the result code into a fresh Bundle, adds
 * the data on code "200" or the message otherwise, and hands it to setResponse.
 */
package com.bs.health.model.Repository;

import android.os.Bundle;
import android.util.Log;

import com.bs.health.baoShouApi.api.TimeCallAPI;
import com.bs.health.baoShouApi.listener.BaoShouRequestListener;
import com.bs.health.baoShouApi.utils.ResultVO;
import com.bs.health.viewModel.LoginViewModel;
import com.google.gson.Gson;

public class TimeCallRepository {

    /**
     * Bundle keys that LoginViewModel observers read the response from.
     */
    private static String code = "code";
    private static String message = "message";
    private static String data = "data";
    /**
     * Compared with the Gson JSON form of the code, which is exactly 200 for a numeric 200.
     */
    private static String Code_200 = "200";

    /**
     * On success the Bundle holds code and data, otherwise code and message. An exception while
     * reading the result leaves the view model without a response; a transport failure is
     * passed on as the client's network-error code 600.
     */
    public static void timingCallSave (final LoginViewModel loginViewModel, String jsonStr, String userToken, int uid){
        // One Bundle per call, shared by both callbacks through capture.
        final Bundle bundleResult = new Bundle();
        TimeCallAPI timeCallAPI = new TimeCallAPI();
        BaoShouRequestListener listener = new BaoShouRequestListener() {
            @Override
            public void complete(ResultVO result) {
                try {
                    String jsonCode = "";
                    String jsonMessage = "";
                    String jsonData = "";

                    Gson gson = new Gson();
                    // Code and message are stored as JSON text, so a text message keeps its
                    // quotes.
                    jsonCode = gson.toJson(result.getCode());
                    jsonMessage = gson.toJson(result.getMsg());
                    Log.i("message：",jsonMessage);

                    bundleResult.putString(code, jsonCode);
                    if (jsonCode.equals(Code_200)){
                        jsonData = gson.toJson(result.getData());
                        Log.i("jsonData：", jsonData);

                        bundleResult.putString(data, jsonData);

                    }else {
                        bundleResult.putString(message , jsonMessage);
                    }

                    loginViewModel.setResponse(bundleResult);

                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void BaoShouException(Exception e) {
                e.printStackTrace();
                bundleResult.putString(code, "600");
                loginViewModel.setResponse(bundleResult);
            }
        };

        timeCallAPI.timingCallSave(listener, jsonStr, userToken, uid);

    }

    /**
     * The request parameters arrive as a Bundle and are forwarded unchanged; the response handling
     * matches timingCallSave.
     */
    public static void timingCallRespon(final LoginViewModel loginViewModel, Bundle bundle){
        final Bundle bundleResult = new Bundle();;
        TimeCallAPI timeCallAPI = new TimeCallAPI();
        BaoShouRequestListener listener = new BaoShouRequestListener() {
            @Override
            public void complete(ResultVO result) {
                try {
                    String jsonCode = "";
                    String jsonMessage = "";
                    String jsonData = "";


                    Gson gson = new Gson();
                    jsonCode = gson.toJson(result.getCode());
                    jsonMessage = gson.toJson(result.getMsg());
                    Log.i("message：", jsonMessage);

                    // The code is stored first, so it is present whichever branch follows.
                    bundleResult.putString(code, jsonCode);

                    if (jsonCode.equals(Code_200)) {
                        jsonData = gson.toJson(result.getData());
                        Log.i("jsonData：", jsonData);
                        bundleResult.putString(data, jsonData);

                    } else {
                        bundleResult.putString(message , jsonMessage);

                    }

                    loginViewModel.setResponse(bundleResult);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void BaoShouException(Exception e) {
                e.printStackTrace();
                bundleResult.putString(code, "600");
                loginViewModel.setResponse(bundleResult);
            }
        };

        // Starts the request; the result reaches loginViewModel only through the listener.
        timeCallAPI.timingCallRespon(listener, bundle);
    }
}
