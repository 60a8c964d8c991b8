/*
 * Exposes six public string fields through getters named after them, with no logic or checks; the
 * getters return the fields unchanged.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model;

/**
 * An app the server promotes: package, name, description, icon and image addresses, and where
 * to download it.
 */
public class PromotionApp {
    /**
     * Public as well as exposed through a getter, so callers may write it directly; nothing here
     * checks for null.
     */
    public String package_name;
    public String name;
    public String desc;
    public String icon_url;
    public String image_url;
    public String download_url;

    public String getPackage_name() {
        return package_name;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getDownload_url() {
        return download_url;
    }
}
