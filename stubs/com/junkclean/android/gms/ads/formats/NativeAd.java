package com.junkclean.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the old native ad formats (under the app's own package name, with the short member
 * names the code calls); does nothing outside the machine. No native ad is ever loaded.
 */
public abstract class NativeAd {
    /** An ad image; a() is its drawable. */
    public abstract static class Image {
        public abstract Drawable a();
    }
}
