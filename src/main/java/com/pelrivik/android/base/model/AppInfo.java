package com.pelrivik.android.base.model;

import android.content.pm.ApplicationInfo;

/**
 * An installed app: package, label, its ApplicationInfo and the cache size found for it.
 */
public class AppInfo {

    public String packageName;
    public String name;
    public ApplicationInfo applicationInfo;
    public long cacheSize;
    /** Kind of entry; entries of kind 0 are left out of the daily use report. */
    public int type;

    public java.util.List<String> cachePathList = new java.util.ArrayList<>();

    public long getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
    }

    public java.util.List<String> getCachePathList() {
        return cachePathList;
    }
}
