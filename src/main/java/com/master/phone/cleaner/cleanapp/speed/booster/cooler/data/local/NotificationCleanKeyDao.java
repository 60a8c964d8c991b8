/*
 * Persists NotificationCleanKey objects in a two-column SQLite table for greenDAO's AbstractDao;
 * each object holds an id and one nullable KEY string. bindValues writes id and key as statement
 * parameters 1 and 2. readKey and the two readEntity methods read them back from cursor columns
 * offset and offset+1. A null id on insert lets SQLite assign one, and updateKeyAfterInsert copies
 * it back so the same object can later be updated or deleted.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.NotificationCleanKey;

/** 
 * DAO for table "NOTIFICATION_CLEAN_KEY".
*/
public class NotificationCleanKeyDao extends AbstractDao<NotificationCleanKey, Long> {

    public static final String TABLENAME = "NOTIFICATION_CLEAN_KEY";

    /**
     * Properties of entity NotificationCleanKey.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals 0 and 1 double as cursor offsets in readEntity. bindValues uses them plus
         * one, since SQLite statement parameters start at 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
    }


    public NotificationCleanKeyDao(DaoConfig config) {
        super(config);
    }
    
    public NotificationCleanKeyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // KEY has no UNIQUE constraint, so inserting the same string twice creates two rows with
        // different ids.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTIFICATION_CLEAN_KEY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KEY\" TEXT );"); // 1: key
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes SQLite raise an error;
        // with true it is silently skipped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTIFICATION_CLEAN_KEY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NotificationCleanKey entity) {
        // Without this, a null key would leave the previous entity's key bound at parameter 2 and
        // write it again.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NotificationCleanKey entity) {
        // Mirrors the DatabaseStatement overload step for step, so either statement type yields
        // the same row.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public NotificationCleanKey readEntity(Cursor cursor, int offset) {
        // A NULL in column offset+1 becomes a null key, not an empty string.
        NotificationCleanKey entity = new NotificationCleanKey( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // key
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, NotificationCleanKey entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(NotificationCleanKey entity, long rowId) {
        // An insert that SQLite gives row id 12 leaves getId() returning 12 afterwards, and the
        // same 12 is returned.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(NotificationCleanKey entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NotificationCleanKey entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets the base class modify instances, which the key write-back after insert needs.
        return true;
    }
    
}
