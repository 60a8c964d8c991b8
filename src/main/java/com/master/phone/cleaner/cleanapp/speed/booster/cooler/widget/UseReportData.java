/*
 * Plain Serializable holder, so report entries can be put into Intent extras or a Bundle.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget;

import java.io.Serializable;

/**
 * One app of the usage report: its name, package and the bytes it holds.
 */
public class UseReportData implements Serializable {
    private String appName;
    private String packageName;
    /**
     * Bytes as summed by UseReportView: the app's scanned cache plus its recorded junk.
     */
    private long value;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }
}
