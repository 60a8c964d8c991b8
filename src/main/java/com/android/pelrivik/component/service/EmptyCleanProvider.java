/*
 * Fallback clean provider whose two methods do nothing, so callers can use it without checking for
 * a real module.
 */
package com.android.pelrivik.component.service;

import android.content.Context;

public class EmptyCleanProvider implements ICleanProvider {
    @Override
    public void startCleanActivity(Context context) {

    }

    @Override
    public void startCleanActivityWithParams(Context context, int type, int arg1, int arg2, int arg3) {

    }
}
