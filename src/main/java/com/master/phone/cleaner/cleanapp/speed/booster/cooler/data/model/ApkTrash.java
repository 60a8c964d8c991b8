/*
 * Holds a list of APK entries and a total size that is set separately; the setters do not keep
 * size in step with the list.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model;

import java.util.List;

public class ApkTrash {

    private List<ApkInfo> fileList; // 文件列表
    private long size; // 总大小

    public List<ApkInfo> getFileList() {
        return fileList;
    }

    public void setFileList(List<ApkInfo> fileList) {
        this.fileList = fileList;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
