/*
 * Groups several BaseAdModel buckets into one trash category and hands sizes, file lists and
 * removal on to each bucket. The bucket list is created on the first add and dropped by cleanAll,
 * so null means nothing was added yet or the category was cleaned.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model;

import java.util.ArrayList;
import java.util.List;

public class AdTotalTrash extends BaseTrash {
    private List<BaseAdModel> adList;

    public void addAdTrash(BaseAdModel trash) {
        if (trash == null) {
            return;
        }
        if (adList == null) {
            adList = new ArrayList<>();
        }
        adList.add(trash);
    }

    @Override
    public List<TrashFile> getFileList() {
        // Returns null rather than an empty list when there are no buckets. Otherwise it flattens
        // each bucket's files in insertion order.
        if (adList == null || adList.isEmpty()) {
            return null;
        }
        List<TrashFile> fileList = new ArrayList<>();
        for (BaseAdModel model : adList) {
            if (model.getFileList() == null) {
                continue;
            }
            fileList.addAll(model.getFileList());
        }
        return fileList;
    }

    public List<BaseAdModel> getAdList() {
        return adList;
    }

    @Override
    public void remove(List<String> pathList) {
        if (adList == null || adList.isEmpty() || pathList == null || pathList.isEmpty()) {
            return;
        }
        // Each path is offered to every bucket. BaseAdModel.remove drops at most one matching file
        // per bucket and lowers that bucket's total.
        for (String path : pathList) {
            for (BaseAdModel model : adList) {
                model.remove(path);
            }
        }
    }

    @Override
    public void cleanAll() {
        // super.cleanAll deletes the files it reads from getFileList, so it must run before adList
        // is nulled; in the other order nothing would be deleted.
        super.cleanAll();
        if (adList != null) {
            adList.clear();
            adList = null;
        }
    }

    /**
     * Adds each bucket's running total, which is kept by add and remove and not recounted from the
     * files.
     */
    @Override
    public long getTotalSize() {
        long totalSize = 0;
        if (adList != null) {
            for (BaseAdModel model : adList) {
                totalSize += model.getTotalSize();
            }
        }
        return totalSize;
    }
}
