/*
 * Holds a single version number with an optional id; the one-argument constructor sets only the
 * version and leaves the id null.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model;

/**
 * Version of the stored app white list.
 */
public class AppWhiteListVersion {
    private Long id;
    /**
     * Primitive long, so it reads 0 when the object is built with the empty constructor.
     */
    private long version;

    public AppWhiteListVersion() {
    }

    public AppWhiteListVersion(long version) {
        this.version = version;
    }

    public AppWhiteListVersion(Long id, long version) {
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
