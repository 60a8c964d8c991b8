package com.igg.android.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.igg.android.ad.mode.IGoogleAdmob;

/**
 * Stand-in for the vendor ad SDK's loader; does nothing outside the machine. Every load fails:
 * the callback's loadAdFail is posted to the main thread and no ad is ever loaded.
 */
public final class AdUtils {
    private static final int TYPE_INTERSTITIAL = 1;
    private static final int TYPE_REWARDED = 2;
    private static final AdUtils INSTANCE = new AdUtils();

    private AdUtils() {
    }

    public static AdUtils getInstance() {
        return INSTANCE;
    }

    public void loadInterstitialAd(Context context, int pos, IGoogleAdmob callback) {
        reportLoadFail(TYPE_INTERSTITIAL, pos, callback);
    }

    public void loadRewardAd(Context context, int pos, IGoogleAdmob callback) {
        reportLoadFail(TYPE_REWARDED, pos, callback);
    }

    public boolean isAdLoading(int pos) {
        return false;
    }

    public boolean isLoadedAd(int pos) {
        return false;
    }

    /** Tells the callback, on the main thread, that the ad at pos did not load. */
    public static void reportLoadFail(int type, int pos, IGoogleAdmob callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.loadAdFail(type, pos));
        }
    }
}
