/*
 * Describes one promoted game entry: a numeric id, package name, display name, link, icon link and
 * package size string.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model;

import com.pelrivik.android.base.BaseLocalModel;

public class IggGamePromotions extends BaseLocalModel {

    public int id;
    public String package_name;
    public String name;
    public String url;
    public String icon_url;
    public String package_size;


}
