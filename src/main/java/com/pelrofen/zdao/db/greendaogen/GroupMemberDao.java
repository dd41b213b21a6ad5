/*
 * Maps GroupMemberEntity objects to rows of GROUP_MEMBER for greenDAO's AbstractDao, keyed by the
 * Long rowId held in column _id. On writes, bindValues copies the four fields into statement
 * parameters 1 to 4, one more than each Properties ordinal. On reads, readKey and readEntity take
 * them back from cursor columns offset to offset + 3. After an insert, updateKeyAfterInsert stores
 * the new row id in the entity, and getKey and hasKey then report it.
 */
package com.pelrofen.zdao.db.greendaogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelrofen.zdao.db.entity.GroupMemberEntity;


import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "GROUP_MEMBER". */
public class GroupMemberDao extends AbstractDao<GroupMemberEntity, Long> {

    public static final String TABLENAME = "GROUP_MEMBER";

    /**
     * Properties of entity GroupMemberEntity. Ordinals give the cursor column order that readKey and
     * readEntity read by offset.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "rowId", true, "_id");
        public final static Property GroupId = new Property(1, String.class, "groupId", false, "GROUP_ID");
        public final static Property CpId = new Property(2, String.class, "cpId", false, "CP_ID");
        public final static Property AccId = new Property(3, String.class, "accId", false, "ACC_ID");
    }

    public GroupMemberDao(DaoConfig config) {
        super(config);
    }

    public GroupMemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The entity holds this table's schema (it also creates the table on upgrade); its
        // statement has no IF NOT EXISTS, so an existing table is left alone here when asked.
        try (android.database.Cursor table = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type='table' AND name=?", new String[]{TABLENAME})) {
            // With ifNotExists false the lookup result is ignored and creation is always
            // attempted. With true, a row found in sqlite_master means the table exists and
            // creation is skipped. The try block closes the cursor either way.
            if (!ifNotExists || !table.moveToFirst()) {
                GroupMemberEntity.createTable(db);
            }
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, ifExists true gives DROP TABLE IF EXISTS "GROUP_MEMBER". Without IF EXISTS,
        // SQLite reports an error when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_MEMBER\"";
        db.execSQL(sql);
    }

    /**
     * greenDAO reuses this statement for inserts and updates. It calls this overload or the
     * SQLiteStatement one below depending on the database it wraps, so the two must bind identical
     * values.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupMemberEntity entity) {
        // Null fields are skipped rather than bound. Without this clear, a reused statement would
        // keep the previous entity's value in that slot instead of NULL.
        stmt.clearBindings();
        Long rowId = entity.getRowId();
        // A null rowId leaves parameter 1 NULL, and the key then comes back through
        // updateKeyAfterInsert.
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }
        String cpId = entity.getCpId();
        if (cpId != null) {
            stmt.bindString(3, cpId);
        }
        String accId = entity.getAccId();
        if (accId != null) {
            stmt.bindString(4, accId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupMemberEntity entity) {
        stmt.clearBindings();
        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }
        String cpId = entity.getCpId();
        if (cpId != null) {
            stmt.bindString(3, cpId);
        }
        String accId = entity.getAccId();
        if (accId != null) {
            stmt.bindString(4, accId);
        }
    }

    /**
     * A NULL key column gives a null key. The offset is nonzero when this table's columns follow
     * others in a joined row.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Reads four consecutive columns starting at offset. For example, with offset 4, rowId comes
     * from column 4 and accId from column 7. Any NULL becomes a null field.
     */
    @Override
    public GroupMemberEntity readEntity(Cursor cursor, int offset) {
        GroupMemberEntity entity = new GroupMemberEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // rowId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cpId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // accId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GroupMemberEntity entity, int offset) {
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCpId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAccId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    /**
     * greenDAO calls this after an insert with the row id SQLite returned. Later updates and
     * deletes find the row by that id.
     */
    @Override
    protected final Long updateKeyAfterInsert(GroupMemberEntity entity, long rowId) {
        entity.setRowId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GroupMemberEntity entity) {
        if (entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    /**
     * greenDAO's save uses this to choose update over insert. The entity must not be null, because
     * it is dereferenced directly.
     */
    @Override
    public boolean hasKey(GroupMemberEntity entity) {
        return entity.getRowId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
