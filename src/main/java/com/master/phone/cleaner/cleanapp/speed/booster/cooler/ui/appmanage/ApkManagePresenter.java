/*
 * Loads the APK files found by CleanUtils and splits them into an installed group and a
 * not-installed group of TrashChild rows. It also tracks which rows are ticked and their total
 * size. loadApkList scans on the IO scheduler and hands the groups to the view on the main thread.
 * onGroupChecked and onChildChecked keep selectedSize, selectedPaths, each group's chooseSize and
 * its 0/1/2 check status in step. showDeleteDialog passes selectedPaths to a
 * LargeFileDeleteDialog. Its callback removes the deleted paths from the groups, the selection and
 * the global trash manager, then posts a RecommendDataCommand and refreshes the view.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.appmanage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.StringRes;
import androidx.core.content.FileProvider;

import com.android.pelrivik.baseui.BaseActivity;
import com.android.pelrivik.baseui.R;
import com.android.pelrivik.statistics.UpEventUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.RecommendDataCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.UseReportManager;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.ApkInfo;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.ApkTrash;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashChild;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashGroup;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.clean.TrashCleanGlobalManager;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.largefile.LargeFileDeleteDialog;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.ToastUtils;
import com.pelrivik.android.base.BasePresenter;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.PermissionsHelper;
import com.yanzhenjie.permission.RationaleListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ApkManagePresenter extends BasePresenter<ApkManageContract.View> {
    private List<TrashGroup> groups = new ArrayList<>();
    /**
     * Paths of the ticked children. selectPath keeps entries unique, so one path appears at most
     * once.
     */
    private List<String> selectedPaths = new ArrayList<>();
    /**
     * Sum of the sizes of ticked children, in the same unit as ApkInfo.getSize. It goes up and
     * down with each tick and each deletion.
     */
    private long selectedSize;
    /**
     * Set by buildGroups only when the group is non-empty; otherwise the field keeps its earlier
     * value (0 at first).
     */
    private int uninstalledCount;
    private int installedCount;
    /**
     * Latest scan result. Its size is reduced as children are deleted, and the remainder is posted
     * in the RecommendDataCommand.
     */
    private ApkTrash apkTrash;

    public ApkManagePresenter(Context context, ApkManageContract.View view) {
        super(context, view);
    }

    /**
     * Asks PermissionsHelper whether both the read and the write external storage permissions are
     * held.
     */
    public boolean hasStoragePermission() {
        return PermissionsHelper.hasPermissions(context,
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
    }

    public void requestStoragePermission(RationaleListener listener) {
        // The activity comes from the view reference, so this needs the view to be attached.
        PermissionsHelper.requestPermissions(viewRef.get().getBaseActivity(), listener,
                new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"});
    }

    public void loadApkList() {
        // bindToLifecycle ties the stream to the view's lifecycle so a result isn't delivered
        // after it ends. A single Boolean is emitted, but showApkList ignores it and reads the
        // groups field directly.
        Observable.create((ObservableOnSubscribe<Object>) e -> scanApks(e))
                .compose(viewRef.get().bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> showApkList(o),
                        th -> handleError(th));
    }

    private void scanApks(ObservableEmitter emitter) {
        apkTrash = CleanUtils.getInstance().getApkTrash(false);
        // buildGroups fills groups as a side effect on the IO thread. The emitted value only says
        // whether any APKs were found.
        emitter.onNext(buildGroups());
    }

    private void showApkList(Object result) {
        // Called on the main thread after the scan. An empty scan still reaches here and shows
        // whatever groups and counts are currently held.
        viewRef.get().showGroups(groups, installedCount, uninstalledCount);
    }

    /**
     * Returns false and leaves groups untouched when the scan has no list or an empty list.
     * Otherwise it makes every APK an unselected child and adds a group only if it has children,
     * so groups gains 0, 1 or 2 entries, installed first. Example: 3 installed and 2 not-installed
     * APKs give an installed group with count 3, then a second group with count 2.
     */
    private boolean buildGroups() {
        if (apkTrash == null || apkTrash.getFileList() == null || apkTrash.getFileList().isEmpty()) {
            return false;
        }

        TrashGroup installedGroup = new TrashGroup();
        List<TrashChild> installedChildren = new ArrayList<>();

        TrashGroup uninstalledGroup = new TrashGroup();
        List<TrashChild> uninstalledChildren = new ArrayList<>();

        for (ApkInfo apkInfo : apkTrash.getFileList()) {
            TrashChild child = new TrashChild();
            child.setApkInfo(apkInfo);
            child.setName(apkInfo.getAppName());
            child.setTrashType(4);
            child.setPath(apkInfo.getPath());
            child.setSize(apkInfo.getSize());
            child.setSelect(false);

            if (apkInfo.isInstalled()) {
                installedChildren.add(child);
            } else {
                uninstalledChildren.add(child);
            }
        }

        if (!installedChildren.isEmpty()) {
            fillGroup(installedGroup, R.string.Softwaremanagement_installed, installedChildren);
            installedCount = installedChildren.size();
            groups.add(installedGroup);
        }
        if (!uninstalledChildren.isEmpty()) {
            fillGroup(uninstalledGroup, R.string.Softwaremanagement_uninstall1, uninstalledChildren);
            uninstalledCount = uninstalledChildren.size();
            groups.add(uninstalledGroup);
        }

        return true;
    }

    private void fillGroup(TrashGroup group, @StringRes int nameResId, List<TrashChild> childList) {
        // The title is the string resource formatted with the child count; for example, 3 children
        // give the argument "3". The resource id is stored too, so the title can be reformatted
        // after deletions.
        group.setName(context.getString(nameResId, String.valueOf(childList.size())));
        group.setNameResId(nameResId);
        group.setChecked(false);
        // The total is the sum of the child sizes; for example, 1200 and 800 give 2000. chooseSize
        // starts at 0 and status at 0 (none selected) because every child was created unselected.
        long totalSize = 0L;
        for (TrashChild child : childList) {
            totalSize += child.getSize();
        }
        group.setTotalSize(totalSize);
        group.setChooseSize(0L);
        group.setStatus(0);
        group.setChildList(childList);
    }

    // Scan errors are ignored.
    private static void handleError(Throwable th) {
    }

    /**
     * Finds the first child with an equal path and subtracts its size from selectedSize, the scan
     * total, and the group's chosen and total sizes. It then drops the child from the selection
     * and the list and recomputes the status. Returns false when the path is not in this group, so
     * the caller tries the next one.
     */
    private boolean removeChildByPath(String path, TrashGroup group) {
        List<TrashChild> childList = group.getChildList();
        if (childList == null || childList.isEmpty()) {
            return false;
        }
        // An explicit Iterator lets the loop remove the element while iterating without a
        // ConcurrentModificationException.
        for (Iterator<TrashChild> iterator = childList.iterator(); iterator.hasNext(); ) {
            TrashChild next = iterator.next();
            if (path.equals(next.getPath())) {
                selectedSize -= next.getSize();
                apkTrash.setSize(apkTrash.getSize() - next.getSize());
                group.remChooseSize(next.getSize());
                group.remTotalSize(next.getSize());
                deselectPath(path);
                iterator.remove();
                // Example: in a group of 3 with 2 ticked, deleting one ticked child leaves 1 of 2
                // ticked, so the status becomes 1. Deleting both ticked children leaves 0 of 1, so
                // it becomes 0.
                group.setStatus(computeCheckStatus(group.childList));
                return true;
            }
        }
        return false;
    }

    /**
     * Logs the event, builds the dialog with its callback, hands it selectedPaths, reports their
     * on-disk size and shows it. The callback runs later, after the user acts.
     */
    public void showDeleteDialog() {
        UpEventUtil.uploadEvent("SoftwareManagement_ApkManagement_Delete_Deleting_Show", context);
        LargeFileDeleteDialog deleteDialog = new LargeFileDeleteDialog();
        deleteDialog.setCompleteCallBack(new LargeFileDeleteDialog.CompleteCallBack() {
            @Override
            public void onComplete(boolean success, List<String> selectedPathList) {
                BaseActivity activity = viewRef.get().getBaseActivity();
                // Nothing is updated once the activity is gone or finishing.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (success) {
                    UpEventUtil.uploadEvent("SoftwareManagement_ApkManagement_Delete_DeleteSuccess_Show", context);
                    ToastUtils.showText(context.getString(R.string.WhatsAppCleaning_DeleteSuccess));
                }
                // Removal runs for the paths the dialog reports, whether or not success is true;
                // success only controls the event and the toast.
                if (selectedPathList != null && !selectedPathList.isEmpty()) {
                    for (String selectedPath : selectedPathList) {
                        // A path sits in at most one group, so the search stops at the first group
                        // that removed it.
                        for (TrashGroup group : groups) {
                            if (removeChildByPath(selectedPath, group)) {
                                break;
                            }
                        }
                        for (Iterator<String> iterator = selectedPaths.iterator(); iterator.hasNext(); ) {
                            String p = iterator.next();
                            if (p.equals(selectedPath)) {
                                iterator.remove();
                                break;
                            }
                        }
                        // The global trash manager also forgets the path, one path per call.
                        TrashCleanGlobalManager.getInstance().removeTrashPaths(java.util.Collections.singletonList(selectedPath), false);
                    }
                    // Groups left empty are dropped. The rest get their titles reformatted with
                    // the new count; for example, an installed group going from 3 to 1 then shows
                    // "1".
                    for (Iterator<TrashGroup> iterator = groups.iterator(); iterator.hasNext(); ) {
                        TrashGroup group = iterator.next();
                        if (group.getChildList() == null || group.getChildList().isEmpty()) {
                            iterator.remove();
                        } else {
                            group.setName(context.getString(group.getNameResId(), String.valueOf(group.getChildList().size())));
                        }
                    }
                    // Carries the remaining scan size and the number of rows left after deletion.
                    RecommendDataCommand c = new RecommendDataCommand(2, apkTrash.getSize(), countChildren());
                    c.setDeletedFileList(selectedPathList);
                    RxBus.getDefault().post(c);
                    viewRef.get().updateGroups(groups);
                    viewRef.get().updateSelectedSize(selectedSize);
                    viewRef.get().onDeleteFinished();
                }
            }

            @Override
            public void onCancel() {
                viewRef.get().onDeleteFinished();
            }
        });
        deleteDialog.setPaths(selectedPaths);
        // Runs before the dialog shows. It sums File.length of each selected path, which is 0 for
        // a file that doesn't exist.
        reportSelectedSize();
        deleteDialog.showDialog(viewRef.get().getBaseActivity().getSupportFragmentManager());
    }

    /**
     * Counts the rows left across all groups.
     */
    private int countChildren() {
        int count = 0;
        for (TrashGroup g : groups) {
            count += g.childList.size();
        }
        return count;
    }

    private void reportSelectedSize() {
        long reportSize = 0L;
        for (Iterator<String> iterator = selectedPaths.iterator(); iterator.hasNext(); ) {
            String path = iterator.next();
            reportSize += new File(path).length();
        }
        UseReportManager.INSTANCE.addCoolTime(reportSize);
    }

    /**
     * Returns without action when the file is absent. Otherwise it opens the APK with a VIEW
     * intent using the package-archive MIME type and a FileProvider content URI under the app's
     * authority. FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read that URI.
     */
    public void installApk(String apkPath) {
        File file = new File(apkPath);
        if (!file.exists()) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Needed when the context is not an activity task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory("android.intent.category.DEFAULT");
            BaseActivity activity = viewRef.get().getBaseActivity();
            Uri uri = FileProvider.getUriForFile(activity, "com.master.phone.cleaner.cleanapp.speed.booster.cooler.fileprovider", file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts on the group's stored status, not the groupChecked flag. Status 0 or 1 selects all
     * children and status 2 clears all. Example: with a total of 5000, chooseSize 2000 and status
     * 1, selectedSize grows by 3000 and chooseSize becomes 5000.
     */
    public void onGroupChecked(int groupPosition, boolean groupChecked, TrashGroup group) {
        int status = group.getStatus();
        boolean isChecked = groupChecked;
        switch (status) {
            case 0:
                selectedSize += group.getTotalSize();
                group.chooseSize = group.getTotalSize();
                group.setStatus(2);
                isChecked = true;
                break;
            case 1:
                selectedSize += (group.getTotalSize() - group.getChooseSize());
                group.chooseSize = group.getTotalSize();
                group.setStatus(2);
                isChecked = true;
                break;
            case 2:
                selectedSize -= group.getTotalSize();
                group.chooseSize = 0L;
                group.setStatus(0);
                isChecked = false;
                break;
        }
        // selectPath skips paths already present, so children ticked earlier under status 1 aren't
        // added twice.
        for (TrashChild child : group.childList) {
            if (isChecked) {
                selectPath(child.path);
            } else {
                deselectPath(child.path);
            }
        }
        // Child flags are set to match, so later computeCheckStatus calls agree with the new group
        // status.
        setChildrenSelected(isChecked, group.childList);
        viewRef.get().updateSelectedSize(selectedSize);
    }

    private void selectPath(String childPath) {
        if (!selectedPaths.contains(childPath)) {
            selectedPaths.add(childPath);
        }
    }

    private void deselectPath(String childPath) {
        selectedPaths.remove(childPath);
    }

    /**
     * The status is computed from each child's isSelect flag, which this method does not set. The
     * caller must therefore flip child.isSelect before calling, or the status will lag behind.
     */
    public void onChildChecked(int groupPosition, int childPosition, boolean childChecked, TrashGroup group, TrashChild child) {
        if (childChecked) {
            selectedSize += child.getSize();
            group.addChooseSize(child.getSize());
            selectPath(child.path);
        } else {
            selectedSize -= child.getSize();
            group.remChooseSize(child.getSize());
            deselectPath(child.path);
        }
        group.setStatus(computeCheckStatus(group.childList));
        viewRef.get().updateSelectedSize(selectedSize);
    }

    // Check status: 0 = none selected, 1 = some selected, 2 = all selected.
    private int computeCheckStatus(List<TrashChild> childList) {
        // Example: 2 of 3 selected gives 1, 0 of 3 gives 0, and 3 of 3 gives 2. An empty list
        // yields 0 because the zero check comes first.
        List<TrashChild> selectedChildList = new ArrayList<>();
        for (TrashChild trashChild : childList) {
            if (trashChild.isSelect) {
                selectedChildList.add(trashChild);
            }
        }
        int status = 2;
        if (selectedChildList.size() == 0) {
            status = 0;
        } else if (selectedChildList.size() == childList.size()) {
            status = 2;
        } else {
            status = 1;
        }
        return status;
    }

    private void setChildrenSelected(boolean selected, List<TrashChild> childList) {
        for (TrashChild child : childList) {
            child.setSelect(selected);
        }
    }
}
