/*
 * Plain data holder for a package name with an optional numeric id; the no-argument constructor
 * leaves both null and the two-argument one sets both.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model;

/**
 * A package on the downloaded app white list.
 */
public class AppWhiteListModel {
    /**
     * Boxed Long, so an unset id stays null rather than 0.
     */
    private Long id;
    private String packageName;

    public AppWhiteListModel() {
    }

    public AppWhiteListModel(Long id, String packageName) {
        this.id = id;
        this.packageName = packageName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
