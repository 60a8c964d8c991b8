/*
 * Mutable bean for one APK file found on storage. Every field starts as null, zero or false until
 * its setter is called, and nothing here checks that the fields agree with each other.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model;

import android.graphics.drawable.Drawable;

/**
 * An APK file found on storage: its app, version, size, and whether (and in which version) the
 * app is installed.
 */
public class ApkInfo {
    private String path;
    private long size;
    private String appName;
    private String pkgName;
    /**
     * Holds the Drawable strongly, unlike AppInfo, which keeps only a weak reference.
     */
    private Drawable icon;
    private String appVersionName;
    /**
     * The APK's own version code; installedLongVersionCode holds the installed app's version code.
     */
    private long longVersionCode;
    private boolean installed;
    /**
     * Not tied to installed by any code here; while unset it stays 0, even when installed is true.
     */
    private long installedLongVersionCode;
    private boolean selected;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public long getLongVersionCode() {
        return longVersionCode;
    }

    public void setLongVersionCode(long longVersionCode) {
        this.longVersionCode = longVersionCode;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public long getInstalledLongVersionCode() {
        return installedLongVersionCode;
    }

    public void setInstalledLongVersionCode(long installedLongVersionCode) {
        this.installedLongVersionCode = installedLongVersionCode;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
