/*
 * Plain record for one ad-garbage entry: a row id, a cache type, its name, a path and a garbage
 * type. The constructor and setters only store values and check nothing. toDataString joins three
 * of the fields into one line.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model;

public class AdsGarbageModel {
    /**
     * Boxed Long, so it can stay null until a row id is assigned.
     */
    private Long id;
    private String cacheType;//类型
    private String cacheTypeName;//缓存包名
    private String path;//路径
    private String adsGarbageType;//广告垃圾类型

    /**
     * Arguments are assigned field by field in the same order as the fields are declared.
     */
    public AdsGarbageModel(Long id, String cacheType, String cacheTypeName, String path, String adsGarbageType) {
        this.id = id;
        this.cacheType = cacheType;
        this.cacheTypeName = cacheTypeName;
        this.path = path;
        this.adsGarbageType = adsGarbageType;
    }

    public AdsGarbageModel() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCacheType() {
        return cacheType;
    }

    public void setCacheType(String cacheType) {
        this.cacheType = cacheType;
    }

    public String getCacheTypeName() {
        return cacheTypeName;
    }

    public void setCacheTypeName(String cacheTypeName) {
        this.cacheTypeName = cacheTypeName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Joins cacheType, cacheTypeName and path with " : " and leaves out id and adsGarbageType. A
     * null field prints as "null"; for example type "a", name null and path "/x" give "a : null :
     * /x".
     */
    public String toDataString() {
        return cacheType +
                " : " +
                cacheTypeName +
                " : " +
                path + "";
    }

    public String getAdsGarbageType() {
        return adsGarbageType;
    }

    public void setAdsGarbageType(String adsGarbageType) {
        this.adsGarbageType = adsGarbageType;
    }
}
