/*
 * Wraps the shared DaoSession for two tables: the ad garbage rules and the version of the stored
 * rule set. Each call fetches the session from DaoManager anew, so the helper keeps no database
 * state of its own.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper;

import android.database.Cursor;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.AdsGarbageModelDao;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AdsGarbageModel;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AdsGarbageVersion;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the ad garbage rules (one row per path) and the version of the stored rule set.
 */
public class AdsGarbageDaoHelper {
    /**
     * DISTINCT returns each cache type once, however many rules share it. A NULL cache type, if
     * one is stored, comes back as a single null entry.
     */
    private static final String SQL_CACHE_TYPES =
            "SELECT DISTINCT " + AdsGarbageModelDao.Properties.CacheType.columnName +
                    " FROM " + AdsGarbageModelDao.TABLENAME;

    private DaoManager daoManager;

    public AdsGarbageDaoHelper() {
        daoManager = DaoManager.getInstance();
    }

    /** The stored version, or one of -1 when no rule set is stored yet. */
    public AdsGarbageVersion getAdsGarbageVersion() {
        // limit(1) reads only the first row, so any further version rows are ignored.
        List<AdsGarbageVersion> list = daoManager.getDaoSession().getAdsGarbageVersionDao().queryBuilder().limit(1).list();
        // The -1 fallback is built in memory only and is never written to the table.
        return list.isEmpty() ? new AdsGarbageVersion(-1L) : list.get(0);
    }

    public boolean insertAdsGarbageVersion(AdsGarbageVersion version) {
        // Returns true unless greenDAO gives -1 as the new row id.
        return daoManager.getDaoSession().getAdsGarbageVersionDao().insert(version) != -1;
    }

    public void updateAdsGarbageVersion(AdsGarbageVersion version) {
        daoManager.getDaoSession().getAdsGarbageVersionDao().update(version);
    }

    public boolean insertAppCache(AdsGarbageModel model) {
        return daoManager.getDaoSession().getAdsGarbageModelDao().insert(model) != -1;
    }

    public List<AdsGarbageModel> queryAppCacheByCacheType(String cacheType) {
        return daoManager.getDaoSession().getAdsGarbageModelDao().queryBuilder()
                .where(AdsGarbageModelDao.Properties.CacheType.eq(cacheType))
                .list();
    }

    /** The distinct cache types of the stored rules. */
    public List<String> listCacheType() {
        List<String> types = new ArrayList<>();
        // Uses raw SQL because greenDAO's query builder returns whole entities, not one distinct
        // column.
        Cursor c = daoManager.getDaoSession().getDatabase().rawQuery(SQL_CACHE_TYPES, null);
        try {
            while (c.moveToNext()) {
                types.add(c.getString(0));
            }
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            c.close();
        }
        return types;
    }

    /** Deletes all stored rules. */
    public void deleteALL() {
        // Only the rule table is cleared; the stored version row stays.
        daoManager.getDaoSession().getAdsGarbageModelDao().deleteAll();
    }
}
