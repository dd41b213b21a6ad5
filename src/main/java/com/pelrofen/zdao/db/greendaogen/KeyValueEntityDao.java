/*
 * Maps KeyValueEntity objects to rows of KEY_VALUE for greenDAO's AbstractDao, keyed by the Long
 * rowId in column _id, with seven nullable String columns after it. bindValues writes each field
 * to parameter ordinal + 1 and leaves nulls unbound. readKey and the two readEntity methods read
 * columns offset to offset + 7 in the same order. Schema creation is left to KeyValueEntity, and
 * updateKeyAfterInsert completes each insert by giving the entity its new row id.
 */
package com.pelrofen.zdao.db.greendaogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelrofen.zdao.db.entity.KeyValueEntity;


import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "KEY_VALUE". */
public class KeyValueEntityDao extends AbstractDao<KeyValueEntity, Long> {

    public static final String TABLENAME = "KEY_VALUE";

    /**
     * Properties of entity KeyValueEntity. Ordinals give the cursor column order that readKey and
     * readEntity read by offset.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "rowId", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Key = new Property(2, String.class, "key", false, "KEY");
        public final static Property Value = new Property(3, String.class, "value", false, "VALUE");
        public final static Property Data1 = new Property(4, String.class, "data1", false, "DATA1");
        /**
         * Data2 to Data4 use lower-case column names while Data1 does not. SQLite matches column
         * names without regard to case, so both forms refer to the same columns.
         */
        public final static Property Data2 = new Property(5, String.class, "data2", false, "data2");
        public final static Property Data3 = new Property(6, String.class, "data3", false, "data3");
        public final static Property Data4 = new Property(7, String.class, "data4", false, "data4");
    }

    public KeyValueEntityDao(DaoConfig config) {
        super(config);
    }

    public KeyValueEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The entity holds this table's schema (it also creates the table on upgrade), so both
        // always agree. Its statements use IF NOT EXISTS where the entity says so.
        KeyValueEntity.createTable(db);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists only adds IF EXISTS; the quoted table name stays fixed. Dropping a missing
        // table without that flag raises an error from SQLite.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"KEY_VALUE\"";
        db.execSQL(sql);
    }

    /**
     * This overload and the SQLiteStatement one below are alternatives greenDAO picks between by
     * database type. They must bind the same eight values to the same slots.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, KeyValueEntity entity) {
        // Unbound slots must read as NULL. Because greenDAO reuses statements, skipping this clear
        // would carry the last entity's values into every field that is null now.
        stmt.clearBindings();
        Long rowId = entity.getRowId();
        if (rowId != null) {
            // A null rowId stays NULL in parameter 1, so on insert the key is assigned by the
            // database and written back by updateKeyAfterInsert.
            stmt.bindLong(1, rowId);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(3, key);
        }
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }
        String data1 = entity.getData1();
        if (data1 != null) {
            stmt.bindString(5, data1);
        }
        String data2 = entity.getData2();
        if (data2 != null) {
            stmt.bindString(6, data2);
        }
        String data3 = entity.getData3();
        if (data3 != null) {
            stmt.bindString(7, data3);
        }
        String data4 = entity.getData4();
        if (data4 != null) {
            // The parameter is always the ordinal plus one. For example, data4 has ordinal 7 and
            // binds to parameter 8, the last slot.
            stmt.bindString(8, data4);
        }
    }

    /**
     * Must stay in step with the DatabaseStatement overload, slot for slot.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, KeyValueEntity entity) {
        stmt.clearBindings();
        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(3, key);
        }
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }
        String data1 = entity.getData1();
        if (data1 != null) {
            stmt.bindString(5, data1);
        }
        String data2 = entity.getData2();
        if (data2 != null) {
            stmt.bindString(6, data2);
        }
        String data3 = entity.getData3();
        if (data3 != null) {
            stmt.bindString(7, data3);
        }
        String data4 = entity.getData4();
        if (data4 != null) {
            stmt.bindString(8, data4);
        }
    }

    /**
     * Only the key column is read, at offset + 0. A NULL there yields a null key rather than 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a fresh entity from eight columns starting at offset. For example, with offset 0,
     * userId is column 1 and data4 is column 7. Every column is nullable, and a NULL maps to a
     * null field.
     */
    @Override
    public KeyValueEntity readEntity(Cursor cursor, int offset) {
        KeyValueEntity entity = new KeyValueEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // rowId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // key
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // value
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // data1
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // data2
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // data3
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // data4
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing instance, including with nulls, so no value from
     * before the refresh survives.
     */
    @Override
    public void readEntity(Cursor cursor, KeyValueEntity entity, int offset) {
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setData1(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setData2(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setData3(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setData4(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    /**
     * The row id SQLite returned for the insert becomes the entity's key, which getKey and hasKey
     * read afterwards.
     */
    @Override
    protected final Long updateKeyAfterInsert(KeyValueEntity entity, long rowId) {
        entity.setRowId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(KeyValueEntity entity) {
        if (entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    /**
     * greenDAO's save uses this to choose between update and insert. A null entity is not allowed
     * here, unlike in getKey.
     */
    @Override
    public boolean hasKey(KeyValueEntity entity) {
        return entity.getRowId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
