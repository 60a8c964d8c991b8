package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the old native ad container; does nothing outside the machine. It has no asset
 * views and shows no ad.
 */
public class UnifiedNativeAdView extends FrameLayout {
    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The asset getters always return null here, and there are no setters, unlike the SDK view,
     * which returns the views registered on it.
     */
    public View getHeadlineView() {
        return null;
    }

    public View getCallToActionView() {
        return null;
    }

    public View getIconView() {
        return null;
    }

    public View getBodyView() {
        return null;
    }

    public View getAdvertiserView() {
        return null;
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        // no ad is shown
    }
}
