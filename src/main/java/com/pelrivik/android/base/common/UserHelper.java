/*
 * Keeps the user flags as SPHelper booleans and the user as an object stored under USER_KEY. Login
 * state is derived from that object's snid, and isVip also feeds isAdFree.
 */
package com.pelrivik.android.base.common;

import android.text.TextUtils;

import com.pelrivik.android.base.utils.SPHelper;

/**
 * The user's account, VIP and ad-free state. VIP and ad-free are false until a purchase flow
 * records them.
 */
public class UserHelper {

    public static final String USER_KEY = "user_bean_key";
    private static final String VIP_KEY = "user_vip";
    private static final String AD_FREE_KEY = "user_ad_free";

    public static boolean isVip() {
        return SPHelper.getInstance().getBoolean(VIP_KEY, false);
    }

    public static boolean isAdFree() {
        // VIP implies ad-free, whatever AD_FREE_KEY holds.
        return isVip() || SPHelper.getInstance().getBoolean(AD_FREE_KEY, false);
    }

    /** Called by the purchase flow with the verified result. */
    public static void setVip(boolean vip) {
        SPHelper.getInstance().putBoolean(VIP_KEY, vip);
    }

    public static void setAdFree(boolean adFree) {
        SPHelper.getInstance().putBoolean(AD_FREE_KEY, adFree);
    }

    /** The stored user's snid, "" when there is none. */
    public static String getUserId() {
        UserModel user = SPHelper.getInstance().getObject(USER_KEY, UserModel.class);
        // A missing user and a null snid both give an empty id, which isLogin reads as signed out.
        return user == null || user.snid == null ? "" : user.snid;
    }

    public static boolean isLogin() {
        return !TextUtils.isEmpty(getUserId());
    }
}
