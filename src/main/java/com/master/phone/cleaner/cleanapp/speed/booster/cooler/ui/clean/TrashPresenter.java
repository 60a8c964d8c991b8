/*
 * Drives the junk scan and the selection on the trash list screen. startScan runs five scan steps
 * in type order on an io thread, stores each group in sparseArray and emits its type, and the main
 * thread reacts per type in onGroupScanned. onScanCompleted then moves the non-empty groups into
 * groupList and totals their sizes. The check methods keep the flags of groups, items and detail
 * entries in step and report the selected size to the view. clean, cleanChild and cleanDetails
 * turn the checked entries into paths, while state guards against starting a second scan during
 * one.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.clean;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.SparseArray;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.ScanningCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.TrashSizeCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.TrashWhiteListInfoDaoHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.ApkInfo;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.ApkTrash;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashChild;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashFile;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashGroup;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashWhiteListInfo;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrasjChildDetails;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.IntentUtil;
import com.pelrivik.android.base.BasePresenter;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.PermissionsHelper;
import com.pelrivik.android.base.utils.SPHelper;
import com.pelrivik.android.base.utils.StorageUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The junk scan and clean behind TrashListActivity: scans app caches, uninstall leftovers, ad
 * junk, APK files and running apps into checkable groups (white-listed paths left out), keeps the
 * selected size, and hands the checked paths to the clean animation.
 */
public class TrashPresenter extends BasePresenter<TrashContract.View> {

    /** Group types, in list order; each finished scan step ticks off its row. */
    private static final int TYPE_CACHE = 0;
    private static final int TYPE_RESIDUAL = 1;
    private static final int TYPE_AD = 2;
    private static final int TYPE_APK = 3;
    /**
     * TYPE_RAM is the loop's upper bound in startScan and the default branch in scanGroup and
     * onGroupScanned, so a type numbered above it is never scanned.
     */
    private static final int TYPE_RAM = 4;

    /** Opened from the home ball's risk state. */
    public boolean fromRiskBall;
    /** Total size of what the last scan found. */
    public long totalTrashSize;
    /** The paths the last clean handed over. */
    public List<String> fileList = new ArrayList<>();
    /** The groups by type. */
    public SparseArray<TrashGroup> sparseArray = new SparseArray<>();

    /**
     * Holds only the groups that found something and is filled once the whole scan ends. The
     * check, clean and selected-size methods all read this list.
     */
    private final List<TrashGroup> groupList = new ArrayList<>();
    /**
     * The running size shown during the scan. addTrashSize grows it, and it is reset to the final
     * total when the scan ends or an item is removed.
     */
    private long trashSize;
    /**
     * Passed on to the result and animation screens; it stays -1 until setFrom is called.
     */
    private int from = -1;
    /** 0 idle, 1 scanning, 2 cleaning. */
    private int state;
    private boolean active;
    /**
     * Kept so that release can stop a scan that is still running.
     */
    private Disposable scanDisposable;

    public TrashPresenter(Application application, TrashContract.View view) {
        super(application, view);
    }

