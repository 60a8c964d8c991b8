/*
 * Measures the cache folders of installed apps listed in AppSpecialClean and reports when it is
 * done. The constructor subscribes to AppSpecialCollectFileScanFinishCommand on RxBus. startScan
 * only initialises AppSpecialCollectManager, and the real scan starts when that command arrives.
 * scanAppCaches then runs scanInstalledApps on an RxJava 1 io thread, calling scanPackageCache for
 * each installed package to add to mTotalSize and mFileCount, and finally runs the callback on the
 * main thread. The bus listener uses RxJava 2 types while the cache scan uses RxJava 1.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean.modules;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.AppSpecialCollectFileScanFinishCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.AppSpecialClean;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.Constants;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.TrashWhiteListInfoDaoHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashWhiteListInfo;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver.AppInstallReceiver;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.collection.AppSpecialCollectManager;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.AppCachePathHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.L;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class DepthAppSpecialCleanModules {
    /**
     * This is set on the first scan and never cleared here, so later finish commands on the same
     * instance start no new scan.
     */
    private boolean mScanning = false;
    private Long mTotalSize = 0L;
    /**
     * Counts packages that have at least one non-whitelisted cache path of positive size, not
     * individual files.
     */
    private int mFileCount = 0;
    private Runnable callback;


    public DepthAppSpecialCleanModules(Runnable runnable) {
        // The listener is registered before the callback field is set; the callback is only read
        // after a later asynchronous scan.
        registerScanFinishListener();
        this.callback = runnable;
    }

    public void startScan() {
        AppSpecialCollectManager.getInstance().init();
    }

    private void registerScanFinishListener() {
        RxBus.getDefault().toObservable(AppSpecialCollectFileScanFinishCommand.class)
                .compose(bindLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(command -> onScanFinishCommand(command), throwable -> logScanError(throwable));
    }

    private void onScanFinishCommand(AppSpecialCollectFileScanFinishCommand command) {
        scanAppCaches();
    }

    private static void logScanError(Throwable th) {
    }

    private void scanAppCaches() {
        if (mScanning) {
            return;
        }
        mScanning = true;
        // The value 1 passes through map unchanged; the stream only moves the work onto an io
        // thread and delivers completion on the main thread.
        Observable.just(Integer.valueOf(1))
                .map((Func1<Integer, Integer>) integer -> scanInstalledApps(integer))
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(integer -> notifyCallback(integer), throwable -> ignoreError(throwable));
    }

    /**
     * AppInstallReceiver.isInstalledPackage decides which packages are installed; packages that
     * are not installed are skipped.
     */
    private Integer scanInstalledApps(Integer integer) {
        for (AppSpecialClean appSpecialClean : AppSpecialClean.values()) {
            if (AppInstallReceiver.isInstalledPackage(appSpecialClean.getPkgName())) {
                scanPackageCache(appSpecialClean.getPkgName());
            }
        }
        return integer;
    }

    private void notifyCallback(Integer integer) {
        if (this.callback != null) {
            this.callback.run();
        }
    }

    /**
     * Errors are dropped, so a failed scan never runs the callback.
     */
    private static void ignoreError(Throwable throwable) {

    }

    private void scanPackageCache(String packageName) {
        // Holds the package's whitelist entries keyed by path; cache paths that match a key are
        // kept out of the totals.
        Map<String, TrashWhiteListInfo> listInfo = TrashWhiteListInfoDaoHelper.getInstance().getCacheInfoMap(packageName);
        List<String> cachePaths = AppCachePathHelper.getInstance().getCachePaths(packageName);
        // For WhatsApp, four fixed folders from Constants are added to whatever paths
        // AppCachePathHelper returned, skipping any already listed. A null list is replaced by a
        // new one first.
        if ("com.whatsapp".equals(packageName)) {
            if (cachePaths == null) {
                cachePaths = new ArrayList<>();
            }
            addIfAbsent(cachePaths, Constants.WHATSAPP_CACHE_DIR);
            addIfAbsent(cachePaths, Constants.WHATSAPP_TEMP_DIR);
            addIfAbsent(cachePaths, Constants.WHATSAPP_THUMBS_DIR);
            addIfAbsent(cachePaths, Constants.WHATSAPP_SHARED_DIR);
        }
        if (cachePaths == null || cachePaths.isEmpty()) {
            return;
        }
        List<Media> arrayList = new ArrayList<>();
        for (String next : cachePaths) {
            File file = new File(next);
            // The measured size is scaled by 1.2 in float arithmetic and then truncated: a
            // 1000-byte folder counts as 1200 bytes, while a 3-byte one gives 3.6 and counts as 3.
            long size = (long) (((float) CleanUtils.getInstance().getFileSize(file)) * 1.2f);
            if (size <= 0) {
                continue;
            } else if (listInfo.size() <= 0 || !listInfo.containsKey(next)) {
                Media media = new Media();
                media.path = next;
                media.size = size;
                this.mTotalSize += size;
                arrayList.add(media);
            } else {
                listInfo.remove(next);
                L.log("AppExternalCacheScanner", "排除白名单缓存目录 path: " + next);
            }
        }
        if (arrayList.isEmpty()) {
            return;
        }
        // Incremented once per package, however many of its paths were counted.
        mFileCount++;
    }

    /**
     * Compares every entry with equals and appends the path only when no match was found; a null
     * list is left untouched.
     */
    private void addIfAbsent(List<String> list, String path) {
        if (list == null) {
            return;
        }
        Iterator<String> iterator = list.iterator();
        boolean found = false;
        while (iterator.hasNext()) {
            if (iterator.next().equals(path)) {
                found = true;
            }
        }
        if (!found) {
            list.add(path);
        }
    }

    public Long getTotalSize() {
        return mTotalSize;
    }

    public int getFileCount() {
        return mFileCount;
    }

    public <T> LifecycleTransformer<T> bindLifecycle() {
        return null;
    }
}
