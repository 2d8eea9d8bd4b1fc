/*
 * Sends intimacy requests through IntimacyAPI and, on success, feeds the returned score, count and
 * rank into an IntimacyViewModel. recordIntimacy forwards a JSON string with the token and uid;
 * checkIntimacy forwards a parameter Bundle. Both handle replies the same way. On code 200 the
 * three values are read from the payload, turned into strings and posted to the view model's
 * holders, then the usual code/data/message Bundle goes to setResponse. A request failure sets
 * only code "600" and posts nothing.
 */
package com.bs.health.model.Repository;

import android.os.Bundle;
import android.util.Log;

import com.bs.health.baoShouApi.api.IntimacyAPI;
import com.bs.health.baoShouApi.listener.BaoShouRequestListener;
import com.bs.health.baoShouApi.utils.ResultVO;
import com.bs.health.viewModel.IntimacyViewModel;
import com.google.gson.Gson;

import org.json.JSONObject;

public class IntimacyRepository {
    private static String Code_200 = "200";
    private static String code = "code";
    private static String data = "data";
    private static String message = "message";

    //记录健康画像访问信息
    public static void recordIntimacy(final IntimacyViewModel viewModel, String jsonStr, String userToken, int uid) {
        final Bundle bundleResult = new Bundle();
        IntimacyAPI intimacyAPI = new IntimacyAPI();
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
                        JSONObject jsonObject = new JSONObject(jsonData);
                        // getInt coerces numeric values, so a payload value of 87.0 becomes 87 and
                        // then the string "87"; a missing or non-numeric key throws.
                        int intimacyScoreInt = jsonObject.getInt("intimacyScore");
                        String intimacyScore = String.valueOf(intimacyScoreInt);
                        int intimacyCountInt = jsonObject.getInt("intimacyCount");
                        String intimacyCount = String.valueOf(intimacyCountInt);
                        int intimacyRankInt = jsonObject.getInt("intimacyRank");
                        String intimacyRank = String.valueOf(intimacyRankInt);

                        // The posts come only after all three reads succeed, so a missing rank
                        // leaves score and count unposted too and skips setResponse.
                        viewModel.getIntimacyScore().postValue(intimacyScore);
                        viewModel.getIntimacyCount().postValue(intimacyCount);
                        viewModel.getIntimacyRank().postValue(intimacyRank);

                        bundleResult.putString(data, jsonData);
                    } else {
                        bundleResult.putString(message, jsonMsg);
                    }
                    viewModel.setResponse(bundleResult);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void BaoShouException(Exception ex) {
                ex.printStackTrace();
                bundleResult.putString(code, "600");
                viewModel.setResponse(bundleResult);
            }
        };
        // The jsonStr argument is passed to the API unchanged; this class does not inspect it.
        intimacyAPI.recordIntimacy(listener, jsonStr, userToken, uid);
    }

    /**
     * Same reply handling as recordIntimacy, with the request parameters passed as a Bundle
     * straight to the API.
     */
    public static void checkIntimacy(final IntimacyViewModel viewModel, Bundle bundles) {
        final Bundle bundleResult = new Bundle();

        IntimacyAPI intimacyAPI = new IntimacyAPI();
        BaoShouRequestListener listener = new BaoShouRequestListener() {
            @Override
            public void complete(ResultVO rto) {
                Gson gson = new Gson();
                try {
                    String sc = gson.toJson(rto.getCode());
                    String jsonMsg = gson.toJson(rto.getMsg());
                    bundleResult.putString(code, sc);
                    Log.i("message：", jsonMsg);

                    if (sc.equals(Code_200)) {
                        String jsonData = gson.toJson(rto.getData());
                        JSONObject jsonObject = new JSONObject(jsonData);
                        // Same three reads as in recordIntimacy; each must be present and numeric
                        // or the whole reply is dropped in the catch.
                        int intimacyScoreInt = jsonObject.getInt("intimacyScore");
                        String intimacyScore = String.valueOf(intimacyScoreInt);
                        int intimacyCountInt = jsonObject.getInt("intimacyCount");
                        String intimacyCount = String.valueOf(intimacyCountInt);
                        int intimacyRankInt = jsonObject.getInt("intimacyRank");
                        String intimacyRank = String.valueOf(intimacyRankInt);

                        viewModel.getIntimacyScore().postValue(intimacyScore);
                        viewModel.getIntimacyCount().postValue(intimacyCount);
                        viewModel.getIntimacyRank().postValue(intimacyRank);

                        bundleResult.putString(data, jsonData);
                    } else {
                        bundleResult.putString(message, jsonMsg);
                    }
                    viewModel.setResponse(bundleResult);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void BaoShouException(Exception ex) {
                ex.printStackTrace();
                // postValue is not called on failure, so the three holders keep whatever they held
                // before.
                bundleResult.putString(code, "600");
                viewModel.setResponse(bundleResult);
            }
        };
        intimacyAPI.checkIntimacy(listener, bundles);
    }
}
