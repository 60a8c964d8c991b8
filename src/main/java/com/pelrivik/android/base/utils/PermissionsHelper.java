/*
 * Checks runtime and special permissions and opens the system settings pages where the special
 * ones are granted. Runtime permissions are checked with ContextCompat and requested through
 * AndPermission; special ones (usage stats, overlay, notification listener) are read from
 * AppOpsManager, Settings and the secure settings. Every settings page is started through the
 * private start, which turns a null activity or a failed launch into a false return and a log
 * line, so the public openers never throw for those cases.
 */
package com.pelrivik.android.base.utils;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.RationaleListener;
import com.yanzhenjie.permission.Request;


/**
 * Permission checks and the system settings pages where the user grants them.
 */
public class PermissionsHelper {

    /** The request code of {@link #requestPermissions}. */
    public static final int REQUEST_CODE_PERMISSIONS = 100;
    /**
     * Not a runtime permission: hasPermissions checks it against the secure setting that lists the
     * enabled notification listeners.
     */
    private static final String NOTIFICATION_LISTENER = "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE";

    /**
     * True when every permission is granted. The notification-listener permission is checked
     * against the enabled listeners, since it is granted in settings rather than at runtime.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // No context means nothing can be checked, so the answer is false; an empty permission
        // list, by contrast, passes the loop and gives true.
        if (context == null) {
            return false;
        }
        for (String permission : permissions) {
            if (NOTIFICATION_LISTENER.equals(permission)) {
                String enabled = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
                // The setting holds the enabled listener components as one string; the check
                // passes when it contains this app's package name.
                if (TextUtils.isEmpty(enabled) || !enabled.contains(context.getPackageName())) {
                    return false;
                }
            } else if (ContextCompat.checkSelfPermission(context, permission) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the permissions; the answer goes to the listener (else the context) when it is a
     * PermissionListener, with {@link #REQUEST_CODE_PERMISSIONS}.
     */
    public static void requestPermissions(Context context, RationaleListener listener, String... permissions) {
        if (context == null) {
            return;
        }
        Request request = AndPermission.with(context).requestCode(REQUEST_CODE_PERMISSIONS)
                .permission(permissions).rationale(listener);
        // The listener is used as the result callback only when it also implements
        // PermissionListener; otherwise the context is tried, and with neither the request starts
        // without a callback.
        if (listener instanceof PermissionListener) {
            request.callback(listener);
        } else if (context instanceof PermissionListener) {
            request.callback(context);
        }
        request.start();
    }

    public static boolean hasUsageStatsPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return false;
        }
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        // Only MODE_ALLOWED counts; other modes such as MODE_DEFAULT are treated as not granted.
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /** True when the system has a usage access settings page to send the user to. */
    public static boolean canRequestUsageStats(Context context) {
        // resolveActivity returning null means no installed activity handles the intent, so
        // callers can skip the request.
        return new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).resolveActivity(context.getPackageManager()) != null;
    }

    /** Overlay permission, which ROMs also use for showing windows from the background. */
    public static boolean hasBackgroundPopPermission(Context context) {
        // Below API 23 (M) overlays need no user grant, so the check is true without asking
        // Settings.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static boolean isLocationServiceEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS or the network provider being on counts as enabled.
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * Launches a settings page for a result; returns false for a null activity or when the launch
     * throws ActivityNotFoundException or SecurityException, which is logged instead of
     * propagated.
     */
    private static boolean start(Activity activity, Intent intent, int requestCode) {
        if (activity == null) {
            return false;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            L.error("PermissionsHelper", e.getMessage());
            return false;
        }
    }

    /** Opens the usage access page unless access is already granted. */
    public static void requestUsageStatsPermission(Activity activity, int requestCode) {
        if (activity != null && !hasUsageStatsPermission(activity)) {
            openUsageAccessSettings(activity, requestCode);
        }
    }

    public static void openUsageAccessSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        if (activity != null) {
            // The package URI points the page at this app; without an activity it stays unset, and
            // start fails anyway.
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
        }
        // When the page with package data cannot be opened, the plain usage access page is tried
        // as a fallback.
        if (!start(activity, intent, requestCode)) {
            start(activity, new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), requestCode);
        }
    }

    /** Opens the overlay page; with skipWhenGranted false it opens even when already granted. */
    public static void requestOverlayPermission(Activity activity, int requestCode, boolean skipWhenGranted) {
        // Returns early for a null activity, since the intent needs its package name.
        if (activity == null || (skipWhenGranted && hasBackgroundPopPermission(activity))) {
            return;
        }
        start(activity, new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())), requestCode);
    }

    public static void openAccessibilitySettings(Activity activity, int requestCode) {
        start(activity, new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), requestCode);
    }

    public static void openAccessibilitySettings(Activity activity) {
        openAccessibilitySettings(activity, 0);
    }

    public static void openLocationSettings(Activity activity) {
        // The openers without a request code use 0, so the results of these pages reach
        // onActivityResult under 0.
        openLocationServiceForResult(activity, 0);
    }

    public static void openLocationServiceForResult(Activity activity, int requestCode) {
        start(activity, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }

    /** The notification-listener settings page. */
    public static void openServiceSettings(Activity activity) {
        start(activity, new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), 0);
    }

    public static void openNetworkSettings(Activity activity) {
        start(activity, new Intent(Settings.ACTION_WIRELESS_SETTINGS), 0);
    }

    public static void openDeveloperOptions(Activity activity) {
        start(activity, new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS), 0);
    }

    /** The app details page of the package (this app when null). */
    public static void openAppDetailsSettings(Activity activity, int requestCode, String packageName) {
        if (activity == null) {
            return;
        }
        String pkg = packageName == null ? activity.getPackageName() : packageName;
        start(activity, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + pkg)), requestCode);
    }
}
