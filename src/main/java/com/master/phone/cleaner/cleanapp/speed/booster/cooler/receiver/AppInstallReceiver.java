/*
 * Keeps a process-wide map from package name to AppInfo. registerReceiver fills it with a full
 * scan of installed packages, and package added, replaced and removed broadcasts keep it current
 * afterwards; the static lookup methods all read this map. On an install or replace the receiver
 * updates the map, posts an AppInstallCommand on RxBus and searches storage on an IO thread for a
 * leftover APK of that package. On an uninstall it prompts first, then removes the entry, posts a
 * command, deletes the local app record and sends GameProvider a refresh. A prompt is either the
 * AppInstallNoticeDialog activity or an ongoing notification whose tap reaches
 * AppInstallNotificationClickReceiver.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

import com.android.pelrivik.statistics.UpEventUtil;
import com.igg.common.AppUtil;
import com.igg.common.MLog;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.AppInstallCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.GameDaoHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AppInfo;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.provider.GameProvider;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.appmanage.AppInstallNoticeDialog;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.appmanage.AppManageFragment;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.clean.TrashCleanResultADActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.AppUtilsKt;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanPermissionHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.PermissionUtilKt;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.common.Constants;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.SPHelper;
import com.pelrivik.android.base.utils.StorageUtil;
import com.pelrivik.android.base.utils.model.StorageSize;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppInstallReceiver extends BroadcastReceiver {

    private static final String logTag = AppInstallReceiver.class.getSimpleName();

    /**
     * The map is shared by every receiver instance and by the static helpers. It is a
     * ConcurrentHashMap because the startup scan writes to it from a computation thread while
     * broadcasts read and write it on the main thread.
     */
    private static Map<String, AppInfo> appInfoMap = new ConcurrentHashMap<>();
    /**
     * Holds the next order number given to a newly created AppInfo. It is a plain static int that
     * only saveAppInfo increments.
     */
    private static int installIndex = 0;

    /**
     * This is the first id used for install notifications. showNotification increments it, so each
     * install notification gets an id of its own.
     */
    private static int notificationId = 10000000;

    /**
     * Call this with a context to start tracking: it registers a runtime receiver for add, replace
     * and remove, then fills the map. Each call registers one more receiver instance and runs
     * another full rescan.
     */
    public static void registerReceiver(Context context) {

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, and a filter without a data scheme only matches
        // intents that have no data, so this line is needed for any of them to arrive.
        intentFilter.addDataScheme("package");

        context.registerReceiver(new AppInstallReceiver(), intentFilter);


        // The scan runs on the computation scheduler so the caller is not blocked. The input 1 and
        // the result 0 carry no meaning, and errors reach logError, which does nothing.
        Observable.just(1)
                .map(num -> {
                    return scanAppsTask(context, num);
                })
                .subscribeOn(Schedulers.computation())
                .subscribe((Object o) -> {
                    ignoreResult(o);
                }, throwable -> {
                    logError(throwable);
                });
    }

    private static Object scanAppsTask(Context context, Integer num) {
        scanInstalledPackages(context);
        return 0;
    }

    private static void scanInstalledPackages(Context context) {

        PackageManager pm = context.getPackageManager();
        // With flags 0 this returns basic PackageInfo for the installed packages visible to this
        // app. A null or empty list leaves the map unchanged.
        List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);
        if (packageInfoList == null || packageInfoList.isEmpty()) {
            return;
        }

        for (PackageInfo packageInfo : packageInfoList) {
            // Entries with no name or no ApplicationInfo are skipped, and so is this app itself.
            // isInstalledPackage and getAppVersionCode answer for this app by comparing package
            // names instead.
            if (TextUtils.isEmpty(packageInfo.packageName)
                    || packageInfo.applicationInfo == null
                    || context.getPackageName().equals(packageInfo.packageName)) {
                continue;
            }

            // FLAG_SYSTEM marks a preinstalled system app, and getUserApps filters on this value.
            boolean isSys = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;

            String from;
            try {
                // The lookup throws for a package it does not know, and from then becomes an empty
                // string. A null result is stored unchanged; getNonStoreUserApps keeps both cases.
                from = pm.getInstallerPackageName(packageInfo.packageName);
            } catch (Exception e) {
                e.printStackTrace();
                from = "";
            }
            // getLongVersionCode exists from API 28 on; older devices read the int versionCode
            // field.
            long versionCode = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode;
            }
            // With forceInsert true, every scanned package gets a fresh AppInfo and a new index,
            // replacing any entry left from an earlier scan.
            saveAppInfo(packageInfo.packageName,
                    packageInfo.applicationInfo.loadLabel(pm).toString(),
                    isSys, true, from, versionCode);
        }
    }

    /**
     * This is the broadcast path, where no version code is known. It stores 0, so
     * getAppVersionCode returns 0 for that package until registerReceiver rescans.
     */
    private static AppInfo addAppInfo(String pkgName, String appName, boolean isSys, boolean forceInsert, String from) {
        return saveAppInfo(pkgName, appName, isSys, forceInsert, from, 0);
    }

    private static AppInfo saveAppInfo(String pkgName, String appName, boolean isSys,
                                       boolean forceInsert, String from, long versionCode) {

        if (appInfoMap == null) {
            appInfoMap = new ConcurrentHashMap<>();
        }

        // Without forceInsert an existing entry is reused and keeps its index, selection flags and
        // cached icon; only the fields set below are overwritten. For example, a replaced package
        // whose entry has index 5 keeps index 5.
        AppInfo appInfo = forceInsert ? null : appInfoMap.get(pkgName);
        if (appInfo == null) {
            appInfo = new AppInfo();
            appInfo.setIndex(installIndex++);
        }

        appInfo.setFrom(from);
        appInfo.setPackageName(pkgName);
        appInfo.setAppName(appName);
        appInfo.setSys(isSys);
        appInfo.setLongVersionCode(versionCode);
        appInfoMap.put(pkgName, appInfo);

        return appInfo;
    }

    /**
     * The answer comes only from the map, so an installed package reads as not installed until the
     * startup scan has stored it. This app's own package always counts as installed.
     */
    public static boolean isInstalledPackage(String pkgName) {

        if (TextUtils.isEmpty(pkgName)) {
            return false;
        } else if (pkgName.equals(BaseApp.getInstance().getContext().getPackageName())) {
            return true;
        } else if (appInfoMap == null) {
            return false;
        }

        return appInfoMap.get(pkgName) != null;
    }

    public static long getAppVersionCode(String pkgName) {

        if (TextUtils.isEmpty(pkgName)) {
            return 0;
        } else if (pkgName.equals(BaseApp.getInstance().getContext().getPackageName())) {
            // This app's version comes from AppUtil rather than from the map, because the scan
            // skips this app.
            return AppUtil.getVersionCode(BaseApp.getInstance().getContext());
        } else if (appInfoMap == null) {
            return 0;
        }

        // A package missing from the map gives 0, the same value as an empty name.
        return appInfoMap.get(pkgName) != null ? appInfoMap.get(pkgName).getLongVersionCode() : 0;
    }

    public static String getAppName(String pkgName) {
        if (appInfoMap == null) {
            return null;
        }
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }


        AppInfo appInfo = appInfoMap.get(pkgName);
        return appInfo != null ? appInfo.getAppName() : null;
    }

    /**
     * Returns true at the first name that isInstalledPackage accepts, and false for null or empty
     * input. For example, anyInstalled("", "a.b") is true only when a.b is in the map.
     */
    public static boolean anyInstalled(String... pkgNameArray) {
        if (pkgNameArray == null || pkgNameArray.length <= 0) {
            return false;
        }

        for (String pkg : pkgNameArray) {
            if (isInstalledPackage(pkg)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The list is new but holds the map's own AppInfo objects. Resetting selected and notified
     * here therefore changes them for every other holder of those objects. The order follows map
     * iteration, not index.
     */
    public static List<AppInfo> getAllApps() {

        if (appInfoMap == null) {
            return null;
        }

        List<AppInfo> result = new ArrayList<>();
        for (AppInfo appInfo : appInfoMap.values()) {
            appInfo.setSelected(false);
            appInfo.setNotified(false);
            result.add(appInfo);
        }

        return result;
    }

    /**
     * 获取手机中非系统应用列表
     */
    public static List<AppInfo> getUserApps() {

        if (appInfoMap == null) {
            return null;
        }

        // Flags are reset only on the non-system entries that are returned; system entries keep
        // theirs.
        List<AppInfo> result = new ArrayList<>();
        for (AppInfo appInfo : appInfoMap.values()) {
            if (appInfo.isSys()) {
                continue;
            }
            appInfo.setSelected(false);
            appInfo.setNotified(false);
            result.add(appInfo);
        }

        return result;
    }

    /**
     * The result is never null: a missing map gives an empty list.
     */
    public static List<AppInfo> getNonStoreUserApps() {

        List<AppInfo> userApps = getUserApps();
        List<AppInfo> result = new ArrayList<>();
        if (userApps == null) {
            return result;
        }

        for (AppInfo appInfo : userApps) {
            // Apps whose installer is com.android.vending are dropped, while a null or empty
            // installer keeps the app in the result.
            if ("com.android.vending".equals(appInfo.getFrom())) {
                continue;
            }
            result.add(appInfo);
        }

        return result;
    }

    public static AppInfo getAppInfo(String pkgName) {

        if (appInfoMap == null) {
            return null;
        }
        return !TextUtils.isEmpty(pkgName) ? appInfoMap.get(pkgName) : null;
    }

    /**
     * Icons are cached per AppInfo through a WeakReference, so the system can collect them. After
     * that the icon is loaded again from PackageManager and cached anew. A package missing from
     * the map gives null without any lookup.
     */
    public static Drawable getAppIcon(String pkgName) {

        AppInfo appInfo = getAppInfo(pkgName);
        if (appInfo == null) {
            return null;
        }
        if (appInfo.getIcon() != null) {
            Drawable icon = appInfo.getIcon().get();
            if (icon != null) {
                return icon;
            }
        }

        Drawable result = null;
        // If the package is gone, the lookup throws; the exception is printed and null is
        // returned.
        PackageManager pm = BaseApp.getInstance().getContext().getPackageManager();
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                result = applicationInfo.loadIcon(pm);
                appInfo.setIcon(new WeakReference<>(result));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        Uri data = intent.getData();
        // The data URI has the form package:com.example.app, so its scheme-specific part is
        // com.example.app. Broadcasts missing an action or a package name are ignored.
        String pkgName = data != null ? data.getSchemeSpecificPart() : null;
        if (TextUtils.isEmpty(action) || TextUtils.isEmpty(pkgName)) {
            return;
        }

        // An app update sends REMOVED and ADDED with EXTRA_REPLACING true, then sends REPLACED.
        // Skipping the replacing ADDED and REMOVED means an update is handled once, as a replace,
        // and its map entry is not removed.
        boolean isReplace = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);

        if ((action.equals(Intent.ACTION_PACKAGE_ADDED) && !isReplace)
                || action.equals(Intent.ACTION_PACKAGE_REPLACED)) {

            PackageManager pm = context.getPackageManager();
            String appName = null;

            try {
                ApplicationInfo applicationInfo = pm.getApplicationInfo(pkgName, 0);
                appName = applicationInfo.loadLabel(pm).toString();
                boolean isSys = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;

                // forceInsert false keeps a replaced package's existing index. If anything in this
                // block throws, both the map update and the RxBus post are skipped.
                AppInfo appInfo = addAppInfo(pkgName, appName, isSys, false, pm.getInstallerPackageName(pkgName));

                AppInstallCommand command = new AppInstallCommand();
                command.isInstall = true;
                command.packageName = pkgName;
                command.appInfo = appInfo;
                // Subscribers receive the same AppInfo object that is stored in the map.
                RxBus.getDefault().post(command);

            } catch (Exception e) {
                e.printStackTrace();
            }

            L.log("AppInstallReceiver  searchApkTrash");
            // The trash search runs even when the lookup above failed; appName is then null.
            searchAndNotifyTrash(context, pkgName, appName);

        } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED) && !isReplace) {
            // The prompt comes before the removal so the stored app name is still available. With
            // no entry, the notification shows the package name instead.
            AppInfo appInfo = appInfoMap.get(pkgName);
            showInstallOrUninstallPrompt(context, pkgName, appInfo != null ? appInfo.getAppName() : null, null, false);

            appInfoMap.remove(pkgName);

            AppInstallCommand command = new AppInstallCommand();
            command.isInstall = false;
            command.packageName = pkgName;
            RxBus.getDefault().post(command);

            //删除本地应用data数据库
            new GameDaoHelper().deleteLocalApp(pkgName);

            // An explicit broadcast with the refresh action is sent to GameProvider after the app
            // record is deleted.
            Intent intentR = new Intent(context.getApplicationContext(), GameProvider.class);
            intentR.setAction("android.appwidget.action.APPWIDGET_REFRESH");
            context.sendBroadcast(intentR);

        } else {
            L.log("AppInstallReceiver  啥都没做");
        }
    }

    /**
     * Walking storage can be slow, so it runs on the IO scheduler and the prompt is shown on the
     * main thread. When no APK is found, null is emitted; RxJava 2 turns a null onNext into an
     * error, so ignoreError receives it and no prompt appears.
     */
    private void searchAndNotifyTrash(Context context, String pkgName, String appName) {

        Observable.create((ObservableOnSubscribe<Object>) e -> {
                    searchApkTrash(context, pkgName, e);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Object o) -> {
                    notifyTrashFound(context, pkgName, appName, o);
                }, throwable -> {
                    ignoreError(throwable);
                });
    }

    private void searchApkTrash(Context context, String pkgName, ObservableEmitter e) {
        String apkTrash = findApkTrash(context, pkgName, Constants.STORAGE_ROOT_PATH);
        e.onNext(apkTrash);
    }

    private void notifyTrashFound(Context context, String pkgName, String appName, Object o) {
        String apkTrash = (String) o;
        showInstallOrUninstallPrompt(context, pkgName, appName, apkTrash, true);
    }

    /**
     * A depth-first walk from path that returns the first .apk whose archive package name equals
     * pkgName, or null. Names starting with a dot and empty folders are skipped. An exception ends
     * the walk of the folder where it is thrown, which then returns null to its parent.
     */
    private String findApkTrash(Context context, String pkgName, String path) {
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                return null;
            }

            File[] files = dir.listFiles();
            if (files == null || dir.length() <= 0) {
                return null;
            }
            for (File file : files) {
                if (CleanUnitUtil.startsWith(file.getName(), ".")) {
                    continue;
                }
                String absPath = file.getAbsolutePath();
                if (file.isDirectory()) {
                    File[] children = file.listFiles();
                    if (children != null && children.length > 0) {
                        // A match in a subfolder returns straight up through every level, so the
                        // search stops at the first hit in listFiles order.
                        String findAbsPaht = findApkTrash(context, pkgName, absPath);
                        if (!TextUtils.isEmpty(findAbsPaht)) {
                            MLog.log(logTag, "Find apk trash : " + absPath);
                            return findAbsPaht;
                        }
                    }
                } else {
                    // getPackageArchiveInfo reads the candidate's manifest; a file it cannot parse
                    // gives null and is skipped.
                    if (absPath.endsWith(".apk")) {
                        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(absPath, 0);
                        if (info != null && pkgName.equals(info.packageName)) {
                            MLog.log(logTag, "Find apk trash : " + absPath);
                            return absPath;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static void ignoreResult(Object result) {

    }

    private static void ignoreError(Throwable throwable) {

    }

    private static void logError(Throwable throwable) {

    }

    /**
     * An install prompt needs a found APK path, and its suffix is that file's size. Reminders
     * turned off, and uninstalls of a package that AppManageFragment or TrashCleanResultADActivity
     * holds as pending or last, go straight to the notification. Otherwise the dialog activity
     * opens when overlay permission counts as granted, and the notification is shown when it does
     * not.
     */
    private void showInstallOrUninstallPrompt(Context context,
                                              String pkgName,
                                              String apkName,
                                              String trashPath,
                                              boolean isInstall) {

        String trashSizeSuffix = null;
        if (isInstall) {
            if (TextUtils.isEmpty(trashPath)) {
                return;
            }
            // File.length gives the size in bytes; StorageUtil picks the unit, CleanUnitUtil
            // formats the number, and the two strings are joined directly.
            StorageSize trashSize = StorageUtil.convertStorageSize(new File(trashPath).length());
            trashSizeSuffix = CleanUnitUtil.formatSize(trashSize) + trashSize.sizeUnit;
        }
        L.log("AppInstallReceiver   忽略安装提醒： " + SPHelper.getInstance().getBoolean("app_install_no_longer_remind", false) + "  忽略卸载提醒 ：" + SPHelper.getInstance().getBoolean("app_uninstall_no_longer_remind", false) + "     isInstall : " + isInstall);
        if ((isInstall && SPHelper.getInstance().getBoolean("app_install_no_longer_remind", false))
                || (!isInstall && SPHelper.getInstance().getBoolean("app_uninstall_no_longer_remind", false))
                || (!isInstall && TextUtils.equals(AppManageFragment.pendingPackageName, pkgName))
                || (!isInstall && TextUtils.equals(AppManageFragment.lastPackageName, pkgName))
                || (!isInstall && TextUtils.equals(TrashCleanResultADActivity.pendingPackageName, pkgName))
                || (!isInstall && TextUtils.equals(TrashCleanResultADActivity.lastPackageName, pkgName))
        ) {
            L.log("AppInstallReceiver   showNotification");
            showNotification(context, pkgName, apkName, trashPath, trashSizeSuffix, isInstall);
            return;
        }

        boolean isOverlayPermissionGranted = false;

        // Overlay permission is checked on devices where isAutoStartRomDevice is true, and from
        // Android 10 on, where background activity starts need it. Elsewhere it is taken as granted.
        if (CleanPermissionHelper.isAutoStartRomDevice()) {
            isOverlayPermissionGranted = PermissionUtilKt.hasOverlayPermission(context);
        } else {
            isOverlayPermissionGranted = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                    || PermissionUtilKt.hasOverlayPermission(context);
        }
        // This line is reached only when the reminder flag for this kind is off, because the
        // branch above returns otherwise. The flag checks here therefore pass, and only the
        // permission decides.
        if (isOverlayPermissionGranted && ((isInstall && !SPHelper.getInstance().getBoolean("app_install_no_longer_remind", false))
                || (!isInstall && !SPHelper.getInstance().getBoolean("app_uninstall_no_longer_remind", false)))) {
            L.log("AppInstallReceiver  show AppInstallNoticeDialog");
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a receiver context. The
            // dialog gets the package, name, path, size suffix and kind, while the notification
            // passes only the path and kind.
            Intent intent = new Intent(context, AppInstallNoticeDialog.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("extra_pkg_name", pkgName);
            intent.putExtra("extra_app_name", apkName);
            intent.putExtra("extra_trash_path", trashPath);
            intent.putExtra("extra_trash_size", trashSizeSuffix);
            intent.putExtra("extra_is_install", isInstall);
            context.startActivity(intent);

        } else {
            showNotification(context, pkgName, apkName, trashPath, trashSizeSuffix, isInstall);
        }
    }


    public void sendEventReport() {
        UpEventUtil.reportAppRun();
    }

    /**
     * Builds and posts an ongoing custom notification. It returns without posting when
     * isAndroidNougat is true or when has_remote_service_crash is stored as true; the run event is
     * reported before the crash check.
     */
    private void showNotification(Context context,
                                  String pkgName,
                                  String apkName,
                                  String trashPath,
                                  String trashSizeSuffix,
                                  boolean isInstall) {
        if (AppUtilsKt.isAndroidNougat()) {
            return;
        }
        sendEventReport();
        boolean hasRemoteServiceCrash = SPHelper.getInstance().getBoolean("has_remote_service_crash", false);
        if (hasRemoteServiceCrash) {
            return;
        }
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //先用remoteView创建一个custom或者normal类型的通知
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.layout_app_install_receiver);
        UpEventUtil.uploadEvent(
                isInstall ? "Install_Notificationbar_Show" : "Uninstall_Notificationbar_Show", context);
        remoteViews.setTextViewText(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.note_app_install_btn, context.getString(com.android.pelrivik.baseui.R.string.CleanUp));
        if (isInstall) {
            // DeleteApk takes the name and the size suffix as format arguments. Each one is then
            // found in the text with indexOf and colored. For example, if desc were "Delete Foo
            // 12MB", the name span would cover indices 7 to 10.
            String desc = context.getString(com.android.pelrivik.baseui.R.string.DeleteApk, apkName, trashSizeSuffix);
            SpannableString descSpan = new SpannableString(desc);
            if (!TextUtils.isEmpty(apkName)) {
                int index = desc.indexOf(apkName);
                int length = apkName.length();
                descSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.notification_highlight)),
                        index, index + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!TextUtils.isEmpty(trashSizeSuffix)) {
                int index = desc.indexOf(trashSizeSuffix);
                int length = trashSizeSuffix.length();
                descSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.notification_highlight)),
                        index, index + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            remoteViews.setTextViewText(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.note_app_install_desc, descSpan);
        } else {
            // An uninstall with no stored name shows the package name, so the highlight always has
            // text to match.
            apkName = TextUtils.isEmpty(apkName) ? pkgName : apkName;
            String desc = context.getString(com.android.pelrivik.baseui.R.string.UninstallApk, apkName);
            SpannableString descSpan = new SpannableString(desc);
            if (!TextUtils.isEmpty(apkName)) {
                int index = desc.indexOf(apkName);
                int length = apkName.length();
                descSpan.setSpan(new ForegroundColorSpan(0xFFFF5959),
                        index, index + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            remoteViews.setTextViewText(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.note_app_install_desc, descSpan);
        }

        // Install notifications get increasing ids, so several can be shown at once. Uninstall
        // always reuses one id, so each new uninstall notification replaces the previous one.
        int notifyId;
        if (isInstall) {
            // 安装通知用单独Id
            notifyId = notificationId++;
        } else {
            notifyId = 1000002;
        }

        Intent temp = new Intent(context, AppInstallNotificationClickReceiver.class);
        temp.putExtra("extra_is_install", isInstall);
        temp.putExtra("extra_trash_path", trashPath);
        temp.setAction("com.master.phone.cleaner.cleanapp.speed.booster.cooler.action.AppInstallNotificationClick");
        temp.setPackage(context.getPackageName());
        // The id is also the request code. With FLAG_UPDATE_CURRENT a shared code overwrites the
        // extras of the existing PendingIntent, so separate install ids keep each notification's
        // own trash path.
        PendingIntent pendingIntent = PendingIntent
                .getBroadcast(context, notifyId, temp, PendingIntent.FLAG_UPDATE_CURRENT);

        String channelId = isInstall ? "channel_id_install" : "channel_id_uninstall";
        // Notification channels exist from Android 8 on. Creating a channel whose id already
        // exists does not add a second one, so this can run on every post.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = isInstall ? "install" : "uninstall";
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // Ongoing keeps the notification from being swiped away. The null sound applies before
        // Android 8; from then on the channel's importance decides the sound.
        Notification mNotification = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.app_install_receiver_0170)
                .setOngoing(true)
                .setSound((Uri) null)
                // 通知栏内容
                .setContent(remoteViews)
                .setContentIntent(pendingIntent)
                .build();
        // Posting with an id already in use replaces that notification.
        notificationManager.notify(notifyId, mNotification);

    }

}
