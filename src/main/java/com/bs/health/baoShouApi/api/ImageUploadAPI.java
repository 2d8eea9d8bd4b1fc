package com.bs.health.baoShouApi.api;

import com.bs.health.baoShouApi.RequestURL;
import com.bs.health.baoShouApi.listener.BaoShouRequestListener;
import com.bs.health.baoShouApi.tool.BaoShouRequestRunner;
import com.bs.health.baoShouApi.utils.FileProgressRequestBody;

import java.io.File;

/**
 * Upload wrappers. The three methods differ only in endpoint path, and all use the "postImage"
 * mode.
 */
public class ImageUploadAPI {
    //POST请求方式
    private static String postImage = "postImage";
    //偶像图片上传
    private static String userIdolImageUpLoad = RequestURL.requestURL +"/api/userIdolImageUpLoad";
    //用户图片上传
    private static String userImageUpLoad = RequestURL.requestURL +"/api/userImageUpLoad";
    //用户反馈图片上传
    private static String userFeedBackImageUpLoad = RequestURL.requestURL +"/api/userFeedBackImageUpLoad";

    /**
     * 偶像图片上传
     *
     * @param requestListener
     * @param userToken
     * @param uid
     * @param file
     * @param picKey
     * @param listener
     */
    public void userIdolImageUpLoad(BaoShouRequestListener requestListener, String userToken, int uid, File file, String picKey, FileProgressRequestBody.ProgressListener listener) {
        // file, picKey and both listeners go straight to the runner. listener is the
        // FileProgressRequestBody.ProgressListener and is kept separate from requestListener.
        new BaoShouRequestRunner().requestByThreadToPostImage(userIdolImageUpLoad, userToken, uid, file,picKey, postImage,requestListener,listener);
    }

    /**
     * 用户图片上传
     * @param requestListener
     * @param userToken
     * @param uid
     * @param file
     * @param picKey
     * @param listener
     */
    public void userImageUpLoad(BaoShouRequestListener requestListener, String userToken, int uid, File file, String picKey, FileProgressRequestBody.ProgressListener listener) {
        new BaoShouRequestRunner().requestByThreadToPostImage(userImageUpLoad, userToken, uid, file,picKey, postImage,requestListener,listener);
    }

    /**
     * 用户反馈图片上传
     * @param requestListener
     * @param userToken
     * @param uid
     * @param file
     * @param picKey
     * @param listener
     */
    public void userFeedBackImageUpLoad(BaoShouRequestListener requestListener, String userToken, int uid, File file, String picKey, FileProgressRequestBody.ProgressListener listener) {
        // Feedback images use the same runner call as the other uploads. Only the URL differs.
        new BaoShouRequestRunner().requestByThreadToPostImage(userFeedBackImageUpLoad, userToken, uid, file,picKey, postImage,requestListener,listener);
    }
}
