package com.junkclean.android.gms.ads.formats;

/**
 * Stand-in for the old native ad options (short builder names as the code calls them: b ad-choices
 * placement, a(int) media aspect ratio, a() build); does nothing outside the machine.
 */
public final class NativeAdOptions {
    private NativeAdOptions() {
    }

    /** Takes the options; the stand-in loads nothing, so they are not kept. */
    public static final class Builder {
        public Builder b(int adChoicesPlacement) {
            return this;
        }

        public Builder a(int mediaAspectRatio) {
            return this;
        }

        public NativeAdOptions a() {
            return new NativeAdOptions();
        }
    }
}
