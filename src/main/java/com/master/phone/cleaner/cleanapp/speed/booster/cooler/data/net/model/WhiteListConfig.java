/*
 * Versioned list of strings with a latest flag, extending BaseModel without adding behaviour.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model;

import com.pelrivik.android.base.net.model.BaseModel;

import java.util.List;

/**
 * 应用白名单
 */
public class WhiteListConfig extends BaseModel {

    public long version;

    public long loacl_version;
    public boolean is_latest;
    public List<String> white_list;


}
