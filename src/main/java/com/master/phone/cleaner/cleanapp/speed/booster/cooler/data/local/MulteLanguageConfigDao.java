/*
 * Maps MulteLanguageConfig objects to rows of a SQLite table for greenDAO's AbstractDao; the table
 * has an auto-increment _id and three nullable text columns, KEY, LANGUAGE and VALUE. When saving,
 * the base class passes a prepared statement to bindValues, which fills parameters 1 to 4 in
 * column order. When loading, it passes a cursor and a starting offset to readKey and readEntity,
 * which read columns offset+0 to offset+3 in that same order. After an insert,
 * updateKeyAfterInsert stores the new row id in the entity. createTable must have run first, and
 * the column order must match across createTable, Properties, bindValues and readEntity.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.MulteLanguageConfig;

/** 
 * DAO for table "MULTE_LANGUAGE_CONFIG".
*/
public class MulteLanguageConfigDao extends AbstractDao<MulteLanguageConfig, Long> {

    public static final String TABLENAME = "MULTE_LANGUAGE_CONFIG";

    /**
     * Properties of entity MulteLanguageConfig.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position in createTable and the cursor offset that
         * readEntity uses. The statement index is one higher, so Value, at 3, is bound as
         * parameter 4 and read from offset+3. Only Id is marked as primary key, on column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property Language = new Property(2, String.class, "language", false, "LANGUAGE");
        public final static Property Value = new Property(3, String.class, "value", false, "VALUE");
    }


    public MulteLanguageConfigDao(DaoConfig config) {
        super(config);
    }
    
    public MulteLanguageConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // True yields CREATE TABLE IF NOT EXISTS, which leaves an existing table and its rows
        // alone; false makes SQLite raise an error when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MULTE_LANGUAGE_CONFIG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KEY\" TEXT ," + // 1: key
                "\"LANGUAGE\" TEXT ," + // 2: language
                "\"VALUE\" TEXT );"); // 3: value
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MULTE_LANGUAGE_CONFIG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MulteLanguageConfig entity) {
        // A compiled statement keeps its old parameters between entities. Clearing them first
        // means a null field stays unbound and is written as SQL NULL, not as the previous
        // entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id unbound, so AUTOINCREMENT picks a new row id larger than any
            // used before in this table.
            stmt.bindLong(1, id);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }

        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(3, language);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MulteLanguageConfig entity) {
        // Binds the same indexes as the DatabaseStatement overload, so both statement types write
        // identical rows; a change to one must be mirrored in the other.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }

        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(3, language);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MulteLanguageConfig readEntity(Cursor cursor, int offset) {
        MulteLanguageConfig entity = new MulteLanguageConfig( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // language
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // value
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MulteLanguageConfig entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLanguage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MulteLanguageConfig entity, long rowId) {
        // Writes the row id SQLite chose back into the entity. If an insert produced row 7,
        // getId() then returns 7, and later updates or deletes of this object target that row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MulteLanguageConfig entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MulteLanguageConfig entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
