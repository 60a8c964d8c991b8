/*
 * Flat holder of purchase receipt fields with snake_case names, with no logic.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model;

import com.pelrivik.android.base.BaseModel;

public class GooglePayVerifyReceiptModel extends BaseModel {
    public String package_name;
    public String product_id;
    public String purchase_token;
    public String develop_payload;
    public boolean auto_renewing;
    public long purchase_time;
    public int purchase_state;
    public int product_type;
    public String order_id;
}
