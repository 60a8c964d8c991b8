package com.igg.common;

/**
 * Replacement for the vendor build switches: debug turns on logging and WebView debugging.
 */
public final class BuildCfg {
    public static boolean debug = false;

    private BuildCfg() {
    }
}
