/*
 * Resets, through reflection, the static fields that the app's CommonUtil and ButterKnife's
 * DebouncingOnClickListener use to refuse quick repeat clicks.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler;

import com.pelrivik.android.base.utils.CommonUtil;

import org.robolectric.util.ReflectionHelpers;

/**
 * The app's and ButterKnife's double-click guards keep their state in statics, which outlive a test in the
 * shared sandbox (ButterKnife re-enables clicks from a main-looper post that a test's end may drop).
 * Tests that click call this first, so each starts with clicks allowed.
 */
public final class ClickGuards {

    private ClickGuards() {
    }

    public static void forget() {
        // Zero timestamps put the last click far in the past, so the next click passes. The field
        // names are looked up by string, so renaming them breaks this at run time.
        ReflectionHelpers.setStaticField(CommonUtil.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(CommonUtil.class, "lastRepeatClickTime", 0L);
        ReflectionHelpers.setStaticField(CommonUtil.class, "lastDialogTime", 0L);
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
    }
}
