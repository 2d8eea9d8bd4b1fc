// Stand-in for the IMUI chat library's PullToRefreshLayout: wraps one content view (the message
// list); dragging down while the content is at its top pulls a header in, and pulling past 1.2
// header heights starts a refresh (PtrHandler) until refreshComplete().
package cn.jiguang.imui.messages.ptr;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class PullToRefreshLayout extends ViewGroup {
    private static final float RESISTANCE = 1.7f;
    private final List<PtrUIHandler> uiHandlers = new ArrayList<>();
    private final int touchSlop;
    private View header;
    private PtrHandler ptrHandler;
    /**
     * This starts at 0 here, so refreshComplete closes the header at once unless setLoadingMinTime
     * is called; the library's default minimum loading time is 500 ms.
     */
    private int loadingMinTime;
    private int closeDuration = 300;
    private boolean pinContent;
    private boolean refreshing;
    private long refreshStart;
    private int offset;
    private float downY, lastY;
    private ValueAnimator animator;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLoadingMinTime(int ms) { loadingMinTime = ms; }

    public void setDurationToCloseHeader(int ms) { closeDuration = ms; }

    public void setPinContent(boolean pin) { pinContent = pin; }

    public void setPtrHandler(PtrHandler handler) { ptrHandler = handler; }

    public void addPtrUIHandler(PtrUIHandler handler) { uiHandlers.add(handler); }

    /** The header is drawn above (on top of) the content. */
    public void setHeaderView(View view) {
        if (header != null) {
            removeView(header);
        }
        header = view;
        addView(view);
    }

    public void refreshComplete() {
        if (!refreshing) {
            return;
        }
        long wait = Math.max(0, loadingMinTime - (SystemClock.uptimeMillis() - refreshStart));
        postDelayed(() -> {
            refreshing = false;
            for (PtrUIHandler h : uiHandlers) {
                h.onUIRefreshComplete(this);
            }
            animateOffset(0, closeDuration);
        }, wait);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private int headerHeight() {
        return header == null ? 0 : header.getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = 0, h = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            w = Math.max(w, child.getMeasuredWidth());
            h = Math.max(h, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = content();
        if (content != null) {
            LayoutParams lp = (LayoutParams) content.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin, top = getPaddingTop() + lp.topMargin + (pinContent ? 0 : offset);
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        if (header != null) {
            LayoutParams lp = (LayoutParams) header.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin, top = getPaddingTop() + offset - headerHeight();
            header.layout(left, top, left + header.getMeasuredWidth(), top + headerHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = lastY = ev.getY();
            return offset > 0 && !refreshing;
        }
        // Whether a pull may start is decided here from the content's scroll position alone; the
        // library's PtrHandler also has checkCanDoRefresh, which the layout asks instead.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && header != null
                && ev.getY() - downY > touchSlop && (content == null || !content.canScrollVertically(-1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing || header == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) {
                    animator.cancel();
                }
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setOffset(Math.max(0, offset + (int) ((ev.getY() - lastY) / RESISTANCE)));
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (offset >= headerHeight() * 1.2f && headerHeight() > 0) {
                    refreshing = true;
                    refreshStart = SystemClock.uptimeMillis();
                    animateOffset(headerHeight(), 200);
                    for (PtrUIHandler h : uiHandlers) {
                        h.onUIRefreshBegin(this);
                    }
                    if (ptrHandler != null) {
                        ptrHandler.onRefreshBegin(this);
                    }
                } else {
                    animateOffset(0, 200);
                }
                return true;
            default:
                return true;
        }
    }

    private void animateOffset(int target, int duration) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, target).setDuration(duration);
        animator.addUpdateListener(a -> setOffset((Integer) a.getAnimatedValue()));
        animator.start();
    }

    private void setOffset(int value) {
        offset = value;
        requestLayout();
        float ratio = headerHeight() == 0 ? 0 : offset / (float) headerHeight();
        for (PtrUIHandler h : uiHandlers) {
            h.onUIPositionChange(this, ratio);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
