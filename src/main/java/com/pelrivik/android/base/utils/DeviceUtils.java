package com.pelrivik.android.base.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import androidx.collection.ArrayMap;

import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.model.AppInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Device facts: screen and memory sizes, maker and ROM checks, installed apps.
 */
public class DeviceUtils {

    public static final String SYSTEM_APP_KEY = "system_app_key";
    public static final String NO_SYSTEM_APP_KEY = "no_system_app_key";

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    private static DisplayMetrics metrics(Context context) {
        return context == null ? Resources.getSystem().getDisplayMetrics()
                : context.getResources().getDisplayMetrics();
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    private static boolean makerIs(String... names) {
        String maker = String.valueOf(Build.MANUFACTURER).toLowerCase(Locale.US);
        String brand = String.valueOf(Build.BRAND).toLowerCase(Locale.US);
        for (String name : names) {
            if (maker.contains(name) || brand.contains(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isXiaomi() {
        return makerIs("xiaomi", "redmi");
    }

    public static boolean isHuawei() {
        return makerIs("huawei", "honor");
    }

    public static boolean isOppo() {
        return makerIs("oppo", "realme");
    }

    public static boolean isVivo() {
        return makerIs("vivo");
    }

    public static boolean isSamsung() {
        return makerIs("samsung");
    }

    public static boolean isMeizu() {
        return makerIs("meizu");
    }

    /** Huawei's EMUI: its version property is set. */
    public static boolean isEmui() {
        return !getSystemProperty("ro.build.version.emui").isEmpty();
    }

    /** The ColorOS major.minor version (e.g. 3.1 from "V3.1.0"), 0 when unknown. */
    public static double getRomVersion() {
        String version = getSystemProperty("ro.build.version.opporom").replaceAll("[^0-9.]", "");
        String[] parts = version.split("\\.");
        try {
            return parts.length > 1 ? Double.parseDouble(parts[0] + "." + parts[1])
                    : Double.parseDouble(parts[0]);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** ROMs with their own permission manager for auto start: Oppo phones that report a ColorOS version. */
    public static boolean isPermissionManagerRom() {
        return isOppo() && getRomVersion() > 0;
    }

    /** ROMs with a "display pop-up windows while in background" permission. */
    public static boolean isBackgroundPopRom() {
        return isXiaomi() || isOppo();
    }

    public static boolean isBackgroundPopLimitedRom() {
        return isVivo();
    }

    public static boolean isAutoStartLimitedRom() {
        return isHuawei() || isVivo() || isXiaomi();
    }

    public static boolean isRestrictedRom() {
        return isXiaomi() || isHuawei();
    }

    public static boolean isCustomRom() {
        return isOppo() || isVivo();
    }

    public static boolean isVendorRom() {
        return isMeizu() || isSamsung();
    }

    /** ROMs that have their own floating-window permission. */
    public static boolean isPopPermissionRom() {
        return isXiaomi() || isMeizu();
    }

    /** ROMs that ask the user to confirm floating windows. */
    public static boolean isPopConfirmRom() {
        return isHuawei() || isOppo();
    }

    /** Devices whose permission page shows a score. */
    public static boolean isScoreStyleDevice() {
        return isVivo();
    }

    public static boolean isAdbEnabled() {
        return Settings.Global.getInt(BaseApp.getInstance().getContentResolver(),
                Settings.Global.ADB_ENABLED, 0) > 0;
    }

    /** Available memory in MB. */
    public static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem / 1024 / 1024;
    }

    /** Total memory in MB (from /proc/meminfo, else from the ActivityManager). */
    public static long getTotalMemory() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line = reader.readLine();
            if (line != null && line.startsWith("MemTotal")) {
                return Long.parseLong(line.replaceAll("[^0-9]", "")) / 1024;
            }
        } catch (Exception e) {
            L.log("getTotalMemory", e.getMessage());
        }
        ActivityManager am = (ActivityManager) BaseApp.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem / 1024 / 1024;
    }

    public static List<PackageInfo> getInstalledApps(Context context) {
        Context ctx = context == null ? BaseApp.getInstance() : context;
        return ctx.getPackageManager().getInstalledPackages(0);
    }

    /** Installed apps (but this one) grouped under {@link #SYSTEM_APP_KEY} and {@link #NO_SYSTEM_APP_KEY}. */
    public static ArrayMap<String, List<AppInfo>> getAppInfoMap(Context context) {
        Context ctx = context == null ? BaseApp.getInstance() : context;
        PackageManager pm = ctx.getPackageManager();
        List<AppInfo> systemApps = new ArrayList<>();
        List<AppInfo> userApps = new ArrayList<>();
        for (PackageInfo packageInfo : pm.getInstalledPackages(0)) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            if (appInfo == null || ctx.getPackageName().equals(packageInfo.packageName)) {
                continue;
            }
            AppInfo info = new AppInfo();
            info.packageName = packageInfo.packageName;
            info.name = String.valueOf(appInfo.loadLabel(pm));
            info.applicationInfo = appInfo;
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                systemApps.add(info);
            } else {
                userApps.add(info);
            }
        }
        ArrayMap<String, List<AppInfo>> map = new ArrayMap<>();
        map.put(SYSTEM_APP_KEY, systemApps);
        map.put(NO_SYSTEM_APP_KEY, userApps);
        return map;
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            BaseApp.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }

    public static boolean isActivityExists(Context context, String packageName, String className) {
        Intent intent = new Intent();
        intent.setClassName(packageName, className);
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Object value = clazz.getMethod("get", String.class).invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
