package com.igg.android.ad;

import android.content.Context;

/**
 * Stand-in for the vendor ad SDK's entry point; does nothing outside the machine. The SDK is never
 * initialised, so no splash ad is cached.
 */
public final class IGGAds {
    private static final IGGAds INSTANCE = new IGGAds();

    private IGGAds() {
    }

    public static IGGAds getIGGAds() {
        return INSTANCE;
    }

    public boolean isInited() {
        return false;
    }

    public void cacheSplashAD(Context context, int pos) {
        // no ads here
    }
}
