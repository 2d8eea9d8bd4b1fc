// Stand-in for the RuleView library's horizontal ruler: the user drags or flings the scale under a
// centre indicator; the value snaps to the step and goes to the listener. Range and step come from
// the gv_* XML attributes (stubs/res/values/attrs.xml) or setValue.
package com.zjun.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

public class RuleView extends View {
    public interface OnValueChangedListener {
        void onValueChanged(float value);
    }

    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final float density;
    private final float gap;
    private float min, max, current, unit;
    private int perCount;
    /** Distance in px of the centre from the min tick. */
    private float pos;
    private float lastX;
    private VelocityTracker velocity;
    private OnValueChangedListener listener;

    public RuleView(Context context) {
        this(context, null);
    }

    public RuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        // The tick spacing is fixed at ten dp here, and the colours and sizes set below are fixed
        // too, while the library reads them from its gv_ styling attributes.
        gap = 10 * density;
        scroller = new OverScroller(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RuleView);
        min = a.getFloat(R.styleable.RuleView_gv_minValue, 0);
        max = a.getFloat(R.styleable.RuleView_gv_maxValue, 250);
        unit = a.getFloat(R.styleable.RuleView_gv_gradationUnit, 0.1f);
        perCount = a.getInt(R.styleable.RuleView_gv_numberPerCount, 10);
        float value = a.getFloat(R.styleable.RuleView_gv_currentValue, 50);
        a.recycle();
        tickPaint.setColor(0xFFBBBBBB);
        tickPaint.setStrokeWidth(density);
        textPaint.setColor(0xFF333333);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        indicatorPaint.setColor(0xFFFFB696);
        indicatorPaint.setStrokeWidth(3 * density);
        indicatorPaint.setStrokeCap(Paint.Cap.ROUND);
        moveTo(value, false);
    }

    public void setValue(float min, float max, float current, float unit, int numberPerCount) {
        this.min = min;
        this.max = max;
        this.unit = unit;
        this.perCount = numberPerCount;
        setCurrentValue(current);
    }

    /** Moves the ruler to the value (clamped to the range); getCurrentValue returns it at once. */
    public void setCurrentValue(float value) {
        scroller.forceFinished(true);
        moveTo(value, true);
    }

    public float getCurrentValue() {
        return current;
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.listener = listener;
    }

    private int steps() {
        return Math.round((max - min) / unit);
    }

    private float valueAt(int step) {
        return Math.round((min + step * unit) * 1000) / 1000f;
    }

    private void moveTo(float value, boolean notify) {
        int step = Math.max(0, Math.min(steps(), Math.round((value - min) / unit)));
        pos = step * gap;
        current = valueAt(step);
        invalidate();
        if (notify && listener != null) {
            listener.onValueChanged(current);
        }
    }

    /** Follows pos while dragging or flinging; reports each new step. */
    private void track() {
        pos = Math.max(0, Math.min(steps() * gap, pos));
        float value = valueAt(Math.round(pos / gap));
        if (value != current) {
            current = value;
            if (listener != null) {
                listener.onValueChanged(current);
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (72 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        canvas.drawLine(0, 0, getWidth(), 0, tickPaint);
        int first = Math.max(0, (int) Math.ceil((pos - cx) / gap));
        int last = Math.min(steps(), (int) Math.floor((pos + cx) / gap));
        for (int n = first; n <= last; n++) {
            float x = cx + n * gap - pos;
            boolean major = perCount > 0 && n % perCount == 0;
            canvas.drawLine(x, 0, x, (major ? 24 : 12) * density, tickPaint);
            if (major) {
                float v = valueAt(n);
                String label = v == (int) v ? String.valueOf((int) v) : String.valueOf(v);
                canvas.drawText(label, x, 24 * density + 6 * density - textPaint.ascent(), textPaint);
            }
        }
        canvas.drawLine(cx, 0, cx, 32 * density, indicatorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocity == null) {
            velocity = VelocityTracker.obtain();
        }
        velocity.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                pos -= event.getX() - lastX;
                lastX = event.getX();
                track();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocity.computeCurrentVelocity(1000);
                float vx = velocity.getXVelocity();
                velocity.recycle();
                velocity = null;
                if (Math.abs(vx) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
                    scroller.fling((int) pos, 0, (int) -vx, 0, 0, (int) (steps() * gap), 0, 0);
                    postInvalidateOnAnimation();
                } else {
                    snap();
                }
                break;
        }
        return true;
    }

    private void snap() {
        int target = Math.round(Math.round(pos / gap) * gap);
        if (Math.abs(target - pos) >= 1) {
            scroller.startScroll((int) pos, 0, (int) (target - pos), 0, 150);
            postInvalidateOnAnimation();
        } else {
            moveTo(current, false);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            pos = scroller.getCurrX();
            track();
            if (scroller.isFinished()) {
                snap();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }
}
