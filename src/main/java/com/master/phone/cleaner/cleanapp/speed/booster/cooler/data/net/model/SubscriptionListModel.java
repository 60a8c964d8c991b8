/*
 * Response wrapper with a list of SubscriptionModel entries, a result code and a success flag. The
 * list starts empty.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model;

import com.pelrivik.android.base.net.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionListModel extends BaseModel {

    public int code;
    public boolean success;
    public List<SubscriptionModel> data =new ArrayList<> ();
}
