// Stand-in for the IMUI chat library's MessageListStyle: sizes of the chat rows (fixed here, as the
// app's layout sets none of the MessageList's XML attributes).
package cn.jiguang.imui.messages;

import android.content.Context;
import android.util.DisplayMetrics;

public class MessageListStyle {
    private final DisplayMetrics metrics;

    MessageListStyle(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    private int dp(int dp) { return (int) (dp * metrics.density); }

    public int getWindowWidth() { return metrics.widthPixels; }

    public float getBubbleMaxWidth() { return 0.7f; }

    public int getAvatarWidth() { return dp(40); }

    public int getAvatarHeight() { return dp(40); }

    public int getAvatarRadius() { return dp(20); }

    public int getReceiveBubblePaddingLeft() { return dp(12); }

    public int getReceiveBubblePaddingTop() { return dp(9); }

    public int getReceiveBubblePaddingRight() { return dp(12); }

    public int getReceiveBubblePaddingBottom() { return dp(9); }
}
