package com.facebook.ads;

/**
 * Stand-in for the social network ad SDK's settings; does nothing outside the machine.
 */
public final class AdSettings {
    private AdSettings() {
    }

    public static void setTestMode(boolean testMode) {
        // no ads here
    }
}
