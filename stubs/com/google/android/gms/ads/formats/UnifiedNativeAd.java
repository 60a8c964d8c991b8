package com.google.android.gms.ads.formats;

/**
 * Stand-in for the old unified native ad; does nothing outside the machine. No instance is ever
 * loaded.
 */
public abstract class UnifiedNativeAd extends NativeAd {
    /**
     * There are fewer getters than the SDK class has, with no images, price or star rating.
     */
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract NativeAd.Image getIcon();

    public abstract String getCallToAction();

    public abstract String getAdvertiser();

    public abstract void destroy();
}
