/*
 * Converts between AppWhiteListModel objects and rows of the APP_WHITE_LIST_MODEL table, which
 * hold a row id and one nullable PACKAGE_NAME, for greenDAO's AbstractDao. bindValues writes id to
 * statement slot 1 and packageName to slot 2, and readEntity reads them from cursor columns offset
 * and offset+1. After an insert, the new row id is copied back into the entity.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AppWhiteListModel;

/** 
 * DAO for table "APP_WHITE_LIST_MODEL".
*/
public class AppWhiteListModelDao extends AbstractDao<AppWhiteListModel, Long> {

    public static final String TABLENAME = "APP_WHITE_LIST_MODEL";

    /**
     * Properties of entity AppWhiteListModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 and 1 are the column positions that readEntity adds to its offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
    }


    public AppWhiteListModelDao(DaoConfig config) {
        super(config);
    }
    
    public AppWhiteListModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No UNIQUE constraint is declared on PACKAGE_NAME, so the table itself accepts the same
        // package name in several rows.
        db.execSQL("CREATE TABLE " + constraint + "\"APP_WHITE_LIST_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PACKAGE_NAME\" TEXT );"); // 1: packageName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_WHITE_LIST_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppWhiteListModel entity) {
        // Clearing matters when the statement is reused, because a name bound for an earlier
        // entity would otherwise stay in slot 2 when this one's is null.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // An unbound id reaches SQLite as NULL, so it generates the row id.
            stmt.bindLong(1, id);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AppWhiteListModel entity) {
        // Same as the overload above, for Android's SQLiteStatement.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AppWhiteListModel readEntity(Cursor cursor, int offset) {
        // SQL NULL in either column becomes null. With offset 3, id is read from column 3 and
        // packageName from column 4.
        AppWhiteListModel entity = new AppWhiteListModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // packageName
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AppWhiteListModel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AppWhiteListModel entity, long rowId) {
        // Records the new row id on the entity for later updates and deletes.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AppWhiteListModel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AppWhiteListModel entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
