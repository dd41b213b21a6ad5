/*
 * Stores SessionItem objects in MSG_ID_MAP through greenDAO's AbstractDao. The entity's id becomes
 * the AUTOINCREMENT key _ID, its int type becomes MESSAGE_ID, and its content becomes MESSAGE_UID.
 * createTable holds the schema itself, and bindValues and both readEntity methods must keep the
 * column order it and Properties give. The new key reaches the entity through updateKeyAfterInsert
 * after each insert.
 */
package com.pelrofen.zdao.db.greendaogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelrofen.zdao.im.entity.SessionItem;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "MSG_ID_MAP". */
public class MsgIdMapDao extends AbstractDao<SessionItem, Long> {

    public static final String TABLENAME = "MSG_ID_MAP";

    /**
     * Properties of entity SessionItem. Ordinals give the cursor column order that readKey and
     * readEntity read by offset.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_ID");
        /**
         * The property named type is stored in the MESSAGE_ID column, and content in MESSAGE_UID.
         * Queries must use these column names.
         */
        public final static Property MessageId = new Property(1, int.class, "type", false, "MESSAGE_ID");
        public final static Property MessageUid = new Property(2, String.class, "content", false, "MESSAGE_UID");
    }

    public MsgIdMapDao(DaoConfig config) {
        super(config);
    }

    public MsgIdMapDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same flag makes creation a no-op when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT means SQLite never reuses an _ID, even after deletes. The UNIQUE
        // constraint on MESSAGE_UID makes a second insert of the same non-null content fail, while
        // any number of NULL contents are allowed.
        db.execSQL("CREATE TABLE " + constraint + "\"MSG_ID_MAP\" (" +
                "\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0
                "\"MESSAGE_ID\" INTEGER NOT NULL ," + // 1
                "\"MESSAGE_UID\" TEXT UNIQUE);"); // 2
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MSG_ID_MAP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SessionItem entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // type is a primitive int, so parameter 2 is always bound and never NULL, matching
        // MESSAGE_ID NOT NULL.
        stmt.bindLong(2, entity.getType());
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SessionItem entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Always bound here too, unlike the nullable id and content.
        stmt.bindLong(2, entity.getType());
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Column 1 is read with getInt and no null check, since MESSAGE_ID is NOT NULL. Column 2 may
     * be NULL and then gives null content.
     */
    @Override
    public SessionItem readEntity(Cursor cursor, int offset) {
        SessionItem entity = new SessionItem(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // content
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SessionItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    /**
     * The returned row id becomes the entity's id, so a later update or delete can target this
     * row.
     */
    @Override
    protected final Long updateKeyAfterInsert(SessionItem entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SessionItem entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SessionItem entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
