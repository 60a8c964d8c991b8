/*
 * Runs the arrangement scan screen's logic. At construction it creates the scan helper and
 * subscribes to three bus commands, each bound to the view's lifecycle and delivered on the main
 * thread. File-calculation and new-file commands update the helper and refresh the sizes shown.
 * The collect-scan-finish command starts the real scan once, on an IO thread, over each supported
 * app that is installed. When that scan ends, the view is told it finished and the sizes are
 * shown, and lists reach the chooser screen through IntentModel.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.arrange;

import android.content.Context;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.AppSpecialCollectFileScanFinishCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.AppSpecialCollectNewFileCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.AppSpecialFileCalculateCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.AppSpecialClean;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel.IntentModel;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver.AppInstallReceiver;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.collection.AppSpecialCollectManager;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.IntentUtil;
import com.pelrivik.android.base.BasePresenter;
import com.pelrivik.android.base.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AppSpecialArrangeScanPresenter extends BasePresenter<AppSpecialArrangeScanContract.View> implements AppSpecialArrangeScanContract.Presenter {
    private boolean scanStarted = false;
    private AppSpecialArrangeScanHelper scanHelper;

    AppSpecialArrangeScanPresenter(Context context, AppSpecialArrangeScanContract.View rootView) {
        super(context, rootView);
        scanHelper = new AppSpecialArrangeScanHelper();
        registerBusEvents();
    }

    private void registerBusEvents() {
        // viewRef must already hold the view here, since bindToLifecycle is taken from it during
        // construction; the subscriptions end with that view's lifecycle.
        RxBus.getDefault().toObservable(AppSpecialFileCalculateCommand.class)
                .compose(viewRef.get().bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(command -> onFileCalculated(command), e -> onCalculateError(e));

        RxBus.getDefault().toObservable(AppSpecialCollectNewFileCommand.class)
                .compose(viewRef.get().bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(command -> onNewFile(command), e -> onNewFileError(e));

        RxBus.getDefault().toObservable(AppSpecialCollectFileScanFinishCommand.class)
                .compose(viewRef.get().bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(command -> onScanFinished(command), e -> onScanFinishError(e));
    }

    private void onFileCalculated(AppSpecialFileCalculateCommand command) {
        scanHelper.onFileCalculated(command);
        updateView();
    }

    private void onNewFile(AppSpecialCollectNewFileCommand command) {
        scanHelper.onNewFile(command);
        updateView();
    }

    /**
     * The command's contents are not read; it only triggers the scan.
     */
    private void onScanFinished(AppSpecialCollectFileScanFinishCommand command) {
        startScan();
    }

    private void updateView() {
        // Skips the refresh when the view is gone or its activity is finishing.
        if(viewRef.get() == null || viewRef.get().ensureLoadingDialog().isFinishing()){
            return;
        }

        long totalSize = scanHelper.getTotalSize();
        // A total of zero or less shows only the empty state; otherwise all four sizes are pushed,
        // zeros included.
        if(totalSize <= 0){
            viewRef.get().showEmptyState(true);
        }else{
            viewRef.get().showEmptyState(false);
            viewRef.get().showTypeOneSize(scanHelper.getTypeOneSize());
            viewRef.get().showTypeTwoSize(scanHelper.getTypeTwoSize());
            viewRef.get().showTypeFourSize(scanHelper.getTypeFourSize());
            viewRef.get().showTypeThreeSize(scanHelper.getTypeThreeSize());
        }
    }

    @Override
    public void openList(int mediaType) {
        List<Media> list = getMediaList(mediaType);
        // The helper returns an ArrayList or null, so the cast holds; the helper's own list is
        // what gets passed on to the chooser.
        IntentModel.INSTANCE.setMediaList((ArrayList<Media>) list);
        IntentUtil.startAppSpecialMediaChoose(viewRef.get().ensureLoadingDialog(), mediaType, false);
    }

    @Override
    public List<Media> getMediaList(int mediaType) {
        return scanHelper.getMediaList(mediaType);
    }

    @Override
    public void cancelCollect() {
        AppSpecialCollectManager.getInstance().init();
    }

    private void startScan(){
        // scanStarted is never reset, so only the first finish command starts a scan.
        if(scanStarted){
            return;
        }
        scanStarted = true;
        Observable.just(1)
                .map((Func1<Integer, Integer>) integer -> checkInstalledPackages(integer))
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(integer -> onScanComplete(integer), e -> onScanError(e));
    }

    /**
     * Runs on the IO scheduler. The integer passes through unchanged and serves only to carry the
     * stream on to onScanComplete.
     */
    private Integer checkInstalledPackages(Integer integer) {
        AppSpecialClean[] cleans = AppSpecialClean.values();
        for (AppSpecialClean cleanVo : cleans) {
            boolean installedPackage = AppInstallReceiver.isInstalledPackage(cleanVo.getPkgName());
            if(installedPackage){
                scanHelper.scanPackage(cleanVo);
            }
        }

        return integer;
    }

    private void onScanComplete(Integer integer) {
        if (viewRef.get() == null) {
            return;
        }
        viewRef.get().onScanFinished();
        updateView();
    }

    private static void onScanError(Throwable e) {

    }

    private static void onScanFinishError(Throwable e) {
    }

    private static void onNewFileError(Throwable e) {
    }

    private static void onCalculateError(Throwable e) {
    }
}
