/*
 * Holds a version, a second stored version, a latest flag and a library map of string lists nested
 * under two string keys.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model;

import android.util.ArrayMap;

import java.util.List;

public class AdsGarbageConfigModel {

    public long version;
    public long loacl_version;
    public boolean is_latest;
    public ArrayMap<String, ArrayMap<String, List<String>>> library;

}
