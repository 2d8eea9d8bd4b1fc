// Stand-in for the NewbieGuide library's overlay: a dimmed full-window layer over the activity with
// holes at the highlighted views, showing the guide pages one after another.
package com.app.hubert.guide.model;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.List;

/**
 * Tap handling is limited to the whole-layout listener below, so a highlight has no click of its
 * own; the library can give a highlight its own click listener through HighlightOptions.
 */
public class GuideLayout extends FrameLayout {
    private final List<GuidePage> pages;
    private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int[] own = new int[2], loc = new int[2];
    private final ViewTreeObserver.OnGlobalLayoutListener relayout = this::invalidate;
    private int index = -1;

    /** Adds the overlay to the activity's window and shows the first page. */
    public GuideLayout(Activity activity, List<GuidePage> pages) {
        super(activity);
        this.pages = pages;
        setWillNotDraw(false);
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Any tap on the overlay, a highlight included, ends up here when the page allows it.
        setOnClickListener(v -> {
            if (pages.get(index).everywhereCancelable) {
                next();
            }
        });
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        next();
    }

    private void next() {
        removeAllViews();
        index++;
        if (index >= pages.size()) {
            ((ViewGroup) getParent()).removeView(this);
            return;
        }
        GuidePage page = pages.get(index);
        if (page.layoutRes != 0) {
            LayoutInflater.from(getContext()).inflate(page.layoutRes, this, true);
            for (int id : page.clickIds) {
                View view = findViewById(id);
                if (view != null) {
                    view.setOnClickListener(v -> next());
                }
            }
        }
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(relayout);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(relayout);
        super.onDetachedFromWindow();
    }

    /** Puts the square round the highlight's circle, in this layout's coordinates, into rect. */
    private boolean bounds(GuidePage.Item item) {
        if (item.view == null || item.view.getWidth() == 0) {
            return false;
        }
        getLocationInWindow(own);
        item.view.getLocationInWindow(loc);
        float left = loc[0] - own[0], top = loc[1] - own[1];
        float w = item.view.getWidth(), h = item.view.getHeight();
        float r = Math.max(w, h) / 2, cx = left + w / 2, cy = top + h / 2;
        rect.set(cx - r, cy - r, cx + r, cy + r);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (index < 0 || index >= pages.size()) {
            return;
        }
        List<GuidePage.Item> items = pages.get(index).highlights;
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(0xB3000000);
        for (GuidePage.Item item : items) {
            if (bounds(item)) {
                canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2, clear);
            }
        }
        canvas.restoreToCount(layer);
        for (GuidePage.Item item : items) {
            if (item.options != null && item.options.onHighlightDrewListener != null && bounds(item)) {
                item.options.onHighlightDrewListener.onHighlightDrew(canvas, rect);
            }
        }
    }
}
