/*
 * Serves as a row for the multi-type adapter of BaseRecyclerViewAdapterHelper, where getItemType
 * tells an app row from a header. The no-argument and package constructors leave itemType at 0,
 * which makes an app row. The header constructor sets both the type and the label. The installer's
 * display name is not stored; it is looked up from the PackageManager on each call.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelrivik.android.base.BaseApp;

import java.lang.ref.WeakReference;

/**
 * An installed app as the app lists show it, or (item type other than 0) a list header with a
 * label.
 */
public class AppInfo implements MultiItemEntity {
    /**
     * 0 marks an app row; any other value marks a header whose text is label.
     */
    private int itemType;
    private String label;
    private String packageName;
    private String appName;
    private boolean notified;
    private boolean selected;
    private long size;
    private WeakReference<Drawable> icon;
    private long firstInstallTime;
    private long lastTimeUsed;
    private String from;
    private boolean sys;
    private int index;
    private long longVersionCode;

    public AppInfo() {
    }

    /**
     * Header row: only itemType and label are set, and all app fields stay null, zero or false.
     */
    public AppInfo(int itemType, String label) {
        this.itemType = itemType;
        this.label = label;
    }

    /**
     * App row with itemType 0; the other fields keep their defaults until set.
     */
    public AppInfo(String packageName, String appName) {
        this.packageName = packageName;
        this.appName = appName;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isNotified() {
        return notified;
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /** The cached icon; the reference may be cleared, so read it with get() and check. */
    public WeakReference<Drawable> getIcon() {
        return icon;
    }

    public void setIcon(WeakReference<Drawable> icon) {
        this.icon = icon;
    }

    public long getFirstInstallTime() {
        return firstInstallTime;
    }

    public void setFirstInstallTime(long firstInstallTime) {
        this.firstInstallTime = firstInstallTime;
    }

    public long getLastTimeUsed() {
        return lastTimeUsed;
    }

    public void setLastTimeUsed(long lastTimeUsed) {
        this.lastTimeUsed = lastTimeUsed;
    }

    /** Package name of the installer. */
    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /** Display name of the installer, or null when it is unknown or not installed. */
    public String getFromName() {
        if (from == null) {
            return null;
        }
        // BaseApp.getInstance() must already exist, because its package manager resolves the
        // installer.
        PackageManager pm = BaseApp.getInstance().getPackageManager();
        try {
            // Flags 0 ask only for the basic ApplicationInfo. An installer that is not installed
            // throws NameNotFoundException, which the catch below turns into null.
            return pm.getApplicationLabel(pm.getApplicationInfo(from, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public boolean isSys() {
        return sys;
    }

    public void setSys(boolean sys) {
        this.sys = sys;
    }

    /** Order in which the app was first seen. */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getLongVersionCode() {
        return longVersionCode;
    }

    public void setLongVersionCode(long longVersionCode) {
        this.longVersionCode = longVersionCode;
    }
}
