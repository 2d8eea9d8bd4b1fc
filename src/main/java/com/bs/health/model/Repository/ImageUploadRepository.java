/*
 * Starts image uploads through ImageUploadAPI and reports each outcome to a view model as a
 * Bundle. The three methods differ only in which API upload call they make. Each forwards the
 * token, uid, file, picKey and a progress listener, and receives the reply through its own
 * BaoShouRequestListener. On a 200 code the payload text is stored under "data", otherwise the
 * message under "message"; a request failure stores code "600" alone. Upload progress goes to the
 * supplied progress listener, not to the view model.
 */
package com.bs.health.model.Repository;

import android.os.Bundle;
import android.util.Log;

import com.bs.health.baoShouApi.api.ImageUploadAPI;
import com.bs.health.baoShouApi.listener.BaoShouRequestListener;
import com.bs.health.baoShouApi.utils.FileProgressRequestBody;
import com.bs.health.baoShouApi.utils.ResultVO;
import com.bs.health.viewModel.BaseNetworkViewModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;

public class ImageUploadRepository {

    /**
     * Compared with the JSON text Gson writes for the reply code.
     */
    private static String Code_200 = "200";
    private static String code = "code";
    private static String data = "data";
    private static String message = "message";

    public static void userIdolImageUpLoad(BaseNetworkViewModel viewModel, String userToken, int uid, File newIdolImage, String picKey, FileProgressRequestBody.ProgressListener progressListener){
        // Captured by the listener and filled only when the upload reply or failure arrives.
        final Bundle bundleResult = new Bundle();
        ImageUploadAPI imageUploadAPI = new ImageUploadAPI();
        BaoShouRequestListener listener = new BaoShouRequestListener() {
            @Override
            public void complete(ResultVO rto) {
                Gson gson = new Gson();
                try {
                    String jsonCode = gson.toJson(rto.getCode());
                    String jsonMsg = gson.toJson(rto.getMsg());
                    bundleResult.putString(code, jsonCode);
                    // Logs the serialized code of every reply, success or not; only this upload
                    // method logs it.
                    Log.i("Network",jsonCode);
                    if (jsonCode.equals(Code_200)) {
                        String jsonData = gson.toJson(rto.getData());
                        // Decoding the payload as a string fails for any other JSON shape, such as
                        // an object, which sends control to the catch and skips setResponse.
                        String imageUrl = gson.fromJson(jsonData, new TypeToken<String>(){}.getType());
                        // The stored value is JSON text, so a string payload is stored with its
                        // surrounding quotes.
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
                // No message is stored on failure, so the view model sees only the 600 code.
                bundleResult.putString(code, "600");
                viewModel.setResponse(bundleResult);
            }
        };
        imageUploadAPI.userIdolImageUpLoad(listener,userToken, uid, newIdolImage, picKey, progressListener);
    }

    /**
     * Same reply handling as userIdolImageUpLoad; only the API upload method called differs.
     */
    public static void userImageUpLoad(BaseNetworkViewModel viewModel, String userToken, int uid, File imageFile, String picKey, FileProgressRequestBody.ProgressListener progressListener){
        final Bundle bundleResult = new Bundle();
        ImageUploadAPI imageUploadAPI = new ImageUploadAPI();
        BaoShouRequestListener listener = new BaoShouRequestListener() {
            @Override
            public void complete(ResultVO rto) {
                Gson gson = new Gson();
                try {
                    String jsonCode = gson.toJson(rto.getCode());
                    String jsonMsg = gson.toJson(rto.getMsg());
                    bundleResult.putString(code, jsonCode);
                    if (jsonCode.equals(Code_200)) {
                        String jsonData = gson.toJson(rto.getData());
                        // As above, a payload that is not a JSON string throws here and no
                        // response is sent.
                        String imageUrl = gson.fromJson(jsonData, new TypeToken<String>(){}.getType());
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
        imageUploadAPI.userImageUpLoad(listener,userToken, uid, imageFile, picKey, progressListener);
    }

    /**
     * Same handling again, routed to the feedback upload call.
     */
    public static void userFeedBackImageUpLoad(BaseNetworkViewModel viewModel, String userToken, int uid, File imageFile, String picKey, FileProgressRequestBody.ProgressListener progressListener){
        final Bundle bundleResult = new Bundle();
        ImageUploadAPI imageUploadAPI = new ImageUploadAPI();
        BaoShouRequestListener listener = new BaoShouRequestListener() {
            @Override
            public void complete(ResultVO rto) {
                Gson gson = new Gson();
                try {
                    String jsonCode = gson.toJson(rto.getCode());
                    String jsonMsg = gson.toJson(rto.getMsg());
                    bundleResult.putString(code, jsonCode);
                    if (jsonCode.equals(Code_200)) {
                        String jsonData = gson.toJson(rto.getData());
                        // Same string check as the other uploads; a non-string payload ends in the
                        // catch.
                        String imageUrl = gson.fromJson(jsonData, new TypeToken<String>(){}.getType());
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
        imageUploadAPI.userFeedBackImageUpLoad(listener,userToken, uid, imageFile, picKey, progressListener);
    }
}
