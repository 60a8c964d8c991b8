package com.pelrivik.android.base.common;

/**
 * The signed-in user as the server returns it (stored as JSON under "user_bean_key").
 */
public class UserModel {

    /** The user's unique id on the server. */
    public String snid;
}
