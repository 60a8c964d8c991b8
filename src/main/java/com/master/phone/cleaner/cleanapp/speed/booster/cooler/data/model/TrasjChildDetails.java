/*
 * A plain holder of public fields for one entry under a TrashChild; its isSelect is the flag that
 * TrashChild.setSelect writes and getStatus counts.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model;

import android.graphics.drawable.Drawable;

/**
 * One entry under a trash item, e.g. one cache folder of an app: path, size, and the app or
 * cache type it belongs to. Trash type 0 is an app's own cache (shown with the app's icon).
 */
public class TrasjChildDetails {
    public String path;
    public long size;
    public int trashType;
    public String name;
    /**
     * This flag can be changed on its own, which is how a parent item reaches partial status 1.
     */
    public boolean isSelect;
    public String packageName;
    public Drawable icon;
    public String cacheType;
    public String cacheTypeName;

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public String getPackageName() {
        return packageName;
    }
}
