/*
 * Models one cleanable item that may hold entries (TrasjChildDetails) and a list of file paths,
 * and keeps the item's selection in step with its entries. setSelect pushes the flag down to every
 * entry, while getStatus reads the entries back to give a three-state check value, so an entry
 * changed on its own shows up as partial selection. The caller sets size and count; they are not
 * derived from the lists.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * One item of a trash group: a file, a folder or an app's cache, with its size, its entries
 * ({@link #getDetails()}) or files ({@link #getFileList()}), and whether the user selected it.
 */
public class TrashChild {
    public String path;
    public String name;
    public boolean isSelect;
    public int trashType;
    public String packageName;
    public String cacheType;
    public Drawable icon;
    private long size;
    private boolean expand;
    private ApkInfo apkInfo;
    private int totalCount;
    /**
     * Created empty and never replaced, so getDetails and getFileList never return null and
     * callers add to the returned lists directly.
     */
    private List<TrasjChildDetails> details = new ArrayList<>();
    private List<String> fileList = new ArrayList<>();

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTrashType() {
        return trashType;
    }

    public void setTrashType(int trashType) {
        this.trashType = trashType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getCacheType() {
        return cacheType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /** Selects or clears the item together with all its entries. */
    public void setSelect(boolean select) {
        // The item flag is set even when details is empty, and that is the value getStatus reads
        // in that case.
        isSelect = select;
        for (TrasjChildDetails detail : details) {
            detail.isSelect = select;
        }
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public ApkInfo getApkInfo() {
        return apkInfo;
    }

    public void setApkInfo(ApkInfo apkInfo) {
        this.apkInfo = apkInfo;
    }

    public List<TrasjChildDetails> getDetails() {
        return details;
    }

    public List<String> getFileList() {
        return fileList;
    }

    /** Number of files the item stands for (a folder counts all files in it). */
    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * 0 nothing selected, 1 some entries selected, 2 all selected. An item without entries is 2
     * when selected, else 0.
     */
    public int getStatus() {
        if (details.isEmpty()) {
            return isSelect ? 2 : 0;
        }
        // Counts the selected entries: with 3 entries, 0 selected gives 0, 2 selected gives 1, and
        // all 3 give 2.
        int selected = 0;
        for (TrasjChildDetails detail : details) {
            if (detail.isSelect) {
                selected++;
            }
        }
        return selected == 0 ? 0 : selected == details.size() ? 2 : 1;
    }

    @Override
    public String toString() {
        // Prints only the sizes of details and fileList, not their contents, to keep the text
        // short.
        return "TrashChild{path=" + path + ", name=" + name + ", size=" + size + ", trashType=" + trashType
                + ", isSelect=" + isSelect + ", details=" + details.size() + ", files=" + fileList.size() + "}";
    }
}
