/*
 * A stored view, and the context it holds, stays alive until the field is reassigned.
 */
package com.ralrobex.phone_master.native_ads;

import android.view.View;

/**
 * The loaded AdMob native ad view, shared by the screens that show it; null until an ad loads.
 */
public class NativeAdmob {
    public static View adView;
}
