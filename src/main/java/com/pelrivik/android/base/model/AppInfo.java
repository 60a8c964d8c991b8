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
