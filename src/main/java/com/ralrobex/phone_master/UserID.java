/*
 * Stores the id under "user_id" in the shared clean_ads preferences.
 */
package com.ralrobex.phone_master;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Gives this install a lasting random user id for the ad SDKs, made on the first call.
 */
public class UserID {

    public static void setUserId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("clean_ads", Context.MODE_PRIVATE);
        // A new id is made only when no value is stored, so later calls keep the first one; once
        // app data is cleared, the next call makes a new id.
        if (prefs.getString("user_id", null) == null) {
            prefs.edit().putString("user_id", UUID.randomUUID().toString()).apply();
        }
    }
}
