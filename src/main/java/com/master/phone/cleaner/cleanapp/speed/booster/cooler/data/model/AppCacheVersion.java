/*
 * Plain bean for the stored app cache rule set's version: an optional row id plus the version
 * number.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model;

/**
 * Version of the stored app cache rules; -1 when none are stored.
 */
public class AppCacheVersion {
    private Long id;
    private long version;

    public AppCacheVersion() {
    }

    /**
     * Leaves id null; AppCacheDaoHelper builds its -1 fallback with this constructor.
     */
    public AppCacheVersion(long version) {
        this.version = version;
    }

    public AppCacheVersion(Long id, long version) {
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
