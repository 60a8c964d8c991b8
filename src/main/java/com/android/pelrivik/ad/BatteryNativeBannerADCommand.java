package com.android.pelrivik.ad;

/**
 * 省电原生bannar 广告
 */
public class BatteryNativeBannerADCommand {
}
