package com.pelrivik.android.base.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A background service kept alive: each start first keeps it in the foreground, then starts the
 * work when {@link #canStartWork} allows; {@link #shouldRestart} decides whether the system
 * restarts it after it was killed.
 */
public abstract class AbsWorkService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        keepForeground();
        if (canStartWork(intent, flags, startId)) {
            onServiceStart(intent, flags, startId);
        }
        return shouldRestart(intent, flags, startId) ? START_STICKY : START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return onBindService(intent, null);
    }

    /** The user removed the app's task: the service is about to be killed. */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        onServiceKilled(rootIntent, 0, 0);
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        onWorkEnd(null);
        super.onDestroy();
    }

    protected void keepForeground() {
    }

    public abstract IBinder onBindService(Intent intent, Void unused);

    public abstract void onWorkEnd(Intent intent);

    public abstract void onServiceKilled(Intent intent, int flags, int startId);

    public abstract void onServiceStart(Intent intent, int flags, int startId);

    public abstract boolean canStartWork(Intent intent, int flags, int startId);

    public abstract boolean shouldRestart(Intent intent, int flags, int startId);
}
