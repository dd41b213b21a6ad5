/*
 * Maps SuperContact objects to and from rows of the SUPER_CONTACT table for greenDAO's
 * AbstractDao. The table schema comes from SuperContact.crateTable, while bindValues writes 18
 * parameters in Properties order and readKey and readEntity read the 18 columns back from a cursor
 * offset. Unlike SaveContactDao, every text field is bound as an empty string when null and the
 * two int flags are always bound, so only the id parameter can stay unbound. Reading maps NULL
 * text columns back to null. updateKeyAfterInsert stores the row id that getKey and hasKey report
 * afterwards.
 */
package com.pelrofen.zdao.db.greendaogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelrofen.zdao.db.entity.SuperContact;


import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "SUPER_CONTACT". */
public class SuperContactDao extends AbstractDao<SuperContact, Long> {

    /**
     * dropTable writes this name literally rather than using the constant, so the two must change
     * together.
     */
    public static final String TABLENAME = "SUPER_CONTACT";

    /**
     * Properties of entity SuperContact. Ordinals give the cursor column order that readKey and
     * readEntity read by offset.
     */
    public static class Properties {
        /**
         * The only primary-key property; ordinal 0 is the column that readKey reads at the cursor
         * offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Field and column names differ here (mUserId is stored in USER_ID), and again for
         * relationStatus. Queries should therefore use these Property objects rather than a name
         * derived from the field.
         */
        public final static Property MUserId = new Property(1, String.class, "mUserId", false, "USER_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Company = new Property(3, String.class, "company", false, "COMPANY");
        public final static Property Position = new Property(4, String.class, "position", false, "POSITION");
        public final static Property Phone = new Property(5, String.class, "phone", false, "PHONE");
        public final static Property Avatar = new Property(6, String.class, "avatar", false, "AVATAR");
        public final static Property UType = new Property(7, String.class, "uType", false, "U_TYPE");
        public final static Property CpId = new Property(8, String.class, "cpId", false, "CP_ID");
        public final static Property RelationStatus = new Property(9, String.class, "relationStatus", false, "RELATION_STATAS");
        public final static Property InviteId = new Property(10, String.class, "inviteId", false, "INVITE_ID");
        public final static Property InviteStatus = new Property(11, String.class, "inviteStatus", false, "INVITE_STATUS");
        /**
         * VipFlag and AuthFlag are the only primitive int properties. The entity cannot hold null
         * for them, so they are bound and read without null checks.
         */
        public final static Property VipFlag = new Property(12, int.class, "vipFlag", false, "VIP_FLAG");
        public final static Property AuthFlag = new Property(13, int.class, "authFlag", false, "AUTH_FLAG");
        /**
         * The column names data1 to data4 are given in lower case, and these Property objects
         * carry that exact spelling into the SQL that greenDAO builds.
         */
        public final static Property Data1 = new Property(14, String.class, "data1", false, "data1");
        public final static Property Data2 = new Property(15, String.class, "data2", false, "data2");
        public final static Property Data3 = new Property(16, String.class, "data3", false, "data3");
        public final static Property Data4 = new Property(17, String.class, "data4", false, "data4");
    }

    public SuperContactDao(DaoConfig config) {
        super(config);
    }

    public SuperContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The entity holds this table's schema (it also creates the table on upgrade), so both
        // always agree. Its statements use IF NOT EXISTS where the entity says so.
        SuperContact.crateTable(db);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail; with true it
        // is a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SUPER_CONTACT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SuperContact entity) {
        // Only parameter 1 can be left unbound. Clearing stops a reused statement from keeping the
        // previous entity's id when this entity's id is null.
        stmt.clearBindings();
        Long id = entity.getId();
        // With a null id, parameter 1 stays NULL on insert, and the key is then taken from the row
        // id in updateKeyAfterInsert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String mUserId = entity.getMUserId();
        // The column is NOT NULL DEFAULT '': a missing value is stored as that default.
        stmt.bindString(2, mUserId != null ? mUserId : "");
        String name = entity.getName();
        // The column is NOT NULL DEFAULT '': a missing value is stored as that default.
        stmt.bindString(3, name != null ? name : "");
        String company = entity.getCompany();
        // The column is NOT NULL DEFAULT '': a missing value is stored as that default.
        stmt.bindString(4, company != null ? company : "");
        String position = entity.getPosition();
        // The column is NOT NULL DEFAULT '': a missing value is stored as that default.
        stmt.bindString(5, position != null ? position : "");
        String phone = entity.getPhone();
        // The column is NOT NULL DEFAULT '': a missing value is stored as that default.
        stmt.bindString(6, phone != null ? phone : "");
        String avatar = entity.getAvatar();
        // The column is NOT NULL DEFAULT '': a missing value is stored as that default.
        stmt.bindString(7, avatar != null ? avatar : "");
        String uType = entity.getUType();
        // The column is NOT NULL DEFAULT '': a missing value is stored as that default.
        stmt.bindString(8, uType != null ? uType : "");
        String cpId = entity.getCpId();
        // The column is NOT NULL DEFAULT '': a missing value is stored as that default.
        stmt.bindString(9, cpId != null ? cpId : "");
        String relationStatus = entity.getRelationStatus();
        // The column is NOT NULL DEFAULT '': a missing value is stored as that default.
        stmt.bindString(10, relationStatus != null ? relationStatus : "");
        String inviteId = entity.getInviteId();
        // The column is NOT NULL DEFAULT '': a missing value is stored as that default.
        stmt.bindString(11, inviteId != null ? inviteId : "");
        String inviteStatus = entity.getInviteStatus();
        // The column is NOT NULL DEFAULT '': a missing value is stored as that default.
        stmt.bindString(12, inviteStatus != null ? inviteStatus : "");
        // bindLong widens the int flags. Parameter 13 takes vipFlag (ordinal 12) and parameter 14
        // takes authFlag (ordinal 13), matching the offsets that readEntity reads.
        stmt.bindLong(13, entity.getVipFlag());
        stmt.bindLong(14, entity.getAuthFlag());
        String data1 = entity.getData1();
        // The column is NOT NULL DEFAULT '': a missing value is stored as that default.
        stmt.bindString(15, data1 != null ? data1 : "");
        String data2 = entity.getData2();
        // The column is NOT NULL DEFAULT '': a missing value is stored as that default.
        stmt.bindString(16, data2 != null ? data2 : "");
        String data3 = entity.getData3();
        // The column is NOT NULL DEFAULT '': a missing value is stored as that default.
        stmt.bindString(17, data3 != null ? data3 : "");
        String data4 = entity.getData4();
        // The column is NOT NULL DEFAULT '': a missing value is stored as that default.
        stmt.bindString(18, data4 != null ? data4 : "");
    }

