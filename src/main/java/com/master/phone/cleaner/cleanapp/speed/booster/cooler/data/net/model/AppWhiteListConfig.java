/*
 * Versioned list of strings with a latest flag, extending BaseModel without adding any behaviour.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model;

import com.pelrivik.android.base.net.model.BaseModel;

import java.util.List;

/**
 * 一键加速白名单数据
 */
public class AppWhiteListConfig extends BaseModel {

    public long version;
    public long loacl_version;
    public boolean is_latest;
    public List<String> white_list;

}
