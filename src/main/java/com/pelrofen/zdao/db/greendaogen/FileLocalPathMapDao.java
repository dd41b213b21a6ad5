/*
 * Stores ContactRef objects in FILE_LOCAL_PATH_MAP: the entity's id, name and note fields go to
 * the _ID, MESSAGE_ID and LOCAL_PATH columns. Unlike the other DAOs here, it builds its own table,
 * with an autoincrement key and a unique MESSAGE_ID. Writes bind id, name and note to slots 1 to
 * 3. Reads rebuild the object from the columns at offset, offset + 1 and offset + 2, and the key
 * is written back after an insert.
 */
package com.pelrofen.zdao.db.greendaogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelrofen.zdao.im.entity.ContactRef;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "FILE_LOCAL_PATH_MAP". */
public class FileLocalPathMapDao extends AbstractDao<ContactRef, Long> {

    public static final String TABLENAME = "FILE_LOCAL_PATH_MAP";

    /**
     * Properties of entity ContactRef. Ordinals give the cursor column order that readKey and
     * readEntity read by offset.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_ID");
        /**
         * Property names are the entity fields name and note, while the column names are
         * MESSAGE_ID and LOCAL_PATH, so a query on MessageId filters by ContactRef.name.
         */
        public final static Property MessageId = new Property(1, String.class, "name", false, "MESSAGE_ID");
        public final static Property LocalPath = new Property(2, String.class, "note", false, "LOCAL_PATH");
    }

    public FileLocalPathMapDao(DaoConfig config) {
        super(config);
    }

    public FileLocalPathMapDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, IF NOT EXISTS is added, so running this against an existing
        // table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // MESSAGE_ID is UNIQUE, so inserting a second row with the same name fails with a
        // constraint error; several rows with a null name are still allowed, since SQLite treats
        // NULLs as distinct. AUTOINCREMENT stops SQLite from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_LOCAL_PATH_MAP\" (" +
                "\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0
                "\"MESSAGE_ID\" TEXT UNIQUE ," + // 1
                "\"LOCAL_PATH\" TEXT);"); // 2
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_LOCAL_PATH_MAP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ContactRef entity) {
        // Clears old values, then binds in column order: id → 1, name → 2, note → 3. A null id
        // leaves _ID NULL, so AUTOINCREMENT assigns the key.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(3, note);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ContactRef entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(3, note);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ContactRef readEntity(Cursor cursor, int offset) {
        ContactRef entity = new ContactRef(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // note
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ContactRef entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNote(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(ContactRef entity, long rowId) {
        // _ID is declared INTEGER PRIMARY KEY, so the row id of the insert is the _ID value
        // itself; it is stored back into the entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ContactRef entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ContactRef entity) {
        // Dereferences entity, so it must not be null. A ContactRef not yet inserted and with no
        // id reports false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
