package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.utils.Purchase;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

/**
 * Buys a subscription through the store's billing. Here billing is the stand-in in stubs/: no
 * store is reachable, so a purchase never completes, the listener hears an error, and the user
 * stays unpaid.
 */
public class GooglePayUtil {

    /** Told how a purchase ends. */
    public interface OnBuyListener {
        void onPurchaseSuccess(Purchase receipt);

        void onErrorMessage(String msg);

        void onDismissed();
    }

    private final Activity activity;
    private OnBuyListener listener;

    public GooglePayUtil(Activity activity, OnBuyListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** consume: whether bought items are consumed at once (not used: nothing can be bought). */
    public void setOnBuyListener(OnBuyListener listener, boolean consume) {
        this.listener = listener;
    }

    /** Starts buying itemId; without a store it fails at once. */
    public void buy(String itemId) {
        if (listener == null) {
            return;
        }
        String msg = activity == null ? null : activity.getString(R.string.network_error_desc);
        listener.onErrorMessage(msg);
    }

    /** Hands the store's purchase screen result over; with no purchase started there is none. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (listener != null && data != null) {
            listener.onDismissed();
        }
    }
}
