package com.junkclean.android.gms.ads.formats;

/**
 * Stand-in for the old unified native ad (short member names as the code calls them: a headline,
 * c body, d icon, e call to action, f advertiser, l destroy); does nothing outside the machine.
 * No instance is ever loaded.
 */
public abstract class UnifiedNativeAd extends NativeAd {
    public abstract String a();

    public abstract String c();

    public abstract NativeAd.Image d();

    public abstract String e();

    public abstract String f();

    public abstract void l();
}
