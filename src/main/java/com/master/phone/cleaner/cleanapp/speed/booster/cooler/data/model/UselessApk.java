/*
 * Keeps a live list of ApkInfo records as a BaseTrash category and exposes them as TrashFile path
 * and size pairs. getFileList builds a new list on each call, so changes to that list do not reach
 * apkList; add or remove APKs through getApkList or remove instead.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * APK files no longer needed (e.g. of apps already installed), as one trash category.
 */
public class UselessApk extends BaseTrash {
    private final List<ApkInfo> apkList = new ArrayList<>();

    public List<ApkInfo> getApkList() {
        return apkList;
    }

    @Override
    public List<TrashFile> getFileList() {
        List<TrashFile> fileList = new ArrayList<>();
        for (ApkInfo apk : apkList) {
            TrashFile file = new TrashFile();
            file.path = apk.getPath();
            file.size = apk.getSize();
            fileList.add(file);
        }
        return fileList;
    }

    @Override
    public void remove(List<String> pathList) {
        if (pathList == null) {
            return;
        }
        Iterator<ApkInfo> iterator = apkList.iterator();
        while (iterator.hasNext()) {
            // Uses List.contains, so a match needs equal path strings; a null entry in pathList
            // matches an APK with a null path.
            if (pathList.contains(iterator.next().getPath())) {
                iterator.remove();
            }
        }
    }

    @Override
    public long getTotalSize() {
        long size = 0;
        for (ApkInfo apk : apkList) {
            size += apk.getSize();
        }
        return size;
    }

    /** Deletes the files, then forgets them. */
    @Override
    public void cleanAll() {
        super.cleanAll();
        apkList.clear();
    }
}
