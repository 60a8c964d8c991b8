/*
 * Converts dp to whole pixels by the display density, rounding to nearest, e.g. 10 dp at density
 * 2.625 gives 26.25 + 0.5, which becomes 26 px.
 */
package com.pelrivik.android.base.coustom;

import android.content.Context;

/**
 * dp to pixels with the context's display density.
 */
public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
