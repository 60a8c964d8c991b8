/*
 * Plain record for one app-cache entry: a row id, a package name, a cache type, a type name and a
 * path. It only stores values, and toCacheString formats them as one line.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model;

public class AppCacheModel {
    /**
     * Boxed Long, so it can be null before a row id is assigned.
     */
    private Long id;
    private String packageName;
    private String cacheType;
    private String cacheTypeName;
    private String path;

    /**
     * Arguments are assigned field by field in the same order as the fields are declared.
     */
    public AppCacheModel(Long id, String packageName, String cacheType, String cacheTypeName, String path) {
        this.id = id;
        this.packageName = packageName;
        this.cacheType = cacheType;
        this.cacheTypeName = cacheTypeName;
        this.path = path;
    }

    public AppCacheModel() {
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

    public String getCacheType() {
        return cacheType;
    }

    public void setCacheType(String cacheType) {
        this.cacheType = cacheType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Joins packageName, cacheType, cacheTypeName and path with " : " and leaves out id, for
     * example "p : t : n : /x". A null field prints as "null".
     */
    public String toCacheString() {
        return packageName +
                " : " +
                cacheType +
                " : " +
                cacheTypeName +
                " : " +
                path + "";
    }

    public String getCacheTypeName() {
        return cacheTypeName;
    }

    public void setCacheTypeName(String cacheTypeName) {
        this.cacheTypeName = cacheTypeName;
    }
}
