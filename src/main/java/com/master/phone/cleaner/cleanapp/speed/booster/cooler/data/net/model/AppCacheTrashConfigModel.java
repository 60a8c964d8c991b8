/*
 * Carries a version, a second stored version, a latest flag and a two-level, string-keyed library
 * of string lists.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model;

import android.util.ArrayMap;

import java.util.List;

public class AppCacheTrashConfigModel {

    public long version;
    public long loacl_version;
    public boolean is_latest;
    public ArrayMap<String, ArrayMap<String, List<String>>> library;

}
