/*
 * Maps CircleMoment objects to and from rows of the CIRCLE_MOMENT SQLite table through greenDAO's
 * AbstractDao. createTable and dropTable manage the schema. The bindValues methods write an
 * entity's nineteen fields into an insert or update statement, and the two readEntity methods
 * rebuild those fields from a cursor row. Nested values such as the picture list, address, share,
 * stats, forward info and tag are kept in TEXT columns by the converter fields, which encode them
 * on write and decode them on read. One column order ties everything together: the CREATE TABLE
 * order, the Properties ordinals, the bind indices (ordinal plus one) and the cursor offsets
 * (offset plus ordinal) must all agree.
 */
package com.pelrofen.zdao.db.greendaogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelrofen.zdao.db.entity.CircleMoment;
import com.pelrofen.zdao.db.entity.StringListConverter;
import com.pelrofen.zdao.discover.circle.entity.Address;
import com.pelrofen.zdao.discover.circle.entity.CircleTagEntity;
import com.pelrofen.zdao.discover.circle.entity.ForwardInfo;
import com.pelrofen.zdao.discover.circle.entity.ItemJsonConverter;
import com.pelrofen.zdao.discover.circle.entity.LinkJsonConverter;
import com.pelrofen.zdao.discover.circle.entity.MomentStats;
import com.pelrofen.zdao.discover.circle.entity.ShareDynamicInfo;
import com.pelrofen.zdao.discover.circle.entity.ShareJsonConverter;
import com.pelrofen.zdao.discover.circle.entity.StatsJsonConverter;
import com.pelrofen.zdao.discover.circle.entity.TagJsonConverter;

import java.util.ArrayList;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The key type is Long, backed by the _id column. A null id marks an entity that has not been
 * inserted yet.
 */
public class CircleMomentDao extends AbstractDao<CircleMoment, Long> {

    /**
     * The same table name is also written literally into the createTable and dropTable SQL, so a
     * rename must change all three places.
     */
    public static final String TABLENAME = "CIRCLE_MOMENT";
    /**
     * Each converter is created once per DAO and reused for every row. This one joins the picture
     * list into a single string for PIC_LIST and splits it back on read.
     */
    private final StringListConverter picListConverter = new StringListConverter();
    /**
     * Encodes the Address from getPosition into the address column with toJson and decodes it with
     * fromJson.
     */
    private final ShareJsonConverter addressConverter = new ShareJsonConverter();
    /**
     * Handles the ShareDynamicInfo stored in the share_dynamic column.
     */
    private final LinkJsonConverter shareDynamicConverter = new LinkJsonConverter();
    /**
     * Handles the MomentStats stored in the comment_overview column.
     */
    private final StatsJsonConverter commentOverviewConverter = new StatsJsonConverter();
    /**
     * Handles the ForwardInfo stored in the DATA2 column.
     */
    private final ItemJsonConverter forwardInfoConverter = new ItemJsonConverter();
    /**
     * Handles the CircleTagEntity from getLocation, stored in the DATA3 column.
     */
    private final TagJsonConverter data3Converter = new TagJsonConverter();

