/*
 * Aggregates scan results: a RAM size plus five trash categories, any of which may be null. The
 * size methods add the totals of the non-null categories, with or without RAM. remove and
 * getTrashList visit the categories in one order: ads, uninstall residue, app cache, useless APKs,
 * DCIM thumbnails. cleanAll frees RAM, records each category's size, deletes it and nulls it. The
 * exception is useless APKs, which are kept when an auto-clean keep config is given.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.clean.TrashCleanKeepConfig;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils;
import com.pelrivik.android.base.BaseApp;

import java.util.ArrayList;
import java.util.List;

public class GlobalTrash {

    /**
     * A plain byte count, not a file list. It is reset only by cleanAll and by remove with
     * cleanRam set.
     */
    public long ramSize;

    public AppCache appCache;// 应用缓存

    public UninstallResidual uninstallResidual; // 残留数据

    public AdTotalTrash adTotalTrash; // 广告以及自带的无用文件

    public DCIMThumbnails dcimThumbnails;//DCIM目录中 包含 Thumbnails 路径的文件

    public UselessApk uselessApk;//无用apk

    /**
     * Null categories count as 0. For example, ram 100, app cache 200, ads 50 and all others null
     * give 350.
     */
    public long getTotalSize() {
        long ram = ramSize;
        long cache = 0;
        if (appCache != null){
            cache = appCache.getTotalSize();
        }
        long residual = 0;
        if (uninstallResidual != null){
            residual = uninstallResidual.getTotalSize();
        }
        long ad = 0;
        if (adTotalTrash != null){
            ad = adTotalTrash.getTotalSize();
        }
        long useless = 0;
        if (uselessApk != null){
            useless = uselessApk.getTotalSize();
        }
        long thumbnails = 0;
        if (dcimThumbnails != null){
            thumbnails = dcimThumbnails.getTotalSize();
        }
        return cache + residual + ad + useless + ram + thumbnails;
    }

    /**
     * Same sum without ramSize; the example above gives 250.
     */
    public long getTotalSizeExcludeRam() {
        long cache = 0;
        if (appCache != null){
            cache = appCache.getTotalSize();
        }
        long residual = 0;
        if (uninstallResidual != null){
            residual = uninstallResidual.getTotalSize();
        }
        long ad = 0;
        if (adTotalTrash != null){
            ad = adTotalTrash.getTotalSize();
        }
        long useless = 0;
        if (uselessApk != null){
            useless = uselessApk.getTotalSize();
        }
        long thumbnails = 0;
        if (dcimThumbnails != null){
            thumbnails = dcimThumbnails.getTotalSize();
        }
        return cache + residual + ad + useless + thumbnails;
    }

    /**
     * Each path is offered to every non-null category. With cleanRam true, only the stored count
     * is zeroed; no RAM is actually freed here.
     */
    public void remove(List<String> pathList, boolean cleanRam){
        remove(adTotalTrash, pathList);// 删除广告以及自带的无用文件
        remove(uninstallResidual, pathList); // 残留数据删除
        remove(appCache, pathList);   // 应用缓存删除
        remove(uselessApk, pathList); // 无用apk删除
        remove(dcimThumbnails, pathList); // DCIM目录含 Thumbnails 路径的文件
        if (cleanRam){
            ramSize = 0;
        }
    }

    /**
     * Skips categories the scan never set.
     */
    private void remove(BaseTrash baseTrash, List<String> pathList){
        if (baseTrash == null){
            return;
        }
        baseTrash.remove(pathList);
    }

    /**
     * Flattens the file paths of every category in the fixed order. A path held by two categories
     * appears twice.
     */
    public ArrayList<String> getTrashList(){
        ArrayList<String> trashList = new ArrayList<>();
        getTrashList(adTotalTrash, trashList);
        getTrashList(uninstallResidual, trashList);
        getTrashList(appCache, trashList);
        getTrashList(uselessApk, trashList);
        getTrashList(dcimThumbnails, trashList);
        return trashList;
    }

    private void getTrashList(BaseTrash baseTrash, List<String> trashList) {
        if (baseTrash == null){
            return;
        }
        List<TrashFile> fileList = baseTrash.getFileList();
        if (fileList == null || fileList.isEmpty()){
            return;
        }
        // Paths are added as they are, including null or empty ones.
        for (TrashFile file : fileList){
            trashList.add(file.path);
        }
    }

    public long cleanAll(TrashCleanKeepConfig keepConfig) {
        long cleanTotalSize = 0;
        // RAM is counted and freed only when the stored size is positive, and the app context is
        // used for the clean.
        if (ramSize > 0) {
            cleanTotalSize += ramSize;
            CleanUtils.getInstance().cleanRam(BaseApp.getInstance().getContext());  // 第零步 内存清理
            ramSize = 0;
        }
        if (adTotalTrash != null){
            // The size is read before cleanAll because cleanAll drops the lists, which makes
            // getTotalSize return 0 afterwards.
            cleanTotalSize += adTotalTrash.getTotalSize();
            adTotalTrash.cleanAll();  // 第一步 删除广告缓存以及其他无用文件
            adTotalTrash = null;
        }
        if (uninstallResidual != null) {
            cleanTotalSize += uninstallResidual.getTotalSize();
            uninstallResidual.cleanAll();   // 第二步 残留数据
            uninstallResidual = null;
        }

        if (appCache != null) {
            cleanTotalSize += appCache.getTotalSize();
            appCache.cleanAll();   // 第三步 应用缓存
            appCache = null;
        }
        if (uselessApk != null) {   // 第四步 无用apk
            // With a non-null config whose isAutoClean is true, uselessApk is left in place and
            // its size is not counted. A later getTotalSize still includes it.
            if (keepConfig == null || !keepConfig.isAutoClean()){       // 是否需要清理无用Apk
                cleanTotalSize += uselessApk.getTotalSize();
                uselessApk.cleanAll();
                uselessApk = null;
            }
        }

        if (dcimThumbnails != null) {   // 清理用户DCIM中含Thumbnails中的文件
            cleanTotalSize += dcimThumbnails.getTotalSize();
            dcimThumbnails.cleanAll();
            dcimThumbnails = null;
        }

        // The result is the sum of sizes recorded before deletion; the results of deleteFile are
        // not checked.
        return cleanTotalSize;
    }
}
