/*
 * Debug and error logging under the fixed tag "L", with arguments joined into one message;
 * debugWithTag lets a caller pick its own tag.
 */
package com.pelrivik.android.base.utils;

import android.util.Log;

/**
 * Static logger of the base library: every call goes to logcat under one tag.
 */
public class L {

    private static final String TAG = "L";

    /**
     * Joins the parts with single spaces, e.g. ("a", 1, null) gives "a 1 null"; a null array gives
     * "null" and no parts give an empty string.
     */
    private static String join(Object... parts) {
        if (parts == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(part);
        }
        return sb.toString();
    }

    public static void log(Object... parts) {
        Log.d(TAG, join(parts));
    }

    public static void error(Object... parts) {
        Log.e(TAG, join(parts));
    }

    public static void debugWithTag(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
