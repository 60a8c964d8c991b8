/*
 * Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0 when the
 * dimension is absent, and then this method returns 0 too.
 */
package com.pelrivik.android.base;

import android.content.Context;

/**
 * System bar sizes.
 */
public class ViewColor {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
