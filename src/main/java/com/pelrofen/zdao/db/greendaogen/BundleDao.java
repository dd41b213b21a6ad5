/*
 * Maps BundleEntity objects to rows of the BUNDLE table for greenDAO's AbstractDao, which calls
 * these hooks when it inserts, updates, loads and deletes. The Properties ordinals, the CREATE
 * TABLE column order, the bind indexes (ordinal plus one) and the cursor offsets all follow one
 * sequence: id, bundle id, version, path. A column change must therefore be made in every one of
 * them. For an insert, AbstractDao binds values through bindValues, and updateKeyAfterInsert then
 * writes the new row id back into the entity.
 */
package com.pelrofen.zdao.db.greendaogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelrofen.zdao.db.entity.BundleEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/** DAO for table "BUNDLE". */
public class BundleDao extends AbstractDao<BundleEntity, Long> {

    public static final String TABLENAME = "BUNDLE";

    /** Properties of entity BundleEntity, mapping its fields to table columns. */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, stored in SQLite's _id column; readKey and readEntity read
         * it at cursor offset + 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BundleId = new Property(1, String.class, "bundleId", false, "BUNDLE_ID");
        public final static Property BundleVersion = new Property(2, String.class, "bundleVersion", false, "BUNDLE_VERSION");
        public final static Property BundlePath = new Property(3, String.class, "bundlePath", false, "BUNDLE_PATH");
    }


    public BundleDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only BUNDLE_PATH may be NULL, and AUTOINCREMENT keeps SQLite from reusing the id of a
        // deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"BUNDLE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BUNDLE_ID\" TEXT NOT NULL ," + // 1: bundleId
                "\"BUNDLE_VERSION\" TEXT NOT NULL ," + // 2: bundleVersion
                "\"BUNDLE_PATH\" TEXT);"); // 3: bundlePath
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BundleEntity entity) {
        // Clearing first matters because id and path are bound only when non-null: an unbound
        // index is NULL and does not keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns the next row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bundle id and version are bound without a null check, which matches their NOT NULL
        // columns; both must be set before saving.
        stmt.bindString(2, entity.getBundleId());
        stmt.bindString(3, entity.getBundleVersion());
 
        String bundlePath = entity.getBundlePath();
        if (bundlePath != null) {
            stmt.bindString(4, bundlePath);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BundleEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getBundleId());
        stmt.bindString(3, entity.getBundleVersion());
 
        String bundlePath = entity.getBundlePath();
        if (bundlePath != null) {
            stmt.bindString(4, bundlePath);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public BundleEntity readEntity(Cursor cursor, int offset) {
        BundleEntity entity = new BundleEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // bundleId
            cursor.getString(offset + 2), // bundleVersion
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // bundlePath
        );
        return entity;
    }
    
    @Override
    protected final Long updateKeyAfterInsert(BundleEntity entity, long rowId) {
        // Stores the SQLite row id (for example 7) in the entity, so later updates and deletes
        // find the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BundleEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public void readEntity(Cursor cursor, BundleEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBundleId(cursor.getString(offset + 1));
        entity.setBundleVersion(cursor.getString(offset + 2));
        entity.setBundlePath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    public boolean hasKey(BundleEntity entity) {
        return entity.getId() != null;
    }
}
