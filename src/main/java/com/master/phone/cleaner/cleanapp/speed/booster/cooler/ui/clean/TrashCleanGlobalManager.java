/*
 * A lazily created singleton holding one GlobalTrash snapshot in a volatile field. scan and clean
 * each start a new thread that may replace the snapshot, and their callbacks are posted to the
 * main thread. Readers copy the field into a local first, so a replacement in the middle of a call
 * cannot mix two snapshots. deleteApk and removeTrashPaths edit the current snapshot in place, and
 * do nothing when no scan has finished yet.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.clean;

import android.content.Context;
import android.os.Environment;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.Constants;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.TrashWhiteListInfoDaoHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.ApkInfo;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.ApkTrash;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.DCIMThumbnails;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.GlobalTrash;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashFile;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashWhiteListInfo;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.UselessApk;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.model.AppInfo;
import com.pelrivik.android.base.utils.DeviceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the junk found by the last full scan (app caches, leftovers of removed apps, APK files of
 * installed apps, DCIM thumbnails) for the background checks and the result screens, without the
 * paths the user put on the white list.
 */
public class TrashCleanGlobalManager {

    /**
     * Both methods are called on the main thread. onError receives any Throwable, Errors included.
     */
    public interface ScanCallback {
        void onScanFinished();

        void onError(Throwable e);
    }

    public interface CleanCallback {
        void onSuccess(long cleanSize);

        void onError(Throwable e);
    }

    /**
     * Double-checked locking depends on this field being volatile, so another thread never sees a
     * half-built instance.
     */
    private static volatile TrashCleanGlobalManager instance;
    /**
     * Null until the first scan or clean finishes. It is only ever replaced, never cleared.
     */
    private volatile GlobalTrash globalTrash;

    public static TrashCleanGlobalManager getInstance() {
        if (instance == null) {
            synchronized (TrashCleanGlobalManager.class) {
                if (instance == null) {
                    instance = new TrashCleanGlobalManager();
                }
            }
        }
        return instance;
    }

    /** Scans in the background; the callback runs on the main thread. */
    public void scan(boolean withSystemApps, ScanCallback callback) {
        // Every call starts its own thread. When two scans overlap, both write globalTrash and the
        // one that finishes later wins.
        new Thread(() -> {
            try {
                // The snapshot is stored before the callback is posted, so onScanFinished already
                // sees the new totals through getTotalSize.
                globalTrash = scanNow(withSystemApps);
                if (callback != null) {
                    BaseApp.runOnMainThread(callback::onScanFinished);
                }
            } catch (Throwable e) {
                if (callback != null) {
                    BaseApp.runOnMainThread(() -> callback.onError(e));
                }
            }
        }).start();
    }

    private GlobalTrash scanNow(boolean withSystemApps) {
        Context context = BaseApp.getInstance();
        CleanUtils utils = CleanUtils.getInstance();
        Map<String, List<AppInfo>> apps = DeviceUtils.getAppInfoMap(context);
        GlobalTrash trash = new GlobalTrash();
        trash.appCache = utils.getAppCache(apps, withSystemApps);
        // Leftovers are checked against the app list stored under NO_SYSTEM_APP_KEY.
        trash.uninstallResidual = utils.getRedundantApps(Constants.APP_REDUNDANT_IGNORE, apps.get(DeviceUtils.NO_SYSTEM_APP_KEY), true);
        UselessApk uselessApk = new UselessApk();
        ApkTrash apkTrash = utils.getApkTrash(false);
        if (apkTrash.getFileList() != null) {
            for (ApkInfo apk : apkTrash.getFileList()) {
                // Only APK files of apps that are installed are kept. Files of apps that are not
                // installed are left out of this result.
                if (apk.isInstalled()) {
                    uselessApk.getApkList().add(apk);
                }
            }
        }
        trash.uselessApk = uselessApk;
        // The folder lies under the primary external storage. A size of 0 leaves dcimThumbnails
        // unset.
        File thumbnails = new File(Environment.getExternalStorageDirectory(), "DCIM/.thumbnails");
        long thumbnailSize = utils.getFileSize(thumbnails);
        if (thumbnailSize > 0) {
            TrashFile file = new TrashFile();
            file.path = thumbnails.getAbsolutePath();
            file.size = thumbnailSize;
            DCIMThumbnails dcim = new DCIMThumbnails();
            dcim.setFile(file);
            trash.dcimThumbnails = dcim;
        }
        // The white list is read again at every scan, so a newly listed path drops out at the next
        // scan.
        List<String> whiteList = new ArrayList<>();
        for (TrashWhiteListInfo info : TrashWhiteListInfoDaoHelper.getInstance().getAll()) {
            whiteList.add(info.getPath());
        }
        trash.remove(whiteList, false);
        return trash;
    }

    /** Deletes the junk of the last scan (scanning first when there is none). */
    public void clean(boolean withSystemApps, CleanCallback callback, TrashCleanKeepConfig keepConfig) {
        new Thread(() -> {
            try {
                // Read once into a local, so the clean works on one snapshot even if a scan
                // replaces the field meanwhile.
                GlobalTrash trash = globalTrash;
                if (trash == null) {
                    // Without an earlier scan, the fresh scan is stored as the snapshot before it
                    // is cleaned.
                    trash = scanNow(withSystemApps);
                    globalTrash = trash;
                }
                long size = trash.cleanAll(keepConfig);
                // The cleaned size is added to CleanUtils' running total before the callback runs.
                CleanUtils.getInstance().addCleanedSize(size);
                if (callback != null) {
                    BaseApp.runOnMainThread(() -> callback.onSuccess(size));
                }
            } catch (Throwable e) {
                if (callback != null) {
                    BaseApp.runOnMainThread(() -> callback.onError(e));
                }
            }
        }).start();
    }

    public long getTotalSize() {
        GlobalTrash trash = globalTrash;
        // Returns 0 before any scan has finished.
        return trash == null ? 0 : trash.getTotalSize();
    }

    public UselessApk getUselessApk() {
        GlobalTrash trash = globalTrash;
        // Returns null before any scan has finished, so callers must handle that case.
        return trash == null ? null : trash.uselessApk;
    }

    /** Deletes an APK file and drops it from the results. */
    public void deleteApk(String path) {
        // The file is deleted first, then its path is dropped from the snapshot. With no snapshot,
        // only the delete happens.
        CleanUtils.getInstance().deleteFile(path);
        List<String> list = new ArrayList<>();
        list.add(path);
        removeTrashPaths(list, false);
    }

    /** Drops paths (deleted elsewhere, or put on the white list) from the results. */
    public void removeTrashPaths(List<String> paths, boolean cleanRam) {
        GlobalTrash trash = globalTrash;
        // A null list or a missing snapshot makes this call do nothing.
        if (trash != null && paths != null) {
            trash.remove(paths, cleanRam);
        }
    }
}