    public CircleMomentDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes both the config and the session to AbstractDao. The config describes the table the
     * DAO works on.
     */
    public CircleMomentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true, the statement succeeds even when the table already exists, so it can
     * run on every startup.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here defines the ordinals used everywhere else. The three INTEGER NOT NULL
        // columns hold primitive fields, which bindValues always binds. The generic DATA1 to DATA4
        // columns hold likeCommentId, forwardInfo, data3 and urlRouteStr, as the trailing comments
        // show.
        db.execSQL("CREATE TABLE " + constraint + "\"CIRCLE_MOMENT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                // 0: id
                "\"USER_ID\" TEXT," +
                // 1: mUserId
                "\"dynamic_id\" TEXT," +
                // 2: dynamicId
                "\"text\" TEXT," +
                // 3: text
                "\"type\" TEXT," +
                // 4: type
                "\"PIC_LIST\" TEXT," +
                // 5: picList
                "\"address\" TEXT," +
                // 6: address
                "\"create_time\" INTEGER NOT NULL ," +
                // 7: create_time
                "\"update_time\" TEXT," +
                // 8: updateTime
                "\"anonymous_status\" INTEGER NOT NULL ," +
                // 9: anonymousStatus
                "\"reward_points\" TEXT," +
                // 10: rewardPoints
                "\"common_friend_flag\" INTEGER NOT NULL ," +
                // 11: commonFriendFlag
                "\"cp_id\" TEXT," +
                // 12: cpId
                "\"share_dynamic\" TEXT," +
                // 13: shareDynamic
                "\"comment_overview\" TEXT," +
                // 14: commentOverview
                "\"DATA1\" TEXT," +
                // 15: likeCommentId
                "\"DATA2\" TEXT," +
                // 16: forwardInfo
                "\"DATA3\" TEXT," +
                // 17: data3
                "\"DATA4\" TEXT);");
        // 18: urlRouteStr
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, a missing table is not treated as an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CIRCLE_MOMENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CircleMoment entity) {
        // The statement is reused across entities. Clearing first makes every skipped null field
        // bind as SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        // A null id leaves index 1 as NULL, so SQLite assigns the next rowid through
        // AUTOINCREMENT.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String mUserId = entity.getUserId();
        if (mUserId != null) {
            stmt.bindString(2, mUserId);
        }

        String dynamicId = entity.getDynamicId();
        if (dynamicId != null) {
            stmt.bindString(3, dynamicId);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(4, text);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }

        // Bind indices are 1-based, so each one is the property ordinal plus one. PIC_LIST has
        // ordinal 5 and binds at index 6.
        ArrayList<String> picList = entity.getPics();
        if (picList != null) {
            stmt.bindString(6, picListConverter.serializeStrings(picList));
        }

        Address address = entity.getPosition();
        if (address != null) {
            stmt.bindString(7, addressConverter.toJson(address));
        }
        // Primitive fields cannot be null, so they are bound unconditionally. This keeps the NOT
        // NULL columns filled.
        stmt.bindLong(8, entity.getCreateTime());

        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(9, updateTime);
        }
        // The int is widened to long for bindLong. SQLite stores it as an INTEGER either way.
        stmt.bindLong(10, entity.getAnonymousStatus());

        String rewardPoints = entity.getRewardPoints();
        if (rewardPoints != null) {
            stmt.bindString(11, rewardPoints);
        }
        stmt.bindLong(12, entity.getCommonFriendFlag());

        String cpId = entity.getCpId();
        if (cpId != null) {
            stmt.bindString(13, cpId);
        }

        ShareDynamicInfo shareDynamicInfo = entity.getShareDynamic();
        if (shareDynamicInfo != null) {
            stmt.bindString(14, shareDynamicConverter.toJson(shareDynamicInfo));
        }

        MomentStats commentOverview = entity.getCommentOverview();
        if (commentOverview != null) {
            stmt.bindString(15, commentOverviewConverter.toJson(commentOverview));
        }

        // likeCommentId goes into the generic DATA1 column at ordinal 15, which is index 16.
        String likeCommentId = entity.getLikeCommentId();
        if (likeCommentId != null) {
            stmt.bindString(16, likeCommentId);
        }

        ForwardInfo forwardInfo = entity.getForwardInfo();
        if (forwardInfo != null) {
            stmt.bindString(17, forwardInfoConverter.toJson(forwardInfo));
        }

        // getLocation is stored in DATA3 at ordinal 17, which is index 18.
        CircleTagEntity location = entity.getLocation();
        if (location != null) {
            stmt.bindString(18, data3Converter.toJson(location));
        }

        // The last column, DATA4, has ordinal 18 and index 19. Adding a column means extending
        // past this index in both bindValues methods.
        String urlRouteStr = entity.getUrlRoute();
        if (urlRouteStr != null) {
            stmt.bindString(19, urlRouteStr);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CircleMoment entity) {
        // Mirrors the DatabaseStatement version for a raw SQLiteStatement. Both must bind the same
        // indices so rows match whichever statement path is used.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String mUserId = entity.getUserId();
        if (mUserId != null) {
            stmt.bindString(2, mUserId);
        }

        String dynamicId = entity.getDynamicId();
        if (dynamicId != null) {
            stmt.bindString(3, dynamicId);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(4, text);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }

        ArrayList<String> picList = entity.getPics();
        if (picList != null) {
            stmt.bindString(6, picListConverter.serializeStrings(picList));
        }

        Address address = entity.getPosition();
        if (address != null) {
            stmt.bindString(7, addressConverter.toJson(address));
        }
        stmt.bindLong(8, entity.getCreateTime());

        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(9, updateTime);
        }
        stmt.bindLong(10, entity.getAnonymousStatus());

        String rewardPoints = entity.getRewardPoints();
        if (rewardPoints != null) {
            stmt.bindString(11, rewardPoints);
        }
        stmt.bindLong(12, entity.getCommonFriendFlag());

        String cpId = entity.getCpId();
        if (cpId != null) {
            stmt.bindString(13, cpId);
        }

        ShareDynamicInfo shareDynamicInfo = entity.getShareDynamic();
        if (shareDynamicInfo != null) {
            stmt.bindString(14, shareDynamicConverter.toJson(shareDynamicInfo));
        }

        MomentStats commentOverview = entity.getCommentOverview();
        if (commentOverview != null) {
            stmt.bindString(15, commentOverviewConverter.toJson(commentOverview));
        }

        String likeCommentId = entity.getLikeCommentId();
        if (likeCommentId != null) {
            stmt.bindString(16, likeCommentId);
        }

        ForwardInfo forwardInfo = entity.getForwardInfo();
        if (forwardInfo != null) {
            stmt.bindString(17, forwardInfoConverter.toJson(forwardInfo));
        }

        CircleTagEntity location = entity.getLocation();
        if (location != null) {
            stmt.bindString(18, data3Converter.toJson(location));
        }

        String urlRouteStr = entity.getUrlRoute();
        if (urlRouteStr != null) {
            stmt.bindString(19, urlRouteStr);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row. _id is the first of them, so the
        // key sits exactly at offset.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public CircleMoment readEntity(Cursor cursor, int offset) {
        // Arguments are passed by position in column order, with column offset + n feeding the
        // n-th value. For example, with offset 0, create_time comes from cursor column 7; in a row
        // where this entity's columns start at 3, it comes from column 10. Each nullable column is
        // checked with isNull first, so the converters only ever receive non-null text.
        return new CircleMoment(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                /* id */
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                /* mUserId */
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                /* dynamicId */
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                /* text */
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                /* type */
                cursor.isNull(offset + 5) ? null : picListConverter.deserializeStrings(cursor.getString(offset + 5)),
                /* picList */
                cursor.isNull(offset + 6) ? null : addressConverter.fromJson(cursor.getString(offset + 6)),
                /* address */
                cursor.getLong(offset + 7),
                /* create_time */
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
                /* updateTime */
                cursor.getInt(offset + 9),
                /* anonymousStatus */
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
                /* rewardPoints */
                cursor.getInt(offset + 11),
                /* commonFriendFlag */
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12),
                /* cpId */
                cursor.isNull(offset + 13) ? null : shareDynamicConverter.fromJson(cursor.getString(offset + 13)),
                /* shareDynamic */
                cursor.isNull(offset + 14) ? null : commentOverviewConverter.fromJson(cursor.getString(offset + 14)),

                /* commentOverview */
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15),
                /* likeCommentId */
                cursor.isNull(offset + 16) ? null : forwardInfoConverter.fromJson(cursor.getString(offset + 16)),

                /* forwardInfo */
                cursor.isNull(offset + 17) ? null : data3Converter.fromJson(cursor.getString(offset + 17)),

                /* data3 */
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));

    }

    @Override
    public void readEntity(Cursor cursor, CircleMoment entity, int offset) {
        // Refreshes an existing object in place, using the same offsets and converters as the
        // constructor-based readEntity. The two methods must be kept in sync.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDynamicId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // A NULL PIC_LIST sets pics to null rather than to an empty list.
        entity.setPics(cursor.isNull(offset + 5) ? null : picListConverter.deserializeStrings(cursor.getString(offset + 5)));
        entity.setPosition(cursor.isNull(offset + 6) ? null : addressConverter.fromJson(cursor.getString(offset + 6)));
        entity.setCreateTime(cursor.getLong(offset + 7));
        entity.setUpdateTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAnonymousStatus(cursor.getInt(offset + 9));
        entity.setRewardPoints(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCommonFriendFlag(cursor.getInt(offset + 11));
        entity.setCpId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setShareDynamic(
                cursor.isNull(offset + 13) ? null : shareDynamicConverter.fromJson(cursor.getString(offset + 13)));
        entity.setCommentOverview(
                cursor.isNull(offset + 14) ? null : commentOverviewConverter.fromJson(cursor.getString(offset + 14)));
        entity.setLikeCommentId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setForwardInfo(
                cursor.isNull(offset + 16) ? null : forwardInfoConverter.fromJson(cursor.getString(offset + 16)));
        entity.setLocation(cursor.isNull(offset + 17) ? null : data3Converter.fromJson(cursor.getString(offset + 17)));
        entity.setUrlRoute(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
    }

    @Override
    protected final Long updateKeyAfterInsert(CircleMoment entity, long rowId) {
        // rowId is the value returned by the insert. Because _id is an INTEGER PRIMARY KEY, the
        // SQLite rowid is the _id, so writing it back lets later updates and deletes find this
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CircleMoment entity) {
        // A null entity yields a null key instead of a dereference.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CircleMoment entity) {
        // This returns false until an insert or updateKeyAfterInsert has given the entity an id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update rows and refresh entities through readEntity(cursor,
        // entity, offset).
        return true;
    }

    /**
     * These descriptors are what query conditions are built from. Each one gives the ordinal, the
     * Java type, the property name, whether it is the primary key, and the column name. Each
     * ordinal must equal the column's position in createTable.
     */
    public static class Properties {
        /**
         * Only this property is flagged true as the primary key, matching the _id column.
         */
        public final static Property Id = new Property(0, Long.class,
                "id", true, "_id");
        public final static Property MUserId = new Property(1, String.class,
                "mUserId", false, "USER_ID");
        public final static Property DynamicId = new Property(2, String.class,
                "dynamicId", false, "dynamic_id");
        public final static Property Text = new Property(3, String.class,
                "text", false, "text");
        public final static Property Type = new Property(4, String.class,
                "type", false, "type");
        /**
         * Columns written through a converter are declared String.class, matching their TEXT
         * storage rather than the entity's field type. Query values on them must therefore be the
         * encoded text.
         */
        public final static Property PicList = new Property(5, String.class,
                "picList", false, "PIC_LIST");
        public final static Property Address = new Property(6, String.class,
                "address", false, "address");
        /**
         * This is declared as the primitive long, matching the NOT NULL create_time column and the
         * unchecked getLong in readEntity.
         */
        public final static Property Create_time = new Property(7, long.class,
                "create_time", false, "create_time");
        public final static Property UpdateTime = new Property(8, String.class,
                "updateTime", false, "update_time");
        public final static Property AnonymousStatus = new Property(9, int.class,
                "anonymousStatus", false, "anonymous_status");
        public final static Property RewardPoints = new Property(10, String.class,
                "rewardPoints", false, "reward_points");
        public final static Property CommonFriendFlag = new Property(11, int.class,
                "commonFriendFlag", false, "common_friend_flag");
        public final static Property CpId = new Property(12, String.class,
                "cpId", false, "cp_id");
        public final static Property ShareDynamic = new Property(13, String.class,
                "shareDynamic", false, "share_dynamic");
        public final static Property CommentOverview = new Property(14,
                String.class, "commentOverview", false, "comment_overview");
        /**
         * The generic DATA1 to DATA4 columns back the named properties likeCommentId, forwardInfo,
         * data3 and urlRouteStr.
         */
        public final static Property LikeCommentId = new Property(15, String.class,
                "likeCommentId", false, "DATA1");
        public final static Property ForwardInfo = new Property(16, String.class,
                "forwardInfo", false, "DATA2");
        public final static Property Data3 = new Property(17, String.class,
                "data3", false, "DATA3");
        /**
         * The highest ordinal is 18, so the table has nineteen columns in all.
         */
        public final static Property UrlRouteStr = new Property(18,
                String.class, "urlRouteStr", false, "DATA4");
    }

}
