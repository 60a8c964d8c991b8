/*
 * Sends the user to the overlay permission page through PermissionsHelper, opening it even when
 * the permission is already granted.
 */
package com.pelrivik.android.base.utils;

import android.app.Activity;

/**
 * Floating-window (overlay) permission page.
 */
public class FloatWindowParamManager {

    public static void openPermissionSettings(Activity activity, int requestCode) {
        PermissionsHelper.requestOverlayPermission(activity, requestCode, false);
    }
}
