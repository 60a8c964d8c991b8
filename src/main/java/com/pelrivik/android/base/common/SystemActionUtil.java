/*
 * Opens the system settings page for the given package; FLAG_ACTIVITY_NEW_TASK lets a context that
 * is not an activity start it.
 */
package com.pelrivik.android.base.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * System pages opened for an app.
 */
public class SystemActionUtil {

    public static void openAppDetails(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
