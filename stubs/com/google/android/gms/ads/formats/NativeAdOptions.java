package com.google.android.gms.ads.formats;

/**
 * Stand-in for the old native ad options; does nothing outside the machine.
 */
public final class NativeAdOptions {
    private NativeAdOptions() {
    }

    /** Takes the options; the stand-in loads nothing, so they are not kept. */
    public static final class Builder {
        /**
         * Both setters ignore their argument, so build() carries no options, unlike the SDK
         * builder.
         */
        public Builder setAdChoicesPlacement(int adChoicesPlacement) {
            return this;
        }

        public Builder setMediaAspectRatio(int mediaAspectRatio) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
