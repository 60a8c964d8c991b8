/*
 * Response wrapper with a list of PromotionApp entries, a result code and a success flag. The list
 * starts empty, not null.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model;

import com.pelrivik.android.base.net.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class PromotionAppListModel extends BaseModel {

    public List<PromotionApp> data = new ArrayList<>();

    public int code;
    public boolean success;

}
