/*
 * Connects the account and profile endpoints of PersonAPI to view models. Each static method makes
 * a fresh Bundle and a BaoShouRequestListener, then hands the listener to the matching PersonAPI
 * call and returns at once. When the request completes, the listener stores the result code in the
 * Bundle under "code". It adds the data when the code is "200" and the message otherwise, then
 * passes the Bundle to the view model's setResponse. A transport failure reaches BaoShouException,
 * which stores code "600" instead. personalInformationEntry differs on success: it decodes a User
 * and a corpus list and gives them straight to FirstConfigViewModel.
 */
package com.bs.health.model.Repository;

import android.os.Bundle;
import android.util.Log;

import com.bs.health.baoShouApi.api.PersonAPI;
import com.bs.health.baoShouApi.listener.BaoShouRequestListener;
import com.bs.health.baoShouApi.utils.ResultVO;
import com.bs.health.model.User;
import com.bs.health.viewModel.BaseNetworkViewModel;
import com.bs.health.viewModel.FirstConfigViewModel;
import com.bs.health.viewModel.LoginViewModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class PersonRepository {

    /**
     * Bundle keys that every listener in this class writes; whoever reads the response back must
     * use these same names.
     */
    private static String code = "code";
    private static String message = "message";
    private static String data = "data";
    /**
     * The result code is compared in its Gson JSON form. Gson writes a numeric code 200 as exactly
     * 200, so that case takes the success branch.
     */
    private static String Code_200 = "200";

    /**
     * Sends the changed profile in jsonStr for user uid. The outcome reaches the view model later
     * through the listener, not as a return value.
     */
    public static void personalInformationModify(final BaseNetworkViewModel baseNetworkViewModel, String jsonStr , String userToken, int uid) {
        // Made once per call and captured by both callbacks, so whichever of complete or
        // BaoShouException runs fills and publishes this same Bundle.
        final Bundle bundleResult = new Bundle();
        PersonAPI personAPI = new PersonAPI();
        BaoShouRequestListener listener = new BaoShouRequestListener() {
            @Override
            public void complete(ResultVO result) {
                try {
                    String jsonCode = "";
                    String jsonMessage = "";
                    String jsonData = "";
                    Gson gson = new Gson();
                    // Code and message are stored as their JSON text, so a text message keeps its
                    // enclosing quotes; for example, ok is stored as "ok" with the quotes.
                    jsonCode = gson.toJson(result.getCode());
                    jsonMessage = gson.toJson(result.getMsg());
                    Log.i("message：",jsonMessage);

                    bundleResult.putString(code, jsonCode);
                    // The code is stored in both cases. A success adds the data payload and any
                    // other code adds the message, so a reader gets either data or message, never
                    // both.
                    if (jsonCode.equals(Code_200)) {
                        jsonData = gson.toJson(result.getData());
                        Log.i("data：", jsonData);

                        bundleResult.putString(data, jsonData);

                    } else {
                        bundleResult.putString(message, jsonMessage);
                    }

                    // Reached only if nothing above threw. If something did, the exception is only
                    // printed and the view model gets no response for this request.
                    baseNetworkViewModel.setResponse(bundleResult);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void BaoShouException(Exception e) {
                e.printStackTrace();
                // No ResultVO exists on this path, so the listener sets 600 itself to mark a
                // request that failed before any result arrived.
                bundleResult.putString(code, "600");
                baseNetworkViewModel.setResponse(bundleResult);
            }
        };

        personAPI.personalInformationModify(listener , jsonStr , userToken, uid);
    }

    /**
     * Same result handling as personalInformationModify, sent through PersonAPI.roleSetting.
     */
    public static void roleSetting(final BaseNetworkViewModel baseNetworkViewModel, String jsonStr , String userToken, int uid){
        final Bundle bundleResult = new Bundle();
        PersonAPI personAPI = new PersonAPI();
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
                    Log.i("message：",jsonMessage);
                    bundleResult.putString(code, jsonCode);
                    if (jsonCode.equals(Code_200)) {
                        jsonData = gson.toJson(result.getData());
                        Log.i("data：", jsonData);
                        bundleResult.putString(data, jsonData);
                    } else {
                        bundleResult.putString(message, jsonMessage);
                    }
                    // Published for both success and failure codes; only an exception inside
                    // complete skips this call.
                    baseNetworkViewModel.setResponse(bundleResult);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void BaoShouException(Exception e) {
                e.printStackTrace();
                bundleResult.putString(code, "600");
                baseNetworkViewModel.setResponse(bundleResult);
            }
        };
        personAPI.roleSetting(listener, jsonStr, userToken, uid);
    }

    /**
     * On success this method does not call setResponse; it hands the decoded user and corpus list
     * to FirstConfigViewModel. Inside complete, the local User named user hides this String
     * parameter, which is only the request body sent at the end.
     */
    public static void personalInformationEntry (final FirstConfigViewModel personViewModel, String user,String userToken, int uid){
        final Bundle bundleResult = new Bundle();
        PersonAPI personalAPI = new PersonAPI();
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
                    Log.i("message：",jsonMessage);

                    bundleResult.putString(code, jsonCode);
                    if (jsonCode.equals(Code_200)) {
                        jsonData = gson.toJson(result.getData());
                        // The data object must hold both a user key and a corpusList key.
                        // getString throws JSONException when either is absent, and the catch then
                        // leaves both the user and the corpus unset.
                        JSONObject jsondata = new JSONObject(jsonData);
                        // The anonymous TypeToken subclasses keep the generic types, so Gson can
                        // build an ArrayList<String> rather than a raw list.
                        Type typeUser = new TypeToken<User>() {}.getType();
                        Type typeCorpusList = new TypeToken<ArrayList<String>>() {}.getType();
                        User user = gson.fromJson(jsondata.getString("user"), typeUser);
                        // Overwrites the three call settings with fixed values before the user is
                        // published, whatever the server sent for them.
                        user.setUserCall("开");
                        user.setUserCallFrequency("1111111");
                        user.setUserCallCorpus("18:11");
                        ArrayList<String> corpusList = gson.fromJson(jsondata.getString("corpusList"), typeCorpusList);
                        // The user goes out through postValue on the holder from getResultUser,
                        // and the list through setResultCorpus. Nothing is put in the Bundle on
                        // this path.
                        personViewModel.getResultUser().postValue(user);
                        personViewModel.setResultCorpus(corpusList);
                    } else {
                        // Only failures reach setResponse here, with code and message.
                        bundleResult.putString(message, jsonMessage);
                        personViewModel.setResponse(bundleResult);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void BaoShouException(Exception e) {
                e.printStackTrace();
                bundleResult.putString(code, "600");
                // The network-failure code 600 goes through setResponse exactly as in the other
                // methods.
                personViewModel.setResponse(bundleResult);
            }
        };
        personalAPI.personalInformationEntry(listener, user , userToken, uid);
    }

    /**
     * Same result handling, but the response goes to a LoginViewModel through
     * PersonAPI.accountSetting.
     */
    public static  void accountSetting (final LoginViewModel loginViewModel, String jsonStr, String userToken, int uid) {
        final Bundle bundleResult = new Bundle();
        PersonAPI personAPI = new PersonAPI();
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
                    Log.i("message：",jsonMessage);
                    bundleResult.putString(code, jsonCode);
                    if (jsonCode.equals(Code_200)) {
                        jsonData = gson.toJson(result.getData());
                        Log.i("jsonData：", jsonData);

                        bundleResult.putString(data, jsonData);

                    } else {
                        bundleResult.putString(message, jsonMessage);
                    }

                    // Called for success and failure codes alike; both the data and the message
                    // are stored as JSON text.
                    loginViewModel.setResponse(bundleResult);

                } catch (Exception e) {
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

        personAPI.accountSetting(listener, jsonStr, userToken, uid);
    }

    /**
     * Passes jsonStr, userToken and uid unchanged to PersonAPI.forgetPassword. The Bundle is
     * filled just as in personalInformationModify.
     */
    public static void forgetPassword (final BaseNetworkViewModel baseNetworkViewModel, String jsonStr, String userToken, int uid) {
        final Bundle bundleResult = new Bundle();
        PersonAPI personAPI = new PersonAPI();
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
                    Log.i("message：",jsonMessage);

                    bundleResult.putString(code, jsonCode);
                    if (jsonCode.equals(Code_200)) {
                        jsonData = gson.toJson(result.getData());
                        Log.i("jsonData：", jsonData);

                        bundleResult.putString(data, jsonData);

                    } else {
                        bundleResult.putString(message, jsonMessage);
                    }

                    baseNetworkViewModel.setResponse(bundleResult);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void BaoShouException(Exception e) {
                e.printStackTrace();
                bundleResult.putString(code, "600");
                // The Bundle here holds only code 600, with no data or message key.
                baseNetworkViewModel.setResponse(bundleResult);
            }
        };

        personAPI.forgetPassword(listener, jsonStr, userToken, uid);
    }
}
