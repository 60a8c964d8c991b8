package com.igg.common;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Replacement for the vendor app helper: this app's version code.
 */
public final class AppUtil {
    private AppUtil() {
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
