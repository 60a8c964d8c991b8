/*
 * Collects per-app cache folders and per-type media totals for the installed apps listed in
 * AppSpecialClean, and lets the screen select, remove and clean them. start subscribes to three
 * bus commands on the main thread. File-calculated and new-file commands go to arrangeScanHelper
 * and then refreshSummary; the scan-finish command starts scanAppCaches. That scan runs on an io
 * thread and fills scannedTrashList and scannedTrashSize, which the main thread then moves into
 * trashList and trashTotalSize before updating the view. Selection, removal and cleaning all work
 * on trashList, which is also handed to the view as is.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.clean;

import android.content.Context;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.AppSpecialCollectFileScanFinishCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.AppSpecialCollectNewFileCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.AppSpecialFileCalculateCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.RecommendDataCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.AppSpecialClean;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.Constants;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.UseReportManager;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel.IntentModel;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.TrashWhiteListInfoDaoHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AppSpecialTrash;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashWhiteListInfo;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver.AppInstallReceiver;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.arrange.AppSpecialArrangeScanHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.collection.AppSpecialCollectManager;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.AppCachePathHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.IntentUtil;
import com.pelrivik.android.base.BasePresenter;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.SPHelper;
import com.pelrivik.android.base.utils.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AppSpecialCleanPresenter extends BasePresenter<AppSpecialCleanContract.View>
        implements AppSpecialCleanContract.Presenter {

    // 垃圾占用内存总量
    private long trashTotalSize;
    /**
     * Groups shown on the screen, changed only on the main thread. getTrashList returns this same
     * object, so the view sees removals without being handed a new list.
     */
    private List<AppSpecialTrash> trashList = new ArrayList<>();
    /**
     * Set on the first scanAppCaches call and never cleared in this class, so the cache scan runs
     * at most once per presenter even if several scan-finish commands arrive.
     */
    private boolean scanning = false;
    /**
     * Groups and size found by the background scan, moved into trashList on the main thread.
     */
    private final List<AppSpecialTrash> scannedTrashList = new ArrayList<>();
    /**
     * Size found by the background scan that has not yet been added to trashTotalSize. Written on
     * the io thread and reset to zero after the merge.
     */
    private long scannedTrashSize;

    /**
     * Source of the per-type sizes used in refreshSummary and of the lists for openMediaChoose. It
     * is fed both by bus commands and by scanPackage during the cache scan.
     */
    private AppSpecialArrangeScanHelper arrangeScanHelper = new AppSpecialArrangeScanHelper();

    public AppSpecialCleanPresenter(Context context, AppSpecialCleanContract.View v) {
        super(context, v);
    }


    @Override
    public void start() {
        // Call once, after the view is attached. subscribeCommands reads viewRef.get() to tie the
        // subscriptions to the view's lifecycle, and a second call would add a second subscription
        // for each command.
        subscribeCommands();
    }

    @Override
    public void removeSelectedTrash() {
        // Removing through the iterator avoids a ConcurrentModificationException while the list is
        // being traversed.
        Iterator<AppSpecialTrash> ite = trashList.iterator();
        AppSpecialTrash trash = null;
        while (ite.hasNext()) {
            trash = ite.next();
            if(trash.isSelected()) {
                // Keeps trashTotalSize in step with the list; for example, a total of 500 with a
                // selected group of size 300 drops to 200.
                trashTotalSize -= trash.getSize();
                ite.remove();
            }
        }
        // Pushes both the trash size and the list total, then asks for a redraw.
        viewRef.get().updateTrashSize(trashTotalSize);
        viewRef.get().updateScanData(computeAllSize(), trashList);
        viewRef.get().notifyDataChanged();
    }

    @Override
    public void openMediaChoose(int type) {
        // The helper's list for this type travels through the IntentModel singleton rather than
        // the intent, so it must be set before the screen is started.
        ArrayList<Media> list = arrangeScanHelper.getMediaList(type);
        IntentModel.INSTANCE.setMediaList(list);
        IntentUtil.startAppSpecialMediaChoose(viewRef.get().getRxActivity(), type, true);

    }

    @Override
    public void openArrange(int type) {
        // -1 clears all four new-item counters and opens the arrange screen. Types 1 to 4 clear
        // only the matching counter. Any other value clears nothing but still opens the chooser
        // for arrange with that type.
        if(type == -1) {
            SPHelper.getInstance().putInt("whatsapp_arrange_image_new_count", 0);
            SPHelper.getInstance().putInt("whatsapp_arrange_video_new_count", 0);
            SPHelper.getInstance().putInt("whatsapp_arrange_file_new_count", 0);
            SPHelper.getInstance().putInt("whatsapp_arrange_voice_new_count", 0);
            IntentUtil.startAppSpecialArrange(viewRef.get().getRxActivity());
        } else {
            switch (type) {
                case 1:
                    SPHelper.getInstance().putInt("whatsapp_arrange_image_new_count", 0);
                    break;
                case 2:
                    SPHelper.getInstance().putInt("whatsapp_arrange_video_new_count", 0);
                    break;
                case 3:
                    SPHelper.getInstance().putInt("whatsapp_arrange_file_new_count", 0);
                    break;
                case 4:
                    SPHelper.getInstance().putInt("whatsapp_arrange_voice_new_count", 0);
                    break;
                default:
                    break;

            }
            IntentUtil.startAppSpecialMediaChooseForArrange(viewRef.get().getRxActivity(), type);
        }
    }

    @Override
    public String getStorageSizeText() {
        // Formats the available size reported for the SD card as display text.
        return StorageUtil.formatStorageSize(StorageUtil.getSDCardInfo().availableSize);
    }

    @Override
    public void initCollect() {
        AppSpecialCollectManager.getInstance().init();
    }

    /**
     * 在后台启动全量文件扫描
     */
    private void scanAppCaches() {
        // Guard so that repeated or overlapping scan-finish commands do not start a second scan.
        if(scanning) {
            return;
        }
        scanning = true;
        // just(1) only carries a value through map. The loop inside map does the actual work and
        // runs on Schedulers.io().
        Observable.just(1).map((Func1<Integer,Integer>)(integer) -> {
            for (AppSpecialClean app : AppSpecialClean.values()){
                // Apps that are not installed are skipped, so both the cache scan and the helper's
                // package scan touch only installed packages.
                if (AppInstallReceiver.isInstalledPackage(app.getPkgName())){
                    scanPackageCache(app.getPkgName());
                    arrangeScanHelper.scanPackage(app);
                }
            }
            return integer;
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe((integer -> {
            // The merge happens on the main thread, before the view check, so results are kept in
            // trashList even when the screen is finishing and nothing is pushed.
            trashList.addAll(scannedTrashList);
            trashTotalSize += scannedTrashSize;
            scannedTrashList.clear();
            scannedTrashSize = 0;
            // By the time the io work completes, the view may be gone or finishing; in that case
            // the merged data stays but nothing is drawn.
            if (viewRef.get() == null || viewRef.get().getRxActivity().isFinishing()) {
                return;
            }
            viewRef.get().updateTrashSize(trashTotalSize);
            viewRef.get().updateScanData(computeAllSize(), trashList);
            viewRef.get().notifyDataChanged();
            // refreshSummary runs after the merge, so the total it reports includes the new
            // trashTotalSize.
            refreshSummary();
            // onScanComplete comes last, after every size has been pushed.
            viewRef.get().onScanComplete();
        }), AppSpecialCleanPresenter::onScanError);
    }

    private void scanPackageCache(String packageName) {
        // Paths in this map for the package are excluded from the results below.
        Map<String, TrashWhiteListInfo> whiteListMap = TrashWhiteListInfoDaoHelper.getInstance().getCacheInfoMap(packageName);
        List<String> cacheDirs = AppCachePathHelper.getInstance().getCachePaths(packageName);
        List<Media> tpMediaList = null;
        // WhatsApp always has its four media folders scanned in addition to any cache paths. A
        // null path list is replaced with an empty one so those folders can be added.
        if("com.whatsapp".equals(packageName)) {
            if (cacheDirs == null) {
                cacheDirs = new ArrayList<>();
            }
            addIfAbsent(cacheDirs, Constants.APP_PATH_WHATSAPP_INT_MED_IMG);
            addIfAbsent(cacheDirs, Constants.APP_PATH_WHATSAPP_INT_MED_VID);
            addIfAbsent(cacheDirs, Constants.APP_PATH_WHATSAPP_EXT_MED_IMG);
            addIfAbsent(cacheDirs, Constants.APP_PATH_WHATSAPP_EXT_MED_VID);
        }
        if (cacheDirs == null || cacheDirs.isEmpty()) {
            return;
        }
        tpMediaList = new ArrayList<>();
        String cacheDir = null;
        long fileSize = 0;
        for (int i = 0; i < cacheDirs.size(); i++) {
            cacheDir = cacheDirs.get(i);
            File fcacheDir = new File(cacheDir);
            // The measured size is scaled by 1.2 and truncated, so 1000 becomes 1200. Folders
            // reporting zero or less are skipped before the white list is checked.
            fileSize = (long) (CleanUtils.getInstance().getFileSize(fcacheDir) * 1.2F);
            if(fileSize <= 0) {
                continue;
            }

            // A white-listed folder is removed from the map once matched, and it is neither
            // counted nor listed.
            if(whiteListMap.size() > 0 && whiteListMap.containsKey(cacheDir)) {
                whiteListMap.remove(cacheDir);
                L.log("AppExternalCacheScanner", "排除白名单缓存目录 path: " + cacheDir);
                continue;
            }

            Media tpMedia = new Media();
            tpMedia.path = cacheDir;
            tpMedia.size = fileSize;

            // Only folders that pass both checks add to scannedTrashSize.
            scannedTrashSize += fileSize;
            tpMediaList.add(tpMedia);
        }
        // No group is created for a package whose folders were all empty or white-listed.
        if(tpMediaList.isEmpty()) {
            return;
        }

        AppSpecialTrash appTrash = new AppSpecialTrash();
        // New groups start selected, so cleanSelected includes them unless the user deselects
        // them.
        appTrash.setSelected(true);
        appTrash.setPkgName(packageName);
        appTrash.setAppName(AppInstallReceiver.getAppName(packageName));
        appTrash.setTrashList(tpMediaList);
        scannedTrashList.add(appTrash);
    }

    /**
     * Appends value only when no equal string is already in the list, so WhatsApp paths are not
     * listed twice when the cache helper already returns them. A null list is left alone.
     */
    private void addIfAbsent(List<String> list, String value) {
        if(list == null) {
            return;
        }
        String item = null;
        boolean match = false;
        for(int i = 0; i < list.size(); i++) {
            item = list.get(i);
            if(item.equals(value)) { // 只要在集合中找到有一个与给定的值相同，则无需要再添加
                match = true;
                break;
            }
        }
        if(!match) {
            list.add(value);
        }
    }


    private void subscribeCommands() {
        // Each stream is tied to the view's lifecycle through bindToLifecycle and delivered on the
        // main thread, so the handlers can touch trashList and the view directly. These streams
        // use RxJava 2's main-thread scheduler, while scanAppCaches uses RxJava 1's.
        RxBus.getDefault().toObservable(AppSpecialFileCalculateCommand.class).compose(viewRef.get().bindToLifecycle()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(command -> {
            onFileCalculated(command);
        },AppSpecialCleanPresenter::onCalculateError);
        RxBus.getDefault().toObservable(AppSpecialCollectNewFileCommand.class).compose(viewRef.get().bindToLifecycle()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(command -> {
            onNewFileCollected(command);
        },AppSpecialCleanPresenter::onNewFileError);
        RxBus.getDefault().toObservable(AppSpecialCollectFileScanFinishCommand.class).compose(viewRef.get().bindToLifecycle()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(command -> {
            onScanFinished(command);
        },AppSpecialCleanPresenter::onScanFinishError);
    }

    private void onFileCalculated(AppSpecialFileCalculateCommand command) {
        arrangeScanHelper.onFileCalculated(command);
        refreshSummary();
    }

    /**
     * The error handlers are empty. In Rx an error ends its subscription, so later commands of
     * that type are no longer handled.
     */
    private static void onCalculateError(Throwable throwable) {
    }

    private void onNewFileCollected(AppSpecialCollectNewFileCommand command) {
        arrangeScanHelper.onNewFile(command);
        refreshSummary();
    }

    private static void onNewFileError(Throwable throwable) {
    }

    private void onScanFinished(AppSpecialCollectFileScanFinishCommand command) {
        // The command's contents are not used; it only triggers the cache scan.
        scanAppCaches();
    }

    private static void onScanFinishError(Throwable throwable) {
    }

    private static void onScanError(Throwable throwable) {
    }

    /**
     * Type numbers map to rows as 1 image, 2 video, 4 audio and 3 other files. The total adds the
     * cache trash to the helper's total, so 500 plus 2000 gives 2500.
     */
    private void refreshSummary() {
        viewRef.get().updateImageSize(arrangeScanHelper.getTypeOneSize());

        viewRef.get().updateVideoSize(arrangeScanHelper.getTypeTwoSize());

        viewRef.get().updateAudioSize(arrangeScanHelper.getTypeFourSize());

        viewRef.get().updateOtherFileSize(arrangeScanHelper.getTypeThreeSize());

        viewRef.get().updateTotalSize(trashTotalSize + arrangeScanHelper.getTotalSize());
    }

    @Override
    public void cleanSelected() {
        List<Media> medias = new ArrayList<>();
        long cleanSize = 0L;
        for (AppSpecialTrash trash : trashList) {
            if(!trash.isSelected()) {
                continue;
            }
            // cleanSize counts whole selected groups, and medias gathers every entry in them.
            cleanSize += trash.getSize();
            medias.addAll(trash.getTrashList());
        }

        // Nothing is posted or opened when no selected group has any size, which includes an empty
        // list.
        if(cleanSize <= 0) {
            return;
        }

        // Reports the cleaned size and the media count on the bus before leaving the screen.
        RxBus.getDefault().post(new RecommendDataCommand(0, cleanSize, medias.size()));
        UseReportManager.INSTANCE.addScreenOnTime(cleanSize);

        //跳转至清理结果页面
        IntentModel.INSTANCE.setMediaItems(medias);
        // The media list goes through IntentModel and must be set first. trashList is not changed
        // here; removing cleaned groups is left to removeSelectedTrash.
        IntentUtil.startAppSpecialCleanResult(viewRef.get().getRxActivity(), cleanSize, 100);
    }

    @Override
    public void setSelectState(int type, boolean state) {
        // Only type 0 (all groups) changes selection. Any other type leaves the flags unchanged
        // but still asks the view to redraw.
        if(type == 0) {
            for (AppSpecialTrash trash : trashList) {
                trash.setSelected(state);
            }
        }
        viewRef.get().notifyDataChanged();
    }

    /**
     * Sum of every group's size, selected or not; this is the total that updateScanData receives.
     */
    private long computeAllSize() {
        long totalSize = 0L;
        if (trashList != null) {
            for (AppSpecialTrash data : trashList) {
                totalSize += data.getSize();
            }
        }
        return totalSize;
    }

    private long computeSelectedSize() {
        long selectedSize = 0L;
        // The same sum limited to selected groups. getSelectedSize recomputes it on every call.
        for (AppSpecialTrash data : trashList) {
            if (!data.isSelected()) {
                continue;
            }
            selectedSize += data.getSize();
        }
        return selectedSize;
    }

    @Override
    public long getSelectedSize() {
        return computeSelectedSize();
    }

    @Override
    public List<AppSpecialTrash> getTrashList() {
        // Returns the live list, not a copy, so changes made through it are seen by the presenter.
        return trashList;
    }
}
