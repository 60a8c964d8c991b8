package com.igg.android.ad.view.show;

import android.content.Context;

import com.igg.android.ad.AdUtils;
import com.igg.android.ad.mode.IGoogleAdmob;
import com.igg.android.ad.view.AdInitException;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Stand-in for the vendor ad SDK's native ad loader; does nothing outside the machine. A load
 * reports loadAdFail and unifiedNativeAd stays null.
 */
public class ShowAdViewNative {
    public static final int TYPE_SMALL = 1;
    public static final int TYPE_MEDIUM = 2;
    public UnifiedNativeAd unifiedNativeAd;
    private final int pos;
    private final IGoogleAdmob callback;

    public ShowAdViewNative(Context context, int pos, IGoogleAdmob callback) {
        this.pos = pos;
        this.callback = callback;
    }

    public void loadNativeAd(int type, NativeAdOptions options) throws AdInitException {
        AdUtils.reportLoadFail(type, pos, callback);
    }

    public boolean isAdLoading() {
        return false;
    }
}
