/*
 * Converts between AppCacheModel objects and rows of the APP_CACHE_MODEL table for greenDAO's
 * AbstractDao: a row id plus four nullable text columns. On writes, bindValues places fields into
 * statement slots 1 to 5. On reads, readEntity takes them from cursor columns offset+0 to
 * offset+4. Both use the column order of createTable and the ordinals in Properties, so adding or
 * moving a column means changing all of these together. After an insert, updateKeyAfterInsert
 * writes the assigned row id into the entity.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AppCacheModel;

/** 
 * DAO for table "APP_CACHE_MODEL".
*/
public class AppCacheModelDao extends AbstractDao<AppCacheModel, Long> {

    public static final String TABLENAME = "APP_CACHE_MODEL";

    /**
     * Properties of entity AppCacheModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal, which is the column's index in createTable. The last
         * argument is the SQL column name used by queries, so PACKAGE_NAME sits at ordinal 1 and
         * PATH at 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property CacheType = new Property(2, String.class, "cacheType", false, "CACHE_TYPE");
        public final static Property CacheTypeName = new Property(3, String.class, "cacheTypeName", false, "CACHE_TYPE_NAME");
        public final static Property Path = new Property(4, String.class, "path", false, "PATH");
    }


    public AppCacheModelDao(DaoConfig config) {
        super(config);
    }
    
    public AppCacheModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The flag only changes whether the statement tolerates an already existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY AUTOINCREMENT gives each inserted row a new id when none is
        // bound. The four TEXT columns have no NOT NULL, so null fields are stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"APP_CACHE_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PACKAGE_NAME\" TEXT ," + // 1: packageName
                "\"CACHE_TYPE\" TEXT ," + // 2: cacheType
                "\"CACHE_TYPE_NAME\" TEXT ," + // 3: cacheTypeName
                "\"PATH\" TEXT );"); // 4: path
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_CACHE_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppCacheModel entity) {
        // Reset needed because the base class may reuse one statement for many entities: a slot
        // left unbound keeps any earlier value unless cleared, so clearing turns every skipped
        // null field into NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Statement slots are 1-based, one above the Properties ordinal. Leaving id unbound
            // lets SQLite generate the row id.
            stmt.bindLong(1, id);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }

        String cacheType = entity.getCacheType();
        if (cacheType != null) {
            stmt.bindString(3, cacheType);
        }

        String cacheTypeName = entity.getCacheTypeName();
        if (cacheTypeName != null) {
            stmt.bindString(4, cacheTypeName);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AppCacheModel entity) {
        // Identical binding for Android's SQLiteStatement; keep both overloads in step.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }

        String cacheType = entity.getCacheType();
        if (cacheType != null) {
            stmt.bindString(3, cacheType);
        }

        String cacheTypeName = entity.getCacheTypeName();
        if (cacheTypeName != null) {
            stmt.bindString(4, cacheTypeName);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the base class read this entity from a row that also holds other columns;
        // with offset 0 the key is column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AppCacheModel readEntity(Cursor cursor, int offset) {
        // Each field maps SQL NULL to null and otherwise reads the value at offset plus its
        // ordinal. With offset 2, packageName comes from column 3 and path from column 6.
        AppCacheModel entity = new AppCacheModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packageName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cacheType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cacheTypeName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // path
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AppCacheModel entity, int offset) {
        // Fills an existing instance instead of constructing one, using the same offsets as the
        // constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCacheType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCacheTypeName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AppCacheModel entity, long rowId) {
        // Stores the inserted row's id in the entity so later updates and deletes of this object
        // find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AppCacheModel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AppCacheModel entity) {
        // Expects a non-null entity, unlike getKey, which returns null for one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
