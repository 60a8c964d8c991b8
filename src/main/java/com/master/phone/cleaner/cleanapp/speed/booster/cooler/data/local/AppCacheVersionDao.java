/*
 * Converts between AppCacheVersion objects and rows of the APP_CACHE_VERSION table for greenDAO's
 * AbstractDao. Each row holds a row id and a required numeric VERSION. bindValues writes id to
 * slot 1 only when present and always writes version to slot 2, and readEntity reads them back
 * from the cursor at the given offset. updateKeyAfterInsert copies the id SQLite assigned into the
 * entity.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AppCacheVersion;

/** 
 * DAO for table "APP_CACHE_VERSION".
*/
public class AppCacheVersionDao extends AbstractDao<AppCacheVersion, Long> {

    public static final String TABLENAME = "APP_CACHE_VERSION";

    /**
     * Properties of entity AppCacheVersion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * long.class rather than Long.class matches the NOT NULL VERSION column created below.
         */
        public final static Property Version = new Property(1, long.class, "version", false, "VERSION");
    }


    public AppCacheVersionDao(DaoConfig config) {
        super(config);
    }
    
    public AppCacheVersionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With no id bound, AUTOINCREMENT supplies one. VERSION must always be given, since it is
        // NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"APP_CACHE_VERSION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"VERSION\" INTEGER NOT NULL );"); // 1: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_CACHE_VERSION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppCacheVersion entity) {
        // Clearing drops values bound for a previous entity; an id left unbound then reaches
        // SQLite as NULL, which triggers a generated row id.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Always bound, since the column rejects NULL; no null check exists here, unlike for id.
        stmt.bindLong(2, entity.getVersion());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AppCacheVersion entity) {
        // Same two bindings for Android's SQLiteStatement; the overloads must stay identical.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AppCacheVersion readEntity(Cursor cursor, int offset) {
        // version is read straight with getLong because the column cannot hold NULL, while id maps
        // NULL to null. With offset 4, columns 4 and 5 are read.
        AppCacheVersion entity = new AppCacheVersion( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1) // version
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AppCacheVersion entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVersion(cursor.getLong(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AppCacheVersion entity, long rowId) {
        // Gives the entity the row id SQLite returned, so a following update targets that row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AppCacheVersion entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AppCacheVersion entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