    public void parseIntent(Intent intent) {
        // A missing extra reads as false.
        fromRiskBall = intent.getBooleanExtra("is_first_risk_scaning", false);
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getState() {
        return state;
    }

    /** A size that arrives after the scan has ended is already in its total. */
    public void addTrashSize(long size) {
        // During a scan each reported size grows the running total; calls while idle or cleaning
        // change nothing.
        if (state == 1) {
            trashSize += size;
        }
    }

    public long getTrashSize() {
        return trashSize;
    }

    public List<TrashGroup> getGroupList() {
        return groupList;
    }

    /** Scans storage; without storage access the view asks for it instead. */
    public void startScan() {
        // viewRef may have lost the view. With no view, or with a scan already running, the call
        // does nothing.
        TrashContract.View view = viewRef.get();
        if (view == null || state == 1) {
            return;
        }
        // Both read and write must be granted. If either is missing, the state drops to idle and
        // the progress resets to 0 before onCleanStart is called.
        if (!PermissionsHelper.hasPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            state = 0;
            view.updateProgress(0);
            view.onCleanStart();
            return;
        }
        // Results of any earlier scan are discarded first, so a rescan never adds to old totals or
        // groups.
        state = 1;
        trashSize = 0;
        groupList.clear();
        sparseArray.clear();
        view.updateProgress(1);
        CleanUtils.getInstance().prepareScan();
        CleanUtils.getInstance().startScan();
        // Emission runs on an io thread. Each group is fully built before it is stored, and the
        // main thread receives only the type number.
        scanDisposable = Observable.<Integer>create(emitter -> {
            Set<String> whiteList = whiteListPaths();
            // The five types are scanned one after another from 0 to 4, so the view's per-type
            // callbacks come in that order.
            for (int type = TYPE_CACHE; type <= TYPE_RAM; type++) {
                TrashGroup group = scanGroup(type, whiteList);
                // The write happens under groupList's monitor because SparseArray does no locking
                // of its own.
                synchronized (groupList) {
                    sparseArray.put(type, group);
                }
                emitter.onNext(type);
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onGroupScanned, e -> {
                    e.printStackTrace();
                    onScanCompleted();
                }, this::onScanCompleted);
    }

    /**
     * Runs on the main thread once per finished type, in order. Each type calls one view method,
     * and RAM falls to the default branch.
     */
    private void onGroupScanned(int type) {
        TrashContract.View view = viewRef.get();
        if (view == null) {
            return;
        }
        switch (type) {
            case TYPE_CACHE:
                view.onScanFinish();
                break;
            case TYPE_RESIDUAL:
                view.hideLoading();
                break;
            case TYPE_AD:
                view.showEmpty();
                break;
            case TYPE_APK:
                view.onCleanCancel();
                break;
            default:
                view.onCleanFinished();
                break;
        }
    }

    /**
     * Reached after the last step or after an error, so it stops the CleanUtils scan and resets
     * state in both cases.
     */
    private void onScanCompleted() {
        CleanUtils.getInstance().stopScan();
        state = 0;
        totalTrashSize = 0;
        int count = 0;
        // SparseArray iterates by ascending key, so groupList keeps type order and empty groups
        // are dropped. For example, cache with 300 B in 2 items, an empty residual group and APK
        // with 700 B in 1 item give two groups, a totalTrashSize of 1000 and a count of 3.
        for (int i = 0; i < sparseArray.size(); i++) {
            TrashGroup group = sparseArray.valueAt(i);
            if (!group.getChildList().isEmpty()) {
                groupList.add(group);
                totalTrashSize += group.getTotalSize();
                count += group.getChildList().size();
            }
        }
        // trashSize now matches the final total and replaces whatever addTrashSize summed during
        // the scan.
        trashSize = totalTrashSize;
        // The total is saved under scan_result_size even when the view is already gone.
        SPHelper.getInstance().putLong("scan_result_size", totalTrashSize);
        TrashContract.View view = viewRef.get();
        if (view == null) {
            return;
        }
        view.updateProgress(2);
        // The first argument is always 0 here, and the last is the size of what starts out
        // selected.
        view.showCleanedSize(0, count, StorageUtil.convertStorageSize(totalTrashSize),
                StorageUtil.convertStorageSize(getSelectedSize()));
    }

    /** Nothing found: straight to the result page. */
    public void onNoTrashFound() {
        // Needs both a view and its activity. The result screen gets from and a size of 0, and
        // this screen then closes.
        TrashContract.View view = viewRef.get();
        if (view != null && view.getActivity() != null) {
            IntentUtil.startTrashCleanResult(view.getActivity(), from, 0);
            view.getActivity().finish();
        }
    }

    public void onStoragePermissionGranted() {
        // Only prepares CleanUtils; the scan itself still needs a call to startScan.
        CleanUtils.getInstance().prepareScan();
    }

    /** Hands the checked paths (and RAM, if checked) to the clean animation. */
    public void clean() {
        TrashContract.View view = viewRef.get();
        if (view == null || view.getActivity() == null) {
            return;
        }
        // Only when idle with no groups found, a missing write permission sends the view to
        // onCleanStart instead of cleaning.
        if (state == 0 && groupList.isEmpty() && !PermissionsHelper.hasPermissions(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            view.onCleanStart();
            return;
        }
        // State 2 makes addTrashSize ignore further sizes. startScan refuses only state 1, so it
        // can still run afterwards.
        state = 2;
        // A new list is made each time, so the public fileList holds only this clean's paths.
        fileList = new ArrayList<>();
        boolean cleanRam = false;
        for (TrashGroup group : groupList) {
            for (TrashChild child : group.getChildList()) {
                // RAM items give no paths. Any checked RAM item only turns on cleanRam, which the
                // animation receives as a flag.
                if (group.getType() == TYPE_RAM) {
                    cleanRam |= child.isSelect();
                } else {
                    collectSelected(child, fileList);
                }
            }
        }
        // Read from the same flags as the walk above, so it counts the entries in fileList plus
        // the checked RAM items.
        long size = getSelectedSize();
        SPHelper.getInstance().putLong("last_clean_trash_time", System.currentTimeMillis());
        // The size is recorded as cleaned before the animation starts; this method deletes nothing
        // itself.
        CleanUtils.getInstance().addCleanedSize(size);
        // A copy of fileList goes into the intent, so later changes to the field do not reach it.
        IntentUtil.startTrashCleanAnimation(view.getActivity(), new ArrayList<>(fileList), size, cleanRam, from, fromRiskBall);
        view.getActivity().finish();
    }

    /**
     * For an item with detail entries, only the checked entries' paths are taken and the item's
     * own flag is ignored. For an item without entries, a checked item gives its file list, or its
     * own path when that list is empty. For example, an ad junk item with 3 files and no entries
     * gives all 3 files.
     */
    private static void collectSelected(TrashChild child, List<String> out) {
        if (!child.getDetails().isEmpty()) {
            for (TrasjChildDetails details : child.getDetails()) {
                if (details.isSelect) {
                    out.add(details.getPath());
                }
            }
        } else if (child.isSelect()) {
            if (child.getFileList().isEmpty()) {
                out.add(child.getPath());
            } else {
                out.addAll(child.getFileList());
            }
        }
    }

    public void checkGroup(int groupIndex, boolean checked, TrashGroup group, List<TrashGroup> groups) {
        // The group and every detail entry follow checked, while the item flags are left to
        // group.setSelect. groupIndex only tells the view which row changed.
        group.setSelect(checked);
        for (TrashChild child : group.getChildList()) {
            for (TrasjChildDetails details : child.getDetails()) {
                details.isSelect = checked;
            }
        }
        showSelected(groupIndex);
    }

    public void checkChild(int groupIndex, int childIndex, boolean checked, TrashGroup group, TrashChild child) {
        // The item and all its entries follow checked, and then the group's status and chosen size
        // are counted again.
        child.setSelect(checked);
        for (TrasjChildDetails details : child.getDetails()) {
            details.isSelect = checked;
        }
        updateGroupStatus(group);
        showSelected(groupIndex);
    }

    public void checkDetails(int groupIndex, int childIndex, boolean checked, TrashGroup group, TrashChild child,
                             TrasjChildDetails details) {
        details.isSelect = checked;
        // The item's flag is taken from getStatus, which is read after the entry's flag has been
        // updated.
        child.setSelect(child.getStatus() != 0);
        updateGroupStatus(group);
        showSelected(groupIndex);
    }

    /** Deletes one item at once (its swipe/clean button). */
    public void cleanChild(TrashChild child, TrashGroup group) {
        // The item and its entries are forced on so that collectSelected returns every path. Those
        // paths are deleted at once and the item's size comes off the totals.
        List<String> paths = new ArrayList<>();
        child.setSelect(true);
        for (TrasjChildDetails details : child.getDetails()) {
            details.isSelect = true;
        }
        collectSelected(child, paths);
        deletePaths(paths);
        // The item stays in the group's child list here; only the totals change.
        removeItem(group, child, null);
    }

    /** Deletes one entry of an item at once. */
    public void cleanDetails(TrashChild child, TrashGroup group, TrasjChildDetails details) {
        List<String> paths = new ArrayList<>();
        // Only this entry's path is deleted, whatever its check state.
        paths.add(details.getPath());
        deletePaths(paths);
        removeItem(group, child, details);
    }

    /** Takes an item (or one of its entries) out of the totals. */
    public void removeItem(TrashGroup group, TrashChild child, TrasjChildDetails details) {
        // The entry's size is subtracted if an entry is given, otherwise the whole item's size,
        // and the result is copied to trashSize. For example, a total of 1000 minus a 300 entry
        // leaves 700 in both. The group's own total and chosen size stay as they were.
        long size = details != null ? details.getSize() : child.getSize();
        totalTrashSize -= size;
        trashSize = totalTrashSize;
    }

    public void release() {
        // Stopping the subscription does not call onScanCompleted, so groupList stays as it was
        // while state goes back to idle.
        if (scanDisposable != null) {
            scanDisposable.dispose();
            scanDisposable = null;
        }
        CleanUtils.getInstance().stopScan();
        state = 0;
    }

    private void deletePaths(List<String> paths) {
        // Adds up the bytes that deleteFile returns for each path and records the sum as cleaned
        // in a single call.
        long freed = 0;
        for (String path : paths) {
            freed += CleanUtils.getInstance().deleteFile(path);
        }
        CleanUtils.getInstance().addCleanedSize(freed);
    }

    private static void updateGroupStatus(TrashGroup group) {
        int selected = 0;
        long chooseSize = 0;
        for (TrashChild child : group.getChildList()) {
            // An item counts as chosen when getStatus is not 0. The status becomes 0 for none, 2
            // for all and 1 for some. For example, 3 items with 2 chosen give status 1 and checked
            // false, and chooseSize adds only the chosen items' selected sizes.
            if (child.getStatus() != 0) {
                selected++;
                chooseSize += selectedSize(child);
            }
        }
        group.status = selected == 0 ? 0 : selected == group.getChildList().size() ? 2 : 1;
        group.checked = group.status == 2;
        group.setChooseSize(chooseSize);
    }

    private static long selectedSize(TrashChild child) {
        // An item without entries counts its full size when it is checked. An item with entries
        // counts only its checked entries, whatever the item's own flag says.
        if (child.getDetails().isEmpty()) {
            return child.isSelect() ? child.getSize() : 0;
        }
        long size = 0;
        for (TrasjChildDetails details : child.getDetails()) {
            size += details.isSelect ? details.getSize() : 0;
        }
        return size;
    }

    private long getSelectedSize() {
        long size = 0;
        // Reads groupList only, so it returns 0 until a scan has ended.
        for (TrashGroup group : groupList) {
            for (TrashChild child : group.getChildList()) {
                size += selectedSize(child);
            }
        }
        return size;
    }

    private void showSelected(int groupIndex) {
        TrashContract.View view = viewRef.get();
        if (view != null) {
            // groupList.size() is passed as the group count.
            view.showCleanItem(groupIndex, groupList.size(), CleanUnitUtil.formatSize(getSelectedSize()));
        }
    }

    // ------------------------------------------------------------------ scanning

    private static Set<String> whiteListPaths() {
        // Holds exact path strings. A scanned path is skipped only on an exact match, so a folder
        // on the list does not hide files inside it.
        Set<String> paths = new HashSet<>();
        try {
            for (TrashWhiteListInfo info : TrashWhiteListInfoDaoHelper.getInstance().getAll()) {
                paths.add(info.getPath());
            }
        } catch (RuntimeException e) {
            // No database yet: nothing is white-listed.
        }
        return paths;
    }

    private TrashGroup scanGroup(int type, Set<String> whiteList) {
        // Builds one group: its name comes from a string resource, the type's scanner fills its
        // items, and their sizes are summed into its total.
        TrashGroup group = new TrashGroup();
        group.setType(type);
        group.setChildList(new ArrayList<>());
        switch (type) {
            case TYPE_CACHE:
                group.setNameResId(R.string.JunkFiles_ScanResult_Content2);
                scanCaches(group, whiteList);
                break;
            case TYPE_RESIDUAL:
                group.setNameResId(R.string.JunkFiles_ScanResult_Content3);
                scanResidual(group, whiteList);
                break;
            case TYPE_AD:
                group.setNameResId(R.string.JunkFiles_ScanResult_Content4);
                scanAdJunk(group, whiteList);
                break;
            case TYPE_APK:
                group.setNameResId(R.string.JunkFiles_ScanResult_Content5);
                scanApks(group, whiteList);
                break;
            default:
                group.setNameResId(R.string.Home_PhoneBoost);
                scanRam(group);
                break;
        }
        group.setName(context.getString(group.getNameResId()));
        long total = 0;
        for (TrashChild child : group.getChildList()) {
            total += child.getSize();
        }
        group.setTotalSize(total);
        // APKs the user may still want start unchecked; everything else starts checked.
        group.setSelect(type != TYPE_APK);
        // Each entry copies its item's flag after setSelect, so items and entries start out in
        // agreement.
        for (TrashChild child : group.getChildList()) {
            for (TrasjChildDetails details : child.getDetails()) {
                details.isSelect = child.isSelect();
            }
        }
        return group;
    }

    private void addChild(TrashGroup group, TrashChild child) {
        // The path and size are posted on RxBus from the scanning thread as each item is found;
        // the scan does not wait on them.
        group.getChildList().add(child);
        RxBus.getDefault().post(new ScanningCommand(child.getPath()));
        RxBus.getDefault().post(new TrashSizeCommand(child.getSize(), true));
    }

    /** The cache folders installed apps keep on shared storage (Android/data/pkg/cache). */
    private void scanCaches(TrashGroup group, Set<String> whiteList) {
        // Only apps that PackageManager lists are checked, and only their cache folder under
        // Android/data on shared storage. A size of 0 or less is skipped.
        PackageManager pm = context.getPackageManager();
        File dataDir = new File(Environment.getExternalStorageDirectory(), "Android/data");
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            File cache = new File(dataDir, app.packageName + "/cache");
            long size = CleanUtils.getInstance().getFileSize(cache);
            if (size <= 0 || whiteList.contains(cache.getAbsolutePath())) {
                continue;
            }
            TrashChild child = new TrashChild();
            child.trashType = 1;
            child.packageName = app.packageName;
            child.name = String.valueOf(pm.getApplicationLabel(app));
            child.path = cache.getAbsolutePath();
            child.cacheType = "cache";
            child.setSize(size);
            // A single entry mirrors the item, so selection works at entry level and
            // collectSelected takes the path from the entry.
            TrasjChildDetails details = new TrasjChildDetails();
            details.path = child.path;
            details.size = size;
            details.trashType = 1;
            details.name = child.name;
            details.packageName = app.packageName;
            details.cacheType = "cache";
            child.getDetails().add(details);
            child.getFileList().add(child.path);
            addChild(group, child);
        }
    }

    private void scanResidual(TrashGroup group, Set<String> whiteList) {
        // Each file in the list that CleanUtils returns becomes one item. Its name and its
        // packageName are both the last path segment.
        for (TrashFile file : CleanUtils.getInstance().getRedundantApps(null, null, true).getFileList()) {
            if (whiteList.contains(file.path)) {
                continue;
            }
            TrashChild child = new TrashChild();
            child.trashType = 2;
            child.path = file.path;
            child.name = new File(file.path).getName();
            child.packageName = child.name;
            child.setSize(file.size);
            addChild(group, child);
        }
    }

    /** Log, temporary and thumbnail files left on shared storage. */
    private void scanAdJunk(TrashGroup group, Set<String> whiteList) {
        // Every junk file found goes into one item, whose path is its first file and whose size is
        // the sum of the files not on the white list.
        List<File> files = new ArrayList<>();
        collectJunkFiles(Environment.getExternalStorageDirectory(), files, 0);
        TrashChild child = new TrashChild();
        child.trashType = 33;
        child.name = context.getString(R.string.JunkFiles_ScanResult_Content4);
        child.cacheType = "junk";
        long size = 0;
        for (File file : files) {
            if (!whiteList.contains(file.getAbsolutePath())) {
                child.getFileList().add(file.getAbsolutePath());
                size += file.length();
            }
        }
        // With no files the group stays empty, and onScanCompleted drops it.
        if (!child.getFileList().isEmpty()) {
            child.path = child.getFileList().get(0);
            child.setSize(size);
            child.setTotalCount(child.getFileList().size());
            addChild(group, child);
        }
    }

    private static void collectJunkFiles(File dir, List<File> out, int depth) {
        // Collects the files inside any folder named .thumbnails, one level deep only, and .log or
        // .tmp files anywhere. Folders named android in any letter case are not entered. A folder
        // whose listFiles returns null is skipped, and nothing more than 8 levels below the root
        // is listed.
        File[] children = dir.listFiles();
        if (children == null || depth > 8) {
            return;
        }
        for (File file : children) {
            // Lower-casing with a fixed locale keeps the name checks independent of the device
            // language.
            String name = file.getName().toLowerCase(Locale.ENGLISH);
            if (file.isDirectory()) {
                if (name.equals(".thumbnails")) {
                    File[] thumbs = file.listFiles();
                    if (thumbs != null) {
                        for (File thumb : thumbs) {
                            if (thumb.isFile()) {
                                out.add(thumb);
                            }
                        }
                    }
                } else if (!name.equals("android")) {
                    collectJunkFiles(file, out, depth + 1);
                }
            } else if (name.endsWith(".log") || name.endsWith(".tmp")) {
                out.add(file);
            }
        }
    }

    private void scanApks(TrashGroup group, Set<String> whiteList) {
        // Each APK in the list that CleanUtils returns becomes one item holding its ApkInfo.
        ApkTrash apkTrash = CleanUtils.getInstance().getApkTrash(false);
        for (ApkInfo apk : apkTrash.getFileList()) {
            if (whiteList.contains(apk.getPath())) {
                continue;
            }
            TrashChild child = new TrashChild();
            child.trashType = 4;
            child.path = apk.getPath();
            child.name = apk.getAppName();
            child.packageName = apk.getPkgName();
            child.setApkInfo(apk);
            child.setSize(apk.getSize());
            addChild(group, child);
        }
    }

    /** Memory of the other running apps, which the clean stops. */
    private void scanRam(TrashGroup group) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // getRunningAppProcesses can return null, and then the RAM group stays empty.
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // This app's own process is skipped by name.
            if (process.processName.equals(context.getPackageName())) {
                continue;
            }
            int[] pids = {process.pid};
            // getTotalPss is in kilobytes, so multiplying by 1024 gives bytes; for example, 2048
            // kB gives 2,097,152 bytes.
            long size = am.getProcessMemoryInfo(pids)[0].getTotalPss() * 1024L;
            TrashChild child = new TrashChild();
            child.trashType = 0;
            child.name = process.processName;
            // The process's first package names the item, or the process name when there is none.
            // That name is also its path, though clean takes no paths from RAM items.
            child.packageName = process.pkgList != null && process.pkgList.length > 0 ? process.pkgList[0] : process.processName;
            child.path = child.packageName;
            child.setSize(size);
            addChild(group, child);
        }
    }
}
