/*
 * Keeps the ad state in static fields and one private preferences file, and only loads ads while a
 * connection is up. Purchase flags are stored per item name, so setBuy from the purchase flow
 * changes what isBuy returns on the next call, and so what start and each ad slot do. ConfigFlurry
 * and UserID read a file with the same name, so all three share one store.
 */
package com.ralrobex.phone_master;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ads.center.AdCenter;

/**
 * Entry to the ad mediation SDK and the remove-ads purchase state. Every ad slot asks isBuy first;
 * it answers "not bought" until a purchase of that item is recorded through setBuy.
 */
public class CleanAds {

    /**
     * Ad dialog on screen, if any; MainActivity dismisses it when it pauses.
     */
    public static Dialog mDialog;

    /**
     * True once the exit ad ("back_ads_exit") has loaded.
     */
    public static boolean isLoadedBackExitAds = false;

    private static final String PREFS = "clean_ads";
    /**
     * Prefix of the per-item flag key; item "a" is stored under "is_buy_a".
     */
    private static final String KEY_BUY = "is_buy_";

    /**
     * Starts the ad SDK for the app key and preloads the exit ad, unless ads are removed.
     */
    public static void start(Context context, String appKey) {
        // Preloading is skipped when the remove-ads item is bought, when the context is not an
        // Activity, or when offline.
        if (!isBuy(context, "a") && context instanceof Activity && isNetworkAvailable(context)) {
            AdCenter.loadAds((Activity) context, "back_ads_exit");
        }
    }

    /**
     * Whether the item (the remove-ads item is "a") has been bought.
     */
    public static boolean isBuy(Context context, String item) {
        return prefs(context).getBoolean(KEY_BUY + item, false);
    }

    /**
     * Records the purchase state of an item, after the store has confirmed it.
     */
    public static void setBuy(Context context, String item, boolean bought) {
        prefs(context).edit().putBoolean(KEY_BUY + item, bought).apply();
    }

    /**
     * Loads the ad with that id and shows it when it is ready; nothing while offline.
     */
    public static void loadAndRunads(Context context, String adId) {
        // There is no isBuy check here, so the caller must decide whether ads are removed before
        // calling.
        if (context instanceof Activity && isNetworkAvailable(context)) {
            AdCenter.loadAds((Activity) context, adId);
            AdCenter.showAds((Activity) context, adId);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static SharedPreferences prefs(Context context) {
        // Going through the application context reaches the same file from any activity or service
        // context.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
