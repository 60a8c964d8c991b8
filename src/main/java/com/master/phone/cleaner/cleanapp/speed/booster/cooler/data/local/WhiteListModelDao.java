/*
 * Stores WhiteListModel objects in a two-column SQLite table for greenDAO's AbstractDao; each
 * object holds an id and one nullable PATH string. The base class calls bindValues to write id and
 * path as statement parameters 1 and 2. It calls readKey or readEntity to read columns offset and
 * offset+1 back. A null id on insert lets SQLite pick one, which updateKeyAfterInsert stores in
 * the entity for later updates and deletes.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.WhiteListModel;

/** 
 * DAO for table "WHITE_LIST_MODEL".
*/
public class WhiteListModelDao extends AbstractDao<WhiteListModel, Long> {

    public static final String TABLENAME = "WHITE_LIST_MODEL";

    /**
     * Properties of entity WhiteListModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 and 1 are the cursor offsets in readEntity and, plus one, the parameter
         * indexes in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Path = new Property(1, String.class, "path", false, "PATH");
    }


    public WhiteListModelDao(DaoConfig config) {
        super(config);
    }
    
    public WhiteListModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PATH has no UNIQUE constraint, so the same path can appear in several rows.
        db.execSQL("CREATE TABLE " + constraint + "\"WHITE_LIST_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PATH\" TEXT );"); // 1: path
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WHITE_LIST_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WhiteListModel entity) {
        // Clears the previous entity's parameters so that a null path is written as SQL NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WhiteListModel entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the _id at offset+0 is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public WhiteListModel readEntity(Cursor cursor, int offset) {
        WhiteListModel entity = new WhiteListModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // path
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, WhiteListModel entity, int offset) {
        // Overwrites both fields of an existing instance, including setting them to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(WhiteListModel entity, long rowId) {
        // If SQLite assigns row id 3, the entity's id becomes 3.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(WhiteListModel entity) {
        if(entity != null) {
            // A null entity yields a null key rather than an exception.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WhiteListModel entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows the base class to modify instances, which the key write-back after insert needs.
        return true;
    }
    
}
