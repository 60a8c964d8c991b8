/*
 * Gives read-only access to the information protection app table, as a row count or as an
 * Observable of all rows, both through the shared session.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.InformationProtectionApp;

import java.util.List;

import rx.Observable;

/**
 * Reads the apps whose notifications information protection hides.
 */
public class InformationProtectionAppDaoHelper {
    private DaoManager daoManager;

    public InformationProtectionAppDaoHelper() {
        daoManager = DaoManager.getInstance();
    }

    public long queryCount() {
        // Runs on the calling thread and loads no entities, only a count.
        return daoManager.getDaoSession().getInformationProtectionAppDao().queryBuilder().count();
    }

    /** Each subscription loads the whole table once and emits it as one list. */
    public Observable<List<InformationProtectionApp>> observableQueryNotifiedApp() {
        return daoManager.getDaoSession().getInformationProtectionAppDao().queryBuilder().rx().list();
    }
}
