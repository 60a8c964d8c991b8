/*
 * Scans for large files on an IO thread, or reuses a grouped list from FileCleanCacheManage, and
 * builds TrashGroup entries by file type for the view. It then tracks the user's choices as groups
 * or single files are checked. All methods share four pieces of state: trashGroups, selectedPaths,
 * totalSize and selectedSize. Every check, removal and delete path updates these together, so the
 * totals pushed to the view stay in step with the list. startScan must run first to fill the
 * groups. deleteSelected hands selectedPaths to LargeFileDeleteDialog; its callback removes the
 * deleted entries and posts the freed size on RxBus. saveCacheState either stores the current
 * groups for the next scan or clears the cache.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.largefile;

import android.content.Context;

import com.android.pelrivik.baseui.R;
import com.android.pelrivik.statistics.UpEventUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.RecommendDataCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.UseReportManager;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.LargeFileBean;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.LargeFiles;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashChild;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashGroup;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.ToastUtils;
import com.pelrivik.android.base.BasePresenter;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.SPHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LargeFileCleanPresenter extends BasePresenter<LargeFileCleanContract.View> {

    /**
     * 所有的文件的大小（包括没有选中的）
     */
    public long totalSize;

    /**
     * 分组后的列表
     */
    private List<TrashGroup> trashGroups = new ArrayList<>();

    /**
     * 选中的文件
     */
    private List<String> selectedPaths = new ArrayList<>();

    /**
     * Stays null when scanFiles serves the groups from the cache.
     */
    private LargeFiles largeFiles;

    /**
     * 选中的文件的大小
     */
    long selectedSize;

    private boolean loading = false;

    private Disposable scanDisposable;
    /**
     * Set by scanFiles on a cache hit, then read and reset by onScanFinished to choose which view
     * call to make.
     */
    boolean fromCache = false;

    public LargeFileCleanPresenter(Context context, LargeFileCleanContract.View view) {
        super(context, view);
    }

    public List<TrashGroup> getTrashGroups() {
        return trashGroups;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Any earlier scan is disposed first, so its subscriber cannot also append to trashGroups or
     * call the view. The list and both totals are reset before the new scan. scanFiles runs on the
     * IO scheduler, and onScanFinished runs on the main thread. bindToLifecycle ends the chain
     * with the view's lifecycle.
     */
    public void startScan() {
        if (scanDisposable != null) {
            scanDisposable.dispose();
        }
        loading = true;
        trashGroups.clear();
        totalSize = 0;
        selectedSize = 0;
        scanDisposable = Observable.just(1)
                .map(integer -> {
                    return scanFiles(integer);
                })
                .compose(viewRef.get().bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    onScanFinished(aBoolean);
                }, LargeFileCleanPresenter::onError);
    }

    /**
     * On a cache hit, the cached groups are copied in and totalSize is summed from each group's
     * totalSize; no disk scan happens. Otherwise CleanUtils supplies the large files and five
     * groups are added. In that case totalSize comes from LargeFiles' own total, not from the
     * groups. Both paths return true.
     */
    private Boolean scanFiles(Integer integer) {
        //从缓存中显示大文件数据
        ArrayList<TrashGroup> cacheDatas = FileCleanCacheManage.INSTANCE.getList();
        if (cacheDatas.size() > 0) {
            trashGroups.addAll(cacheDatas);
            for (TrashGroup trashGroup : trashGroups) {
                totalSize += trashGroup.totalSize;
            }
            fromCache = true;
            return true;
        }
        largeFiles = CleanUtils.getInstance().getLargeFiles(false);
        if (largeFiles != null) {
            // The call order here sets the display order: other, video, audio, image, apk. The
            // type numbers are the ones addGroup maps to titles and icons.
            addGroup(largeFiles.getOtherList(), largeFiles.getOtherSize(), 6);
            addGroup(largeFiles.getVideoList(), largeFiles.getVideoSize(), 9);
            addGroup(largeFiles.getAudioList(), largeFiles.getAudioSize(), 10);
            addGroup(largeFiles.getImageList(), largeFiles.getImageSize(), 8);
            addGroup(largeFiles.getApkList(), largeFiles.getApkSize(), 4);
        }
        totalSize = largeFiles != null ? largeFiles.getTotalSize() : 0;
        return true;
    }

    private static void onError(Throwable throwable) {

    }

    /**
     * A cached result calls showLoading, and a fresh scan sets progress to 100. Either way
     * selectedSize is still 0 after the reset in startScan, so the view receives 0 against
     * totalSize.
     */
    private void onScanFinished(Boolean aBoolean) {
        loading = false;

        if (fromCache) {
            fromCache = false;
            viewRef.get().showLoading();
        } else {
            viewRef.get().setProgress(100.0F);
        }
        viewRef.get().setProgressSize(selectedSize, totalSize);
    }

    /**
     *    保存缓存数据
     */
    public void saveCacheState() {
        // When this flag is true the cache is emptied, so the next startScan rescans the disk.
        // Otherwise the current group list, with any removals already applied, goes to the cache
        // and the next non-empty cache read reuses it.
        boolean isOverLayerPop = SPHelper.getInstance().getBoolean("file_cache_is_background", false);
        if (isOverLayerPop) {
            FileCleanCacheManage.INSTANCE.clear();
        } else {
            FileCleanCacheManage.INSTANCE.setList(trashGroups);
        }
    }

    /**
     * @param children 文件列表
     * @param totalSize 此类型的所有文件大小
     * @param type 此文件类型
     */
    private void addGroup(List<LargeFileBean> children, long totalSize, int type) {
        String name;
        int iconResId;
        if (type == 9) {
            name = context.getString(R.string.Largefile_video);
            iconResId = R.drawable.icon_largefile_video;
        } else if (type == 10) {
            name = context.getString(R.string.Largefile_voice);
            iconResId = R.drawable.icon_largefile_voice;
        } else if (type == 8) {
            name = context.getString(R.string.Largefile_picture);
            iconResId = R.drawable.icon_largefile_picture;
        } else if (type == 4) {
            name = context.getString(R.string.Largefile_apk);
            iconResId = R.drawable.icon_largefile_apk;
        } else {
            name = context.getString(R.string.Largefile_other);
            iconResId = R.drawable.icon_largefile_other;
        }
        //一个group 文件列表
        List<TrashChild> trashChildList = new ArrayList<>();
        TrashGroup trashGroup = new TrashGroup();
        //1 此文件总大小
        trashGroup.setTotalSize(totalSize);
        //2 选中的大小
        trashGroup.setChooseSize(0);
        //3 此文件组名
        trashGroup.setName(name);
        //4 图标
        trashGroup.setIconResId(iconResId);
        //5 没有展开
        trashGroup.setExpand(false);
        trashGroup.setChecked(false);
        trashGroup.setStatus(0);
        //一个个添加文件
        for (LargeFileBean largeFileBean : children) {
            File file = new File(largeFileBean.path);
            TrashChild trashChild = new TrashChild();
            // The display name is only the last path segment. The full path is kept separately
            // because removal and selection match on it.
            trashChild.setName(file.getName());
            trashChild.setPath(largeFileBean.path);
            trashChild.setSelect(false);
            trashChild.setSize(largeFileBean.size);
            trashChild.setTrashType(type);
            trashChild.setApkInfo(largeFileBean.apkInfo);
            trashChildList.add(trashChild);
        }
        trashGroup.setChildList(trashChildList);
        trashGroup.setType(type);
        trashGroups.add(trashGroup);
    }

    /**
     * Status cycles on each tap. Status 0 or 1 becomes 2 (all selected), and 2 becomes 0. The
     * incoming isChecked is overwritten by that result. For example, a group with total 300,
     * chooseSize 100 and status 1 adds 200 to selectedSize and ends with chooseSize 300 and status
     * 2. A status outside 0 to 2 changes no totals but still applies the passed isChecked to every
     * child.
     */
    public void onGroupCheck(final int groupPosition, boolean isChecked, final TrashGroup group) {
        int curStatus = group.getStatus();
        switch (curStatus) {
            case 0:
                selectedSize += group.getTotalSize();
                group.chooseSize = group.getTotalSize();
                group.setStatus(2);
                isChecked = true;
                break;
            case 1:
                selectedSize += group.getTotalSize() - group.getChooseSize();
                group.chooseSize = group.getTotalSize();
                group.setStatus(2);
                isChecked = true;
                break;
            case 2:
                selectedSize -= group.getTotalSize();
                group.chooseSize = 0;
                group.setStatus(0);
                isChecked = false;
                break;
        }
        for (TrashChild trashChild : group.childList) {
            if (isChecked) {
                addSelectedPath(trashChild.path);
            } else {
                removeSelectedPath(trashChild.path);
            }
        }
        setChildrenSelect(isChecked, group.childList);
        viewRef.get().setSelectedSize(selectedSize, true);
    }

    private void addSelectedPath(String path) {
        if (!selectedPaths.contains(path)) {
            selectedPaths.add(path);
        }
    }

    private void removeSelectedPath(String path) {
        selectedPaths.remove(path);
    }

    /**
     * Totals and paths are adjusted by the child's size. The group status is then recomputed from
     * the children's isSelect flags, which this method does not set. The child's flag must
     * therefore already hold its new state when this is called, or the status will lag by one tap.
     */
    public void onChildCheck(int groupPosition, int childPosition, boolean isChecked, TrashGroup group, TrashChild child) {
        if (isChecked) {
            selectedSize += child.getSize();
            group.addChooseSize(child.getSize());
            addSelectedPath(child.path);
        } else {
            selectedSize -= child.getSize();
            group.remChooseSize(child.getSize());
            removeSelectedPath(child.path);
        }
        int groupStatus = getGroupStatus(group.childList);
        group.setStatus(groupStatus);
        viewRef.get().setSelectedSize(selectedSize, true);
    }

    /**
     * Returns 0 when no child is selected, 2 when all are, and 1 otherwise. An empty list returns
     * 0, because the size check for 0 comes first. For example, 2 of 3 selected returns 1.
     */
    private int getGroupStatus(List<TrashChild> trashChildList) {
        List<TrashChild> selected = new ArrayList<>();
        for (TrashChild child : trashChildList) {
            if (child.isSelect) {
                selected.add(child);
            }
        }
        if (selected.size() == 0) {
            return 0;
        } else if (selected.size() == trashChildList.size()) {
            return 2;
        } else {
            return 1;
        }
    }

    private void setChildrenSelect(boolean isSelected, List<TrashChild> childList) {
        for (TrashChild child : childList) {
            child.setSelect(isSelected);
        }
    }

    /**
     * Matches the first child whose path equals the given path. Its size comes off totalSize and
     * the group total, and also off selectedSize and chooseSize if it was selected. The child is
     * then removed and the group status recomputed. Returns false for a null or empty child list,
     * or for no match, so callers move on to the next group.
     */
    private boolean removePathFromGroup(String path, TrashGroup trashGroup) {
        List<TrashChild> childList = trashGroup.getChildList();
        if (childList == null || childList.isEmpty()) {
            return false;
        }
        int item = -1;
        for (int i = 0; i < childList.size(); i++) {
            TrashChild child = childList.get(i);
            if (path.equals(child.getPath())) {
                item = i;
                if (child.isSelect) {
                    selectedSize -= child.getSize();
                    trashGroup.remChooseSize(child.getSize());
                }
                totalSize -= child.getSize();
                trashGroup.remTotalSize(child.getSize());
                break;
            }
        }
        if (item >= 0) {
            removeSelectedPath(path);
            childList.remove(item);
            int groupStatus = getGroupStatus(trashGroup.childList);
            trashGroup.setStatus(groupStatus);
            return true;
        }
        return false;
    }

    /**
     * oldSelectedSize is taken before the dialog runs, so the size posted later is what the
     * removals freed. For example, if 500 is selected and deleted files summing 300 are removed,
     * selectedSize drops to 200 and 300 is posted.
     */
    public void deleteSelected() {
        UpEventUtil.uploadEvent("Largefile_Cleanning_Show", context);
        LargeFileDeleteDialog deleteDialog = new LargeFileDeleteDialog();
        final long oldSelectedSize = selectedSize;
        deleteDialog.setCompleteCallBack(new LargeFileDeleteDialog.CompleteCallBack() {
            @Override
            public void onComplete(boolean normal, List<String> deletedPaths) {
                // The callback can arrive after the screen starts closing, and then the view is
                // not touched.
                if (viewRef.get().getActivity().isFinishing()) {
                    return;
                }
                // Only when something was deleted: show a toast with the count, remove each path
                // from the first group holding it, and post the freed size and count. Totals and
                // the loading state are pushed to the view in every case.
                if (null != deletedPaths && !deletedPaths.isEmpty()) {
                    UpEventUtil.uploadEvent("Largefile_CleanSuccessful_Show", context);
                    ToastUtils.showText(
                            context.getString(R.string.Largefile_deletesuccessful, String.valueOf(deletedPaths.size())));
                    for (String deletedPath : deletedPaths) {
                        for (TrashGroup trashGroup : trashGroups) {
                            if (removePathFromGroup(deletedPath, trashGroup)) {
                                break;
                            }
                        }
                        Iterator<String> selectedIter = selectedPaths.iterator();
                        while (selectedIter.hasNext()) {
                            String next = selectedIter.next();
                            if (next.equals(deletedPath)) {
                                selectedIter.remove();
                                break;
                            }
                        }
                    }
                    RxBus.getDefault().post(new RecommendDataCommand(1, oldSelectedSize - selectedSize, deletedPaths.size()));
                }
                viewRef.get().setSelectedSize(selectedSize, true);
                viewRef.get().setTotalSize(totalSize);
                viewRef.get().hideLoading();
            }

            @Override
            public void onCancel() {
                viewRef.get().hideLoading();
            }
        });

        // The dialog keeps this reference. The callback above edits the same list only after
        // deletion has completed or stopped.
        deleteDialog.setPaths(selectedPaths);

        // Runs before any file is deleted, so it measures the on-disk lengths of the chosen files.
        // It also runs when the activity is finishing and the dialog never shows.
        reportCleanedSize();

        if (viewRef.get().getActivity().isFinishing()) {
            return;
        }
        deleteDialog.showDialog(viewRef.get().getActivity().getSupportFragmentManager());
    }

    /**
     * Deletes on the calling thread. Only a successful delete updates the groups and the view; on
     * failure nothing changes and the view is not refreshed.
     */
    public void deleteFile(String path) {
        File file = new File(path);
        if (file.delete()) {

            for (TrashGroup trashGroup : trashGroups) {
                if (removePathFromGroup(path, trashGroup)) {
                    break;
                }
            }

            Iterator<String> selectedIter = selectedPaths.iterator();
            while (selectedIter.hasNext()) {
                String next = selectedIter.next();
                if (next.equals(path)) {
                    selectedIter.remove();
                    break;
                }
            }

            viewRef.get().setSelectedSize(selectedSize, true);
            viewRef.get().setTotalSize(totalSize);
        }
    }

    /**
     * Does the same bookkeeping as deleteFile but leaves the file on disk.
     */
    public void removeFromResult(String path) {
        for (TrashGroup trashGroup : trashGroups) {
            if (removePathFromGroup(path, trashGroup)) {
                break;
            }
        }

        Iterator<String> selectedIter = selectedPaths.iterator();
        while (selectedIter.hasNext()) {
            String next = selectedIter.next();
            if (next.equals(path)) {
                selectedIter.remove();
                break;
            }
        }

        viewRef.get().setSelectedSize(selectedSize, true);
        viewRef.get().setTotalSize(totalSize);
    }

    private void reportCleanedSize() {
        // This local shadows the field, so the field's totalSize is unchanged. File.length returns
        // 0 for a path that does not exist, so missing files add nothing.
        long totalSize = 0;
        for (String selectedPath : selectedPaths) {
            totalSize += new File(selectedPath).length();
        }
        UseReportManager.INSTANCE.addBoostTime(totalSize);
    }
}
