/*
 * Maps GroupInviteEntity objects to rows of the GROUP_INVITE table for greenDAO's AbstractDao,
 * which runs the statements and calls back here to bind, read and key each row. bindValues fills
 * parameters 1 to 23, and the readers take cursor columns offset to offset+22, both in the order
 * of the Properties ordinals. Most fields are nullable strings that are stored as NULL when
 * absent. messageId and updateTime are primitives, so they are always written and read as numbers.
 * The row id is the key and is copied into the entity after an insert.
 */
package com.pelrofen.zdao.db.greendaogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelrofen.zdao.db.entity.GroupInviteEntity;


import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "GROUP_INVITE". */
public class GroupInviteDao extends AbstractDao<GroupInviteEntity, Long> {

    /**
     * Must name the same table that the SQL in dropTable quotes; the two strings are written out
     * separately.
     */
    public static final String TABLENAME = "GROUP_INVITE";

    /**
     * Properties of entity GroupInviteEntity. Ordinals give the cursor column order that readKey and
     * readEntity read by offset.
     */
    public static class Properties {
        /**
         * Each Property takes an ordinal, the Java type, the entity field name, a primary-key flag
         * and the column name. Only this one is the key, on the _id column. The bind index is the
         * ordinal plus one. For example, Handled has ordinal 16, so it binds at 17 and is read
         * from offset+16.
         */
        public final static Property Id = new Property(0, Long.class, "rowId", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property AccId = new Property(2, String.class, "accId", false, "ACC_ID");
        public final static Property GroupId = new Property(3, String.class, "groupId", false, "GROUP_ID");
        public final static Property InviteType = new Property(4, String.class, "inviteType", false, "INVITE_TYPE");
        public final static Property Title = new Property(5, String.class, "title", false, "TITLE");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property Position = new Property(7, String.class, "position", false, "POSITION");
        public final static Property CompanyName = new Property(8, String.class, "companyName", false, "COMPANY_NAME");
        public final static Property Op = new Property(9, String.class, "op", false, "OP");
        public final static Property OpId = new Property(10, String.class, "opId", false, "OP_ID");
        public final static Property GroupName = new Property(11, String.class, "groupName", false, "GROUP_NAME");
        public final static Property GroupAvatar = new Property(12, String.class, "groupAvatar", false, "GROUP_AVATAR");
        public final static Property Avatar = new Property(13, String.class, "avatar", false, "AVATAR");
        public final static Property Body = new Property(14, String.class, "body", false, "BODY");
        public final static Property OperatorCpid = new Property(15, String.class, "operatorCpId", false, "OPERATOR_CP_ID");
        public final static Property Handled = new Property(16, String.class, "handled", false, "HANDLED");
        /**
         * These two are declared with primitive types, so they have no null case. bindValues binds
         * them unconditionally, and both readers take them without an isNull check.
         */
        public final static Property MessageId = new Property(17, int.class, "messageId", false, "MESSAGE_ID");
        public final static Property UpdateTime = new Property(18, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property Type = new Property(19, String.class, "type", false, "TYPE");
        public final static Property Data1 = new Property(20, String.class, "data1", false, "DATA1");
        public final static Property Data2 = new Property(21, String.class, "data2", false, "DATA2");
        public final static Property Data3 = new Property(22, String.class, "data3", false, "DATA3");
    }

    /**
     * Both constructors pass straight to AbstractDao; only the second one supplies a DaoSession.
     */
    public GroupInviteDao(DaoConfig config) {
        super(config);
    }

    public GroupInviteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The entity holds this table's schema (it also creates the table on upgrade), so both
        // always agree. Its statements use IF NOT EXISTS where the entity says so.
        GroupInviteEntity.createTable(db);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this builds DROP TABLE IF EXISTS "GROUP_INVITE", which does nothing
        // when the table is missing. With false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_INVITE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupInviteEntity entity) {
        // The base class reuses prepared statements. Clearing first makes every parameter skipped
        // below for a null field NULL, rather than keeping the value bound for the previous
        // entity.
        stmt.clearBindings();
        Long rowId = entity.getRowId();
        // A null rowId leaves parameter 1 NULL, and the id produced by the insert is then written
        // back through updateKeyAfterInsert.
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String accId = entity.getAccId();
        if (accId != null) {
            stmt.bindString(3, accId);
        }
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(4, groupId);
        }
        String inviteType = entity.getInviteType();
        if (inviteType != null) {
            stmt.bindString(5, inviteType);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
        String position = entity.getPosition();
        if (position != null) {
            stmt.bindString(8, position);
        }
        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(9, companyName);
        }
        String op = entity.getOp();
        if (op != null) {
            stmt.bindString(10, op);
        }
        String opId = entity.getOpId();
        if (opId != null) {
            stmt.bindString(11, opId);
        }
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(12, groupName);
        }
        String groupAvatar = entity.getGroupAvatar();
        if (groupAvatar != null) {
            stmt.bindString(13, groupAvatar);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(14, avatar);
        }
        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(15, body);
        }
        String operatorCpId = entity.getOperatorCpId();
        if (operatorCpId != null) {
            stmt.bindString(16, operatorCpId);
        }
        String handled = entity.getHandled();
        if (handled != null) {
            stmt.bindString(17, handled);
        }
        // Bound with no null check because these fields are primitives. The int messageId is
        // widened to long for bindLong, so a messageId of 7 is stored as the integer 7.
        stmt.bindLong(18, entity.getMessageId());
        stmt.bindLong(19, entity.getUpdateTime());
        // Indices resume at 20 after the two numeric fields, matching Type's ordinal 19. Inserting
        // a column anywhere above would require shifting every later index here, in the other
        // overload and in both readers.
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(20, type);
        }
        String data1 = entity.getData1();
        if (data1 != null) {
            stmt.bindString(21, data1);
        }
        String data2 = entity.getData2();
        if (data2 != null) {
            stmt.bindString(22, data2);
        }
        String data3 = entity.getData3();
        if (data3 != null) {
            stmt.bindString(23, data3);
        }
    }

    /**
     * Performs the same binding as the DatabaseStatement overload, but for the platform's
     * SQLiteStatement type. The two must keep identical indices and the same unconditional binding
     * of messageId and updateTime.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupInviteEntity entity) {
        stmt.clearBindings();
        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String accId = entity.getAccId();
        if (accId != null) {
            stmt.bindString(3, accId);
        }
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(4, groupId);
        }
        String inviteType = entity.getInviteType();
        if (inviteType != null) {
            stmt.bindString(5, inviteType);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
        String position = entity.getPosition();
        if (position != null) {
            stmt.bindString(8, position);
        }
        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(9, companyName);
        }
        String op = entity.getOp();
        if (op != null) {
            stmt.bindString(10, op);
        }
        String opId = entity.getOpId();
        if (opId != null) {
            stmt.bindString(11, opId);
        }
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(12, groupName);
        }
        String groupAvatar = entity.getGroupAvatar();
        if (groupAvatar != null) {
            stmt.bindString(13, groupAvatar);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(14, avatar);
        }
        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(15, body);
        }
        String operatorCpId = entity.getOperatorCpId();
        if (operatorCpId != null) {
            stmt.bindString(16, operatorCpId);
        }
        String handled = entity.getHandled();
        if (handled != null) {
            stmt.bindString(17, handled);
        }
        stmt.bindLong(18, entity.getMessageId());
        stmt.bindLong(19, entity.getUpdateTime());
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(20, type);
        }
        String data1 = entity.getData1();
        if (data1 != null) {
            stmt.bindString(21, data1);
        }
        String data2 = entity.getData2();
        if (data2 != null) {
            stmt.bindString(22, data2);
        }
        String data3 = entity.getData3();
        if (data3 != null) {
            stmt.bindString(23, data3);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first of this entity's columns. A NULL there gives a null key, not
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GroupInviteEntity readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, 0 for a plain query of this
        // table. With offset 0, messageId comes from column 17 through getInt and updateTime from
        // column 18 through getLong. With offset 5, they come from columns 22 and 23, and data3
        // from column 27.
        GroupInviteEntity entity = new GroupInviteEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // rowId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // accId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // groupId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // inviteType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // title
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // name
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // position
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // companyName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // op
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // opId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // groupName
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // groupAvatar
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // avatar
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // body
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // operatorCpId
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // handled
            cursor.getInt(offset + 17), // messageId
            cursor.getLong(offset + 18), // updateTime
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // type
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // data1
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // data2
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22) // data3
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GroupInviteEntity entity, int offset) {
        // Overwrites every field of an existing entity from the row. Nullable strings become null
        // where their column is NULL, and the two numeric fields are always set from the cursor,
        // so nothing from the entity's earlier state survives.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAccId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGroupId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setInviteType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPosition(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCompanyName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOp(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setOpId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setGroupName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setGroupAvatar(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAvatar(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setBody(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setOperatorCpId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setHandled(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        // Read with getInt to match the int property type, while updateTime below uses getLong.
        // Neither is checked with isNull, so the entity never receives a null for them.
        entity.setMessageId(cursor.getInt(offset + 17));
        entity.setUpdateTime(cursor.getLong(offset + 18));
        entity.setType(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setData1(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setData2(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setData3(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
    }

    @Override
    protected final Long updateKeyAfterInsert(GroupInviteEntity entity, long rowId) {
        // The key is the row id itself, so the id returned by the insert is stored in the entity
        // and returned unchanged as its key.
        entity.setRowId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GroupInviteEntity entity) {
        // Accepts a null entity and returns null for it, while hasKey reads the row id directly
        // from the entity it is given.
        if (entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupInviteEntity entity) {
        // True only once a row id has been set, either by the caller or by updateKeyAfterInsert.
        return entity.getRowId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class refill existing objects in place through the
        // three-argument readEntity, instead of only building new ones.
        return true;
    }
}
