/*
 * Static helpers for the app's auto-start permission flow. They keep answers and device capability
 * flags in SPHelper preferences and an in-memory flag, and open system or vendor settings screens.
 * showAutoStartCheckDialog shows a yes/no dialog, records the answer, reports analytics events,
 * and then launches the matching guide or settings screen right away. Most settings launches also
 * schedule a float-window refresh 500 ms later.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.android.pelrivik.statistics.UpEventUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.permission.HWAutoStartGuideActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.permission.OppoAutoStartGuideActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.permission.PermissionUserCheckDialog;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.FloatWindow;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.utils.DeviceUtils;
import com.pelrivik.android.base.utils.FloatWindowParamManager;
import com.pelrivik.android.base.utils.PermissionsHelper;
import com.pelrivik.android.base.utils.SPHelper;

import ezy.assist.compat.RomUtil;

public class CleanPermissionHelper {

    /**
     * Process-lifetime only: it starts false in each new process, and no method here clears it.
     */
    private static boolean autoStartChecked;

    public static void markAutoStartChecked() {
        autoStartChecked = true;
    }

    public static boolean isAutoStartChecked() {
        return autoStartChecked;
    }

    /**
     * First start of a fresh install: its auto-start reminder waits until the first junk clean is
     * done (installs from before keep reminding at once).
     */
    public static void init() {
        SPHelper.getInstance().putBoolean("auto_start_remind_after_clean", true);
    }

    /**
     * Reads false until init has stored true.
     */
    public static boolean isAutoStartRemindAfterClean() {
        return SPHelper.getInstance().getBoolean("auto_start_remind_after_clean", false);
    }

    /**
     * True when the phone has an auto-start switch for apps (see updateAutoStartPermission), so
     * the user should be reminded to turn it on.
     */
    public static boolean isAutoStartShouldRemind() {
        return hasAutoStartPermission();
    }

    /**
     * True only when both the write and the read storage permissions are granted.
     */
    public static boolean hasStoragePermission() {
        return PermissionsHelper.hasPermissions(BaseApp.getInstance().getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean isAutoStartRomDevice() {
        return DeviceUtils.isPermissionManagerRom() || DeviceUtils.isAutoStartLimitedRom();
    }

    public static boolean hasAutoStartPermission() {
        return SPHelper.getInstance().getBoolean("has_auto_start_permission", false);
    }

    /**
     * Stores true when any of four device checks holds. The third needs all of its parts: a
     * permission-manager ROM, a ROM version above 3.1, and checkAutoStartPermission passing, so
     * version 3.0 fails it. hasAutoStartPermission returns this stored value until this method
     * runs again.
     */
    public static void updateAutoStartPermission(Context context) {
        boolean autoStartEnabled = RomUtil.isMiui()
                || isHuaweiStartupManagerInstalled()
                || (DeviceUtils.isPermissionManagerRom() && DeviceUtils.getRomVersion() > 3.1 && PermissionUtilKt.checkAutoStartPermission(context))
                || DeviceUtils.isOppo();
        SPHelper.getInstance().putBoolean("has_auto_start_permission", autoStartEnabled);
    }

    /**
     * Requires the vendor check, API level 26 or higher, and a resolvable startup-list activity in
     * the system manager package.
     */
    private static boolean isHuaweiStartupManagerInstalled() {
        return DeviceUtils.isHuawei()
                && Build.VERSION.SDK_INT >= 26
                && DeviceUtils.isActivityExists(BaseApp.getInstance().getContext(),
                "com.huawei.systemmanager",
                "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
    }

    /**
     * Posts the refresh to run 500 ms later instead of inline, after the settings launch call has
     * returned.
     */
    private static void postFloatWindowRefresh() {
        BaseApp.postDelayed(CleanPermissionHelper::refreshFloatWindow, 500L);
    }

    private static void refreshFloatWindow() {
        FloatWindow.INSTANCE.showOtherAutoStartPermission(BaseApp.getInstance().getContext());
    }

    /**
     * The float-window refresh is scheduled only when showToast is true. Exceptions from the
     * launch, including a failing fallback launch, are printed and swallowed.
     */
    public static void openAutoStartSettings(Activity activity, int requestCode, boolean showToast) {
        try {
            startAutoStartActivity(activity, requestCode, showToast);
            if (showToast) {
                postFloatWindowRefresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike openAutoStartSettings, the refresh is always scheduled after a successful open.
     */
    public static void openFloatWindowSettings(Activity activity, int requestCode, boolean showToast) {
        try {
            FloatWindowParamManager.openPermissionSettings(activity, requestCode);
            postFloatWindowRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The data URI is the app's own package, so the system opens this app's details page.
     */
    public static void openAppDetailSettings(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, requestCode);
        postFloatWindowRefresh();
    }

    /**
     * showToast chooses the target: true opens the security-center auto-start screen, false the
     * system-manager startup list. If that launch throws, the general Settings screen opens
     * instead with the same request code.
     */
    private static void startAutoStartActivity(Activity activity, int requestCode, boolean showToast) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(
                showToast ? "com.miui.securitycenter" : "com.huawei.systemmanager",
                showToast ? "com.miui.permcenter.autostart.AutoStartManagementActivity"
                        : "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"
        );
        intent.setComponent(componentName);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            intent = new Intent(Settings.ACTION_SETTINGS);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * No catch here, so a failed launch reaches the caller.
     */
    public static void openNotificationListenerSettings(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), requestCode);
    }

    /**
     * Each analytics event name is picked by the vendor flag read once at the start. The dialog is
     * shown first, and then showAutoStartGuide launches its screen in the same call. The callback
     * may be null.
     */
    public static void showAutoStartCheckDialog(FragmentActivity activity, OnUserCheckCallback callback) {
        boolean isHuawei = DeviceUtils.isHuawei();
        PermissionUserCheckDialog checkDialog = new PermissionUserCheckDialog();
        if (isHuawei) {
            UpEventUtil.uploadEvent("PermissionManagement_Huawei_AtuoCheck_Show", activity);
        } else {
            UpEventUtil.uploadEvent("PermissionManagement_Atuo_AtuoCheck_Show", activity);
        }
        // The opened button stores true under background_auto_start_is_allowed and reports Y. The
        // unopened button stores false and reports N. Closing stores nothing and calls only
        // onDismissed.
        checkDialog.setListeners(v -> {
            if (isHuawei) {
                UpEventUtil.uploadEvent("PermissionManagement_Huawei_AtuoCheck_Opened_Click", activity);
            } else {
                UpEventUtil.uploadEvent("PermissionManagement_Atuo_AtuoCheck_Opened_Click", activity);
            }
            UpEventUtil.reportProperty("permission_autostart", "Y");
            SPHelper.getInstance().putBoolean("background_auto_start_is_allowed", true);
            if (callback != null) {
                callback.onResult(true);
            }
        }, v -> {
            if (isHuawei) {
                UpEventUtil.uploadEvent("PermissionManagement_Huawei_AtuoCheck_Unopened_Click", activity);
            } else {
                UpEventUtil.uploadEvent("PermissionManagement_Atuo_AtuoCheck_Unopened_Click", activity);
            }
            UpEventUtil.reportProperty("permission_autostart", "N");
            SPHelper.getInstance().putBoolean("background_auto_start_is_allowed", false);
            if (callback != null) {
                callback.onResult(false);
            }
        }, () -> {
            if (isHuawei) {
                UpEventUtil.uploadEvent("PermissionManagement_Huawei_AtuoCheck_Closed_Click", activity);
            } else {
                UpEventUtil.uploadEvent("PermissionManagement_Atuo_AtuoCheck_Closed_Click", activity);
            }
            if (callback != null) {
                callback.onDismissed();
            }
        });
        Bundle bundle = new Bundle();
        // The flag passed to the dialog is always false, whatever isHuawei holds.
        bundle.putBoolean("extra_is_hw", false);
        checkDialog.setArguments(bundle);
        checkDialog.showDialog(activity.getSupportFragmentManager());
        showAutoStartGuide(activity);
    }

    /**
     * Branches are checked in order and only the first match runs. Settings screens use request
     * code 1111 and guide activities 1112. A device matching none of the checks gets no screen at
     * all.
     */
    public static void showAutoStartGuide(Activity activity) {
        if (RomUtil.isMiui()) {
            openAutoStartSettings(activity, 1111, true);
        } else {
            if (DeviceUtils.isHuawei()) {
                UpEventUtil.uploadEvent("PermissionManagement_Huawei_Guide_Show", activity);
                Intent startIntent = new Intent(activity, HWAutoStartGuideActivity.class);
                activity.startActivityForResult(startIntent, 1112);
            } else if (DeviceUtils.isPermissionManagerRom()) {
                openFloatWindowSettings(activity, 1111, false);
            } else if (DeviceUtils.isOppo()) {
                UpEventUtil.uploadEvent("PermissionManagement_Oppo_Guide_Show", activity);
                Intent startIntent = new Intent(activity, OppoAutoStartGuideActivity.class);
                activity.startActivityForResult(startIntent, 1112);
            }
        }

    }

    /**
     * onResult carries the user's yes or no answer; onDismissed means the dialog was closed
     * without an answer.
     */
    public interface OnUserCheckCallback {
        void onResult(boolean allowed);

        void onDismissed();
    }
}
