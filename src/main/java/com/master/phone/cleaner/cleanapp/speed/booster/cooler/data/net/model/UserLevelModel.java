/*
 * Holds a user's membership level and expiry time, read from JSON keys named differently from the
 * fields.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model;

import com.google.gson.annotations.SerializedName;
import com.pelrivik.android.base.BaseLocalModel;

/**
 * 用户订阅信息：是否订阅，过期时间，订阅类型
 */
public class UserLevelModel extends BaseLocalModel {
    /**
     * Gson maps user_level and expire_time onto these fields, so the Java names can change without
     * changing the wire names.
     */
    @SerializedName("user_level")
    public int memberlevel;
    @SerializedName("expire_time")
    public long expireTime;

}
