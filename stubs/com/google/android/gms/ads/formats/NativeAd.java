package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the old native ad formats; does nothing outside the machine. No native ad is ever
 * loaded.
 */
public abstract class NativeAd {
    /** An ad image. */
    public abstract static class Image {
        /**
         * Only getDrawable exists here; the SDK image also has getUri and getScale.
         */
        public abstract Drawable getDrawable();
    }
}
