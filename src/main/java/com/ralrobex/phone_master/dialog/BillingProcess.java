/*
 * One instance follows at most one purchase through pendingSku: purchase sets it, and it is
 * cleared once a failure is reported. DialogRemoveAds creates the instance with its listener and
 * exposes it, so the screen's activity results can reach handleActivityResult.
 */
package com.ralrobex.phone_master.dialog;

import android.app.Activity;
import android.content.Intent;

/**
 * Store purchase of an in-app item. No store billing service is bound in this build, so every
 * purchase ends as failed and nothing is recorded as bought.
 */
public class BillingProcess {

    /**
     * Request code of the store's purchase screen.
     */
    static final int REQUEST_PURCHASE = 10001;

    /**
     * Outcome of one purchase.
     */
    public interface OnPurchaseListener {
        void onPurchased(String sku);

        void onPurchaseFailed(String sku);
    }

    private final Activity activity;
    private final OnPurchaseListener listener;
    /**
     * SKU waiting for a result; while it is null, handleActivityResult reports nothing.
     */
    private String pendingSku;

    BillingProcess(Activity activity, OnPurchaseListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Starts buying sku; with no billing service the purchase fails at once.
     */
    void purchase(String sku) {
        pendingSku = sku;
        // When the activity is finishing, the SKU stays pending and no callback fires now; a later
        // REQUEST_PURCHASE result reports it as failed.
        if (activity.isFinishing()) {
            return;
        }
        listener.onPurchaseFailed(sku);
        // Cleared after the callback, so a later REQUEST_PURCHASE result does not report the same
        // SKU twice.
        pendingSku = null;
    }

    /**
     * Takes the store screen's result; returns false for results that are not a purchase's. A
     * purchase result is not verified without the billing service, so it counts as failed.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PURCHASE) {
            return false;
        }
        // Every REQUEST_PURCHASE result is claimed with true, even when nothing is pending, so the
        // caller stops passing it on; resultCode and data are not read.
        if (pendingSku != null) {
            listener.onPurchaseFailed(pendingSku);
            pendingSku = null;
        }
        return true;
    }
}
