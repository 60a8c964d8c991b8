/*
 * Wraps a single long version number, given when the object is built.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model;

public class AppCacheVersion{

    public long version;

    public AppCacheVersion(long version) {
        this.version = version;
    }
}
