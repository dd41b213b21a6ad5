/*
 * Maps MessageEntity2 objects to rows of the MESSAGE SQLite table through greenDAO's AbstractDao.
 * The Properties table gives each column a fixed ordinal; that ordinal is the cursor column read
 * at offset plus ordinal and, plus one, the statement parameter bound when writing. createTable
 * builds the schema, the two bindValues overloads copy entity fields into statements, and the two
 * readEntity methods turn cursor rows back into entities. After an insert, updateKeyAfterInsert
 * stores the row id in the entity, which getKey and hasKey then report. A column change must be
 * made in every one of these, in the same position.
 */
package com.pelrofen.zdao.db.greendaogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelrofen.zdao.db.entity.MessageEntity2;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The key type is Long rather than long so that an entity not yet inserted can carry a null id.
 */
public class MessageDao extends AbstractDao<MessageEntity2, Long> {
    /**
     * Must match the quoted table name used in the CREATE TABLE statement below.
     */
    public static final String TABLENAME = "MESSAGE";

    /**
     * Each Property holds ordinal, Java type, property name, primary-key flag and column name;
     * these constants can be passed to greenDAO queries to name columns, and ordinals 0 to 37 must
     * follow the column order of the CREATE TABLE statement.
     */
    public static class Properties {
        /**
         * The only primary-key property; its column is named _id and is declared INTEGER PRIMARY
         * KEY, so SQLite uses it as the row id.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property ToCCID = new Property(1, String.class, "toCCID", false, "TO_CCID");
        public static final Property ToCCCPID = new Property(2, String.class, "toCCCPID", false, "TO_CCCPID");
        public static final Property YMID = new Property(3, String.class, "YMID", false, "YMID");
        public static final Property YMCPID = new Property(4, String.class, "YMCPID", false, "YMCPID");
        /**
         * Integer.TYPE is primitive int; every primitive-typed property here maps to a NOT NULL
         * column, while String and Long ones may be NULL.
         */
        public static final Property PmType = new Property(5, Integer.TYPE, "pmType", false, "PM_TYPE");
        public static final Property NewsCnt = new Property(6, Integer.TYPE, "newsCnt", false, "NEWS_CNT");
        public static final Property MMsgID = new Property(7, String.class, "mMsgID", false, "M_MSG_ID");
        public static final Property SndContent = new Property(8, String.class, "sndContent", false, "SND_CONTENT");
        public static final Property Status = new Property(9, Integer.TYPE, "status", false, "STATUS");
        public static final Property CreateTime = new Property(10, Long.TYPE, "createTime", false, "CREATE_TIME");
        public static final Property UploadTime = new Property(11, Long.TYPE, "uploadTime", false, "UPLOAD_TIME");
        public static final Property Name = new Property(12, String.class, "name", false, "NAME");
        public static final Property Auth = new Property(13, Integer.TYPE, "auth", false, "AUTH");
        public static final Property Avatar = new Property(14, String.class, "avatar", false, "AVATAR");
        public static final Property Company = new Property(15, String.class, "company", false, "COMPANY");
        public static final Property Position = new Property(16, String.class, "position", false, "POSITION");
        public static final Property Audit = new Property(17, Integer.TYPE, "audit", false, "AUDIT");
        public static final Property Peer_readed = new Property(18, Integer.TYPE, "peer_readed", false, "PEER_READED");
        public static final Property Reason = new Property(19, String.class, "reason", false, "REASON");
        /**
         * Boolean.TYPE is stored in an INTEGER column as 1 or 0, written in bindValues and read
         * back with a non-zero test.
         */
        public static final Property IsSystemMsg = new Property(20, Boolean.TYPE, "isSystemMsg", false, "IS_SYSTEM_MSG");
        public static final Property UserId = new Property(21, String.class, "userId", false, "USER_ID");
        public static final Property Vip_flag = new Property(22, Integer.TYPE, "vip_flag", false, "VIP_FLAG");
        public static final Property Type = new Property(23, Integer.TYPE, "type", false, "TYPE");
        public static final Property SubType = new Property(24, Integer.TYPE, "subType", false, "SUB_TYPE");
        public static final Property Title = new Property(25, String.class, "title", false, "TITLE");
        public static final Property Content = new Property(26, String.class, "content", false, "CONTENT");
        public static final Property Url = new Property(27, String.class, "url", false, "URL");
        public static final Property MsgType = new Property(28, String.class, "msgType", false, "MSG_TYPE");
        public static final Property Icon = new Property(29, String.class, "icon", false, "ICON");
        public static final Property Extra = new Property(30, String.class, "extra", false, "EXTRA");
        public static final Property Mode = new Property(31, Integer.TYPE, "mode", false, "MODE");
        public static final Property UserReadTime = new Property(32, Long.TYPE, "userReadTime", false, "USER_READ_TIME");
        public static final Property MsgIdentifier = new Property(33, String.class, "msgIdentifier", false, "MSG_IDENTIFIER");
        public static final Property Ctype = new Property(34, Integer.TYPE, "ctype", false, "CTYPE");
        public static final Property ProductName = new Property(35, String.class, "productName", false, "PRODUCT_NAME");
        public static final Property ContentDetail = new Property(36, String.class, "contentDetail", false, "CONTENT_DETAIL");
        /**
         * The last ordinal, 37, gives 38 columns in all, so statement parameters run from 1 to 38.
         */
        public static final Property Kind = new Property(37, Integer.TYPE, "kind", false, "KIND");
    }

