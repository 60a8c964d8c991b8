/*
 * Converts between AdsGarbageModel objects and rows of the ADS_GARBAGE_MODEL table for greenDAO's
 * AbstractDao, which calls these overrides during inserts, updates and queries. Writes go through
 * bindValues, which binds each field by its 1-based statement position. Reads go through
 * readEntity, which takes each field from a 0-based cursor offset. The column order in
 * createTable, the ordinals in Properties and both sets of positions must agree, because nothing
 * here maps them by name. After an insert, the new row id is copied back into the entity.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AdsGarbageModel;

/** 
 * DAO for table "ADS_GARBAGE_MODEL".
*/
public class AdsGarbageModelDao extends AbstractDao<AdsGarbageModel, Long> {

    public static final String TABLENAME = "ADS_GARBAGE_MODEL";

    /**
     * Properties of entity AdsGarbageModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name. The
         * ordinal equals the column's position in createTable, so _id is 0 and ADS_GARBAGE_TYPE is
         * 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CacheType = new Property(1, String.class, "cacheType", false, "CACHE_TYPE");
        public final static Property CacheTypeName = new Property(2, String.class, "cacheTypeName", false, "CACHE_TYPE_NAME");
        public final static Property Path = new Property(3, String.class, "path", false, "PATH");
        public final static Property AdsGarbageType = new Property(4, String.class, "adsGarbageType", false, "ADS_GARBAGE_TYPE");
    }


    public AdsGarbageModelDao(DaoConfig config) {
        super(config);
    }
    
    public AdsGarbageModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, a row inserted with a NULL id gets a
        // fresh row id. The other four columns are nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"ADS_GARBAGE_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CACHE_TYPE\" TEXT ," + // 1: cacheType
                "\"CACHE_TYPE_NAME\" TEXT ," + // 2: cacheTypeName
                "\"PATH\" TEXT ," + // 3: path
                "\"ADS_GARBAGE_TYPE\" TEXT );"); // 4: adsGarbageType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ADS_GARBAGE_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AdsGarbageModel entity) {
        // Clearing first matters when the statement is reused: otherwise a value bound for an
        // earlier entity would stay in any slot this entity leaves null. This way every skipped
        // bind below ends up as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves slot 1 NULL, which lets SQLite assign the row id on insert. A set
            // id is written as given.
            stmt.bindLong(1, id);
        }

        String cacheType = entity.getCacheType();
        if (cacheType != null) {
            stmt.bindString(2, cacheType);
        }

        String cacheTypeName = entity.getCacheTypeName();
        if (cacheTypeName != null) {
            stmt.bindString(3, cacheTypeName);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }

        String adsGarbageType = entity.getAdsGarbageType();
        if (adsGarbageType != null) {
            stmt.bindString(5, adsGarbageType);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AdsGarbageModel entity) {
        // Same bindings as the overload above, but for a plain Android SQLiteStatement, so any
        // column change must be made in both.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String cacheType = entity.getCacheType();
        if (cacheType != null) {
            stmt.bindString(2, cacheType);
        }

        String cacheTypeName = entity.getCacheTypeName();
        if (cacheTypeName != null) {
            stmt.bindString(3, cacheTypeName);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }

        String adsGarbageType = entity.getAdsGarbageType();
        if (adsGarbageType != null) {
            stmt.bindString(5, adsGarbageType);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start within the cursor row, so one row can hold
        // the columns of several entities. With offset 0 the key is column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AdsGarbageModel readEntity(Cursor cursor, int offset) {
        // Reads columns offset+0 to offset+4 in Properties order and turns SQL NULL into a null
        // field. With offset 5, path comes from column 8.
        AdsGarbageModel entity = new AdsGarbageModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cacheType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cacheTypeName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // path
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // adsGarbageType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AdsGarbageModel entity, int offset) {
        // Refills an existing object in place from the same columns instead of allocating a new
        // one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCacheType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCacheTypeName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAdsGarbageType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AdsGarbageModel entity, long rowId) {
        // Stores the row id SQLite returned, so later updates or deletes of this same object
        // address its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AdsGarbageModel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AdsGarbageModel entity) {
        // Unlike getKey, this expects a non-null entity. A null id marks an entity with no row id
        // assigned.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
