/*
 * Price details for one country: original price, discounted price and savings, all kept as
 * strings.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model;

import com.pelrivik.android.base.BaseLocalModel;

public class SubscriptionDetailModel extends BaseLocalModel {

    public String original_price;
    public String discount_price;
    public String save;

}
