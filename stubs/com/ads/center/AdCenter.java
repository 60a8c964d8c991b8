package com.ads.center;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

/**
 * Stand-in for the ad mediation SDK; does nothing outside the machine. Nothing loads or shows;
 * banner and native requests answer onFinish(false, ..).
 */
public final class AdCenter {
    private static final String NOT_LOADED = "not loaded";

    private AdCenter() {
    }

    public static void loadAds(Activity activity, String adId) {
        // no ads here
    }

    public static void showAds(Activity activity, String adId) {
        // no ads here
    }

    public static void showBanner(String placement, Activity activity, ViewGroup container, NTBNListener listener) {
        if (listener != null) {
            listener.onFinish(false, NOT_LOADED);
        }
    }

    public static void showNative(String placement, Context context, ViewGroup container, NTBNListener listener) {
        if (listener != null) {
            listener.onFinish(false, NOT_LOADED);
        }
    }
}
