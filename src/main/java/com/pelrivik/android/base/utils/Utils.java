/*
 * Returns the BaseApp instance as the Application and reads the app label through the
 * PackageManager as plain text.
 */
package com.pelrivik.android.base.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.pelrivik.android.base.BaseApp;

/**
 * The application and its label.
 */
public class Utils {

    public static Application getApp() {
        return BaseApp.getInstance();
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // String.valueOf turns the label CharSequence into a String, dropping any styling.
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }
}
