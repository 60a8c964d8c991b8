/*
 * Migrates tables to a new schema inside one transaction. Each listed table that exists is renamed
 * to NAME_TEMP, and DaoMaster then creates every table with IF NOT EXISTS. Next, the columns each
 * renamed table shares with its new form are copied back, and the temp copy is dropped. The
 * optional callback, set beforehand through the chained setter, learns of success or gets the
 * exception's text; nothing is thrown to the caller.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.DaoMaster;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Schema upgrade that keeps the stored rows: each named table is renamed aside, all tables are
 * created in their new form, and the columns both forms share are copied back.
 */
public class GreenDaoCompatibleUpdateHelper {

    /** Reports the end of {@link #compatibleUpdate}. */
    public interface GreenDaoCompatibleUpdateCallBack {
        void onFinalSuccess();

        void onFailedLog(String errorMsg);
    }

    private GreenDaoCompatibleUpdateCallBack callBack;

    public GreenDaoCompatibleUpdateHelper setCallBack(GreenDaoCompatibleUpdateCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    @SafeVarargs
    public final void compatibleUpdate(SQLiteDatabase sqliteDatabase, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        Database db = new StandardDatabase(sqliteDatabase);
        // LinkedHashSet removes repeated DAO classes and keeps the given order.
        Set<Class<? extends AbstractDao<?, ?>>> classes = new LinkedHashSet<>(Arrays.asList(daoClasses));
        db.beginTransaction();
        try {
            List<DaoConfig> moved = new ArrayList<>();
            for (Class<? extends AbstractDao<?, ?>> daoClass : classes) {
                DaoConfig config = new DaoConfig(db, daoClass);
                if (tableExists(db, config.tablename)) {
                    // If a table named NAME_TEMP already exists, this rename fails and the whole
                    // upgrade rolls back.
                    db.execSQL("ALTER TABLE \"" + config.tablename + "\" RENAME TO \"" + config.tablename + "_TEMP\"");
                    moved.add(config);
                }
            }
            // Tables just renamed are created fresh. Tables not listed, or not present before, are
            // left as they stand or created new.
            DaoMaster.createAllTables(db, true);
            for (DaoConfig config : moved) {
                String temp = config.tablename + "_TEMP";
                List<String> oldColumns = columnsOf(db, temp);
                List<String> shared = new ArrayList<>();
                for (String column : config.allColumns) {
                    // Only new-schema columns that also exist in the old table are copied. For
                    // example, old (_id, NAME) and new (_id, NAME, AGE) copy "_id","NAME". AGE
                    // takes its default, and the copy fails if AGE is NOT NULL without one.
                    if (oldColumns.contains(column)) {
                        shared.add("\"" + column + "\"");
                    }
                }
                if (!shared.isEmpty()) {
                    String columns = String.join(",", shared);
                    db.execSQL("INSERT INTO \"" + config.tablename + "\" (" + columns + ") SELECT " + columns + " FROM \"" + temp + "\"");
                }
                // The temp table is dropped even when no column was shared, and its rows are then
                // lost.
                db.execSQL("DROP TABLE \"" + temp + "\"");
            }
            db.setTransactionSuccessful();
            if (callBack != null) {
                // Runs before endTransaction commits. If the callback throws, the exception is
                // caught below and the upgrade rolls back.
                callBack.onFinalSuccess();
            }
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onFailedLog(e.toString());
            }
        } finally {
            // Commits only if setTransactionSuccessful was reached; otherwise every rename, create
            // and copy is undone.
            db.endTransaction();
        }
    }

    private static boolean tableExists(Database db, String table) {
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        try {
            return c.moveToFirst() && c.getInt(0) > 0;
        } finally {
            c.close();
        }
    }

    private static List<String> columnsOf(Database db, String table) {
        List<String> columns = new ArrayList<>();
        // LIMIT 0 returns no rows but still gives the cursor the table's column names.
        Cursor c = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null);
        try {
            columns.addAll(Arrays.asList(c.getColumnNames()));
        } finally {
            c.close();
        }
        return columns;
    }
}
