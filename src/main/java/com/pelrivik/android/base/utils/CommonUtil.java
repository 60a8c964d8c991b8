package com.pelrivik.android.base.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Small UI helpers: double-click guard, opening links and the store, sharing, root view.
 */
public class CommonUtil {

    private static final long FAST_CLICK_MILLIS = 500;
    private static final long SKIP_DIALOG_MILLIS = 1000;
    private static long lastClickTime;
    private static long lastRepeatClickTime;
    private static long lastDialogTime;

    /** True when called again within half a second of the last call (the click is dropped). */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < FAST_CLICK_MILLIS;
        lastClickTime = now;
        return fast;
    }

    /**
     * The same half-second rule with its own last time: for a second check inside a click that
     * {@link #isFastDoubleClick()} has just let through.
     */
    public static synchronized boolean isFastRepeatClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastRepeatClickTime != 0 && now - lastRepeatClickTime < FAST_CLICK_MILLIS;
        lastRepeatClickTime = now;
        return fast;
    }

    /** True when a dialog was already asked for within the last second (one dialog at a time). */
    public static synchronized boolean shouldSkipDialog() {
        long now = SystemClock.elapsedRealtime();
        boolean skip = lastDialogTime != 0 && now - lastDialogTime < SKIP_DIALOG_MILLIS;
        lastDialogTime = now;
        return skip;
    }

    public static boolean isHuawei() {
        return DeviceUtils.isHuawei();
    }

    /** Opens the link in a browser or the app that handles it; false when nothing does. */
    public static boolean openUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** Opens the app link, else the web link. */
    public static boolean openUrl(Context context, String appUrl, String webUrl) {
        return openUrl(context, appUrl) || openUrl(context, webUrl);
    }

    /** Opens the store page of the package (market app, else the web page). */
    public static void openAppInStore(Context context, String packageName) {
        openUrl(context, "market://details?id=" + packageName,
                "https://play.google.com/store/apps/details?id=" + packageName);
    }

    /** Opens the system share sheet with the text and the link. */
    public static void shareText(Context context, String title, String subject, String content, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content + (url == null ? "" : " " + url));
        Intent chooser = Intent.createChooser(intent, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    public static View getRootView(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
