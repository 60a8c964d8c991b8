/*
 * Collects cache trash per app, pairing each AppInfo with its cache files and a byte size in a
 * private holder. add sums the sizes of a given file list, while addSysCache takes the size
 * AppInfo reports and stores no files. remove keeps the holder's file list and size in step with
 * the AppInfo's cache path list and cache size. cleanAll deletes the files through the base class
 * and then drops the list.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model;

import android.text.TextUtils;

import com.pelrivik.android.base.model.AppInfo;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.StorageUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppCache extends BaseTrash {

    /**
     * Created in the constructor and set to null only by cleanAll. After cleanAll, add and
     * addSysCache would throw a NullPointerException, so they must not be called.
     */
    private List<TmpAppInfo> appList;

    public AppCache(){
        appList = new ArrayList<>();
    }

    /**
     * Returns a new list in every case, so callers never get null.
     */
    public List<AppInfo> getCacheApps(){
        if (appList == null || appList.isEmpty()){
            return new ArrayList<>();
        }
        List<AppInfo> appInfoList = new ArrayList<>();
        for (TmpAppInfo info : appList){
            appInfoList.add(info.appInfo);
        }
        return appInfoList;
    }

    /**
     * Does nothing when the app is null or the file list is null or empty. The size is the sum of
     * the file sizes; for example, files of 100 and 250 bytes give 350. Calling it twice for the
     * same app adds two separate holders.
     */
    public void add(AppInfo appInfo, List<TrashFile> fileList){
        if (appInfo == null || fileList == null || fileList.isEmpty()){
            return;
        }
        long totalSize = 0;
        for (TrashFile file : fileList){
            totalSize += file.size;
        }
        TmpAppInfo info = new TmpAppInfo();
        info.appInfo = appInfo;
        info.size = totalSize;
        info.fileList = fileList;
        appList.add(info);
    }

    /**
     * appInfo must not be null. No file list is stored, so getFileList skips this entry and the
     * base cleanAll deletes nothing for it; only its size counts in getTotalSize.
     */
    public void addSysCache(AppInfo appInfo) {
        TmpAppInfo info = new TmpAppInfo();
        info.appInfo = appInfo;
        info.size = appInfo.getCacheSize();
        L.log("TRASH_TYPE_SYSTEM_CACHE addSysCache totalSize = " + StorageUtil.formatStorageSize(info.size));
        appList.add(info);
    }

    @Override
    public List<TrashFile> getFileList(){
        // Returns null when there are no apps, unlike getCacheApps, which returns an empty list.
        if (appList == null || appList.isEmpty()){
            return null;
        }
        List<TrashFile> fileList = new ArrayList<>();
        for (TmpAppInfo info : appList){
            if (info.fileList == null){
                continue;
            }
            fileList.addAll(info.fileList);
        }
        return fileList;
    }

    @Override
    public void remove(List<String> patchList){
        if (appList == null || appList.isEmpty() || patchList == null || patchList.isEmpty()){
            return;
        }
        // For each path and each app, the path is first dropped from the AppInfo cache path list,
        // then from the holder's files. When a file matches, its size is subtracted and the new
        // size is written back. For example, a holder of 350 losing a 100-byte file becomes 250,
        // and setCacheSize(250) is called. Only the first matching file per app is removed.
        for (String path : patchList){
            for (TmpAppInfo info : appList){
                remove(path, info.appInfo.getCachePathList());
                if (info.fileList == null){
                    continue;
                }
                Iterator<TrashFile> iterator = info.fileList.iterator();
                while (iterator.hasNext()){
                    TrashFile file = iterator.next();
                    if (TextUtils.equals(path, file.path)){
                        info.size -= file.size;
                        info.appInfo.setCacheSize(info.size);
                        iterator.remove();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Removes only the first entry equal to path from the list object returned by
     * getCachePathList. A null or empty list is left alone.
     */
    private void remove(String path, List<String> fileList) {
        if (fileList == null || fileList.isEmpty()){
            return;
        }
        Iterator<String> iterator = fileList.iterator();
        while (iterator.hasNext()) {
            String file = iterator.next();
            if (TextUtils.equals(path, file)) {
                iterator.remove();
                return;
            }
        }
    }

    @Override
    public void cleanAll(){
        // Runs before appList is nulled because the base class reads the files through
        // getFileList.
        super.cleanAll();
        if (appList != null) {
            appList.clear();
            appList = null;
        }
    }

    @Override
    public long getTotalSize(){
        long totalSize = 0;
        if (appList != null){
            for (TmpAppInfo info : appList){
                totalSize += info.size;
            }
        }
        return totalSize;
    }

    /**
     * For add entries, size is the sum of fileList; for addSysCache entries, it is the size
     * AppInfo reported and fileList stays null.
     */
    private class TmpAppInfo{
        AppInfo appInfo;
        List<TrashFile> fileList;
        long size;
    }

}
