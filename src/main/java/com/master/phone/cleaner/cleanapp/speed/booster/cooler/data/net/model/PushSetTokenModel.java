/*
 * Response shape holding only a result code and a success flag.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model;

import com.pelrivik.android.base.net.model.BaseModel;

public class PushSetTokenModel extends BaseModel {

    public int code;
    public boolean success;

}