    /**
     * Returning true lets the base DAO update and refresh existing entities of this type, not only
     * insert and load them.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Both arguments go straight to AbstractDao, which takes the table and column information from
     * config.
     */
    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true a repeated call leaves an existing table alone; with false SQLite
     * reports an error if MESSAGE already exists.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows; the NOT NULL columns are
        // exactly those whose Java properties are primitive.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"TO_CCID\" TEXT,\"TO_CCCPID\" TEXT,\"YMID\" TEXT,\"YMCPID\" TEXT,\"PM_TYPE\" INTEGER NOT NULL ,\"NEWS_CNT\" INTEGER NOT NULL ,\"M_MSG_ID\" TEXT,\"SND_CONTENT\" TEXT,\"STATUS\" INTEGER NOT NULL ,\"CREATE_TIME\" INTEGER NOT NULL ,\"UPLOAD_TIME\" INTEGER NOT NULL ,\"NAME\" TEXT,\"AUTH\" INTEGER NOT NULL ,\"AVATAR\" TEXT,\"COMPANY\" TEXT,\"POSITION\" TEXT,\"AUDIT\" INTEGER NOT NULL ,\"PEER_READED\" INTEGER NOT NULL ,\"REASON\" TEXT,\"IS_SYSTEM_MSG\" INTEGER NOT NULL ,\"USER_ID\" TEXT,\"VIP_FLAG\" INTEGER NOT NULL ,\"TYPE\" INTEGER NOT NULL ,\"SUB_TYPE\" INTEGER NOT NULL ,\"TITLE\" TEXT,\"CONTENT\" TEXT,\"URL\" TEXT,\"MSG_TYPE\" TEXT,\"ICON\" TEXT,\"EXTRA\" TEXT,\"MODE\" INTEGER NOT NULL ,\"USER_READ_TIME\" INTEGER NOT NULL ,\"MSG_IDENTIFIER\" TEXT,\"CTYPE\" INTEGER NOT NULL ,\"PRODUCT_NAME\" TEXT,\"CONTENT_DETAIL\" TEXT,\"KIND\" INTEGER NOT NULL );");
    }

    /**
     * Parameter n holds the property with ordinal n minus 1; for example Kind, ordinal 37, is
     * bound at 38.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageEntity2 entity) {
        // The statement is reused across entities, so clearing first makes every null field
        // skipped below bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so on insert SQLite picks the next row id itself.
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        String toCCID = entity.getToCCID();
        if (toCCID != null) {
            stmt.bindString(2, toCCID);
        }
        String toCCCPID = entity.getToCCCPID();
        if (toCCCPID != null) {
            stmt.bindString(3, toCCCPID);
        }
        String ymid = entity.getYMID();
        if (ymid != null) {
            stmt.bindString(4, ymid);
        }
        String ymcpid = entity.getYMCPID();
        if (ymcpid != null) {
            stmt.bindString(5, ymcpid);
        }
        // Primitive fields are always bound, with int values widened to long; no null check is
        // needed.
        stmt.bindLong(6, entity.getPmType());
        stmt.bindLong(7, entity.getNewsCnt());
        String mMsgID = entity.getMMsgID();
        if (mMsgID != null) {
            stmt.bindString(8, mMsgID);
        }
        String sndContent = entity.getSndContent();
        if (sndContent != null) {
            stmt.bindString(9, sndContent);
        }
        stmt.bindLong(10, entity.getStatus());
        stmt.bindLong(11, entity.getCreateTime());
        stmt.bindLong(12, entity.getUploadTime());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(13, name);
        }
        stmt.bindLong(14, entity.getAuth());
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(15, avatar);
        }
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(16, company);
        }
        String position = entity.getPosition();
        if (position != null) {
            stmt.bindString(17, position);
        }
        stmt.bindLong(18, entity.getAudit());
        stmt.bindLong(19, entity.getPeer_readed());
        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(20, reason);
        }
        // The boolean is written as 1 or 0 because SQLite has no boolean type.
        stmt.bindLong(21, entity.getIsSystemMsg() ? 1L : 0L);
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(22, userId);
        }
        stmt.bindLong(23, entity.getVip_flag());
        stmt.bindLong(24, entity.getType());
        stmt.bindLong(25, entity.getSubType());
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(26, title);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(27, content);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(28, url);
        }
        String msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindString(29, msgType);
        }
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(30, icon);
        }
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(31, extra);
        }
        stmt.bindLong(32, entity.getMode());
        stmt.bindLong(33, entity.getUserReadTime());
        String msgIdentifier = entity.getMsgIdentifier();
        if (msgIdentifier != null) {
            stmt.bindString(34, msgIdentifier);
        }
        stmt.bindLong(35, entity.getCtype());
        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(36, productName);
        }
        String contentDetail = entity.getContentDetail();
        if (contentDetail != null) {
            stmt.bindString(37, contentDetail);
        }
        // The final parameter, 38; adding a column means extending this sequence, the schema and
        // both read methods together.
        stmt.bindLong(38, entity.getKind());
    }

    /**
     * Same binding as the SQLiteStatement overload but through greenDAO's Database abstraction;
     * the two bodies must stay identical in order and null handling.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageEntity2 entity) {
        // Clearing here has the same purpose as in the other overload: skipped nulls must not
        // inherit old values.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        String toCCID = entity.getToCCID();
        if (toCCID != null) {
            stmt.bindString(2, toCCID);
        }
        String toCCCPID = entity.getToCCCPID();
        if (toCCCPID != null) {
            stmt.bindString(3, toCCCPID);
        }
        String ymid = entity.getYMID();
        if (ymid != null) {
            stmt.bindString(4, ymid);
        }
        String ymcpid = entity.getYMCPID();
        if (ymcpid != null) {
            stmt.bindString(5, ymcpid);
        }
        stmt.bindLong(6, entity.getPmType());
        stmt.bindLong(7, entity.getNewsCnt());
        String mMsgID = entity.getMMsgID();
        if (mMsgID != null) {
            stmt.bindString(8, mMsgID);
        }
        String sndContent = entity.getSndContent();
        if (sndContent != null) {
            stmt.bindString(9, sndContent);
        }
        stmt.bindLong(10, entity.getStatus());
        stmt.bindLong(11, entity.getCreateTime());
        stmt.bindLong(12, entity.getUploadTime());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(13, name);
        }
        stmt.bindLong(14, entity.getAuth());
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(15, avatar);
        }
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(16, company);
        }
        String position = entity.getPosition();
        if (position != null) {
            stmt.bindString(17, position);
        }
        stmt.bindLong(18, entity.getAudit());
        stmt.bindLong(19, entity.getPeer_readed());
        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(20, reason);
        }
        // Same 1 or 0 encoding as the other overload, so both write paths read back identically.
        stmt.bindLong(21, entity.getIsSystemMsg() ? 1L : 0L);
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(22, userId);
        }
        stmt.bindLong(23, entity.getVip_flag());
        stmt.bindLong(24, entity.getType());
        stmt.bindLong(25, entity.getSubType());
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(26, title);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(27, content);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(28, url);
        }
        String msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindString(29, msgType);
        }
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(30, icon);
        }
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(31, extra);
        }
        stmt.bindLong(32, entity.getMode());
        stmt.bindLong(33, entity.getUserReadTime());
        String msgIdentifier = entity.getMsgIdentifier();
        if (msgIdentifier != null) {
            stmt.bindString(34, msgIdentifier);
        }
        stmt.bindLong(35, entity.getCtype());
        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(36, productName);
        }
        String contentDetail = entity.getContentDetail();
        if (contentDetail != null) {
            stmt.bindString(37, contentDetail);
        }
        stmt.bindLong(38, entity.getKind());
    }

    /**
     * The key is the first column of the row block starting at offset; a NULL there gives null
     * instead of 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }

    /**
     * Builds a new entity from the 38 columns starting at offset, so the same row block can sit
     * after other columns in a joined cursor.
     */
    @Override
    public MessageEntity2 readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor order of MessageEntity2, which must equal column order;
        // String and id columns are checked for NULL, primitive columns are read directly, and
        // column 20 becomes true for any non-zero value, so 1 gives true and 0 gives false.
        return new MessageEntity2(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), cursor.getInt(offset + 5), cursor.getInt(offset + 6), cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), cursor.getInt(offset + 9), cursor.getLong(offset + 10), cursor.getLong(offset + 11), cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), cursor.getInt(offset + 13), cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), cursor.getInt(offset + 17), cursor.getInt(offset + 18), cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), cursor.getShort(offset + 20) != 0, cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), cursor.getInt(offset + 22), cursor.getInt(offset + 23), cursor.getInt(offset + 24), cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), cursor.getInt(offset + 31), cursor.getLong(offset + 32), cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), cursor.getInt(offset + 34), cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), cursor.getInt(offset + 37));
    }

    /**
     * Called after an insert with the new row id; for example an entity inserted with a null id
     * that lands at row 42 has getId() equal to 42 afterwards, and 42 is also returned.
     */
    @Override
    protected final Long updateKeyAfterInsert(MessageEntity2 entity, long rowId) {
        entity.setId(Long.valueOf(rowId));
        return Long.valueOf(rowId);
    }

    /**
     * Tolerates a null entity by returning null, which also happens for an entity whose id is
     * still unset.
     */
    @Override
    public Long getKey(MessageEntity2 entity) {
        if (entity != null) {
            return entity.getId();
        }
        return null;
    }

    /**
     * Overwrites every field of an existing entity in place from the row block at offset,
     * including setting String fields to null where the column is NULL.
     */
    @Override
    public void readEntity(Cursor cursor, MessageEntity2 entity, int offset) {
        // The nullable id is read as a boxed Long, matching readKey, so a NULL column leaves the
        // id null rather than 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setToCCID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setToCCCPID(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setYMID(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setYMCPID(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPmType(cursor.getInt(offset + 5));
        entity.setNewsCnt(cursor.getInt(offset + 6));
        entity.setMMsgID(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSndContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStatus(cursor.getInt(offset + 9));
        // Timestamps are read with getLong because their columns hold 64-bit values; reading them
        // as int would cut off large values.
        entity.setCreateTime(cursor.getLong(offset + 10));
        entity.setUploadTime(cursor.getLong(offset + 11));
        entity.setName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAuth(cursor.getInt(offset + 13));
        entity.setAvatar(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCompany(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPosition(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setAudit(cursor.getInt(offset + 17));
        entity.setPeer_readed(cursor.getInt(offset + 18));
        entity.setReason(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        // Same non-zero test as the constructor path, so the flag reads the same whichever
        // readEntity is used.
        entity.setIsSystemMsg(cursor.getShort(offset + 20) != 0);
        entity.setUserId(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setVip_flag(cursor.getInt(offset + 22));
        entity.setType(cursor.getInt(offset + 23));
        entity.setSubType(cursor.getInt(offset + 24));
        entity.setTitle(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setContent(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setUrl(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setMsgType(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setIcon(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setExtra(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setMode(cursor.getInt(offset + 31));
        entity.setUserReadTime(cursor.getLong(offset + 32));
        entity.setMsgIdentifier(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setCtype(cursor.getInt(offset + 34));
        entity.setProductName(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setContentDetail(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        // The last column, offset plus 37, matching the final bind parameter 38.
        entity.setKind(cursor.getInt(offset + 37));
    }

    /**
     * Unlike getKey, this dereferences the entity directly, so callers must pass a non-null
     * entity; it is true exactly when an id has been set or assigned after insert.
     */
    @Override
    public boolean hasKey(MessageEntity2 entity) {
        return entity.getId() != null;
    }

}
