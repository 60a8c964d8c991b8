/*
 * A BaseAdModel bucket that also carries a file count and two type labels. The no-argument
 * constructor sets a fixed default name and type 3, while the named constructor sets type 33.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model;

public class AdTrash extends BaseAdModel {
    /**
     * Set only through setTotalCount; add and remove in BaseAdModel do not touch it, so it can
     * differ from the size of the file list.
     */
    private int totalCount; //统计文件个数
    private String adsGarbageType;//广告垃圾类型
    private String cacheType;//缓存类型
    public AdTrash() {
        name = "广告垃圾";
        type = 3;
    }
    public AdTrash(String name) {
        this.name = name;
        type = 33;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getAdsGarbageType() {
        return adsGarbageType;
    }

    public void setAdsGarbageType(String adsGarbageType) {
        this.adsGarbageType = adsGarbageType;
    }

    public String getCacheType() {
        return cacheType;
    }

    public void setCacheType(String cacheType) {
        this.cacheType = cacheType;
    }
}
