// Stand-in for the IMUI chat input's ViewUtil: dp to pixels with the system density.
package cn.jiguang.imui.chatinput.utils;

import android.content.res.Resources;

public class ViewUtil {
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
