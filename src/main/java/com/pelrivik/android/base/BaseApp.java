/*
 * Keeps the Application instance and one main-looper Handler in static fields, so any code can
 * reach them without a context. onCreate stores both. Before onCreate runs, getInstance returns
 * null, while getMainHandler builds a handler on first use. runOnMainThread and postDelayed both
 * go through that handler.
 */
package com.pelrivik.android.base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelrivik.android.base.common.UserHelper;

/**
 * The base library's Application: keeps the one instance and a main-thread handler that the
 * rest of the code posts to.
 */
public class BaseApp extends Application {

    private static BaseApp instance;
    private static Handler mainHandler;

    public static BaseApp getInstance() {
        return instance;
    }

    public static Handler getMainHandler() {
        // Lazy creation covers calls made before onCreate runs.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        getMainHandler().postDelayed(runnable, delayMillis);
    }

    /** Runs at once when called on the main thread, else posts to it. */
    public static void runOnMainThread(Runnable runnable) {
        // Comparing loopers tells whether the caller is on the main thread; there the runnable
        // finishes before this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getMainHandler().post(runnable);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Replaces any handler built earlier; messages already posted through it stay in the main
        // queue and still run.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public Context getContext() {
        return getApplicationContext();
    }

    public boolean isVip() {
        return UserHelper.isVip();
    }

    /** Sends the statistics events still queued; the base has no statistics client, the app's Application does. */
    public void flush() {
    }

    /** Stops the statistics client when the app's last screen closes (see {@link #flush()}). */
    public void stopStatistics() {
    }

    /** Reloads app-wide state after a change; nothing is cached in the base. */
    public void refresh() {
    }
}
