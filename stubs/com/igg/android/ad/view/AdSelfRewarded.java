package com.igg.android.ad.view;

/**
 * Stand-in for the vendor ad SDK's rewarded ad; does nothing outside the machine. None is ever
 * created.
 */
public class AdSelfRewarded {
}
