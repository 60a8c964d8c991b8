/*
 * Plain bean for the stored ad garbage rule set's version: an optional row id plus the version
 * number.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model;

/**
 * Version of the stored ad garbage rules; -1 when none are stored.
 */
public class AdsGarbageVersion {
    private Long id;
    private long version;

    public AdsGarbageVersion() {
    }

    /**
     * Leaves id null; AdsGarbageDaoHelper builds its -1 fallback with this constructor.
     */
    public AdsGarbageVersion(long version) {
        this.version = version;
    }

    public AdsGarbageVersion(Long id, long version) {
        this.id = id;
        this.version = version;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
