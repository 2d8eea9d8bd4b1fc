/*
 * Relays food requests from view models to FoodAPI and turns each reply into a Bundle that is
 * handed back through viewModel.setResponse. Each method builds a fresh result Bundle, wraps it in
 * a BaoShouRequestListener and starts the call. The listener fills that Bundle later, when the
 * reply or a failure arrives. A reply stores its Gson-serialized status under "code", then either
 * the serialized payload under "data" or the serialized message under "message"; a request failure
 * stores "600" alone. The two history-edit methods build their JSON body here from the User and
 * UserFoodHistory passed in.
 */
package com.bs.health.model.Repository;

import android.os.Bundle;
import android.util.Log;

import com.bs.health.baoShouApi.api.FoodAPI;
import com.bs.health.baoShouApi.listener.BaoShouRequestListener;
import com.bs.health.baoShouApi.utils.ResultVO;
import com.bs.health.model.Food;
import com.bs.health.model.User;
import com.bs.health.model.UserFoodHistory;
import com.bs.health.viewModel.BaseNetworkViewModel;
import com.bs.health.viewModel.MainActivityViewModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

public class FoodRepository {
    /**
     * Status text that counts as success; it is compared against the JSON text Gson writes for the
     * reply code, not against a decoded value.
     */
    private static String Code_200 = "200";
    /**
     * Success code for userFoodHistory only; every other method here tests Code_200.
     */
    private static String Code_202 = "202";
    /**
     * Keys under which results are put in the Bundle passed to setResponse.
     */
    private static String code = "code";
    private static String data = "data";
    private static String message = "message";

