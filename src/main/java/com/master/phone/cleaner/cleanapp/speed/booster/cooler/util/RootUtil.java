/*
 * Reports root when the build tags contain test-keys or any path in a fixed list of su binaries
 * and a superuser package exists, returning at the first hit.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util;

import android.os.Build;

import java.io.File;

/**
 * Tells whether the device is rooted: test-signed build, a su binary on the path, or a root
 * manager app installed.
 */
public class RootUtil {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su",
            "/data/local/xbin/su", "/su/bin/su", "/system/app/Superuser.apk"};

    public static boolean isDeviceRooted() {
        String tags = Build.TAGS;
        // Null tags skip the test-keys check and go on to the path checks.
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
