/*
 * Runs a one-shot APK scan off the main thread and reports back through a Runnable. startScan
 * builds an Observable that fetches the APK trash from CleanUtils on an io thread. loadApkTrash
 * then counts the files and sums their sizes into fields. The callback runs on the main thread
 * once the result arrives, and getTotalSize, getFileCount and getApkList read what the scan left
 * behind.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean.modules;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.ApkInfo;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.ApkTrash;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public abstract class DepthApkManageModules {

    private ApkTrash apkTrash;
    private boolean mScanning = false;
    private Long mTotalSize = 0L;
    private int mFileCount = 0;
    private Runnable callback;
    private Disposable disposable;

    public DepthApkManageModules(Runnable runnable) {
        this.callback = runnable;
    }

    public Disposable startScan() {
        // The stream is composed with the transformer from bindLifecycle, and the returned
        // Disposable is also kept in a field.
        disposable = Observable.create(emitter -> scanApks(emitter))
                .compose(bindLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // The emitted boolean is ignored, so the callback runs whether or not any APKs
                    // were found.
                    onScanFinished(o);
                }, throwable -> {
                    // Errors are swallowed, so the callback does not run when the scan fails.
                    ignoreError(throwable);
                });
        return disposable;
    }

    private void scanApks(ObservableEmitter emitter) {
        apkTrash = CleanUtils.getInstance().getApkTrash(false);
        emitter.onNext(loadApkTrash());
    }

    private void onScanFinished(Object o) {
        if (callback != null) {
            callback.run();
        }
    }

    public boolean loadApkTrash() {
        // The counters are reset first, so a rescan that finds no APK list reports zero files and
        // zero bytes and returns false.
        mFileCount = 0;
        mTotalSize = 0L;
        if (apkTrash == null || apkTrash.getFileList() == null || apkTrash.getFileList().isEmpty()) {
            return false;
        }
        mFileCount = apkTrash.getFileList().size();
        for (ApkInfo apkInfo : apkTrash.getFileList()) {
            this.mTotalSize += apkInfo.getSize();
        }
        return true;
    }

    private static void ignoreError(Throwable th) {
    }

    public <T> LifecycleTransformer<T> bindLifecycle() {
        return null;
    }

    public Long getTotalSize() {
        return this.mTotalSize;
    }

    public int getFileCount() {
        return this.mFileCount;
    }

    /**
     * Depends on a scan having already assigned apkTrash.
     */
    public List<ApkInfo> getApkList() {
        return apkTrash.getFileList();
    }
}
