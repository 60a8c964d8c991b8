/*
 * Holds at most one trash file as its category. getFileList wraps the file in a new one-item list.
 * Removal or cleaning sets the reference to null, after which the size reads 0.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * DCIM目录中 用户自建文件中 包含 Thumbnails 路径的文件
 */
public class DCIMThumbnails extends BaseTrash {

    private TrashFile trashFile;

    public void setFile(TrashFile trashFile){
        this.trashFile = trashFile;
    }

    public TrashFile getFile(){
        return this.trashFile;
    }

    /**
     * Returns null when no file is held, and otherwise a new list on each call.
     */
    @Override
    public List<TrashFile> getFileList() {
        if (trashFile == null){
            return null;
        }
        List<TrashFile> list = new ArrayList<>();
        list.add(trashFile);
        return list;
    }

    @Override
    public void remove(List<String> pathList) {
        if (trashFile == null || pathList == null || pathList.isEmpty()){
            return;
        }
        for (String path : pathList){
            // The first matching path clears the file, and the rest of the list is not checked.
            if (TextUtils.equals(path, trashFile.path)){
                trashFile = null;
                return;
            }
        }
    }

    @Override
    public long getTotalSize() {
        return (trashFile != null) ? trashFile.size : 0;
    }

    @Override
    public void cleanAll() {
        // super.cleanAll deletes through getFileList, which needs trashFile to still be set, so
        // the reference is cleared only afterwards.
        super.cleanAll();
        trashFile = null;
    }
}
