/*
 * Stores and reads whitelist entries keyed by path, plus one whitelist version record, through the
 * greenDAO session from the DaoManager singleton. Insertion first looks up an existing row by
 * path, so a path that is already stored is overwritten under its old id. The read methods return
 * full models, only the paths, a row count or a yes/no match. When no version row exists or its
 * query throws, the version read returns a new record holding -1 instead of null.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.WhiteListModelDao;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.WhiteListModel;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.WhiteListVersion;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class WhiteListDaoHelper {
    /**
     * Taken once in the constructor; each method asks it for the current session when it runs.
     */
    private DaoManager daoManager;

    public WhiteListDaoHelper() {
        daoManager = DaoManager.getInstance();
    }

    /**
     * Upserts by path. When checkPathGetId returns -1, a plain insert assigns a new id. Otherwise
     * the model takes the existing id, so insertOrReplace overwrites that row instead of adding a
     * second row for the same path. The method returns false only when the DAO call returns -1.
     */
    public boolean insertWhiteList(WhiteListModel whiteListModel) {
        long id = checkPathGetId(whiteListModel.getPath());
        if (id == -1) {
            long result = daoManager.getDaoSession().getWhiteListModelDao().insert(whiteListModel);
            return result != -1;
        } else {
            whiteListModel.setId(id);
            long result = daoManager.getDaoSession().getWhiteListModelDao().insertOrReplace(whiteListModel);
            return result != -1;
        }

    }

    /**
     * Returns the id of the first row whose path equals cachePath, or -1 when no row matches. If
     * several rows share the path, only the first row's id is used.
     */
    public long checkPathGetId(String cachePath) {
        List<WhiteListModel> list = daoManager.getDaoSession().queryBuilder(WhiteListModel.class).where(WhiteListModelDao.Properties.Path.eq(cachePath), new WhereCondition[0]).list();
        if (list.size() == 0) {
            return -1;
        }
        return list.get(0).getId();
    }

    public long queryWhiteListCount() {
        return daoManager.getDaoSession().queryBuilder(WhiteListModel.class).count();
    }

    /**
     * The match is exact string equality on the stored path. A file inside a whitelisted folder
     * therefore gives false unless its own full path is stored.
     */
    public boolean checkInWhiteList(String filePath) {
        List<WhiteListModel> cachePathList = daoManager.getDaoSession().queryBuilder(WhiteListModel.class).where(WhiteListModelDao.Properties.Path.eq(filePath), new WhereCondition[0]).list();
        if (cachePathList == null) {
            return false;
        }
        if (cachePathList.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Maps every stored row to its path, in the order the query returns them. An empty table gives
     * an empty list.
     */
    public List<String> queryAllWhiteList() {
        List<String> whitePaths = new ArrayList<>();
        List<WhiteListModel> list = daoManager.getDaoSession().queryBuilder(WhiteListModel.class).list();
        for (WhiteListModel model : list) {
            whitePaths.add(model.getPath());
        }
        return whitePaths;
    }


    public List<WhiteListModel> getWhiteList() {
        return daoManager.getDaoSession().queryBuilder(WhiteListModel.class).list();
    }

    public WhiteListVersion getWhiteListVersion() {
        List<WhiteListVersion> list = null;
        try {
            // Any exception from the query is swallowed and leaves list null, which is handled
            // below the same way as an empty result.
            list = daoManager.getDaoSession().queryBuilder(WhiteListVersion.class).list();
        } catch (Exception ignore) {
        }

        if (list == null) {
            // Fallback record with version -1 that is not saved to the table.
            return new WhiteListVersion(-1L);
        } else if (list.size() == 0) {
            return new WhiteListVersion(-1L);
        } else {
            // Only the first stored version row is used.
            return list.get(0);
        }
    }

    public boolean insertWhiteListVersion(WhiteListVersion whiteListVersion) {
        long insertResult = daoManager.getDaoSession().getWhiteListVersionDao().insert(whiteListVersion);
        return insertResult != -1;
    }

    /**
     * greenDAO update matches by key, so the object passed in must already carry the id of a
     * stored row.
     */
    public void updateWhiteListVersion(WhiteListVersion whiteListVersion) {
        daoManager.getDaoSession().getWhiteListVersionDao().update(whiteListVersion);
    }

}
