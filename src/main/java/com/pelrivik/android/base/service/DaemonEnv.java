package com.pelrivik.android.base.service;

import android.content.Intent;

import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.utils.L;

/**
 * Keep-alive set-up: remembers the work service and the main screen, and starts the service.
 */
public class DaemonEnv {

    private static Class<? extends AbsWorkService> serviceClass;
    private static String mainActivityName;

    public static void initialize(Class<? extends AbsWorkService> workService, String mainActivity) {
        serviceClass = workService;
        mainActivityName = mainActivity;
        BaseApp app = BaseApp.getInstance();
        try {
            app.startService(new Intent(app, workService));
        } catch (RuntimeException e) {
            L.error("DaemonEnv start", e.getMessage());
        }
    }

    public static Class<? extends AbsWorkService> getServiceClass() {
        return serviceClass;
    }

    public static String getMainActivityName() {
        return mainActivityName;
    }
}
