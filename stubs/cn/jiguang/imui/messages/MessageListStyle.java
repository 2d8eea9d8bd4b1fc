// Stand-in for the IMUI chat library's MessageListStyle: sizes and colours of the chat rows,
// read from the MessageList's XML attributes (see stubs/res/values/attrs.xml).
package cn.jiguang.imui.messages;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

// The stubs' attributes (stubs/res/values/attrs.xml) are linked into the app's R.

public class MessageListStyle {
    private int windowWidth;
    private float bubbleMaxWidth;
    private int avatarWidth, avatarHeight, avatarRadius;
    private int receivePadLeft, receivePadTop, receivePadRight, receivePadBottom;
    private int sendPadLeft, sendPadTop, sendPadRight, sendPadBottom;
    private int sendBubbleColor, receiveBubbleColor;
    private float textSize;

    static MessageListStyle parse(Context context, AttributeSet attrs) {
        MessageListStyle s = new MessageListStyle();
        float d = context.getResources().getDisplayMetrics().density;
        s.windowWidth = context.getResources().getDisplayMetrics().widthPixels;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MessageList);
        s.bubbleMaxWidth = a.getFloat(R.styleable.MessageList_bubbleMaxWidth, 0.7f);
        s.avatarWidth = a.getDimensionPixelSize(R.styleable.MessageList_avatarWidth, (int) (40 * d));
        s.avatarHeight = a.getDimensionPixelSize(R.styleable.MessageList_avatarHeight, (int) (40 * d));
        s.avatarRadius = a.getDimensionPixelSize(R.styleable.MessageList_avatarRadius, (int) (20 * d));
        int pad = (int) (12 * d), padV = (int) (9 * d);
        s.receivePadLeft = a.getDimensionPixelSize(R.styleable.MessageList_receiveBubblePaddingLeft, pad);
        s.receivePadTop = a.getDimensionPixelSize(R.styleable.MessageList_receiveBubblePaddingTop, padV);
        s.receivePadRight = a.getDimensionPixelSize(R.styleable.MessageList_receiveBubblePaddingRight, pad);
        s.receivePadBottom = a.getDimensionPixelSize(R.styleable.MessageList_receiveBubblePaddingBottom, padV);
        s.sendPadLeft = a.getDimensionPixelSize(R.styleable.MessageList_sendBubblePaddingLeft, pad);
        s.sendPadTop = a.getDimensionPixelSize(R.styleable.MessageList_sendBubblePaddingTop, padV);
        s.sendPadRight = a.getDimensionPixelSize(R.styleable.MessageList_sendBubblePaddingRight, pad);
        s.sendPadBottom = a.getDimensionPixelSize(R.styleable.MessageList_sendBubblePaddingBottom, padV);
        s.sendBubbleColor = a.getColor(R.styleable.MessageList_sendBubbleColor, 0xFFFFB696);
        s.receiveBubbleColor = a.getColor(R.styleable.MessageList_receiveBubbleColor, 0xFFFFFFFF);
        s.textSize = a.getDimension(R.styleable.MessageList_bubbleTextSize, 16 * context.getResources().getDisplayMetrics().scaledDensity);
        a.recycle();
        return s;
    }

    public int getWindowWidth() { return windowWidth; }

    public float getBubbleMaxWidth() { return bubbleMaxWidth; }

    public int getAvatarWidth() { return avatarWidth; }

    public int getAvatarHeight() { return avatarHeight; }

    public int getAvatarRadius() { return avatarRadius; }

    public int getReceiveBubblePaddingLeft() { return receivePadLeft; }

    public int getReceiveBubblePaddingTop() { return receivePadTop; }

    public int getReceiveBubblePaddingRight() { return receivePadRight; }

    public int getReceiveBubblePaddingBottom() { return receivePadBottom; }

    int[] sendPadding() { return new int[]{sendPadLeft, sendPadTop, sendPadRight, sendPadBottom}; }

    int[] receivePadding() { return new int[]{receivePadLeft, receivePadTop, receivePadRight, receivePadBottom}; }

    int getSendBubbleColor() { return sendBubbleColor; }

    int getReceiveBubbleColor() { return receiveBubbleColor; }

    float getTextSize() { return textSize; }
}
