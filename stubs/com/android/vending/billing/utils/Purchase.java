package com.android.vending.billing.utils;

/**
 * Stand-in for the store billing sample's purchase record; does nothing outside the machine. No
 * purchase is made here, so none is ever handed to the app and the app stays unpaid.
 */
public class Purchase {
    /**
     * Never set here, so both getters give null, unlike the billing sample's parsed purchase.
     */
    private String itemType;
    private String originalJson;

    public String getItemType() {
        return itemType;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
