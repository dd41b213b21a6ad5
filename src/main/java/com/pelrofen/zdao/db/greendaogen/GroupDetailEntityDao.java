/*
 * Maps GroupInfoEntity objects to rows of the GROUP_INFO SQLite table through greenDAO's
 * AbstractDao, using the Long row id as the key. Writes go through one of the two bindValues
 * methods. Each places a field at the statement index one above its Properties ordinal. Reads go
 * through readKey and the readEntity methods, which use that same ordinal as a cursor offset. The
 * Properties list, the CREATE TABLE column order, both binders and both readers must therefore
 * change together. The tag list is the only converted field: the shared tagsConverter turns it
 * into a string on write and back into a list on read.
 */
package com.pelrofen.zdao.db.greendaogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelrofen.zdao.db.entity.GroupInfoEntity;
import com.pelrofen.zdao.db.entity.GroupTagsConverter;
import com.pelrofen.zdao.socket.channel.entity.groupim.GroupTypedValue;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Key type Long matches the _id column; a null key marks an entity that has not been inserted yet.
 */
public class GroupDetailEntityDao extends AbstractDao<GroupInfoEntity, Long> {

    /**
     * createTable and dropTable spell the same table name literally, so a rename must touch all
     * three places.
     */
    public static final String TABLENAME = "GROUP_INFO";
    /**
     * A single converter instance serves the TAGS column in both binders and both readers; it is
     * only called for non-null values.
     */
    private final GroupTagsConverter tagsConverter = new GroupTagsConverter();

    /**
     * Each ordinal is the column's position in CREATE TABLE and the cursor offset used by
     * readEntity. The last argument is the real column name, which for several properties differs
     * from the Java name: title is stored in NAME and ownerId in CREATE_ID.
     */
    public static class Properties {
        /**
         * Only this property has the primary-key flag set; its column _id is the SQLite row id
         * alias.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property MUserId = new Property(1, String.class, "mUserId", false, "USER_ID");
        public static final Property GroupId = new Property(2, String.class, "groupId", false, "GROUP_ID");
        public static final Property Avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        public static final Property Title = new Property(4, String.class, "title", false, "NAME");
        public static final Property OwnerId = new Property(5, String.class, "ownerId", false, "CREATE_ID");
        /**
         * Primitive int properties map to NOT NULL columns, which is why the binders write them
         * unconditionally.
         */
        public static final Property Forbidden = new Property(6, Integer.TYPE, "forbidden", false, "FORBIDDEN");
        public static final Property Invite = new Property(7, Integer.TYPE, "invite", false, "INVITE");
        public static final Property Hidden = new Property(8, Integer.TYPE, "hidden", false, "HIDDEN");
        public static final Property Announcement = new Property(9, String.class, "announcement", false, "ANNOUNCEMENT");
        public static final Property Tags = new Property(10, String.class, "tags", false, "TAGS");
        public static final Property Volume = new Property(11, Integer.TYPE, "volume", false, "VOLUME");
        /**
         * Lng and Lag are NOT NULL REAL columns; the entity's getLat value is the one stored in
         * LAG.
         */
        public static final Property Lng = new Property(12, Double.TYPE, "lng", false, "LNG");
        public static final Property Lag = new Property(13, Double.TYPE, "lag", false, "LAG");
        public static final Property Address = new Property(14, String.class, "address", false, "ADDRESS");
        /**
         * Declared as float but stored in a REAL column; the binders widen it to double, and the
         * readers narrow it back with getFloat, giving the same float value.
         */
        public static final Property DeprecatedFee = new Property(15, Float.TYPE, "deprecatedFee", false, "FEE");
        public static final Property InviteContent = new Property(16, String.class, "inviteContent", false, "INVITE_CONTENT");
        public static final Property Members = new Property(17, String.class, "members", false, "MEMBERS");
        public static final Property ModifyTime = new Property(18, String.class, "modifyTime", false, "MODIFY_TIME");
        public static final Property ExpireTime = new Property(19, String.class, "expireTime", false, "EXPIRE_TIME");
        public static final Property ServerCurrentTime = new Property(20, String.class, "serverCurrentTime", false, "SERVER_CURRENT_TIME");
        public static final Property IsApplyOwner = new Property(21, String.class, "isApplyOwner", false, "IS_APPLY_OWNER");
        /**
         * From here on the column names are DATA1 and lowercase data2 to data4, so raw SQL must
         * use these spellings rather than the property names.
         */
        public static final Property GroupType = new Property(22, String.class, "groupType", false, "DATA1");
        public static final Property TempDisplayName = new Property(23, String.class, "tempDisplayName", false, "data2");
        public static final Property IsAddNeedAgree = new Property(24, String.class, "isAddNeedAgree", false, "data3");
        public static final Property FeeString = new Property(25, String.class, "feeString", false, "data4");
    }

