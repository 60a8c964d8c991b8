/*
 * Does for the app cache rules what the ad garbage helper does: one table of rules, looked up by
 * package or by path, and one table holding the rule set's version, both reached through
 * DaoManager's shared session.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.AppCacheModelDao;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AppCacheModel;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AppCacheVersion;

import java.util.List;

/**
 * Reads and writes the app cache rules (package, cache type, path) and the version of the stored
 * rule set.
 */
public class AppCacheDaoHelper {
    private DaoManager daoManager;

    public AppCacheDaoHelper() {
        daoManager = DaoManager.getInstance();
    }

    /** The stored version, or one of -1 when no rule set is stored yet. */
    public AppCacheVersion getAppCacheVersion() {
        List<AppCacheVersion> list = daoManager.getDaoSession().getAppCacheVersionDao().queryBuilder().limit(1).list();
        // Only the first row counts. The -1 fallback exists only in memory, so callers keep seeing
        // -1 until a version is inserted.
        return list.isEmpty() ? new AppCacheVersion(-1L) : list.get(0);
    }

    public boolean insertAppCacheVersion(AppCacheVersion version) {
        // Returns true unless the insert yields row id -1.
        return daoManager.getDaoSession().getAppCacheVersionDao().insert(version) != -1;
    }

    public void updateAppCacheVersion(AppCacheVersion version) {
        daoManager.getDaoSession().getAppCacheVersionDao().update(version);
    }

    public boolean insertAppCache(AppCacheModel model) {
        return daoManager.getDaoSession().getAppCacheModelDao().insert(model) != -1;
    }

    public List<AppCacheModel> queryAppCacheByPkg(String packageName) {
        return daoManager.getDaoSession().getAppCacheModelDao().queryBuilder()
                .where(AppCacheModelDao.Properties.PackageName.eq(packageName))
                .list();
    }

    /** True when no stored rule has this path yet. */
    public boolean checkPath(String path) {
        // count() returns only a number and loads no rows. For example, a path already stored once
        // gives a count of 1, so the method returns false.
        return daoManager.getDaoSession().getAppCacheModelDao().queryBuilder()
                .where(AppCacheModelDao.Properties.Path.eq(path))
                .count() == 0;
    }
}
