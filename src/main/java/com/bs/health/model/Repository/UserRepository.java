/*
 * Runs user-related requests against the remote service and hands each reply to a view model as a
 * Bundle. Each public static method builds a fresh result Bundle, starts a UserAPI or FoodAPI call
 * with an anonymous BaoShouRequestListener, and returns at once; the listener later fills the
 * Bundle and passes it to the view model's setResponse. On success the Bundle holds the status
 * code and the reply's data as JSON text; otherwise it holds the code and the server message. A
 * request failure is reported as code 600 (601 for EditText). The history variants also parse the
 * reply into model lists and push them into view-model-specific holders.
 */
package com.bs.health.model.Repository;

import android.os.Bundle;
import android.util.Log;

import com.bs.health.baoShouApi.api.FoodAPI;
import com.bs.health.baoShouApi.api.UserAPI;
import com.bs.health.baoShouApi.listener.BaoShouRequestListener;
import com.bs.health.baoShouApi.utils.ResultVO;
import com.bs.health.model.Food;
import com.bs.health.model.Idol;
import com.bs.health.model.UserFoodHistory;
import com.bs.health.model.UserSportHistory;
import com.bs.health.model.UserWeightHistory;
import com.bs.health.viewModel.BaseNetworkViewModel;
import com.bs.health.viewModel.MainActivityViewModel;
import com.bs.health.viewModel.TodayNutrientViewModel;
import com.bs.health.viewModel.TodayRecordViewModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserRepository {
    /**
     * Status codes are kept as text because each reply's code is compared after Gson turns it into
     * a JSON string.
     */
    private static String Code_200 = "200";
    private static String Code_201 = "201";
    /**
     * Used only on the client side, for a request that failed before any reply could be read.
     */
    private static String Code_600 = "600";
    private static String Code_204 = "204";
    /**
     * Bundle keys shared by every result: "code" is always set, then either "data" (success) or
     * "message" (anything else).
     */
    private static String code = "code";
    private static String message = "message";
    private static String data = "data";

    /**
     * Passes the caller's Bundle to UserAPI.idolSearch unchanged. On code 200 the reply data is
     * stored as JSON text under "data"; the view model must parse it itself.
     */
    public static void idolSearch(BaseNetworkViewModel baseNetworkViewModel, Bundle bundle) {
        Bundle bundleResult = new Bundle();
        UserAPI userAPI = new UserAPI();
        userAPI.idolSearch(new BaoShouRequestListener() {
            @Override
            public void complete(ResultVO resultVO) {
                // Any exception while reading the reply is printed and swallowed, so setResponse
                // is never called and observers receive nothing for this request.
                try {
                    Gson gson = new Gson();
                    String jsonCode = gson.toJson(resultVO.getCode());
                    String jsonMsg = gson.toJson(resultVO.getMsg());
                    bundleResult.putString(code, jsonCode);
                    if (jsonCode.equals(Code_200)) {
                        String jsonData = gson.toJson(resultVO.getData());
                        // The parsed Idol is not stored anywhere. Only jsonData goes into the
                        // Bundle, so a parse failure here still ends in the catch without a
                        // response.
                        Idol idol = gson.fromJson(jsonData, new TypeToken<Idol>() {
                        }.getType());
                        bundleResult.putString(data, jsonData);
                    } else {
                        bundleResult.putString(message, jsonMsg);
                    }
                    baseNetworkViewModel.setResponse(bundleResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed request is passed on as the client's network-error code 600, as a network
            // failure in the reply itself is.
            @Override
            public void BaoShouException(Exception e) {
                e.printStackTrace();
                bundleResult.putString(code, Code_600);
                baseNetworkViewModel.setResponse(bundleResult);
            }
        }, bundle);
    }

    /**
     * Sends the JSON body, token and user id to UserAPI.userWeightHistory.
     */
    public static void userWeightHistory(MainActivityViewModel baseNetworkViewModel, String jsonStr, String userToken, int uid) {
        Bundle bundleResult = new Bundle();
        UserAPI userAPI = new UserAPI();
        userAPI.userWeightHistory(new BaoShouRequestListener() {
            @Override
            public void complete(ResultVO resultVO) {
                try {
                    Gson gson = new Gson();
                    String jsonCode = gson.toJson(resultVO.getCode());
                    String jsonMsg = gson.toJson(resultVO.getMsg());
                    Log.i("message：", jsonMsg);
                    bundleResult.putString(code, jsonCode);
                    // Unlike the other calls, success here is code "204". Any other code,
                    // including "200", puts the message in the Bundle instead of data.
                    if (jsonCode.equals(Code_204)) {
                        String jsonData = gson.toJson(resultVO.getData());
                        // The data is parsed as a list of strings only; the Bundle receives the
                        // raw JSON text, not this list.
                        List<String> weights = gson.fromJson(jsonData, new TypeToken<List<String>>() {
                        }.getType());

                        bundleResult.putString(data, jsonData);
                    } else {
                        bundleResult.putString(message, jsonMsg);
                    }
                    baseNetworkViewModel.setResponse(bundleResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void BaoShouException(Exception e) {
                e.printStackTrace();
                bundleResult.putString(code, Code_600);
                baseNetworkViewModel.setResponse(bundleResult);
            }
        }, jsonStr, userToken, uid);
    }

    /**
     * Sends the feedback JSON with the token and user id. Code 200 stores the reply data under
     * "data"; other codes store the message.
     */
    public static void userFeedback(BaseNetworkViewModel baseNetworkViewModel, String jsonStr,
                                    String userToken, int uid) {
        Bundle bundleResult = new Bundle();
        UserAPI userAPI = new UserAPI();
        userAPI.userFeedback(new BaoShouRequestListener() {
            @Override
            public void complete(ResultVO resultVO) {
                try {
                    Gson gson = new Gson();
                    String jsonCode = gson.toJson(resultVO.getCode());
                    String jsonMsg = gson.toJson(resultVO.getMsg());
                    Log.i("message：", jsonMsg);
                    bundleResult.putString(code, jsonCode);
                    if (jsonCode.equals(Code_200)) {
                        String jsonData = gson.toJson(resultVO.getData());
                        Log.i("jsonData：", jsonData);
                        bundleResult.putString(data, jsonData);
                    } else {
                        bundleResult.putString(message, jsonMsg);
                    }
                    baseNetworkViewModel.setResponse(bundleResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void BaoShouException(Exception e) {
                e.printStackTrace();
                bundleResult.putString(code, Code_600);
                baseNetworkViewModel.setResponse(bundleResult);
            }
        }, jsonStr, userToken, uid);
    }

    /**
     * Unlike the other calls, the code is written to the Bundle only after branching, so any
     * remapped value is what the view model sees.
     */
    public static void EditText(MainActivityViewModel baseNetworkViewModel, String jsonStr,
                                String userToken, int uid) {
        Bundle bundleResult = new Bundle();
        UserAPI userAPI = new UserAPI();
        userAPI.EditText(new BaoShouRequestListener() {
            @Override
            public void complete(ResultVO resultVO) {
                try {
                    Gson gson = new Gson();
                    String jsonCode = gson.toJson(resultVO.getCode());
                    String jsonMsg = gson.toJson(resultVO.getMsg());
                    Log.i("message：", jsonMsg);
                    // Codes 200 and 201 both count as success and both carry the reply data.
                    if (jsonCode.equals(Code_200)) {
                        String jsonData = gson.toJson(resultVO.getData());
                        Log.i("jsonData：", jsonData);
                        bundleResult.putString(data, jsonData);
                    } else if (jsonCode.equals(Code_201)) {
                        String jsonData = gson.toJson(resultVO.getData());
                        Log.i("jsonData：", jsonData);
                        bundleResult.putString(data, jsonData);
                    } else if (jsonCode.equals(Code_600)) {
                        jsonCode = "601";
                    } else {
                        bundleResult.putString(message, jsonMsg);
                    }
                    bundleResult.putString(code, jsonCode);
                    baseNetworkViewModel.setResponse(bundleResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void BaoShouException(Exception e) {
                e.printStackTrace();
                // A failed request reports "601" rather than the shared Code_600, matching the
                // remapped server code above.
                bundleResult.putString(code, "601");
                baseNetworkViewModel.setResponse(bundleResult);
            }
        }, jsonStr, userToken, uid);
    }


    /**
     * Fetches food, sport or weight history through FoodAPI.checkFoodWeightSportHistory for a
     * plain BaseNetworkViewModel.
     */
    public static void check_User_Food_Weight_Sport_History(BaseNetworkViewModel baseNetworkViewModel, Bundle bundle) {
        Bundle bundleResult = new Bundle();
        FoodAPI foodAPI = new FoodAPI();
        foodAPI.checkFoodWeightSportHistory(new BaoShouRequestListener() {
            @Override
            public void complete(ResultVO resultVO) {
                try {
                    Gson gson = new Gson();
                    String jsonCode = gson.toJson(resultVO.getCode());
                    String jsonMsg = gson.toJson(resultVO.getMsg());
                    Log.i("message：", jsonMsg);
                    bundleResult.putString(code, jsonCode);
                    if (jsonCode.equals(Code_200)) {
                        String jsonData = gson.toJson(resultVO.getData());
                        // The data is re-read as a JSONObject only to check which history key is
                        // present.
                        JSONObject jsonObject = new JSONObject(jsonData);
                        // The else-if chain handles just the first key found, in the order food,
                        // sport, weight. If none is present, no "data" entry is written even on
                        // code 200.
                        if (jsonObject.has("userFoodHistory")) {
                            // The parsed list is not handed on; in every branch the Bundle gets
                            // the whole jsonData.
                            List<UserFoodHistory> userFoodHistoryList = gson.fromJson(
                                    jsonObject.getString("userFoodHistory"), new TypeToken<List<UserFoodHistory>>() {
                                    }.getType());
                            bundleResult.putString(data, jsonData);
                            Log.i("user_food_history", data);
                        } else if (jsonObject.has("userSportHistory")) {
                            List<UserSportHistory> userSportHistoryList = gson.fromJson(
                                    jsonObject.getString("userSportHistory"), new TypeToken<List<UserSportHistory>>() {
                                    }.getType());
                            bundleResult.putString(data, jsonData);
                        } else if (jsonObject.has("userWeightHistory")) {
                            List<UserWeightHistory> userWeightHistory = gson.fromJson(
                                    jsonObject.getString("userWeightHistory"), new TypeToken<List<UserWeightHistory>>() {
                                    }.getType());
                            bundleResult.putString(data, jsonData);
                        }
                        Log.i("jsonData：", jsonData);

                    } else {
                        bundleResult.putString(message, jsonMsg);
                    }
                    baseNetworkViewModel.setResponse(bundleResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // No stack trace is printed here; the failure is reported only as code 600.
            @Override
            public void BaoShouException(Exception e) {
                bundleResult.putString(code, Code_600);
                baseNetworkViewModel.setResponse(bundleResult);
            }
        }, bundle);
    }

    /**
     * Same request as above, but each history list present in the reply is parsed and stored on
     * the MainActivityViewModel before setResponse fires.
     */
    public static void check_User_Food_Weight_Sport_History(MainActivityViewModel baseNetworkViewModel, Bundle bundle) {
        Bundle bundleResult = new Bundle();
        FoodAPI foodAPI = new FoodAPI();
        foodAPI.checkFoodWeightSportHistory(new BaoShouRequestListener() {
            @Override
            public void complete(ResultVO resultVO) {
                try {
                    Gson gson = new Gson();
                    String jsonCode = gson.toJson(resultVO.getCode());
                    String jsonMsg = gson.toJson(resultVO.getMsg());
                    Log.i("message：", jsonMsg);
                    bundleResult.putString(code, jsonCode);
                    if (jsonCode.equals(Code_200)) {
                        String jsonData = gson.toJson(resultVO.getData());
                        JSONObject jsonObject = new JSONObject(jsonData);
                        // These are independent ifs rather than an else-if chain, so a reply
                        // holding several histories updates every matching list. For example, food
                        // and weight both present means two setters run and "data" is written
                        // twice with the same text.
                        if (jsonObject.has("userFoodHistory")) {
                            String jsonFoodHistory = jsonObject.getString("userFoodHistory");
                            // A food history is expected to come with a sibling "foodList".
                            // getString throws if that key is missing, which ends in the catch
                            // with no response sent.
                            String jsonFoodList = jsonObject.getString("foodList");
                            List<UserFoodHistory> userFoodHistoryList =
                                    gson.fromJson(jsonFoodHistory, new TypeToken<List<UserFoodHistory>>() {
                                    }.getType());
                            List<Food> foodList = gson.fromJson(jsonFoodList, new TypeToken<List<Food>>() {
                            }.getType());
                            // Each history entry is paired with the food at the same index: entry
                            // 0 gets food 0, entry 1 gets food 1. If foodList is shorter, get(i)
                            // throws and no response is sent.
                            for (int i = 0; i < userFoodHistoryList.size(); i++) {
                                userFoodHistoryList.get(i).setFood(foodList.get(i));
                            }
                            // The lists are set before setResponse at the end, so an observer
                            // reacting to the response already finds them in place.
                            baseNetworkViewModel.setUserFoodHistoryList(userFoodHistoryList);
                            bundleResult.putString(data, jsonData);
                        }
                        if (jsonObject.has("userSportHistory")) {
                            List<UserSportHistory> userSportHistoryList = gson.fromJson(
                                    jsonObject.getString("userSportHistory"), new TypeToken<List<UserSportHistory>>() {
                                    }.getType());
                            baseNetworkViewModel.setUserSportHistoryList(userSportHistoryList);
                            bundleResult.putString(data, jsonData);
                        }
                        if (jsonObject.has("userWeightHistory")) {
                            List<UserWeightHistory> userWeightHistory = gson.fromJson(
                                    jsonObject.getString("userWeightHistory"), new TypeToken<List<UserWeightHistory>>() {
                                    }.getType());
                            baseNetworkViewModel.setUserWeightHistory(userWeightHistory);
                            bundleResult.putString(data, jsonData);
                        }
                        Log.i("jsonData：", jsonData);

                    } else {
                        bundleResult.putString(message, jsonMsg);
                    }
                    baseNetworkViewModel.setResponse(bundleResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void BaoShouException(Exception e) {
                bundleResult.putString(code, Code_600);
                baseNetworkViewModel.setResponse(bundleResult);
            }
        }, bundle);
    }

    /**
     * Variant for the daily record screen. It handles only food and sport history; a weight
     * history in the reply is ignored.
     */
    public static void check_User_Food_Weight_Sport_History_record(TodayRecordViewModel baseNetworkViewModel, Bundle bundle) {
        Bundle bundleResult = new Bundle();
        FoodAPI foodAPI = new FoodAPI();
        foodAPI.checkFoodWeightSportHistory(new BaoShouRequestListener() {
            @Override
            public void complete(ResultVO resultVO) {
                try {
                    Gson gson = new Gson();
                    String jsonCode = gson.toJson(resultVO.getCode());
                    String jsonMsg = gson.toJson(resultVO.getMsg());
                    Log.i("message：", jsonMsg);
                    bundleResult.putString(code, jsonCode);
                    if (jsonCode.equals(Code_200)) {
                        String jsonData = gson.toJson(resultVO.getData());
                        JSONObject jsonObject = new JSONObject(jsonData);
                        // The food entries are joined with their Food objects by index, as in the
                        // MainActivityViewModel variant.
                        if (jsonObject.has("userFoodHistory")) {
                            String jsonFoodHistory = jsonObject.getString("userFoodHistory");
                            String jsonFoodList = jsonObject.getString("foodList");
                            List<UserFoodHistory> userFoodHistoryList =
                                    gson.fromJson(jsonFoodHistory, new TypeToken<List<UserFoodHistory>>() {
                                    }.getType());
                            List<Food> foodList = gson.fromJson(jsonFoodList, new TypeToken<List<Food>>() {
                            }.getType());
                            for (int i = 0; i < userFoodHistoryList.size(); i++) {
                                userFoodHistoryList.get(i).setFood(foodList.get(i));
                            }
                            baseNetworkViewModel.getMutableUserFoodHistory().postValue(userFoodHistoryList);
                            bundleResult.putString(data, jsonData);
                        } else {
                            // A missing key posts an empty list, so the screen's list is cleared
                            // rather than left holding results from an earlier request.
                            baseNetworkViewModel.getMutableUserFoodHistory().postValue(new ArrayList<>());
                        }
                        // Checked independently of the food key, so both lists are posted on every
                        // code-200 reply.
                        if (jsonObject.has("userSportHistory")) {
                            List<UserSportHistory> userSportHistoryList = gson.fromJson(
                                    jsonObject.getString("userSportHistory"), new TypeToken<List<UserSportHistory>>() {
                                    }.getType());
                            baseNetworkViewModel.getMutableUserSportHistory().postValue(userSportHistoryList);
                            bundleResult.putString(data, jsonData);
                        } else {
                            // Empty sport list for the same reason as the empty food list above.
                            baseNetworkViewModel.getMutableUserSportHistory().postValue(new ArrayList<>());
                        }
                        Log.i("jsonData：", jsonData);

                    } else {
                        bundleResult.putString(message, jsonMsg);
                    }
                    // The response is posted only after both list updates have been issued.
                    baseNetworkViewModel.setResponse(bundleResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void BaoShouException(Exception e) {
                bundleResult.putString(code, Code_600);
                baseNetworkViewModel.setResponse(bundleResult);
            }
        }, bundle);
    }

    /**
     * Variant for the nutrient screen. It uses only the food history, with each entry joined to
     * its Food by index.
     */
    public static void check_User_Food_Weight_Sport_History_nutrient(TodayNutrientViewModel baseNetworkViewModel, Bundle bundle) {
        Bundle bundleResult = new Bundle();
        FoodAPI foodAPI = new FoodAPI();
        foodAPI.checkFoodWeightSportHistory(new BaoShouRequestListener() {
            @Override
            public void complete(ResultVO resultVO) {
                try {
                    Gson gson = new Gson();
                    String jsonCode = gson.toJson(resultVO.getCode());
                    String jsonMsg = gson.toJson(resultVO.getMsg());
                    Log.i("message：", jsonMsg);
                    bundleResult.putString(code, jsonCode);
                    if (jsonCode.equals(Code_200)) {
                        String jsonData = gson.toJson(resultVO.getData());
                        JSONObject jsonObject = new JSONObject(jsonData);
                        if (jsonObject.has("userFoodHistory")) {
                            String jsonFoodHistory = jsonObject.getString("userFoodHistory");
                            String jsonFoodList = jsonObject.getString("foodList");
                            List<UserFoodHistory> userFoodHistoryList =
                                    gson.fromJson(jsonFoodHistory, new TypeToken<List<UserFoodHistory>>() {
                                    }.getType());
                            List<Food> foodList = gson.fromJson(jsonFoodList, new TypeToken<List<Food>>() {
                            }.getType());
                            // As elsewhere, foodList must have at least as many entries as
                            // userFoodHistory, or get(i) throws and no response is posted.
                            for (int i = 0; i < userFoodHistoryList.size(); i++) {
                                userFoodHistoryList.get(i).setFood(foodList.get(i));
                            }
                            baseNetworkViewModel.getListMutableLiveData().postValue(userFoodHistoryList);
                            bundleResult.putString(data, jsonData);
                        } else {
                            // With no food history in a code-200 reply, an empty list is posted so
                            // the nutrient view has no stale entries.
                            baseNetworkViewModel.getListMutableLiveData().postValue(new ArrayList<>());
                        }
                        Log.i("jsonData：", jsonData);

                    } else {
                        // On a non-200 code the food list is left untouched; only the message is
                        // sent.
                        bundleResult.putString(message, jsonMsg);
                    }
                    baseNetworkViewModel.setResponse(bundleResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void BaoShouException(Exception e) {
                // A request failure reports 600 and leaves the food list unchanged.
                bundleResult.putString(code, Code_600);
                baseNetworkViewModel.setResponse(bundleResult);
            }
        }, bundle);
    }
}