    /**
     * Same binding as the DatabaseStatement overload, but for the platform SQLiteStatement, so
     * both bodies must change together, including the "" substitution for nulls.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SuperContact entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String mUserId = entity.getMUserId();
        // The column is NOT NULL DEFAULT '': a missing value is stored as that default.
        stmt.bindString(2, mUserId != null ? mUserId : "");
        String name = entity.getName();
        // The column is NOT NULL DEFAULT '': a missing value is stored as that default.
        stmt.bindString(3, name != null ? name : "");
        String company = entity.getCompany();
        // The column is NOT NULL DEFAULT '': a missing value is stored as that default.
        stmt.bindString(4, company != null ? company : "");
        String position = entity.getPosition();
        // The column is NOT NULL DEFAULT '': a missing value is stored as that default.
        stmt.bindString(5, position != null ? position : "");
        String phone = entity.getPhone();
        // The column is NOT NULL DEFAULT '': a missing value is stored as that default.
        stmt.bindString(6, phone != null ? phone : "");
        String avatar = entity.getAvatar();
        // The column is NOT NULL DEFAULT '': a missing value is stored as that default.
        stmt.bindString(7, avatar != null ? avatar : "");
        String uType = entity.getUType();
        // The column is NOT NULL DEFAULT '': a missing value is stored as that default.
        stmt.bindString(8, uType != null ? uType : "");
        String cpId = entity.getCpId();
        // The column is NOT NULL DEFAULT '': a missing value is stored as that default.
        stmt.bindString(9, cpId != null ? cpId : "");
        String relationStatus = entity.getRelationStatus();
        // The column is NOT NULL DEFAULT '': a missing value is stored as that default.
        stmt.bindString(10, relationStatus != null ? relationStatus : "");
        String inviteId = entity.getInviteId();
        // The column is NOT NULL DEFAULT '': a missing value is stored as that default.
        stmt.bindString(11, inviteId != null ? inviteId : "");
        String inviteStatus = entity.getInviteStatus();
        // The column is NOT NULL DEFAULT '': a missing value is stored as that default.
        stmt.bindString(12, inviteStatus != null ? inviteStatus : "");
        stmt.bindLong(13, entity.getVipFlag());
        stmt.bindLong(14, entity.getAuthFlag());
        String data1 = entity.getData1();
        // The column is NOT NULL DEFAULT '': a missing value is stored as that default.
        stmt.bindString(15, data1 != null ? data1 : "");
        String data2 = entity.getData2();
        // The column is NOT NULL DEFAULT '': a missing value is stored as that default.
        stmt.bindString(16, data2 != null ? data2 : "");
        String data3 = entity.getData3();
        // The column is NOT NULL DEFAULT '': a missing value is stored as that default.
        stmt.bindString(17, data3 != null ? data3 : "");
        String data4 = entity.getData4();
        // The column is NOT NULL DEFAULT '': a missing value is stored as that default.
        stmt.bindString(18, data4 != null ? data4 : "");
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives a null key rather than 0; offset is where this entity's columns begin
        // in the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SuperContact readEntity(Cursor cursor, int offset) {
        // Text columns go through isNull so that NULL becomes null. The two flags are read with
        // getInt and no null check, because the constructor takes plain ints for them.
        SuperContact entity = new SuperContact(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mUserId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // company
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // position
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // phone
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // avatar
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // uType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // cpId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // relationStatus
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // inviteId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // inviteStatus
            cursor.getInt(offset + 13), // authFlag
            cursor.getInt(offset + 12), // vipFlag
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // data1
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // data2
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // data3
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // data4
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SuperContact entity, int offset) {
        // Refreshes an existing instance in place and overwrites every field. Each setter reads
        // its own ordinal, so authFlag comes from offset+13 even though it is set before vipFlag.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCompany(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPosition(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPhone(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAvatar(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCpId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRelationStatus(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setInviteId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setInviteStatus(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAuthFlag(cursor.getInt(offset + 13));
        entity.setVipFlag(cursor.getInt(offset + 12));
        entity.setData1(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setData2(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setData3(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setData4(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
    }

    @Override
    protected final Long updateKeyAfterInsert(SuperContact entity, long rowId) {
        // rowId is the id SQLite gave the inserted row; writing it into the entity makes hasKey
        // true from then on.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SuperContact entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SuperContact entity) {
        // Unlike getKey, this does not check for a null entity, so passing null throws
        // NullPointerException. False means no id is set on the entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
