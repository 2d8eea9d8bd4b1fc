package com.bs.health;

import android.animation.ValueAnimator;
import android.widget.TextView;

public class TextValueAnimatorUtils {

    /**
     * Returns an unstarted animator that counts the number shown in textView from "from" to "to".
     * A leading non-numeric prefix of the text (such as "预算" in "预算2000") is kept.
     */
    public static ValueAnimator createIntTextValueAnimator(TextView textView, int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(animation -> {
            String text = textView.getText().toString();
            int i = 0;
            while (i < text.length() && !Character.isDigit(text.charAt(i)) && text.charAt(i) != '-') {
                i++;
            }
            textView.setText(text.substring(0, i) + animation.getAnimatedValue());
        });
        return animator;
    }
}