    //获取食物列表
    public static void foodSearch(final BaseNetworkViewModel viewModel, final Bundle bundles) {
        // The bundles argument goes to FoodAPI unchanged; this result Bundle is filled only inside
        // the listener, after the request returns.
        final Bundle bundleResult = new Bundle();

        FoodAPI foodAPI = new FoodAPI();
        BaoShouRequestListener listener = new BaoShouRequestListener() {
            @Override
            public void complete(ResultVO rto) {
                Gson gson = new Gson();
                try {
                    // The code is turned into JSON text, so the test below matches when that text
                    // is exactly 200; for example an int code 200 gives "200".
                    String sc = gson.toJson(rto.getCode());
                    String jsonMsg = gson.toJson(rto.getMsg());

                    bundleResult.putString(code, sc);
                    if (sc.equals(Code_200)) {
                        String jsonData = gson.toJson(rto.getData());
                        bundleResult.putString(data, jsonData);
                    } else {
                        bundleResult.putString(message, jsonMsg);
                    }
                    // An exception earlier in the try body, such as a Gson failure, skips this
                    // call, so the view model gets no response for that reply.
                    viewModel.setResponse(bundleResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void BaoShouException(Exception e) {
                e.printStackTrace();
                // 600 is a client-side marker for a failed request; no data or message key is set
                // in that case.
                bundleResult.putString(code, "600");
                viewModel.setResponse(bundleResult);
            }
        };

        foodAPI.foodSearch(listener, bundles);
    }

    //获取用户某天的食物历史
    public static void userFoodHistory(final MainActivityViewModel viewModel, String jsonStr, String userToken, int uid) {
        // Success here is signalled by 202; any other code, 200 included, takes the message
        // branch.
        final Bundle bundleResult = new Bundle();

        FoodAPI foodAPI = new FoodAPI();
        BaoShouRequestListener listener = new BaoShouRequestListener() {
            @Override
            public void complete(ResultVO rto) {
                Gson gson = new Gson();
                try {
                    String sc = gson.toJson(rto.getCode());
                    String jsonMsg = gson.toJson(rto.getMsg());
                    Log.i("message：", jsonMsg);

                    bundleResult.putString(code, sc);
                    if (sc.equals(Code_202)) {
                        String jsonData = gson.toJson(rto.getData());
                        // The payload is parsed to test for the two lists; a payload that is not a
                        // JSON object throws, lands in the catch, and no response is sent.
                        JSONObject jsonObject = new JSONObject(jsonData);
                        if (jsonObject.has("corpusList")) {
                            // getString yields the list value as text, which Gson then reads back
                            // as a list; a shape mismatch throws into the same catch.
                            String corpusList = jsonObject.getString("corpusList");
                            List<String> corpus = gson.fromJson(corpusList, new TypeToken<List<String>>(){}.getType());
                        }
                        if (jsonObject.has("userFoodIdList")) {
                            String userFoodIdList = jsonObject.getString("userFoodIdList");
                            List<UserFoodHistory> userFoodHistories = gson.fromJson(userFoodIdList, new TypeToken<List<UserFoodHistory>>(){}.getType());
                        }
                        // The full payload text is passed on unchanged, whatever the checks above
                        // found.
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

        foodAPI.userFoodHistory(listener, jsonStr, userToken, uid);
    }

    /**
     * Sends an edited history entry: the body carries the user's uid and token, the entry's id,
     * eatTime and foodCalory, and the new foodNumber as given.
     */
    public static void userFoodHistoryModify(final BaseNetworkViewModel viewModel, UserFoodHistory userFoodHistory, String newFoodNumber, User user) {
        final Bundle bundleResult = new Bundle();

        Integer uid = user.getUid();
        String userToken = user.getUserToken();
        Integer id = userFoodHistory.getId();
        String eatTime = userFoodHistory.getEatTime();
        Double foodCalory = userFoodHistory.getFoodCalory();

        // Stays empty if building the JSON fails, and the request below is still sent with it.
        String bodyString = "";
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("uid", uid);
            jsonBody.put("token", userToken);
            jsonBody.put("id", id);
            jsonBody.put("eatTime", eatTime);
            // Android's JSONObject.put drops a key whose value is null and throws for NaN or
            // infinite numbers, so a NaN foodCalory leaves bodyString empty.
            jsonBody.put("foodCalory", foodCalory);
            jsonBody.put("foodNumber", newFoodNumber);

            bodyString = jsonBody.toString();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Error", e.toString());
        }

        FoodAPI foodAPI = new FoodAPI();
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

        // The token and uid travel both inside the body and as separate arguments to the API call.
        foodAPI.userFoodHistoryModify(listener, bodyString, userToken, uid);
    }

    /**
     * Deletion puts only uid and the entry id in the body; the token goes to the API as a separate
     * argument.
     */
    public static void userFoodHistoryDelete(final BaseNetworkViewModel viewModel, UserFoodHistory userFoodHistory, User user) {
        final Bundle bundleResult = new Bundle();

        Integer uid = user.getUid();
        String userToken = user.getUserToken();
        Integer id = userFoodHistory.getId();

        String bodyString = "";
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("uid", uid);
            jsonBody.put("id", id);

            bodyString = jsonBody.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        FoodAPI foodAPI = new FoodAPI();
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

        foodAPI.userFoodHistoryDelete(listener, bodyString, userToken, uid);
    }

    /**
     * The bundles argument carries the request parameters straight to FoodAPI.checkFoodDetail.
     */
    public static void checkFoodDetail(final BaseNetworkViewModel viewModel, Bundle bundles) {
        final Bundle bundleResult = new Bundle();

        FoodAPI foodAPI = new FoodAPI();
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
                        // Reading the payload as a Food checks its shape: a mismatch throws into
                        // the catch before the data key is set.
                        Food items = gson.fromJson(jsonData, new TypeToken<Food>(){}.getType());
                        Log.i("jsonData：", jsonData);
                        bundleResult.putString(data, jsonData);
                    } else {
                        bundleResult.putString(message, jsonMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Called after the try block, so here a parse failure still delivers a Bundle,
                // holding at least the code.
                viewModel.setResponse(bundleResult);
            }

            @Override
            public void BaoShouException(Exception e) {
                e.printStackTrace();
                bundleResult.putString(code, "600");
                viewModel.setResponse(bundleResult);
            }
        };

        foodAPI.checkFoodDetail(listener, bundles);
    }
}
