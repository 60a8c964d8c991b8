/*
 * Declares two ways to start a clean activity from a Context: plain, or with a type and three
 * integer arguments.
 */
package com.android.pelrivik.component.service;

import android.content.Context;

public interface ICleanProvider {

    void startCleanActivity(Context context);

    void startCleanActivityWithParams(Context context, int type, int arg1, int arg2, int arg3);
}
