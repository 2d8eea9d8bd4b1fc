// Stand-in for the IMUI chat library's default pull-to-refresh header: an arc that grows with the
// pull and spins through the colour scheme while refreshing.
package cn.jiguang.imui.messages.ptr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;

public class PtrDefaultHeader extends View implements PtrUIHandler {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private int[] colors = {0xFFFFB696};
    private float ratio;
    private boolean refreshing;

    public PtrDefaultHeader(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void setColorSchemeColors(int... colors) {
        if (colors.length > 0) {
            this.colors = colors;
        }
    }

    /** The layout this header belongs to (it is notified through addPtrUIHandler). */
    public void setPtrFrameLayout(PullToRefreshLayout layout) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (32 * getResources().getDisplayMetrics().density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = 10 * getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f, cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        arc.set(cx - r, cy - r, cx + r, cy + r);
        if (refreshing) {
            long t = SystemClock.uptimeMillis();
            paint.setColor(colors[(int) (t / 600 % colors.length)]);
            canvas.drawArc(arc, (t % 1000) * 0.36f, 270, false, paint);
            postInvalidateOnAnimation();
        } else if (ratio > 0) {
            paint.setColor(colors[0]);
            canvas.drawArc(arc, -90, Math.min(1f, ratio) * 300, false, paint);
        }
    }

    @Override
    public void onUIPositionChange(PullToRefreshLayout frame, float pullRatio) {
        ratio = pullRatio;
        invalidate();
    }

    @Override
    public void onUIRefreshBegin(PullToRefreshLayout frame) {
        refreshing = true;
        invalidate();
    }

    @Override
    public void onUIRefreshComplete(PullToRefreshLayout frame) {
        refreshing = false;
        invalidate();
    }
}
