/*
 * Links a layout container to the ad SDK's AdMob native-banner slot.
 */
package com.ralrobex.phone_master;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ads.center.AdCenter;

/**
 * Fills a native-banner container from the AdMob network; the container is hidden when no ad
 * loads.
 */
public class NativeBannerAdmob {

    public static void loadNativeAdmob(Activity activity, ViewGroup container) {
        // A null container is ignored, so screens without that slot can still call this.
        if (container == null) {
            return;
        }
        AdCenter.showNative("native_banner_admob", activity, container, (isSuccess, message) -> {
            // Success leaves the container as it is; a failure only hides it, and nothing here
            // makes it visible again.
            if (!isSuccess) {
                container.setVisibility(View.GONE);
            }
        });
    }
}
