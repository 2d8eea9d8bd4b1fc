// Stand-in for the NewbieGuide library's highlight listener: draws extra decoration around a highlight.
package com.app.hubert.guide.listener;

import android.graphics.Canvas;
import android.graphics.RectF;

public interface OnHighlightDrewListener {
    /** rectF: the bounds of the highlight just cut out (for a circle, its bounding square). */
    void onHighlightDrew(Canvas canvas, RectF rectF);
}
