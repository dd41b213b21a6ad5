/*
 * Maps ImGroupEntity objects to rows of the IM_GROUP table for greenDAO's AbstractDao, which runs
 * the statements and calls back here to bind, read and key each row. Writes go through bindValues
 * into parameters 1 to 8, and reads come from cursor columns offset to offset+7, both in the order
 * of the Properties ordinals. Every field is a nullable object, so an absent value is stored as
 * NULL and read back as null. The row id is the key and is copied into the entity after an insert.
 */
package com.pelrofen.zdao.db.greendaogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelrofen.zdao.db.entity.ImGroupEntity;


import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "IM_GROUP". */
public class GroupDao extends AbstractDao<ImGroupEntity, Long> {

    public static final String TABLENAME = "IM_GROUP";

    /**
     * Properties of entity ImGroupEntity. Ordinals give the cursor column order that readKey and
     * readEntity read by offset.
     */
    public static class Properties {
        /**
         * The ordinal plus one gives the bind index. For example, GroupId has ordinal 2, so it
         * binds at 3 and is read at offset+2. Only Id is the primary key, stored in the _id
         * column.
         */
        public final static Property Id = new Property(0, Long.class, "rowId", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property GroupId = new Property(2, String.class, "groupId", false, "GROUP_ID");
        public final static Property CreateTime = new Property(3, String.class, "createTime", false, "CREATE_TIME");
        public final static Property Data1 = new Property(4, String.class, "data1", false, "DATA1");
        public final static Property Data2 = new Property(5, String.class, "data2", false, "data2");
        public final static Property Data3 = new Property(6, String.class, "data3", false, "data3");
        public final static Property Data4 = new Property(7, String.class, "data4", false, "data4");
    }

    /**
     * Both constructors pass straight to AbstractDao; only the second one supplies a DaoSession.
     */
    public GroupDao(DaoConfig config) {
        super(config);
    }

    public GroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The entity holds this table's schema (it also creates the table on upgrade), so both
        // always agree. Its statements use IF NOT EXISTS where the entity says so.
        ImGroupEntity.createTable(db);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this gives DROP TABLE IF EXISTS "IM_GROUP", which does nothing on a
        // missing table. TABLENAME must name the same table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IM_GROUP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ImGroupEntity entity) {
        // Clearing first makes each parameter skipped below for a null field NULL, not the value a
        // reused statement kept from the previous entity.
        stmt.clearBindings();
        Long rowId = entity.getRowId();
        // A null rowId stays NULL here, and the id the insert produces comes back through
        // updateKeyAfterInsert.
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(3, groupId);
        }
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(4, createTime);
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
     * Mirrors the DatabaseStatement overload for the platform SQLiteStatement. Both must keep the
     * same indices so that either write path matches the readers.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ImGroupEntity entity) {
        stmt.clearBindings();
        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(3, groupId);
        }
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(4, createTime);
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

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column gives a null key, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ImGroupEntity readEntity(Cursor cursor, int offset) {
        // Reads from offset upward. With offset 2, the row id comes from column 2 and data4 from
        // column 9.
        ImGroupEntity entity = new ImGroupEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // rowId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // groupId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // createTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // data1
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // data2
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // data3
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // data4
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ImGroupEntity entity, int offset) {
        // Every field is reset from the row, including to null, so none of the entity's earlier
        // values survive.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setData1(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setData2(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setData3(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setData4(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(ImGroupEntity entity, long rowId) {
        // The key is the row id itself, so the inserted row's id is both stored in the entity and
        // returned.
        entity.setRowId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ImGroupEntity entity) {
        // A null entity gives a null key.
        if (entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ImGroupEntity entity) {
        // True once a row id is set, whether by the caller or after an insert.
        return entity.getRowId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets the base class reload existing objects in place through the three-argument
        // readEntity.
        return true;
    }
}
