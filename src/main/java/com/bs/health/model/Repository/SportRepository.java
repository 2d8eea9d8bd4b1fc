/*
 * Connects the sport endpoints of SportAPI to view models. Each method makes a Bundle and a
 * listener and starts the SportAPI call. The listener later fills the Bundle with "code" plus
 * either "data" or "message" and passes it to setResponse; a transport failure stores "600"
 * instead. The modify and delete methods build their JSON request body themselves from a
 * UserSportHistory and the User's uid and token. userSportHistory treats code "203" rather than
 * "200" as success and looks for the optional userSportCorpus and userSportId entries in its data.
 */
package com.bs.health.model.Repository;

import android.os.Bundle;
import android.util.Log;

import com.bs.health.baoShouApi.api.SportAPI;
import com.bs.health.baoShouApi.listener.BaoShouRequestListener;
import com.bs.health.baoShouApi.utils.ResultVO;
import com.bs.health.model.Sport;
import com.bs.health.model.User;
import com.bs.health.model.UserSportHistory;
import com.bs.health.viewModel.BaseNetworkViewModel;
import com.bs.health.viewModel.MainActivityViewModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class SportRepository {

    /**
     * Bundle keys written by every listener here; readers must use the same names.
     */
    private static String code = "code";
    private static String message = "message";
    private static String data = "data";
    /**
     * Matched against the Gson JSON form of the result code, which is exactly 200 for a numeric
     * code 200.
     */
    private static String Code_200 = "200";
    private static String Code_201 = "201";
    private static String Code_202 = "202";
    private static String Code_203 = "203";


    /**
     * The search parameters arrive as a Bundle and go to SportAPI.sportSearch unchanged.
     */
    public static void sportSearch(final BaseNetworkViewModel baseNetworkViewModel, Bundle bundle){
        final Bundle bundleResult = new Bundle();
        SportAPI sportAPI = new SportAPI();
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

                    bundleResult.putString(code, jsonCode);
                    if (jsonCode.equals(Code_200)) {
                        jsonData = gson.toJson(result.getData());
                        Type jsonType = new TypeToken<Sport>() {
                        }.getType();
                        // The decoded Sport is not kept, because the Bundle receives the raw JSON.
                        // Still, a payload Gson cannot map to Sport throws here, the catch runs,
                        // and no response is set.
                        Sport sport = gson.fromJson(jsonData, jsonType);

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
                baseNetworkViewModel.setResponse(bundleResult);
            }
        };

        sportAPI.sportSearch(listener, bundle);
    }

    /**
     * History is read for uid with userToken; the result goes to a MainActivityViewModel.
     */
    public static void userSportHistory(final MainActivityViewModel mainActivityViewModel, final String jsonStr, final String userToken, final int uid){
        final Bundle bundleResult = new Bundle();
        SportAPI sportAPI = new SportAPI();
        BaoShouRequestListener listener = new BaoShouRequestListener() {
            @Override
            public void complete(ResultVO result) {
                try {
                    String jsonCode = "";
                    String jsonMessage = "";
                    String jsonData = "";
                    String jsonSportCorpus = "";
                    String jsonSportID = "";
                    Gson gson = new Gson();
                    jsonCode = gson.toJson(result.getCode());
                    jsonMessage = gson.toJson(result.getMsg());
                    Log.i("message：",jsonMessage);
                    bundleResult.putString(code, jsonCode);
                    // Here success is code 203. Any other code, 200 included, takes the message
                    // branch.
                    if (jsonCode.equals(Code_203)) {
                        jsonData = gson.toJson(result.getData());
                        JSONObject object = new JSONObject(jsonData);
                        // Both keys are optional and are checked with has before reading. A key
                        // that is present must parse as a list, of strings and of Sport objects in
                        // turn, or the catch skips setResponse.
                        if (object.has("userSportCorpus")){
                            jsonSportCorpus = object.getString("userSportCorpus");
                            Type jsonType = new TypeToken<List<String>>() {
                            }.getType();
                            List<String> sportCorpusList = gson.fromJson(jsonSportCorpus, jsonType);
                        }
                        if (object.has("userSportId")){
                            jsonSportID = object.getString("userSportId");
                            Type jsonType = new TypeToken<List<Sport>>() {
                            }.getType();
                            List<Sport> sportIDList = gson.fromJson(jsonSportID, jsonType);
                        }

                        // The decoded lists stay local; the Bundle receives the whole data JSON.
                        bundleResult.putString(data, jsonData);

                    }
                    else {
                        bundleResult.putString(message, jsonMessage);
                    }

                    mainActivityViewModel.setResponse(bundleResult);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void BaoShouException(Exception e) {
                e.printStackTrace();
                bundleResult.putString(code, "600");
                mainActivityViewModel.setResponse(bundleResult);
            }
        };

        sportAPI.userSportHistory(listener, jsonStr, userToken, uid);
    }

    /**
     * The request body is built here rather than passed in. Both arguments must be non-null, and
     * the user's uid and token go into the body and also as separate arguments.
     */
    public static void userSportHistoryModify (final BaseNetworkViewModel baseNetworkViewModel , UserSportHistory sportHistory, User user){
        final Bundle bundleResult = new Bundle();
        Integer uid = user.getUid();
        String userToken = user.getUserToken();
        String jsonStrs = "";
        SportAPI sportAPI = new SportAPI();

        try {
            JSONObject object = new JSONObject ();
            // uid is put as an Integer, so it appears in the body as a JSON number, for example
            // "uid":7.
            object.put("uid",uid);
            object.put("token",userToken);
            object.put("id", sportHistory.getId());
            object.put("minutes", sportHistory.getMinutes());
            // The calorie total is sent under the key sport_calory.
            object.put("sport_calory", sportHistory.getSportTotalCalory());
            jsonStrs = object.toString();
        } catch (Exception e){
            e.printStackTrace();
        }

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
                baseNetworkViewModel.setResponse(bundleResult);
            }
        };

        // The body, token and uid are handed to SportAPI together, and the listener reports the
        // result.
        sportAPI.userSportHistoryModify(listener, jsonStrs, userToken, uid);
    }

    /**
     * Builds a smaller body than userSportHistoryModify, with only uid, token and id.
     */
    public static void userSportHistoryDelete (final BaseNetworkViewModel baseNetworkViewModel , UserSportHistory sportHistory, User user) {
        final Bundle bundleResult = new Bundle();
        Integer uid = user.getUid();
        String userToken = user.getUserToken();
        String jsonStrs = "";
        SportAPI sportAPI = new SportAPI();

        try {
            JSONObject object = new JSONObject ();
            // Unlike the modify body, uid and id are sent as JSON strings: uid 7 becomes "7", and
            // a null uid becomes the text null.
            object.put("uid",String.valueOf(uid));
            object.put("token",userToken);
            object.put("id", String.valueOf(sportHistory.getId()));
            jsonStrs = object.toString();
        } catch (Exception e){
            e.printStackTrace();
        }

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
                    // Only code 200 counts as success here, unlike the history read, which expects
                    // 203.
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
                baseNetworkViewModel.setResponse(bundleResult);
            }
        };

        // The delete result reaches the view model through the same Bundle keys as the other
        // methods.
        sportAPI.userSportHistoryDelete(listener, jsonStrs, userToken, uid);

    }
}
