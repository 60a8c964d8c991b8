/*
 * Reads and writes stored notification rows through the greenDAO session from DaoManager. Each row
 * carries a package name, a time, an icon file path and an IsOld flag. Rows with IsOld false count
 * as new, and setUpMsgIsOld marks every row old. The grouped lists work in two steps: raw SQL
 * first reads the package names, then queryNoteByPkg fetches one row for each package. Both delete
 * methods remove each row's icon file from disk before removing the row.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper;

import android.database.Cursor;
import android.text.TextUtils;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.InformationProtectionNotificationDao;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.InformationProtectionNotification;
import com.pelrivik.android.base.utils.L;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InformationProtectionNotificationDaoHelper {
    /**
     * Column 0 of each cursor row is the package name, which the callers read with getString(0);
     * greenDAO stores the boolean IsOld as 1 for true.
     */
    private static final String SQL_DISTINCT =
            "SELECT DISTINCT " + InformationProtectionNotificationDao.Properties.PackageName.columnName +
                    " FROM " + "INFORMATION_PROTECTION_NOTIFICATION" +
                    " WHERE " + InformationProtectionNotificationDao.Properties.IsOld.columnName + " = " + 1// true
                    + " ORDER BY " + InformationProtectionNotificationDao.Properties.Time.columnName + " DESC";
    /**
     * Returns one package per group of new rows (IsOld stored as 0), with the group holding the
     * newest row first. For example, rows A at time 5, B at 9 and A at 12 give A (latest 12), then
     * B (latest 9).
     */
    private static final String SQL_DISTINCT_NEWS =
            "SELECT " + InformationProtectionNotificationDao.Properties.PackageName.columnName +
                    " FROM " + "INFORMATION_PROTECTION_NOTIFICATION" +
                    " WHERE " + InformationProtectionNotificationDao.Properties.IsOld.columnName + " = " + 0// false
                    + " GROUP BY " + InformationProtectionNotificationDao.Properties.PackageName.columnName +
                    " ORDER BY MAX(" + InformationProtectionNotificationDao.Properties.Time.columnName + ") DESC";
    /**
     * The session is fetched from DaoManager on every call rather than kept in a field here.
     */
    private DaoManager daoManager;

    public InformationProtectionNotificationDaoHelper() {
        daoManager = DaoManager.getInstance();
    }

    /**
     * 插入一条数据
     *
     * @return true：插入成功
     */
    public boolean insertLocalApp(InformationProtectionNotification informationProtectionNotification) {
        long stat;
        // greenDAO insert returns the new row id, so only -1 is read as failure.
        stat = daoManager.getDaoSession().getInformationProtectionNotificationDao().insert(informationProtectionNotification);
        return stat != -1 ? true : false;
    }

    /**
     * 置新通知
     *
     * @return 条数
     */
    public long queryNewCount() {
        // Counts the rows still flagged new; hasNewMsg runs the same query and checks the count
        // against zero.
        long count = daoManager.getDaoSession().queryBuilder(InformationProtectionNotification.class)
                .where(InformationProtectionNotificationDao.Properties.IsOld.eq(false))
                .count();
        return count;
    }

    /**
     * 查询通知总数
     *
     * @return 条数
     */
    public long queryCount() {
        long count = daoManager.getDaoSession().queryBuilder(InformationProtectionNotification.class)
                .count();
        return count;
    }

    /**
     * 查询所有通知
     */
    public List<InformationProtectionNotification> queryAllNote() {
        // Returns all rows, lowest id first, which is insertion order for generated ids. The list
        // is empty, not null, when the table has no rows.
        List<InformationProtectionNotification> informationProtectionNotifications = daoManager.getDaoSession().queryBuilder(InformationProtectionNotification.class)
                .orderAsc(InformationProtectionNotificationDao.Properties.Id)
                .list();
        return informationProtectionNotifications;
    }

    /**
     * 清除所有通知
     */
    public void clearAllNote() {
        // Deletes every row in one transaction. Only rows are removed here; unlike delete and
        // deleteOneById, no icon file is touched.
        daoManager.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                daoManager.getDaoSession().deleteAll(InformationProtectionNotification.class);
            }
        });
    }

    public boolean delete(List<InformationProtectionNotification> notes) {
        // A null or empty list skips all work, and the method returns true either way.
        if (notes != null && !notes.isEmpty()) {
            // 删除图片
            for (InformationProtectionNotification note : notes) {
                if (!TextUtils.isEmpty(note.getIcon())) {
                    // Icon holds a file path. File.delete reports failure by returning false, and
                    // that value is ignored, so the row is still removed when the file stays; the
                    // catch only covers thrown exceptions.
                    File image = new File(note.getIcon());
                    try {
                        image.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The files go first, then all the given rows are deleted in one batch transaction,
            // matched by primary key.
            daoManager.getDaoSession().getInformationProtectionNotificationDao().deleteInTx(notes);
            return true;
        } else {
            return true;
        }
    }


    /**
     * 按ID顺序查询指定状态的第一条数据
     */
    public InformationProtectionNotification queryNewInfo(boolean isOld) {
        // Returns the row with the lowest id that has the requested flag, i.e. the earliest
        // inserted; limit(1) fetches only that row. Returns null when no row matches.
        List<InformationProtectionNotification> info = daoManager.getDaoSession().queryBuilder(InformationProtectionNotification.class)
                .where(InformationProtectionNotificationDao.Properties.IsOld.eq(isOld))
                .orderAsc(InformationProtectionNotificationDao.Properties.Id)
                .limit(1)
                .list();
        if (info != null && info.size() > 0) {
            return info.get(0);
        }
        return null;
    }

    public boolean deleteOneById(Long id) {
        boolean flag = false;
        // A primary-key match yields at most one row. An unknown id leaves the list empty, and the
        // method then returns false without touching anything.
        List<InformationProtectionNotification> info = daoManager.getDaoSession().queryBuilder(InformationProtectionNotification.class)
                .where(InformationProtectionNotificationDao.Properties.Id.eq(id))
                .list();
        if (info != null && info.size() > 0) {
            InformationProtectionNotification note = info.get(0);
            // 删除图片
            if (!TextUtils.isEmpty(note.getIcon())) {
                File image = new File(note.getIcon());
                try {
                    image.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Returns true once the row delete call has finished, whether or not the icon file was
            // removed.
            daoManager.getDaoSession().delete(note);
            flag = true;
        }
        return flag;
    }

    public List<InformationProtectionNotification> distinctList() {
        List<String> names = new ArrayList<>();
        List<InformationProtectionNotification> informationProtectionNotifications = new ArrayList<>();
        // All package names are read and the cursor is closed before any further query runs. An
        // exception from rawQuery propagates here, unlike in distinctNewsPkg.
        Cursor c = daoManager.getDaoSession().getDatabase().rawQuery(SQL_DISTINCT, null);
        try {
            if (c.moveToFirst()) {
                do {
                    names.add(c.getString(0));
                    L.log("note distinct >>> " + c.getString(0));
                } while (c.moveToNext());
            }
        } finally {
            c.close();
        }
        for (String pkg : names) {
            // Adds one old row for each package. If a package has no old row left between the two
            // queries, queryNoteByPkg returns null and that null is added to the list.
            informationProtectionNotifications.add(queryNoteByPkg(pkg, true));
        }
        return informationProtectionNotifications;
    }

    public List<String> distinctNewsPkg() {
        List<String> names = new ArrayList<>();
        Cursor c = null;
        try {
            // Any error while querying or reading is logged, and the names gathered so far are
            // returned, possibly none.
            c = daoManager.getDaoSession().getDatabase().rawQuery(SQL_DISTINCT_NEWS, null);
            if (c.moveToFirst()) {
                do {
                    String info = c.getString(0);
                    names.add(info);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }
        return names;
    }

    public List<InformationProtectionNotification> distinctNews() {
        List<String> names = new ArrayList<>();
        List<InformationProtectionNotification> informationProtectionNotifications = new ArrayList<>();
        // Uses the same two-step pattern as distinctList but over new rows, so the result keeps
        // SQL_DISTINCT_NEWS order: the package with the latest new notification comes first.
        Cursor c = daoManager.getDaoSession().getDatabase().rawQuery(SQL_DISTINCT_NEWS, null);
        try {
            if (c.moveToFirst()) {
                do {
                    names.add(c.getString(0));
                    L.log("note distinct >>> " + c.getString(0));
                } while (c.moveToNext());
            }
        } finally {
            c.close();
        }
        for (String pkg : names) {
            // Each entry is the first new row greenDAO lists for that package, which is not
            // necessarily the newest one.
            informationProtectionNotifications.add(queryNoteByPkg(pkg, false));
        }
        L.log("note distinct infos.size >>> " + informationProtectionNotifications.size());
        return informationProtectionNotifications;
    }

    /**
     * No order is set, so the database decides which matching row comes first. Returns null when
     * nothing matches.
     */
    private InformationProtectionNotification queryNoteByPkg(String pkg, boolean isOld) {
        List<InformationProtectionNotification> info = daoManager.getDaoSession().queryBuilder(InformationProtectionNotification.class)
                .where(InformationProtectionNotificationDao.Properties.PackageName.eq(pkg),
                        InformationProtectionNotificationDao.Properties.IsOld.eq(isOld))
                .list();
        if (info != null && info.size() > 0) {
            return info.get(0);
        }
        return null;
    }

    public long queryNoteCountByPkg(String pkg) {
        // Counts the package's rows whatever their IsOld flag; the overload below restricts the
        // count to one flag.
        long count = daoManager.getDaoSession().queryBuilder(InformationProtectionNotification.class)
                .where(InformationProtectionNotificationDao.Properties.PackageName.eq(pkg))
                .count();
        return count;
    }

    public long queryNoteCountByPkg(String pkg, boolean isOld) {
        long count = daoManager.getDaoSession().queryBuilder(InformationProtectionNotification.class)
                .where(InformationProtectionNotificationDao.Properties.PackageName.eq(pkg),
                        InformationProtectionNotificationDao.Properties.IsOld.eq(isOld))
                .count();
        return count;
    }

    public List<InformationProtectionNotification> queryNotesByPkg(String pkg, boolean isOld) {
        // Lists the rows oldest first by Time, unlike queryAllNote, which orders by id.
        List<InformationProtectionNotification> info = daoManager.getDaoSession().queryBuilder(InformationProtectionNotification.class)
                .where(InformationProtectionNotificationDao.Properties.PackageName.eq(pkg),
                        InformationProtectionNotificationDao.Properties.IsOld.eq(isOld))
                .orderAsc(InformationProtectionNotificationDao.Properties.Time)
                .list();
        return info;
    }

    public void setUpMsgIsOld() {
        // Loads every row, including rows already marked old, and the subscriber sets each one
        // old. Rows are updated one at a time rather than in one transaction, and a query error is
        // only logged.
        daoManager.getDaoSession().queryBuilder(InformationProtectionNotification.class)
                .rx()
                .list()
                .subscribe(informationProtectionNotifications -> {
                    for (InformationProtectionNotification notification : informationProtectionNotifications) {
                        notification.setIsOld(true);
                        updateInformationProtectionNotification(notification);
                    }
                },
                throwable -> {
                    L.log("setUpMsgIsOld error >>> " + throwable.toString());
                });
    }


    private void updateInformationProtectionNotification(InformationProtectionNotification informationProtectionNotification) {
        // update matches on the primary key, so the entity needs its id set, as loaded rows have.
        daoManager.getDaoSession().getInformationProtectionNotificationDao().update(informationProtectionNotification);
    }

    public boolean hasNewMsg() {
        long count = daoManager.getDaoSession().queryBuilder(InformationProtectionNotification.class)
                .where(InformationProtectionNotificationDao.Properties.IsOld.eq(false))
                .count();
        // True as soon as any row has IsOld false.
        return count > 0;
    }

    public boolean hasMsg() {
        long count = daoManager.getDaoSession().queryBuilder(InformationProtectionNotification.class)
                .count();
        // True when the table holds at least one row, whatever the flags.
        return count > 0;
    }

}
