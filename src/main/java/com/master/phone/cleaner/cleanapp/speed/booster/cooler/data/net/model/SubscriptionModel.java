/*
 * Describes one subscription offer: id and name, level, period, status, sort order, recommendation
 * and trial flags, trial length and text, currency and per-country prices.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model;

import com.pelrivik.android.base.BaseLocalModel;

/**
 * 订阅参数
 */
public class SubscriptionModel extends BaseLocalModel {

    public String item_id;
    public int level;
    public int period;
    public int status;
    public int order_num;
    /**
     * Typed as Object, so its shape is whatever the deserializer produces, and callers must cast
     * or inspect it.
     */
    public Object detail;
    public String item_name;
    public boolean recommend;
    public SubscriptionDetailModel country_price;

    public boolean trial;
    public int trial_days;
    public String trial_desc;
    public String currency;

}
