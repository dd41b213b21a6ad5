/*
 * Maps CircleComment objects to rows of CIRCLE_COMMENT for greenDAO's AbstractDao: sixteen
 * columns, with a Long key in _id, a long create_time and fourteen string columns. The entity
 * creates the table and this class drops it. The two bindValues overloads write an entity into a
 * statement at index ordinal plus one, and readKey and the two readEntity methods read a row back
 * at offset plus ordinal. hidden and extraInfo on the entity have no column, so they are never
 * written, and only the constructing readEntity sets them, to false and null.
 */
package com.pelrofen.zdao.db.greendaogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelrofen.zdao.db.entity.CircleComment;


import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "CIRCLE_COMMENT". */
public class CircleCommentDao extends AbstractDao<CircleComment, Long> {

    public static final String TABLENAME = "CIRCLE_COMMENT";

    /**
     * Properties of entity CircleComment. Ordinals give the cursor column order that readKey and
     * readEntity read by offset.
     */
    public static class Properties {
        /**
         * Only Id is a primary key. Column names mix case: _id is lower case, USER_ID and DATA1
         * are upper case, and the rest are lower case. Query conditions built from these
         * properties use these exact column strings.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property DynamicId = new Property(2, String.class, "dynamicId", false, "dynamic_id");
        public final static Property Type = new Property(3, String.class, "type", false, "type");
        public final static Property CommentId = new Property(4, String.class, "commentId", false, "comment_id");
        public final static Property CpId = new Property(5, String.class, "cpId", false, "cp_id");
        public final static Property Name = new Property(6, String.class, "name", false, "name");
        /**
         * The only property besides the key that is not a String; it is a primitive long, so it is
         * always bound and never null.
         */
        public final static Property CreateTime = new Property(7, long.class, "createTime", false, "create_time");
        public final static Property Content = new Property(8, String.class, "content", false, "content");
        public final static Property BeReplyCommentId = new Property(9, String.class, "beReplyCommentId", false, "be_reply_comment_id");
        public final static Property BeReplyCpId = new Property(10, String.class, "beReplyCpId", false, "be_reply_cp_id");
        public final static Property BeReplyName = new Property(11, String.class, "beReplyName", false, "be_reply_name");
        public final static Property Data1 = new Property(12, String.class, "data1", false, "DATA1");
        public final static Property Data2 = new Property(13, String.class, "data2", false, "data2");
        public final static Property Data3 = new Property(14, String.class, "data3", false, "data3");
        public final static Property Data4 = new Property(15, String.class, "data4", false, "data4");
    }

    /**
     * Builds the DAO from its configuration alone, with no session.
     */
    public CircleCommentDao(DaoConfig config) {
        super(config);
    }

    public CircleCommentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The entity holds this table's schema (it also creates the table on upgrade), so both
        // always agree. Its statements use IF NOT EXISTS where the entity says so.
        CircleComment.createTable(db);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CIRCLE_COMMENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CircleComment entity) {
        // Null fields are skipped rather than bound, so this clear is what turns them into NULL
        // instead of values left over from the statement's previous use.
        stmt.clearBindings();
        // A null id leaves parameter 1 unbound; updateKeyAfterInsert then stores the row id that
        // the insert returns.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String dynamicId = entity.getDynamicId();
        if (dynamicId != null) {
            stmt.bindString(3, dynamicId);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
        String commentId = entity.getCommentId();
        if (commentId != null) {
            stmt.bindString(5, commentId);
        }
        String cpId = entity.getCpId();
        if (cpId != null) {
            stmt.bindString(6, cpId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
        // createTime is bound even when it is 0, so this method never writes NULL into
        // create_time.
        stmt.bindLong(8, entity.getCreateTime());
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }
        String beReplyCommentId = entity.getBeReplyCommentId();
        if (beReplyCommentId != null) {
            stmt.bindString(10, beReplyCommentId);
        }
        String beReplyCpId = entity.getBeReplyCpId();
        if (beReplyCpId != null) {
            stmt.bindString(11, beReplyCpId);
        }
        String beReplyName = entity.getBeReplyName();
        if (beReplyName != null) {
            stmt.bindString(12, beReplyName);
        }
        String data1 = entity.getData1();
        if (data1 != null) {
            stmt.bindString(13, data1);
        }
        String data2 = entity.getData2();
        if (data2 != null) {
            stmt.bindString(14, data2);
        }
        String data3 = entity.getData3();
        if (data3 != null) {
            stmt.bindString(15, data3);
        }
        String data4 = entity.getData4();
        if (data4 != null) {
            stmt.bindString(16, data4);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CircleComment entity) {
        // Repeats the DatabaseStatement overload for Android's SQLiteStatement; any change to one
        // must be made to the other with the same indexes.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String dynamicId = entity.getDynamicId();
        if (dynamicId != null) {
            stmt.bindString(3, dynamicId);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
        String commentId = entity.getCommentId();
        if (commentId != null) {
            stmt.bindString(5, commentId);
        }
        String cpId = entity.getCpId();
        if (cpId != null) {
            stmt.bindString(6, cpId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
        stmt.bindLong(8, entity.getCreateTime());
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }
        String beReplyCommentId = entity.getBeReplyCommentId();
        if (beReplyCommentId != null) {
            stmt.bindString(10, beReplyCommentId);
        }
        String beReplyCpId = entity.getBeReplyCpId();
        if (beReplyCpId != null) {
            stmt.bindString(11, beReplyCpId);
        }
        String beReplyName = entity.getBeReplyName();
        if (beReplyName != null) {
            stmt.bindString(12, beReplyName);
        }
        String data1 = entity.getData1();
        if (data1 != null) {
            stmt.bindString(13, data1);
        }
        String data2 = entity.getData2();
        if (data2 != null) {
            stmt.bindString(14, data2);
        }
        String data3 = entity.getData3();
        if (data3 != null) {
            stmt.bindString(15, data3);
        }
        String data4 = entity.getData4();
        if (data4 != null) {
            stmt.bindString(16, data4);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL in the _id column yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CircleComment readEntity(Cursor cursor, int offset) {
        // The first sixteen arguments follow column order, with every string column checked with
        // isNull; createTime is read with getLong and no null check. The last two, hidden and
        // extraInfo, have no column and are passed false and null.
        CircleComment entity = new CircleComment(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // dynamicId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // commentId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // cpId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // name
            cursor.getLong(offset + 7), // createTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // content
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // beReplyCommentId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // beReplyCpId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // beReplyName
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // data1
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // data2
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // data3
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // data4
            false, // hidden (no column)
            null // extraInfo (no column)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CircleComment entity, int offset) {
        // Refreshes an existing object from the sixteen columns; hidden and extraInfo keep
        // whatever the object already held, whereas the constructing readEntity resets them.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDynamicId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCommentId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCpId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreateTime(cursor.getLong(offset + 7));
        entity.setContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBeReplyCommentId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setBeReplyCpId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setBeReplyName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setData1(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setData2(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setData3(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setData4(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
    }

    @Override
    protected final Long updateKeyAfterInsert(CircleComment entity, long rowId) {
        // For rowId 15 the entity's id becomes 15 and 15 is returned, so getKey reports 15 from
        // then on.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CircleComment entity) {
        // A null entity yields null rather than throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CircleComment entity) {
        // Reads entity without a null check, so a null entity throws NullPointerException; an
        // entity with a null id counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao change these entity objects, for example writing the key
        // back after an insert.
        return true;
    }
}
