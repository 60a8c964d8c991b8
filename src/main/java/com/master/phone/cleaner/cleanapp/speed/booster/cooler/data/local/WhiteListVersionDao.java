/*
 * Maps the one-row WHITE_LIST_VERSION table for greenDAO. The bindValues pair turns an entity into
 * statement parameters, and readKey and readEntity turn a cursor row back into an entity. The
 * entity carries only its version, so every key greenDAO asks for comes from the fixed ROW_ID, and
 * each write goes to the same row.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.WhiteListVersion;

/**
 * DAO for table "WHITE_LIST_VERSION". The entity is the server's version bean, which has no id,
 * so the table holds a single row under the fixed key {@link #ROW_ID}: insert writes it, update
 * overwrites it.
 */
public class WhiteListVersionDao extends AbstractDao<WhiteListVersion, Long> {

    public static final String TABLENAME = "WHITE_LIST_VERSION";

    /** Key of the one row. */
    private static final Long ROW_ID = 1L;

    /**
     * Properties of entity WhiteListVersion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Column 0 is the primary key "_id". It exists only in the table; the entity never holds
         * it.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Version = new Property(1, long.class, "version", false, "VERSION");
    }


    public WhiteListVersionDao(DaoConfig config) {
        super(config);
    }

    public WhiteListVersionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id INTEGER PRIMARY KEY" makes the column SQLite's rowid alias. With ifNotExists true,
        // an existing table is left untouched.
        db.execSQL("CREATE TABLE " + constraint + "\"WHITE_LIST_VERSION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"VERSION\" INTEGER NOT NULL );"); // 1: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WHITE_LIST_VERSION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WhiteListVersion entity) {
        stmt.clearBindings();
        // Parameter 1 is always ROW_ID, whatever the entity, so every written row gets _id 1. A
        // plain insert while that row exists fails on the primary key, and an insert-or-replace
        // overwrites it.
        stmt.bindLong(1, ROW_ID);
        stmt.bindLong(2, entity.version);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WhiteListVersion entity) {
        stmt.clearBindings();
        // Must bind exactly as the DatabaseStatement overload above, because greenDAO calls one
        // overload or the other depending on the statement it holds.
        stmt.bindLong(1, ROW_ID);
        stmt.bindLong(2, entity.version);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WhiteListVersion readEntity(Cursor cursor, int offset) {
        // The id at offset+0 is skipped because the entity has no field for it; only the version
        // at offset+1 is read.
        return new WhiteListVersion(cursor.getLong(offset + 1));
    }

    @Override
    public void readEntity(Cursor cursor, WhiteListVersion entity, int offset) {
        entity.version = cursor.getLong(offset + 1);
    }

    @Override
    protected final Long updateKeyAfterInsert(WhiteListVersion entity, long rowId) {
        // The entity has nowhere to keep the new row id, so it is returned but not written back.
        return rowId;
    }

    @Override
    public Long getKey(WhiteListVersion entity) {
        // Any non-null entity reports ROW_ID, so updates and deletes of any instance address row
        // 1.
        return entity != null ? ROW_ID : null;
    }

    @Override
    public boolean hasKey(WhiteListVersion entity) {
        return true;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO refresh an existing instance in place through the three-argument
        // readEntity.
        return true;
    }

}
