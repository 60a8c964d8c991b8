/*
 * Base for trash categories: each subclass supplies its files, removal by path and a total size.
 * The shared cleanAll deletes every file with a non-empty path through CleanUtils. Subclasses that
 * override cleanAll call it first, while their lists are still set.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model;

import android.text.TextUtils;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils;
import com.pelrivik.android.base.BaseModel;

import java.util.List;

public abstract class BaseTrash extends BaseModel{

    public abstract List<TrashFile> getFileList();

    public abstract void remove(List<String> pathList);

    public abstract long getTotalSize();

    public void cleanAll(){
        List<TrashFile> fileList = getFileList();
        if (fileList == null || fileList.isEmpty()){
            return;
        }
        for (TrashFile trashFile : fileList) {
            // Null or empty paths are skipped, so CleanUtils never receives them.
            if (TextUtils.isEmpty(trashFile.path)){
                continue;
            }
            CleanUtils.getInstance().deleteFile(trashFile.path);
        }
    }

}
