/*
 * Each Buy tap replaces the static billingProcess with a new BillingProcess whose listener ties
 * the outcome to this dialog. Success writes the flag through CleanAds.setBuy and closes the
 * dialog; failure shows a toast and keeps the dialog open for another try. The field is static so
 * activity results can still reach the last purchase after the dialog is gone.
 */
package com.ralrobex.phone_master.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.Toast;

import com.ralrobex.phone_master.CleanAds;
import com.ralrobex.phone_master.R;

/**
 * Offers the remove-ads purchase (item "a"). Buy starts the store purchase; only a purchase the
 * store confirms marks the item bought, anything else leaves the ads on.
 */
public class DialogRemoveAds extends Dialog {

    /**
     * The listener refers to this dialog, so the static field keeps the dialog and its activity
     * reachable until the next Buy replaces it.
     */
    private static BillingProcess billingProcess;

    private final Activity activity;

    public DialogRemoveAds(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * The purchase in progress, or null before the first Buy; Action passes it activity results.
     */
    public static BillingProcess getBillingProcess() {
        return billingProcess;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_remove_ads);
        findViewById(R.id.btn_remove_ads_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_remove_ads_buy).setOnClickListener(v -> {
            billingProcess = new BillingProcess(activity, new BillingProcess.OnPurchaseListener() {
                @Override
                public void onPurchased(String sku) {
                    // The sku argument is ignored; the item is always recorded as "a", because
                    // isBuy(context, "a") is what the ad code checks.
                    CleanAds.setBuy(activity, "a", true);
                    dismiss();
                }

                @Override
                public void onPurchaseFailed(String sku) {
                    Toast.makeText(activity, R.string.remove_ads_failed, Toast.LENGTH_SHORT).show();
                }
            });
            // The store SKU is "remove_ads" while the stored item key is "a"; the two names are
            // linked only in this listener.
            billingProcess.purchase("remove_ads");
        });
    }
}
