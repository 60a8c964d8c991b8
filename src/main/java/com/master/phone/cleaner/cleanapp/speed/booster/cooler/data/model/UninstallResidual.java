/*
 * Keeps a live list of TrashFile entries as a BaseTrash category, removes entries by path and sums
 * their sizes on demand. getFileList returns the list itself, so callers that add files change
 * this category directly.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Files left behind by apps that are no longer installed, as one trash category.
 */
public class UninstallResidual extends BaseTrash {
    private final List<TrashFile> fileList = new ArrayList<>();

    @Override
    public List<TrashFile> getFileList() {
        return fileList;
    }

    @Override
    public void remove(List<String> pathList) {
        if (pathList == null) {
            return;
        }
        Iterator<TrashFile> iterator = fileList.iterator();
        while (iterator.hasNext()) {
            String path = iterator.next().path;
            for (String removed : pathList) {
                // TextUtils.equals also treats two null paths as equal; the break stops after the
                // first match, so each file is removed once.
                if (TextUtils.equals(path, removed)) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    @Override
    public long getTotalSize() {
        long size = 0;
        for (TrashFile file : fileList) {
            size += file.size;
        }
        return size;
    }

    /** Deletes the files, then forgets them. */
    @Override
    public void cleanAll() {
        super.cleanAll();
        // Cleared only after super.cleanAll returns, so anything the base reads through
        // getFileList still sees the files.
        fileList.clear();
    }
}
