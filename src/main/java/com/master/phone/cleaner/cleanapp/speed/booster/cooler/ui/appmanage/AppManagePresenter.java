/*
 * Builds the list of user-installed apps for the app-management view. Each entry gets its install
 * time, its storage size and, when usage data exists, its last-used time, and a running total size
 * is kept. loadApps runs the scan on an IO thread, then sorts and shows the result on the main
 * thread. Install and uninstall events from RxBus then patch that list in place. The loading flag,
 * the app list, totalSize and lastUsedMap are shared by these paths, and install events are
 * dropped while a full load runs.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.appmanage;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.AppInstallCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AppInfo;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver.AppInstallReceiver;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.BasePresenter;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.L;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppManagePresenter<T extends AppManageContract.View> extends BasePresenter<T> {

    /**
     * True from loadApps until the result or an error arrives. While it is set, install events do
     * not patch the list.
     */
    private boolean loading = false;
    private List<AppInfo> apps;
    private Handler mainHandler;
    /**
     * Sum of the listed apps' sizes. loadApps resets it, fillPackageInfo and the pre-O async size
     * callback add to it, and uninstall events subtract from it.
     */
    private long totalSize;
    /**
     * Maps package name to latest last-used time. It stays null below Lollipop, which switches
     * sorting to install time and tells the view that usage data is missing.
     */
    private Map<String, Long> lastUsedMap = null;
    private UsageStatsManager usageStatsManager;

    public AppManagePresenter(Context context, T view) {
        super(context, view);
        // Handler on the main looper, used to move async size results onto the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            usageStatsManager = (UsageStatsManager) BaseApp.getInstance().getContext().getSystemService(Context.USAGE_STATS_SERVICE);
            // Usage stats load once here, before any loadApps call reads the map.
            loadUsageStats();
        }
        // Install and uninstall events are bound to the view lifecycle and handled on the main
        // thread. An error ends the subscription without any report.
        RxBus.getDefault().toObservable(AppInstallCommand.class)
                .compose(viewRef.get().bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(command -> onInstallCommand(command), throwable -> ignoreError(throwable));
    }

    private void onInstallCommand(AppInstallCommand command) {
        applyInstallCommand(command);
    }

    private void applyInstallCommand(AppInstallCommand command) {
        if (loading) {
            // ignore the command while the app list is loading
            return;
        }
        if (command.isInstall) {
            // fillPackageInfo also adds the new app's size to totalSize before the list is shown.
            fillPackageInfo(context.getPackageManager(), command.appInfo);
            if (apps == null) {
                apps = new ArrayList<>();
            }
            // New installs go to the front whatever the current sort order. The false argument
            // marks this as a partial update rather than a full load.
            apps.add(0, command.appInfo);
            viewRef.get().showAppList(apps, totalSize, false, lastUsedMap != null);
        } else {
            if (apps == null || apps.isEmpty()) {
                // nothing loaded yet
                return;
            }
            // Only the first entry with the matching package name is removed, then the loop stops.
            for (Iterator<AppInfo> iterator = apps.iterator(); iterator.hasNext(); ) {
                AppInfo appInfo = iterator.next();
                if (appInfo.getPackageName().equals(command.packageName)) {
                    // subtract the removed app's size
                    totalSize -= appInfo.getSize();
                    iterator.remove();
                    viewRef.get().showAppList(apps, totalSize, false, lastUsedMap != null);
                    break;
                }
            }
        }
    }

    /**
     * Queries yearly buckets from time 0 to now. A package can appear in several buckets, so only
     * its largest last-used time is kept: entries 5 and 9 leave 9. This needs usageStatsManager,
     * which is set only on Lollipop and up.
     */
    @SuppressLint("NewApi")
    public void loadUsageStats() {
        List<UsageStats> statsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_YEARLY, 0L,
                System.currentTimeMillis());
        lastUsedMap = new HashMap<>();
        for (UsageStats usageStats : statsList) {
            String packageName = usageStats.getPackageName();
            long lastTimeUsed = usageStats.getLastTimeUsed();
            try {
                // The launch count is read only for logging; a failure here does not skip the
                // last-used update below.
                long count = getLaunchCount(usageStats);
                if (count != 0) {
                    L.log(packageName + "  mLaunchCount = " + getLaunchCount(usageStats));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Long val = lastUsedMap.get(packageName);
            if (val == null || val < lastTimeUsed) {
                lastUsedMap.put(packageName, lastTimeUsed);
            }
        }
    }

    /**
     * Reads the private mLaunchCount field of UsageStats by reflection. Any failure, including a
     * missing field, yields 0.
     */
    private long getLaunchCount(UsageStats usageStats) {
        try {
            Field field = usageStats.getClass().getDeclaredField("mLaunchCount");
            return Long.valueOf(field.get(usageStats).toString());
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }

    public void loadApps() {
        // The flag is set before the async work so install events that arrive mid-scan are
        // ignored. totalSize restarts at zero because fillPackageInfo adds every size again.
        loading = true;
        totalSize = 0;
        // just(1) only triggers the chain. The scan runs on an IO thread and onAppsLoaded on the
        // main thread, and the chain is disposed when the view's lifecycle ends.
        Observable.just(1)
                .map(data -> loadInstalledApps(data))
                .compose(viewRef.get().bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> onAppsLoaded(data), throwable -> onLoadError(throwable));
    }

    /**
     * Runs off the main thread. It enriches the receiver's user-app list in place and returns that
     * same list, which may be null or empty.
     */
    private List loadInstalledApps(Integer integer) {
        List<AppInfo> infoList = AppInstallReceiver.getUserApps();
        if (infoList != null && !infoList.isEmpty()) {
            PackageManager pm = context.getPackageManager();
            for (AppInfo info : infoList) {
                fillPackageInfo(pm, info);
                // Apps with no usage record keep their existing last-used value.
                if (lastUsedMap != null && lastUsedMap.containsKey(info.getPackageName())) {
                    info.setLastTimeUsed(lastUsedMap.get(info.getPackageName()));
                }
            }
        }
        return infoList;
    }

    private void onAppsLoaded(List data) {
        // Sorting puts the newest first: by last-used time when usage data exists, otherwise by
        // first install time. For example, times 200 and 100 order as 200, 100.
        apps = data;
        if (apps != null) {
            if (lastUsedMap == null) {
                Collections.sort(apps, (o1, o2) -> compareByInstallTime(o1, o2));
            } else {
                Collections.sort(apps, (o1, o2) -> compareByLastUsed(o1, o2));
            }
        }
        // true marks a full load. loading is cleared only after the view has the list.
        viewRef.get().showAppList(apps, totalSize, true, lastUsedMap != null);
        loading = false;
    }

    private static int compareByInstallTime(AppInfo lhs, AppInfo rhs) {
        return Long.compare(rhs.getFirstInstallTime(), lhs.getFirstInstallTime());
    }

    private static int compareByLastUsed(AppInfo lhs, AppInfo rhs) {
        return Long.compare(rhs.getLastTimeUsed(), lhs.getLastTimeUsed());
    }

    /**
     * Only the flag is cleared; the view gets no update and keeps what it showed before.
     */
    private void onLoadError(Throwable throwable) {
        loading = false;
    }

    /**
     * Sets the install time, then the size. A missing package or applicationInfo stops early, and
     * any exception is swallowed, leaving the entry partly filled.
     */
    private void fillPackageInfo(PackageManager pm, AppInfo info) {
        if (info == null) {
            return;
        }
        try {
            PackageInfo pkgInfo = pm.getPackageInfo(info.getPackageName(), PackageManager.GET_META_DATA);
            if (pkgInfo == null) {
                return;
            }
            info.setFirstInstallTime(pkgInfo.firstInstallTime);
            ApplicationInfo appInfo = pkgInfo.applicationInfo;
            if (appInfo == null) {
                return;
            }
            // On API 26 and up the size is final here. Below that it is 0 now and arrives later
            // through queryPackageSize's callback.
            long size = getAppSize(info, appInfo.uid);
            totalSize += size;
            info.setSize(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private long getAppSize(AppInfo info, int uid) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return queryStorageSize(uid);
        } else {
            return queryPackageSize(info);
        }
    }

    // Android 8.0以下获取应用内存
    private long queryPackageSize(AppInfo info) {
        // Calls PackageManager.getPackageSizeInfo by reflection. The result comes back on the
        // observer, so this method itself always returns 0.
        try {
            Method getPackageSizeInfoMethod = PackageManager.class.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            getPackageSizeInfoMethod.invoke(context.getPackageManager(), info.getPackageName(), new IPackageStatsObserver.Stub() {
                @Override
                public void onGetStatsCompleted(final PackageStats pStats, boolean succeeded) {
                    // The size counts cache, data and code bytes. The update is posted to the main
                    // handler so totalSize and the view change on the UI thread, and the view gets
                    // a per-item update.
                    final long size = pStats.cacheSize + pStats.dataSize + pStats.codeSize;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            totalSize += size;
                            info.setSize(size);
                            if (viewRef.get() != null) {
                                viewRef.get().showAppInfo(info, totalSize);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } catch (AbstractMethodError e) {
            e.printStackTrace();
        }
        return 0;
    }

    //Android 8.0以上获取应用内存
    @TargetApi(Build.VERSION_CODES.O)
    private long queryStorageSize(int uid) throws IOException {
        // Only the first storage volume is used. A null UUID means the primary volume, so
        // UUID_DEFAULT is passed instead.
        Context context = BaseApp.getInstance().getContext();
        StorageStatsManager storageStatsManager =
                (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        List<StorageVolume> volumes = sm.getStorageVolumes();
        if (volumes.size() > 0) {
            StorageVolume volume = volumes.get(0);
            StorageStats storageStats = storageStatsManager.queryStatsForUid(
                    volume.getUuid() == null ? StorageManager.UUID_DEFAULT : UUID.fromString(volume.getUuid()),
                    uid);
            // Sum of cache, data and app bytes for the uid, the same three parts counted below API
            // 26.
            return storageStats.getCacheBytes() + storageStats.getDataBytes() + storageStats.getAppBytes();
        }

        return 0;
    }

    /**
     * Empty error handler for the RxBus subscription.
     */
    private static void ignoreError(Throwable throwable) {

    }

}
