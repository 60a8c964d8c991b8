/*
 * Lazily creates one process-wide manager and, through it, one DaoSession on clean_data.db. Every
 * DAO helper reaches the database through getDaoSession.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.DaoMaster;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.DaoSession;
import com.pelrivik.android.base.BaseApp;

/**
 * Holds the one session on the app's database. The database is opened on first use through
 * {@link MyGreenDaoDbHelper}, so an upgrade keeps the stored rows.
 */
public class DaoManager {
    private static final String DB_NAME = "clean_data.db";
    /**
     * volatile so the double-checked lock in getInstance never hands out a half-built manager.
     */
    private static volatile DaoManager instance;

    private DaoSession daoSession;
    /** The application the session was opened for; a new one (a restart in tests) reopens it. */
    private BaseApp openedFor;

    private DaoManager() {
    }

    public static DaoManager getInstance() {
        if (instance == null) {
            synchronized (DaoManager.class) {
                if (instance == null) {
                    instance = new DaoManager();
                }
            }
        }
        return instance;
    }

    /**
     * synchronized so two threads asking at the same moment cannot both open a session.
     */
    public synchronized DaoSession getDaoSession() {
        BaseApp app = BaseApp.getInstance();
        // Reopens when there is no session yet, or when BaseApp.getInstance() returns a different
        // object than the one recorded (compared by identity).
        if (daoSession == null || openedFor != app) {
            MyGreenDaoDbHelper helper = new MyGreenDaoDbHelper(app.getContext(), DB_NAME);
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
            openedFor = app;
        }
        return daoSession;
    }
}
