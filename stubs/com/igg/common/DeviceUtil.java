package com.igg.common;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;

/**
 * Replacement for the vendor device helper: the shared storage root (no trailing separator) and
 * device class checks.
 */
public final class DeviceUtil {
    private DeviceUtil() {
    }

    public static String getSdPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getSdcardPath() {
        return getSdPath();
    }

    public static String getStoragePath() {
        return getSdPath();
    }

    /** True on large and extra-large screens. */
    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
