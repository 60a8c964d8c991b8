/*
 * Reads one setting from the shared clean_ads preferences; the default holds until a value is
 * stored under "type_ads".
 */
package com.ralrobex.phone_master;

import android.app.Activity;
import android.content.Context;

/**
 * Which ad network fills the native banners: "ads_admob" (the default) or "ads_fan", as stored in
 * the ad settings.
 */
public class ConfigFlurry {

    public static String getTypeAds(Activity activity) {
        return activity.getSharedPreferences("clean_ads", Context.MODE_PRIVATE)
                .getString("type_ads", "ads_admob");
    }
}
