// Stand-in for the IMUI chat library's RoundImageView: an ImageView with rounded corners.
package cn.jiguang.imui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundImageView extends AppCompatImageView {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private int radius;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBorderRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    /** Clips the background and the image to the rounded rectangle. */
    @Override
    public void draw(Canvas canvas) {
        int saved = canvas.save();
        if (radius > 0) {
            bounds.set(0, 0, getWidth(), getHeight());
            clip.reset();
            clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        super.draw(canvas);
        canvas.restoreToCount(saved);
    }
}
