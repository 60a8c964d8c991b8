/*
 * Keeps one row per game package. Inserts reuse the stored row's id, open times are updated in
 * place, and lookups go by package name. Each call takes the DAO from the shared session, so the
 * helper keeps nothing between calls.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.GameModelDao;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.GameModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the games added to game acceleration, one row per package.
 */
public class GameDaoHelper {
    private DaoManager daoManager;

    public GameDaoHelper() {
        daoManager = DaoManager.getInstance();
    }

    private GameModelDao getDao() {
        return daoManager.getDaoSession().getGameModelDao();
    }

    /** Stores the game; a package already stored is overwritten. */
    public void insertGameModel(GameModel gameModel) {
        GameModel old = queryForPackageName(gameModel.getPackageName());
        if (old != null) {
            // Copying the stored id makes insertOrReplace overwrite that row instead of adding a
            // second one for the same package. The caller's object is changed by this.
            gameModel.setId(old.getId());
        }
        getDao().insertOrReplace(gameModel);
    }

    /** The stored game of this package, or null. */
    public GameModel queryForPackageName(String packageName) {
        // If several rows share the package, only the first one is returned.
        List<GameModel> list = getDao().queryBuilder()
                .where(GameModelDao.Properties.PackageName.eq(packageName))
                .limit(1)
                .list();
        return list.isEmpty() ? null : list.get(0);
    }

    /** All games, the most recently opened first. */
    public ArrayList<GameModel> getAll() {
        return new ArrayList<>(getDao().queryBuilder().orderDesc(GameModelDao.Properties.Time).list());
    }

    public boolean hasGame() {
        return getDao().queryBuilder().count() > 0;
    }

    public boolean hasGame(String packageName) {
        return queryForPackageName(packageName) != null;
    }

    public void updateOpenTime(String packageName, long time) {
        GameModel game = queryForPackageName(packageName);
        if (game != null) {
            game.setTime(time);
            // update matches the row by the loaded entity's id; an unknown package changes
            // nothing.
            getDao().update(game);
        }
    }

    public void delete(GameModel gameModel) {
        // An object without an id is first resolved by package name, because the delete works on
        // the stored key.
        GameModel stored = gameModel.getId() != null ? gameModel : queryForPackageName(gameModel.getPackageName());
        if (stored != null) {
            getDao().delete(stored);
        }
    }

    public void deleteLocalApp(String packageName) {
        getDao().queryBuilder()
                .where(GameModelDao.Properties.PackageName.eq(packageName))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        // The bulk delete bypasses greenDAO's entity cache, so detachAll drops cached entities
        // that could still show the deleted rows.
        getDao().detachAll();
    }
}
