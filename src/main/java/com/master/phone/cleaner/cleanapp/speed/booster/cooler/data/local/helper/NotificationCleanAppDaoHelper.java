/*
 * Manages the stored list of apps chosen for notification cleaning, keyed by package name, through
 * the greenDAO session from DaoManager. Rows can be counted, loaded, inserted or replaced, deleted
 * by entity or by package, and exposed as an Rx Observable.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.NotificationCleanAppDao;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.NotificationCleanApp;

import java.util.List;

import rx.Observable;

public class NotificationCleanAppDaoHelper {

    private DaoManager daoManager;

    public NotificationCleanAppDaoHelper() {
        daoManager = DaoManager.getInstance();
    }

    public long queryCount() {
        return daoManager.getDaoSession().queryBuilder(NotificationCleanApp.class).count();
    }

    /**
     * Fetched from the session on each call rather than cached.
     */
    private NotificationCleanAppDao getNotificationCleanAppDao() {
        return daoManager.getDaoSession().getNotificationCleanAppDao();
    }

    public List<NotificationCleanApp> loadAll() {
        return getNotificationCleanAppDao().loadAll();
    }

    public void insert(NotificationCleanApp item) {
        // insertOrReplace overwrites a row with the same primary key instead of failing.
        getNotificationCleanAppDao().insertOrReplace(item);
    }

    public void delete(NotificationCleanApp item) {
        getNotificationCleanAppDao().delete(item);
    }

    public void remove(String pkg) {
        // Deletes in SQL every row with this package. Entities already loaded into the session's
        // identity scope are not detached, so cached copies can still be returned by key lookups.
        getNotificationCleanAppDao().queryBuilder()
                .where(NotificationCleanAppDao.Properties.PackageName.eq(pkg))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public NotificationCleanApp query(String pkg) {
        List<NotificationCleanApp> apps = getNotificationCleanAppDao().queryBuilder()
                .where(NotificationCleanAppDao.Properties.PackageName.eq(pkg))
                .list();
        // Returns the first matching row, or null when the package is not stored.
        if (apps != null && !apps.isEmpty()) {
            return apps.get(0);
        }
        return null;
    }

    public Observable<List<NotificationCleanApp>> observableQueryNotifiedApp() {
        // Returns a cold Observable: the query runs each time it is subscribed, not when this
        // method is called.
        return getNotificationCleanAppDao().queryBuilder()
                .rx()
                .list();
    }
}
