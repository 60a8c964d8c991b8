package com.igg.common;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Replacement for the vendor display helper: dp to pixel conversion and screen size, from the
 * system display metrics.
 */
public final class DisplayUtil {
    private DisplayUtil() {
    }

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /** Pixels for dp, rounded. */
    public static int dp2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }
}
