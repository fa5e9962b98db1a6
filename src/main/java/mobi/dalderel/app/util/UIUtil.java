package mobi.dalderel.app.util;

import android.content.res.Resources;

/**
 * Small helpers for sizes on screen.
 */
public class UIUtil {

    /**
     * Converts density-independent pixels to pixels with the screen's density, rounded, e.g. 48dp
     * on a 2.0 screen gives 96.
     */
    public static int dp(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
