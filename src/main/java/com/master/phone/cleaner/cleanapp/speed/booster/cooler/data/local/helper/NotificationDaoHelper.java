/*
 * Notes carry an IsOld flag that the count, lookup and package queries filter on. setUpMsgIsOld
 * turns every unread row into a read one in a single UPDATE. The delete methods remove each note's
 * icon file from storage before removing its row.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper;

import android.database.Cursor;
import android.text.TextUtils;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.NotificationInfoDao;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.NotificationInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper over the NOTIFICATION_INFO table: the notifications the notification cleaner took out
 * of the status bar. Every call gets the session from the shared DaoManager.
 */
public class NotificationDaoHelper {
    /** Packages with unread notifications, the package with the newest one first. */
    private static final String SQL_DISTINCT_NEWS =
            "SELECT " + NotificationInfoDao.Properties.PackageName.columnName +
                    " FROM " + NotificationInfoDao.TABLENAME +
                    " WHERE " + NotificationInfoDao.Properties.IsOld.columnName + " = ?" +
                    " GROUP BY " + NotificationInfoDao.Properties.PackageName.columnName +
                    " ORDER BY MAX(" + NotificationInfoDao.Properties.Time.columnName + ") DESC";
    /**
     * The parameters are the new flag value and the old one. setUpMsgIsOld binds 1 and 0, so every
     * unread row (0) becomes read (1).
     */
    private static final String SQL_SET_OLD =
            "UPDATE " + NotificationInfoDao.TABLENAME +
                    " SET " + NotificationInfoDao.Properties.IsOld.columnName + " = ?" +
                    " WHERE " + NotificationInfoDao.Properties.IsOld.columnName + " = ?";

    private DaoManager daoManager;

    public NotificationDaoHelper() {
        daoManager = DaoManager.getInstance();
    }

    private NotificationInfoDao getDao() {
        return daoManager.getDaoSession().getNotificationInfoDao();
    }

    /** @return true when the row was stored */
    public boolean insertLocalApp(NotificationInfo info) {
        // Returns true unless the insert yields row id -1.
        return getDao().insert(info) != -1;
    }

    public long queryCount() {
        return getDao().queryBuilder().count();
    }

    public boolean hasMsg() {
        // True when any note is stored, read or unread.
        return queryCount() > 0;
    }

    public boolean hasNewMsg() {
        // eq(false) matches unread rows, which are stored as 0, the same value distinctNewsPkg
        // binds as "0".
        return getDao().queryBuilder().where(NotificationInfoDao.Properties.IsOld.eq(false)).count() > 0;
    }

    /** All notifications in the order they were stored. */
    public List<NotificationInfo> queryAllNote() {
        return getDao().queryBuilder().orderAsc(NotificationInfoDao.Properties.Id).list();
    }

    /** The most recently stored notification in the given state, or null. */
    public NotificationInfo queryNewInfo(boolean isOld) {
        // The highest id is the most recently stored note; with isOld false this returns the
        // newest unread note.
        List<NotificationInfo> list = getDao().queryBuilder()
                .where(NotificationInfoDao.Properties.IsOld.eq(isOld))
                .orderDesc(NotificationInfoDao.Properties.Id)
                .limit(1)
                .list();
        return list.isEmpty() ? null : list.get(0);
    }

    public long queryNoteCountByPkg(String pkg, boolean isOld) {
        return getDao().queryBuilder()
                .where(NotificationInfoDao.Properties.PackageName.eq(pkg),
                        NotificationInfoDao.Properties.IsOld.eq(isOld))
                .count();
    }

    /** Marks every unread notification read, in one statement. */
    public void setUpMsgIsOld() {
        daoManager.getDaoSession().getDatabase().execSQL(SQL_SET_OLD, new Object[]{1, 0});
        // Cached entities still hold the old flag; drop them so reads see the table.
        getDao().detachAll();
    }

    /** Deletes the row with this id and its icon file; false when no row has the id. */
    public boolean deleteOneById(Long id) {
        // The row is loaded first because its icon path is needed before it is deleted.
        NotificationInfo note = getDao().load(id);
        if (note == null) {
            return false;
        }
        // The icon file is deleted before the row. Its delete result is ignored, so a missing file
        // does not stop the row from being deleted.
        deleteIcon(note);
        getDao().delete(note);
        return true;
    }

    /** Deletes the notes and their icon files. */
    public boolean delete(List<NotificationInfo> notes) {
        if (notes != null && !notes.isEmpty()) {
            for (NotificationInfo note : notes) {
                deleteIcon(note);
            }
            // deleteInTx removes all the notes in one transaction.
            getDao().deleteInTx(notes);
        }
        // Returns true in every case, including null or empty input.
        return true;
    }

    public List<String> distinctNewsPkg() {
        List<String> names = new ArrayList<>();
        // "0" selects unread rows. For example, unread rows of A at times 5 and 9 and of B at time
        // 7 give [A, B], because A's latest time (9) is the highest.
        Cursor c = daoManager.getDaoSession().getDatabase().rawQuery(SQL_DISTINCT_NEWS, new String[]{"0"});
        try {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return names;
    }

    private static void deleteIcon(NotificationInfo note) {
        // Null or empty icon paths are skipped, and the result of File.delete is not checked.
        if (!TextUtils.isEmpty(note.getIcon())) {
            new File(note.getIcon()).delete();
        }
    }
}
