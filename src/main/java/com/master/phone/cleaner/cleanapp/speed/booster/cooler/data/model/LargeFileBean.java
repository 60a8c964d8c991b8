/*
 * Pairs a file path and size with optional APK info, and orders instances by size.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model;

public class LargeFileBean implements Comparable<LargeFileBean> {
    public long size;//文件大小
    public String path;//文件路径
    public ApkInfo apkInfo;

    @Override
    public int compareTo(LargeFileBean o) {
        if (this.size < o.size) {
            return -1;
        } else if (this.size > o.size) {
            return  1;
        }
        return 0;
    }
}
