/*
 * A named, typed bucket of trash files with a running byte total. add and remove change the total
 * as files come and go, and countTotalSize raises it without a file, so the total can differ from
 * the sum of the list. The file list is created on first use.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseAdModel {
    private List<TrashFile> fileList;
    /**
     * Running sum, changed only by add, remove and countTotalSize and never recounted from the
     * list.
     */
    private long totalSize;
    protected String name;
    protected int type;

    public void add(TrashFile file) {
        if (file == null) {
            return;
        }
        if (fileList == null) {
            fileList = new ArrayList<>();
        }
        fileList.add(file);
        totalSize += file.size;
    }

    /**
     * Removes only the first file whose path equals cachePath and subtracts its size. When nothing
     * matches, the list and the total stay as they were.
     */
    public void remove(String cachePath) {
        if (fileList == null) {
            return;
        }
        Iterator<TrashFile> iterator = fileList.iterator();
        while (iterator.hasNext()) {
            TrashFile file = iterator.next();
            if (TextUtils.equals(cachePath, file.path)) {
                totalSize -= file.size;
                iterator.remove();
                return;
            }
        }
    }

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * Raises the total without adding a file, and no remove call takes that amount back out.
     */
    public void countTotalSize(long size) {
        totalSize += size;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Never returns null; an empty list is created on the first call. The live list is returned,
     * so changes made through it skip totalSize.
     */
    public List<TrashFile> getFileList() {
        if (fileList == null) {
            fileList = new ArrayList<>();
        }
        return fileList;
    }
}
