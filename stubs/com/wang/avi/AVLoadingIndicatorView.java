// Stand-in for the AVLoadingIndicatorView library: three pulsing dots while visible; fades in and
// out on smoothToShow / smoothToHide.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * No attributes are read, so indicatorName and indicatorColor have no effect and the dots keep one
 * fixed colour, unlike the library, which reads both attributes and defaults the colour to white.
 */
public class AVLoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean hiding;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFB696);
    }

    public void smoothToShow() {
        hiding = false;
        animate().cancel();
        if (getVisibility() != VISIBLE) {
            setAlpha(0);
            setVisibility(VISIBLE);
        }
        animate().alpha(1).setDuration(300).start();
    }

    public void smoothToHide() {
        hiding = true;
        animate().cancel();
        animate().alpha(0).setDuration(300).withEndAction(() -> {
            if (hiding) {
                setVisibility(GONE);
            }
        }).start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / 3f, maxRadius = Math.min(step, getHeight()) / 2.5f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            double phase = ((t + i * 160) % 750) / 750.0 * 2 * Math.PI;
            float scale = 0.4f + 0.6f * (float) (0.5 + 0.5 * Math.cos(phase));
            canvas.drawCircle(step * i + step / 2, getHeight() / 2f, maxRadius * scale, paint);
        }
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
