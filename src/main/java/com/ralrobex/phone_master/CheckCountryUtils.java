/*
 * Each call reads the telephony service and the default locale again, so the result follows SIM,
 * network and locale changes. If every source is empty, the result is an empty string, never null.
 */
package com.ralrobex.phone_master;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The device's country as a lowercase ISO code: the SIM's, else the network's, else the locale's.
 */
public class CheckCountryUtils {

    public static String getDeviceCountryCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String code = null;
        if (tm != null) {
            code = tm.getSimCountryIso();
            // On CDMA phones the network code is never consulted, so an empty SIM code there goes
            // straight to the locale.
            if (TextUtils.isEmpty(code) && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                code = tm.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(code)) {
            code = Locale.getDefault().getCountry();
        }
        // Lowercasing with Locale.US keeps language-specific case rules out of the result.
        return code.toLowerCase(Locale.US);
    }
}
