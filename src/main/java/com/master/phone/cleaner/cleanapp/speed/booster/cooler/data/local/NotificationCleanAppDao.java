/*
 * Stores NotificationCleanApp objects as rows of a three-column SQLite table for greenDAO's
 * AbstractDao: an auto-increment _id plus nullable PACKAGE_NAME and APP_NAME text. The base class
 * calls bindValues with a prepared statement to write parameters 1 to 3. It calls readKey or
 * readEntity with a cursor and offset to read columns offset+0 to offset+2 back. Properties,
 * createTable, bindValues and readEntity all depend on the same column order: id, packageName,
 * appName. Inserting an entity whose id is null lets SQLite pick the id, which
 * updateKeyAfterInsert then copies into the object.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.NotificationCleanApp;

/** 
 * DAO for table "NOTIFICATION_CLEAN_APP".
*/
public class NotificationCleanAppDao extends AbstractDao<NotificationCleanApp, Long> {

    public static final String TABLENAME = "NOTIFICATION_CLEAN_APP";

    /**
     * Properties of entity NotificationCleanApp.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 2 for AppName means the third column in createTable, parameter 3 in bindValues
         * and cursor offset+2 in readEntity. Query builders refer to the column by the name in the
         * last argument.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property AppName = new Property(2, String.class, "appName", false, "APP_NAME");
    }


    public NotificationCleanAppDao(DaoConfig config) {
        super(config);
    }
    
    public NotificationCleanAppDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Neither text column has a NOT NULL or UNIQUE constraint, so the table accepts rows with
        // missing names and several rows for the same package.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTIFICATION_CLEAN_APP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PACKAGE_NAME\" TEXT ," + // 1: packageName
                "\"APP_NAME\" TEXT );"); // 2: appName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTIFICATION_CLEAN_APP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NotificationCleanApp entity) {
        // Clearing first matters because the statement is reused: a null packageName or appName
        // must end up as SQL NULL, not the value bound for the previous row.
        stmt.clearBindings();
        Long id = entity.getId();
        // A non-null id is bound explicitly, so an insert with a preset id writes that exact _id;
        // a null id leaves the choice to AUTOINCREMENT.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }

        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(3, appName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NotificationCleanApp entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }

        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(3, appName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns the _id at offset+0, or null when that column is NULL, without building the
        // whole entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public NotificationCleanApp readEntity(Cursor cursor, int offset) {
        NotificationCleanApp entity = new NotificationCleanApp( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packageName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // appName
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, NotificationCleanApp entity, int offset) {
        // Refreshes an existing instance: every field is replaced, and NULL columns set the field
        // to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAppName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(NotificationCleanApp entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(NotificationCleanApp entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NotificationCleanApp entity) {
        // Requires a non-null entity, unlike getKey; false means the object has no id yet and so
        // has no row to address.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
