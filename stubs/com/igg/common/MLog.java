package com.igg.common;

import android.util.Log;

/**
 * Replacement for the vendor logger: writes to logcat while BuildCfg.debug is on.
 */
public final class MLog {
    private static final String TAG = "MLog";

    private MLog() {
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (BuildCfg.debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void logTag(String tag, String msg) {
        log(tag, msg);
    }
}
