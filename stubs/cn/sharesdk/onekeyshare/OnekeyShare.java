// Stand-in for ShareSDK's OnekeyShare: logs what would be shared and reports onComplete (no real share target exists).
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public class OnekeyShare {
    private final HashMap<String, Object> params = new HashMap<>();
    private String platform;
    private PlatformActionListener callback;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImageData(Bitmap imageData) {
        params.put("imageData", imageData);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /** The context may be null; it is not needed here. */
    public void show(Context context) {
        Log.i("OnekeyShare", "share to " + platform + ": " + params);
        // This reports success with an empty result at once; ShareSDK's show opens the share page
        // and calls back only when the share ends.
        if (callback != null) callback.onComplete(new Platform(), Platform.ACTION_SHARE, new HashMap<>());
    }
}
