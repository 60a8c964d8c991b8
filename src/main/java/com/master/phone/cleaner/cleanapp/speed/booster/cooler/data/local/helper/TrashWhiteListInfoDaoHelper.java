/*
 * Every add method funnels into one private insert that skips null paths and paths already kept,
 * so each path is stored at most once; removal deletes by path. The singleton holds no data, and
 * every call fetches the DAO from DaoManager's current session.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.TrashWhiteListInfoDao;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashChild;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashWhiteListInfo;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrasjChildDetails;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The trash white list: paths the user keeps out of cleaning, one row per path.
 */
public class TrashWhiteListInfoDaoHelper {
    /**
     * volatile for the double-checked locking in getInstance.
     */
    private static volatile TrashWhiteListInfoDaoHelper instance;

    private TrashWhiteListInfoDaoHelper() {
    }

    public static TrashWhiteListInfoDaoHelper getInstance() {
        if (instance == null) {
            synchronized (TrashWhiteListInfoDaoHelper.class) {
                if (instance == null) {
                    instance = new TrashWhiteListInfoDaoHelper();
                }
            }
        }
        return instance;
    }

    private TrashWhiteListInfoDao getDao() {
        // Fetched on every call rather than cached, so a session reopened by DaoManager is picked
        // up.
        return DaoManager.getInstance().getDaoSession().getTrashWhiteListInfoDao();
    }

    /** Keeps the item's path. */
    public void add(TrashChild child) {
        // insert skips a null path or a path that is already kept.
        insert(child.getPath(), child.getPackageName(), child.name, child.getTrashType(), child.getCacheType());
    }

    /** Keeps one entry's path. */
    public void add(TrasjChildDetails details) {
        insert(details.getPath(), details.getPackageName(), details.name, details.trashType, details.cacheType);
    }

    /** Keeps a single file, named after the file. */
    public void addFile(String path, int trashType) {
        // A lone file is stored without a package or cache type. For example, "/sdcard/a/b.log" is
        // kept under the name "b.log".
        insert(path, null, new File(path).getName(), trashType, null);
    }

    /** Keeps each of the paths under the item's name, package and type. */
    public void addNewByPathList(TrashChild child, List<String> paths) {
        // A null list adds nothing; each path in the list is checked for duplicates on its own.
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            insert(path, child.getPackageName(), child.name, child.getTrashType(), child.getCacheType());
        }
    }

    /** The kept paths of one package, by path. */
    public Map<String, TrashWhiteListInfo> getCacheInfoMap(String packageName) {
        Map<String, TrashWhiteListInfo> map = new HashMap<>();
        List<TrashWhiteListInfo> list = getDao().queryBuilder()
                .where(TrashWhiteListInfoDao.Properties.PackageName.eq(packageName))
                .list();
        for (TrashWhiteListInfo info : list) {
            // Keys do not collide because insert never stores a path twice.
            map.put(info.getPath(), info);
        }
        return map;
    }

    /** All kept paths, oldest first. */
    public List<TrashWhiteListInfo> getAll() {
        return getDao().queryBuilder().orderAsc(TrashWhiteListInfoDao.Properties.Id).list();
    }

    /** Number of kept paths. */
    public long getShowCount() {
        return getDao().queryBuilder().count();
    }

    /** Lets the path be cleaned again. */
    public void remove(String path) {
        getDao().queryBuilder()
                .where(TrashWhiteListInfoDao.Properties.Path.eq(path))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        // The bulk delete bypasses greenDAO's entity cache, so detachAll drops cached entities of
        // the removed rows.
        getDao().detachAll();
    }

    private void insert(String path, String packageName, String name, int trashType, String cacheType) {
        // Counting matches avoids loading rows. Any existing row with the same path blocks the
        // insert, whatever its package or type.
        if (path == null || getDao().queryBuilder().where(TrashWhiteListInfoDao.Properties.Path.eq(path)).count() > 0) {
            return;
        }
        getDao().insert(new TrashWhiteListInfo(null, path, packageName, name, trashType, cacheType));
    }
}
