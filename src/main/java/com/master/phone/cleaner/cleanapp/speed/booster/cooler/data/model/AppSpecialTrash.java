/*
 * Holds one app's package, display name and list of found Media entries plus a selection flag, and
 * totals their sizes on demand. Nothing is cached: getSize walks the current list on each call, so
 * replacing the list through setTrashList, or changing it through the returned reference, shows up
 * in the next total.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media;

import java.util.List;

/**
 * The cache files found for one app in the special clean, and whether the user selected them.
 */
public class AppSpecialTrash {
    private String pkgName;
    private String appName;
    private List<Media> trashList;
    private boolean selected;

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public List<Media> getTrashList() {
        return trashList;
    }

    public void setTrashList(List<Media> trashList) {
        this.trashList = trashList;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Total size of the files in bytes. */
    public long getSize() {
        // A null list counts as 0 bytes; for entries of 100 and 250 bytes the sum is 350.
        long size = 0;
        if (trashList != null) {
            for (Media media : trashList) {
                size += media.size;
            }
        }
        return size;
    }
}
