/*
 * Maps RecommendGroupEntity objects to the RecommendGroup table for greenDAO's AbstractDao, keyed
 * by the Long rowId in _id. Most fields pass straight through. The msg field, a
 * GetRecommendGroupListData.NamePair, is turned into a String by this DAO's RecommendMsgConverter
 * on the way into column MSG and parsed back on the way out. status and updateTime are primitives,
 * so they are always bound and read without a null check. The entity supplies the schema, and
 * updateKeyAfterInsert hands it the row id of each insert.
 */
package com.pelrofen.zdao.db.greendaogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelrofen.zdao.db.entity.RecommendGroupEntity;
import com.pelrofen.zdao.db.entity.RecommendMsgConverter;
import com.pelrofen.zdao.im.group.entity.GetRecommendGroupListData;


import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "RecommendGroup". */
public class RecommendGroupDao extends AbstractDao<RecommendGroupEntity, Long> {

    public static final String TABLENAME = "RecommendGroup";

    /**
     * Properties of entity RecommendGroupEntity. Ordinals give the cursor column order that readKey and
     * readEntity read by offset.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "rowId", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property GroupId = new Property(2, String.class, "groupId", false, "GROUP_ID");
        public final static Property GroupName = new Property(3, String.class, "groupName", false, "GROUP_NAME");
        public final static Property Msg = new Property(4, String.class, "msg", false, "MSG");
        /**
         * Status and UpdateTime are primitive int and long, unlike the nullable String columns
         * before them.
         */
        public final static Property Status = new Property(5, int.class, "status", false, "STATUS");
        public final static Property UpdateTime = new Property(6, long.class, "updateTime", false, "UPDATE_TIME");
    }

    /**
     * One converter per DAO, used by both bindValues overloads and both readEntity methods. The
     * string it writes must be one it can read back.
     */
    private final RecommendMsgConverter msgConverter = new RecommendMsgConverter();

    public RecommendGroupDao(DaoConfig config) {
        super(config);
    }

    public RecommendGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The entity holds this table's schema (it also creates the table on upgrade), so both
        // always agree. Its statements use IF NOT EXISTS where the entity says so.
        RecommendGroupEntity.createTable(db);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, ifExists false gives DROP TABLE "RecommendGroup", which fails if the table
        // is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RecommendGroup\"";
        db.execSQL(sql);
    }

    /**
     * Binds seven parameters, one more than each Properties ordinal. The SQLiteStatement overload
     * below must bind the same values.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RecommendGroupEntity entity) {
        // Clears values left by the previous use of this reused statement, because null fields
        // below are skipped rather than bound.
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
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(4, groupName);
        }
        // A null msg skips the converter and leaves MSG NULL. Otherwise the serialized string goes
        // to parameter 5.
        GetRecommendGroupListData.NamePair msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(5, msgConverter.serializeMsg(msg));
        }
        // Both primitives are bound unconditionally, so these columns never receive NULL from this
        // DAO.
        stmt.bindLong(6, entity.getStatus());
        stmt.bindLong(7, entity.getUpdateTime());
    }

    /**
     * Same seven bindings as the DatabaseStatement overload, including the msg conversion.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RecommendGroupEntity entity) {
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
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(4, groupName);
        }
        GetRecommendGroupListData.NamePair msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(5, msgConverter.serializeMsg(msg));
        }
        stmt.bindLong(6, entity.getStatus());
        stmt.bindLong(7, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Reads columns offset to offset + 6. MSG is passed to deserializeMsg only when not NULL, so a
     * NULL column gives a null msg without calling the converter.
     */
    @Override
    public RecommendGroupEntity readEntity(Cursor cursor, int offset) {
        RecommendGroupEntity entity = new RecommendGroupEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // rowId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // groupId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // groupName
            cursor.isNull(offset + 4) ? null : msgConverter.deserializeMsg(cursor.getString(offset + 4)), // msg
            cursor.getInt(offset + 5), // status
            cursor.getLong(offset + 6) // updateTime
        );
        return entity;
    }

    /**
     * Refreshes an existing instance field by field from the cursor, with the same msg decoding
     * and null handling as the constructor path.
     */
    @Override
    public void readEntity(Cursor cursor, RecommendGroupEntity entity, int offset) {
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGroupName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMsg(cursor.isNull(offset + 4) ? null : msgConverter.deserializeMsg(cursor.getString(offset + 4)));
        entity.setStatus(cursor.getInt(offset + 5));
        entity.setUpdateTime(cursor.getLong(offset + 6));
    }

    /**
     * Writes the inserted row id into the entity, which getKey returns from then on.
     */
    @Override
    protected final Long updateKeyAfterInsert(RecommendGroupEntity entity, long rowId) {
        entity.setRowId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RecommendGroupEntity entity) {
        if (entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    /**
     * greenDAO's save uses this to choose update over insert. The entity must be non-null here.
     */
    @Override
    public boolean hasKey(RecommendGroupEntity entity) {
        return entity.getRowId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
