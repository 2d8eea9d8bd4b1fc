// Stand-in for the WheelPicker library: a vertical wheel of the given items (shown with
// toString()); the user drags or flings it, it snaps to an item and reports the selection.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.Collections;
import java.util.List;

public class WheelPicker extends View {
    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    /**
     * Five rows are visible here; the library's wheel shows seven by default and lets the count be
     * set.
     */
    private static final int VISIBLE_ITEMS = 5;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final OverScroller scroller;
    private final float density;
    private final int itemHeight;
    private List<?> data = Collections.emptyList();
    private int selected;
    /** Scroll distance in px: item i is centred at i * itemHeight. */
    private float offset;
    private float lastY;
    private boolean fromUser;
    private VelocityTracker velocity;
    private OnItemSelectedListener listener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        // The attrs go to the superclass, but none of the library's wheel attributes, such as
        // visible item count, text size, colours or cyclic mode, are read; the fixed values below
        // are used instead.
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        itemHeight = (int) (44 * density);
        scroller = new OverScroller(context);
        textPaint.setTextSize(20 * context.getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFFFB696);
        linePaint.setStrokeWidth(density);
    }

    public void setData(List data) {
        this.data = data != null ? data : Collections.emptyList();
        setSelectedItemPosition(selected);
        requestLayout();
    }

    public void setSelectedItemPosition(int position) {
        setSelectedItemPosition(position, false);
    }

    /** Selects the item at once (getCurrentItemPosition returns it); animated only scrolls smoothly. */
    public void setSelectedItemPosition(int position, boolean animated) {
        selected = Math.max(0, Math.min(data.size() - 1, position));
        scroller.forceFinished(true);
        fromUser = false;
        if (animated) {
            scroller.startScroll(0, (int) offset, 0, (int) (selected * itemHeight - offset), 300);
            postInvalidateOnAnimation();
        } else {
            offset = selected * itemHeight;
            invalidate();
        }
    }

    public int getCurrentItemPosition() {
        return selected;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float w = 0;
        for (Object item : data) {
            w = Math.max(w, textPaint.measureText(String.valueOf(item)));
        }
        setMeasuredDimension(resolveSize((int) (w + 32 * density), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f, cx = getWidth() / 2f;
        int first = Math.max(0, (int) Math.floor((offset - cy) / itemHeight));
        int last = Math.min(data.size() - 1, (int) Math.ceil((offset + cy) / itemHeight));
        float textCenter = (textPaint.ascent() + textPaint.descent()) / 2;
        for (int i = first; i <= last; i++) {
            float y = cy + i * itemHeight - offset;
            float distance = Math.min(1f, Math.abs(y - cy) / cy);
            boolean centre = Math.abs(y - cy) < itemHeight / 2f;
            textPaint.setColor(centre ? 0xFF222222 : 0xFF999999);
            textPaint.setAlpha((int) (255 * (1 - 0.7f * distance)));
            canvas.save();
            canvas.scale(1 - 0.3f * distance, 1 - 0.3f * distance, cx, y);
            canvas.drawText(String.valueOf(data.get(i)), cx, y - textCenter, textPaint);
            canvas.restore();
        }
        canvas.drawLine(0, cy - itemHeight / 2f, getWidth(), cy - itemHeight / 2f, linePaint);
        canvas.drawLine(0, cy + itemHeight / 2f, getWidth(), cy + itemHeight / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        if (velocity == null) {
            velocity = VelocityTracker.obtain();
        }
        velocity.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                getParent().requestDisallowInterceptTouchEvent(true);
                lastY = event.getY();
                fromUser = true;
                break;
            case MotionEvent.ACTION_MOVE:
                offset = Math.max(0, Math.min((data.size() - 1) * itemHeight, offset - (event.getY() - lastY)));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocity.computeCurrentVelocity(1000);
                float vy = velocity.getYVelocity();
                velocity.recycle();
                velocity = null;
                if (Math.abs(vy) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
                    scroller.fling(0, (int) offset, 0, (int) -vy, 0, 0, 0, (data.size() - 1) * itemHeight);
                    postInvalidateOnAnimation();
                } else {
                    settle();
                }
                break;
        }
        return true;
    }

    /** Snaps to the nearest item; once there, reports it if the user moved the wheel. */
    private void settle() {
        int target = Math.max(0, Math.min(data.size() - 1, Math.round(offset / itemHeight)));
        if (Math.abs(target * itemHeight - offset) >= 1) {
            scroller.startScroll(0, (int) offset, 0, (int) (target * itemHeight - offset), 150);
            postInvalidateOnAnimation();
            return;
        }
        offset = target * itemHeight;
        selected = target;
        invalidate();
        if (fromUser) {
            fromUser = false;
            if (listener != null) {
                listener.onItemSelected(this, data.get(target), target);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            if (scroller.isFinished()) {
                settle();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }
}
