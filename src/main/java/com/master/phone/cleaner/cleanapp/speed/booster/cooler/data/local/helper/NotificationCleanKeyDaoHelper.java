/*
 * Manages stored notification-clean keys through the greenDAO session from DaoManager. Keys can be
 * counted, loaded, inserted or replaced, deleted by entity or by key text, looked up one at a
 * time, and exposed as an Rx Observable.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.NotificationCleanKeyDao;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.NotificationCleanKey;

import java.util.List;

import rx.Observable;

public class NotificationCleanKeyDaoHelper {

    private DaoManager daoManager;

    public NotificationCleanKeyDaoHelper() {
        daoManager = DaoManager.getInstance();
    }

    private NotificationCleanKeyDao getNotificationCleanKeyDao() {
        return daoManager.getDaoSession().getNotificationCleanKeyDao();
    }

    public long queryCount() {
        return daoManager.getDaoSession().queryBuilder(NotificationCleanKey.class).count();
    }

    public List<NotificationCleanKey> loadAll() {
        return getNotificationCleanKeyDao().loadAll();
    }

    public long insert(NotificationCleanKey item) {
        // Returns the row id from insertOrReplace; an existing row with the same primary key is
        // overwritten.
        return getNotificationCleanKeyDao().insertOrReplace(item);
    }

    public void delete(NotificationCleanKey item) {
        getNotificationCleanKeyDao().delete(item);
    }

    public void remove(String key) {
        // Deletes in SQL every row whose Key equals the given text, without detaching entities
        // already loaded in the session.
        getNotificationCleanKeyDao().queryBuilder()
                .where(NotificationCleanKeyDao.Properties.Key.eq(key))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public NotificationCleanKey query(String key) {
        List<NotificationCleanKey> keys = getNotificationCleanKeyDao().queryBuilder()
                .where(NotificationCleanKeyDao.Properties.Key.eq(key))
                .list();
        // Returns the first row with this key, or null when the key is not stored.
        if (keys != null && !keys.isEmpty()) {
            return keys.get(0);
        }
        return null;
    }

    public Observable<List<NotificationCleanKey>> observableQuery() {
        // Returns a cold Observable over all keys; the query runs on each subscription.
        return getNotificationCleanKeyDao().queryBuilder()
                .rx()
                .list();
    }
}
