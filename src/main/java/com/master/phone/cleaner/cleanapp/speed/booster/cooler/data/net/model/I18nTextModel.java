/*
 * Response wrapper that pairs an I18nText payload with a result code and a success flag.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model;

import com.pelrivik.android.base.net.model.BaseModel;

public class I18nTextModel extends BaseModel {

    public I18nText data;

    public int code;
    public boolean success;

}
