/*
 * Reports the ROM check by delegating to DeviceUtils.
 */
package com.pelrivik.android.base.utils;

/**
 * ROM checks.
 */
public class RomUtils {

    public static boolean isMiui() {
        return DeviceUtils.isXiaomi();
    }
}
