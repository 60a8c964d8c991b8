/*
 * Persists TrashWhiteListInfo objects in a six-column SQLite table for greenDAO's AbstractDao. The
 * table has an auto-increment _id, nullable PATH, PACKAGE_NAME, NAME and CACHE_TYPE text, and a
 * NOT NULL integer TRASH_TYPE. bindValues fills statement parameters 1 to 6 from an entity,
 * skipping null strings and always binding trashType. readKey and readEntity rebuild the key or
 * the entity from cursor columns offset+0 to offset+5. After an insert, updateKeyAfterInsert
 * copies the generated row id into the entity. Properties, createTable, bindValues and readEntity
 * share this column order, and it must change in all of them together.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashWhiteListInfo;

/** 
 * DAO for table "TRASH_WHITE_LIST_INFO".
*/
public class TrashWhiteListInfoDao extends AbstractDao<TrashWhiteListInfo, Long> {

    public static final String TABLENAME = "TRASH_WHITE_LIST_INFO";

    /**
     * Properties of entity TrashWhiteListInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Path = new Property(1, String.class, "path", false, "PATH");
        public final static Property PackageName = new Property(2, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        /**
         * TrashType is an int property, so its column is NOT NULL and it is bound and read without
         * null handling. Its ordinal 4 maps to parameter 5 and to cursor offset+4.
         */
        public final static Property TrashType = new Property(4, int.class, "trashType", false, "TRASH_TYPE");
        public final static Property CacheType = new Property(5, String.class, "cacheType", false, "CACHE_TYPE");
    }


    public TrashWhiteListInfoDao(DaoConfig config) {
        super(config);
    }
    
    public TrashWhiteListInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // There is no uniqueness constraint on PATH or PACKAGE_NAME, so the same path or package
        // can be stored in more than one row.
        db.execSQL("CREATE TABLE " + constraint + "\"TRASH_WHITE_LIST_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PATH\" TEXT ," + // 1: path
                "\"PACKAGE_NAME\" TEXT ," + // 2: packageName
                "\"NAME\" TEXT ," + // 3: name
                "\"TRASH_TYPE\" INTEGER NOT NULL ," + // 4: trashType
                "\"CACHE_TYPE\" TEXT );"); // 5: cacheType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRASH_WHITE_LIST_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TrashWhiteListInfo entity) {
        // Clears parameters left from the previous entity, so each skipped null string is written
        // as SQL NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(3, packageName);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        // bindLong widens the int, so a trashType of 3 is stored as the integer 3. There is no
        // null case because the getter returns a primitive.
        stmt.bindLong(5, entity.getTrashType());

        String cacheType = entity.getCacheType();
        if (cacheType != null) {
            stmt.bindString(6, cacheType);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TrashWhiteListInfo entity) {
        // Keeps the exact index order of the DatabaseStatement overload; both must change
        // together.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(3, packageName);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getTrashType());

        String cacheType = entity.getCacheType();
        if (cacheType != null) {
            stmt.bindString(6, cacheType);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id at offset+0; a NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TrashWhiteListInfo readEntity(Cursor cursor, int offset) {
        // Creates a new instance from six consecutive columns. trashType uses getInt with no null
        // test since TRASH_TYPE is NOT NULL, and the text columns map NULL to null.
        TrashWhiteListInfo entity = new TrashWhiteListInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // path
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // packageName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.getInt(offset + 4), // trashType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // cacheType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TrashWhiteListInfo entity, int offset) {
        // In-place refresh: every field is overwritten, with text fields set to null when their
        // column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPackageName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTrashType(cursor.getInt(offset + 4));
        entity.setCacheType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TrashWhiteListInfo entity, long rowId) {
        // If SQLite gives the row id 5, the entity's id becomes 5 and the same value is returned.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TrashWhiteListInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TrashWhiteListInfo entity) {
        // Needs a non-null entity; an entity whose id is null has not been stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