    /**
     * Constructor without a session; the overload below also hands the DaoSession to AbstractDao.
     */
    public GroupDetailEntityDao(DaoConfig config) {
        super(config);
    }

    public GroupDetailEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // Example: with ifNotExists true the SQL starts CREATE TABLE IF NOT EXISTS "GROUP_INFO",
        // which does nothing when the table exists. With false, a second call fails because the
        // table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Nullable TEXT columns back object fields and NOT NULL columns back primitive ones.
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: mUserId
                "\"GROUP_ID\" TEXT," + // 2: groupId
                "\"AVATAR\" TEXT," + // 3: avatar
                "\"NAME\" TEXT," + // 4: title
                "\"CREATE_ID\" TEXT," + // 5: ownerId
                "\"FORBIDDEN\" INTEGER NOT NULL ," + // 6: forbidden
                "\"INVITE\" INTEGER NOT NULL ," + // 7: invite
                "\"HIDDEN\" INTEGER NOT NULL ," + // 8: hidden
                "\"ANNOUNCEMENT\" TEXT," + // 9: announcement
                "\"TAGS\" TEXT," + // 10: tags
                "\"VOLUME\" INTEGER NOT NULL ," + // 11: volume
                "\"LNG\" REAL NOT NULL ," + // 12: lng
                "\"LAG\" REAL NOT NULL ," + // 13: lag
                "\"ADDRESS\" TEXT," + // 14: address
                "\"FEE\" REAL NOT NULL ," + // 15: deprecatedFee
                "\"INVITE_CONTENT\" TEXT," + // 16: inviteContent
                "\"MEMBERS\" TEXT," + // 17: members
                "\"MODIFY_TIME\" TEXT," + // 18: modifyTime
                "\"EXPIRE_TIME\" TEXT," + // 19: expireTime
                "\"SERVER_CURRENT_TIME\" TEXT," + // 20: serverCurrentTime
                "\"IS_APPLY_OWNER\" TEXT," + // 21: isApplyOwner
                "\"DATA1\" TEXT," + // 22: groupType
                "\"data2\" TEXT," + // 23: tempDisplayName
                "\"data3\" TEXT," + // 24: isAddNeedAgree
                "\"data4\" TEXT);"); // 25: feeString
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the statement is DROP TABLE "GROUP_INFO", which raises an error if
        // the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_INFO\"";
        db.execSQL(sql);
    }

    /**
     * This binder serves greenDAO's Database abstraction; the SQLiteStatement overload below
     * performs the same binds and must stay identical.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupInfoEntity entity) {
        // greenDAO reuses prepared statements, so bindings must be cleared first. Otherwise a
        // field skipped below as null would keep the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();

        // Index 1 is _id. Leaving it unbound for a new entity binds NULL, so SQLite generates the
        // next row id on insert.
        Long id = entity.getRowId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String mUserId = entity.getUserId();
        if (mUserId != null) {
            stmt.bindString(2, mUserId);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(3, groupId);
        }

        String avatar = entity.getGroupAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }

        String title = entity.getName();
        if (title != null) {
            stmt.bindString(5, title);
        }

        String ownerId = entity.getCreateId();
        if (ownerId != null) {
            stmt.bindString(6, ownerId);
        }
        // Primitive columns are always bound, so a default 0 is stored rather than NULL.
        stmt.bindLong(7, entity.getForbidden());
        stmt.bindLong(8, entity.getInvite());
        stmt.bindLong(9, entity.getHidden());

        String announcement = entity.getAnnouncement();
        if (announcement != null) {
            stmt.bindString(10, announcement);
        }

        // Tags are written only when the list is non-null. A null list leaves TAGS NULL, which the
        // readers turn back into null rather than an empty list.
        List<GroupTypedValue> tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(11, tagsConverter.serializeTags(tags));
        }
        stmt.bindLong(12, entity.getVolume());
        stmt.bindDouble(13, entity.getLng());
        // getLat feeds index 14, the LAG column, matching ordinal 13 of Properties.Lag.
        stmt.bindDouble(14, entity.getLat());

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(15, address);
        }
        // The float from getLegacyFee is bound as a double into FEE; the string fee is written
        // separately at index 26.
        stmt.bindDouble(16, entity.getLegacyFee());

        String inviteContent = entity.getInviteContent();
        if (inviteContent != null) {
            stmt.bindString(17, inviteContent);
        }

        String members = entity.getMembers();
        if (members != null) {
            stmt.bindString(18, members);
        }

        String modifyTime = entity.getModifyTime();
        if (modifyTime != null) {
            stmt.bindString(19, modifyTime);
        }

        String expireTime = entity.getExpireTime();
        if (expireTime != null) {
            stmt.bindString(20, expireTime);
        }

        String serverCurrentTime = entity.getServerCurrentTime();
        if (serverCurrentTime != null) {
            stmt.bindString(21, serverCurrentTime);
        }

        String isApplyOwner = entity.getIsApplyOwner();
        if (isApplyOwner != null) {
            stmt.bindString(22, isApplyOwner);
        }

        String groupType = entity.getGroupType();
        if (groupType != null) {
            stmt.bindString(23, groupType);
        }

        // getData1 is stored at index 24, the data2 column that Properties names tempDisplayName;
        // the readers restore it with setData1.
        String displayName = entity.getData1();
        if (displayName != null) {
            stmt.bindString(24, displayName);
        }

        String addNeedAgree = entity.getAddNeedAgree();
        if (addNeedAgree != null) {
            stmt.bindString(25, addNeedAgree);
        }

        // getFee returns the String stored in data4, the feeString property, which is separate
        // from the numeric FEE column.
        String feeString = entity.getFee();
        if (feeString != null) {
            stmt.bindString(26, feeString);
        }
    }

    /**
     * Variant for Android's SQLiteStatement; its indices and null handling mirror the Database
     * variant above, field for field.
     */
    @Override
    protected final void bindValues(SQLiteStatement statement, GroupInfoEntity entity) {
        // Cleared for the same reason as above: a reused statement would otherwise carry bindings
        // from the previous entity.
        statement.clearBindings();

        Long rowId = entity.getRowId();
        if (rowId != null) {
            statement.bindLong(1, rowId);
        }

        String mUserId = entity.getUserId();
        if (mUserId != null) {
            statement.bindString(2, mUserId);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            statement.bindString(3, groupId);
        }

        String avatar = entity.getGroupAvatar();
        if (avatar != null) {
            statement.bindString(4, avatar);
        }

        String title = entity.getName();
        if (title != null) {
            statement.bindString(5, title);
        }

        String ownerId = entity.getCreateId();
        if (ownerId != null) {
            statement.bindString(6, ownerId);
        }
        statement.bindLong(7, entity.getForbidden());
        statement.bindLong(8, entity.getInvite());
        statement.bindLong(9, entity.getHidden());

        String announcement = entity.getAnnouncement();
        if (announcement != null) {
            statement.bindString(10, announcement);
        }

        List<GroupTypedValue> tags = entity.getTags();
        if (tags != null) {
            statement.bindString(11, tagsConverter.serializeTags(tags));
        }
        statement.bindLong(12, entity.getVolume());
        statement.bindDouble(13, entity.getLng());
        statement.bindDouble(14, entity.getLat());

        String address = entity.getAddress();
        if (address != null) {
            statement.bindString(15, address);
        }
        statement.bindDouble(16, entity.getLegacyFee());

        String inviteContent = entity.getInviteContent();
        if (inviteContent != null) {
            statement.bindString(17, inviteContent);
        }

        String members = entity.getMembers();
        if (members != null) {
            statement.bindString(18, members);
        }

        String modifyTime = entity.getModifyTime();
        if (modifyTime != null) {
            statement.bindString(19, modifyTime);
        }

        String expireTime = entity.getExpireTime();
        if (expireTime != null) {
            statement.bindString(20, expireTime);
        }

        String serverCurrentTime = entity.getServerCurrentTime();
        if (serverCurrentTime != null) {
            statement.bindString(21, serverCurrentTime);
        }

        String isApplyOwner = entity.getIsApplyOwner();
        if (isApplyOwner != null) {
            statement.bindString(22, isApplyOwner);
        }

        String groupType = entity.getGroupType();
        if (groupType != null) {
            statement.bindString(23, groupType);
        }

        String displayName = entity.getData1();
        if (displayName != null) {
            statement.bindString(24, displayName);
        }

        String addNeedAgree = entity.getAddNeedAgree();
        if (addNeedAgree != null) {
            statement.bindString(25, addNeedAgree);
        }

        String feeString = entity.getFee();
        if (feeString != null) {
            statement.bindString(26, feeString);
        }
    }

    /**
     * The key sits at offset + 0. The offset is where this entity's columns start in the cursor
     * row, for example after another table's columns in a joined query.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id yields a null key, so callers can tell an unset id from a real one.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new entity through its all-fields constructor, whose argument order must follow the
     * column order exactly. Object columns are checked with isNull first; primitive columns are
     * read directly because they are NOT NULL.
     */
    @Override
    public GroupInfoEntity readEntity(Cursor cursor, int offset) {
        GroupInfoEntity entity = new GroupInfoEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mUserId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // groupId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // avatar
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // ownerId
                cursor.getInt(offset + 6), // forbidden
                cursor.getInt(offset + 7), // invite
                cursor.getInt(offset + 8), // hidden
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // announcement
                cursor.isNull(offset + 10) ? null : tagsConverter.deserializeTags(cursor.getString(offset + 10)), // tags
                cursor.getInt(offset + 11), // volume
                cursor.getDouble(offset + 12), // lng
                cursor.getDouble(offset + 13), // lag
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // address
                cursor.getFloat(offset + 15), // deprecatedFee
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // inviteContent
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // members
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // modifyTime
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // expireTime
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // serverCurrentTime
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // isApplyOwner
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // groupType
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // tempDisplayName
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // isAddNeedAgree
                cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25) // feeString
        );
        return entity;
    }

    /**
     * Refills an existing entity in place instead of creating one. It reads the same offsets as
     * the constructor path, so the two must change together.
     */
    @Override
    public void readEntity(Cursor cursor, GroupInfoEntity entity, int offset) {
        // A NULL _id sets a null row id, which makes hasKey false for this entity.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGroupAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setForbidden(cursor.getInt(offset + 6));
        entity.setInvite(cursor.getInt(offset + 7));
        entity.setHidden(cursor.getInt(offset + 8));
        entity.setAnnouncement(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // A NULL TAGS column gives a null list; deserializeTags is only called on non-null
        // strings.
        entity.setTags(cursor.isNull(offset + 10) ? null : tagsConverter.deserializeTags(cursor.getString(offset + 10)));
        entity.setVolume(cursor.getInt(offset + 11));
        entity.setLng(cursor.getDouble(offset + 12));
        entity.setLat(cursor.getDouble(offset + 13));
        entity.setAddress(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // getFloat reads back the REAL value that was written from the float, restoring the legacy
        // fee.
        entity.setLegacyFee(cursor.getFloat(offset + 15));
        entity.setInviteContent(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setMembers(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setModifyTime(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setExpireTime(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setServerCurrentTime(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setIsApplyOwner(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setGroupType(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        // Offset 23 (data2) goes back through setData1, matching the getData1 bind at index 24.
        entity.setData1(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setAddNeedAgree(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setFee(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
    }

    /**
     * greenDAO calls this after an insert, passing the row id SQLite returned. Storing it makes
     * hasKey true, so later update or delete calls can find the row. Example: the first insert
     * into a newly created table gets rowId 1, and getRowId then returns 1.
     */
    @Override
    protected final Long updateKeyAfterInsert(GroupInfoEntity entity, long rowId) {
        entity.setRowId(rowId);
        return rowId;
    }

    /**
     * A null entity yields a null key rather than an exception.
     */
    @Override
    public Long getKey(GroupInfoEntity entity) {
        if (entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this reads entity directly, so it requires a non-null entity. It returns true
     * once a row id is set.
     */
    @Override
    public boolean hasKey(GroupInfoEntity entity) {
        return entity.getRowId() != null;
    }

    /**
     * Returning true marks these entities as updateable, so greenDAO permits update and refresh
     * calls for them.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
