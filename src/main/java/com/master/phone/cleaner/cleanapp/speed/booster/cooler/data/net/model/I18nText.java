/*
 * Holds two localized text strings for the subscription free-use description, as plain fields.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model;

import com.pelrivik.android.base.BaseLocalModel;

/**
 * 多语言文案
 */
public class I18nText extends BaseLocalModel {

    public String subscribe_freeusecontent1;
    public String subscribe_freeusecontent2;

}
