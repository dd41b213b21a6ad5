/*
 * Persists RelationshipPerson objects in RELATIONSHIP_PERSON through greenDAO's AbstractDao, keyed
 * by the Long columnid stored in the AUTOINCREMENT column _ID. createTable defines 28 columns plus
 * a unique index on (PERSON_ID, GROUP_ID). Properties, both bindValues overloads and both
 * readEntity methods must list them in that same order: for ordinal n, statement parameter n + 1
 * and cursor column offset + n. Several property names differ from their column names, so queries
 * should name columns through Properties. Inserts get their key back through updateKeyAfterInsert,
 * and hasKey decides between insert and update on save.
 */
package com.pelrofen.zdao.db.greendaogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelrofen.zdao.api.retrofit.entity.RelationshipPerson;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "RELATIONSHIP_PERSON". */
public class RelationshipPersonDao extends AbstractDao<RelationshipPerson, Long> {

    public static final String TABLENAME = "RELATIONSHIP_PERSON";

    /**
     * Properties of entity RelationshipPerson. Ordinals give the cursor column order that readKey and
     * readEntity read by offset.
     */
    public static class Properties {
        /**
         * The key property is columnid, stored in column _ID. getKey, hasKey and
         * updateKeyAfterInsert all go through it.
         */
        public final static Property Id = new Property(0, Long.class, "columnid", true, "_ID");
        public final static Property PersonId = new Property(1, String.class, "personId", false, "PERSON_ID");
        public final static Property AvatarUrl = new Property(2, String.class, "avatarUrl", false, "AVATAR_URL");
        public final static Property PersonName = new Property(3, String.class, "personName", false, "PERSON_NAME");
        public final static Property Company = new Property(4, String.class, "company", false, "COMPANY");
        public final static Property CompanyId = new Property(5, String.class, "companyId", false, "COMPANY_ID");
        public final static Property Department = new Property(6, String.class, "department", false, "DEPARTMENT");
        public final static Property Position = new Property(7, String.class, "position", false, "POSITION");
        public final static Property CompanyVip = new Property(8, String.class, "companyVip", false, "COMPANY_VIP");
        public final static Property VipFlag = new Property(9, String.class, "vipFlag", false, "VIP_FLAG");
        /**
         * applyTime is stored in REQUEST_TIME, not an APPLY_TIME column.
         */
        public final static Property ApplyTime = new Property(10, String.class, "applyTime", false, "REQUEST_TIME");
        public final static Property IsSameTownCity = new Property(11, String.class, "isSameTownCity", false, "IS_SAME_TOWN_CITY");
        public final static Property IsSameHometownCity = new Property(12, String.class, "isSameHometownCity", false, "IS_SAME_HOMETOWN_CITY");
        public final static Property IsSameSchool = new Property(13, String.class, "isSameSchool", false, "IS_SAME_SCHOOL");
        public final static Property IsSameIndustry = new Property(14, String.class, "isSameIndustry", false, "IS_SAME_INDUSTRY");
        public final static Property IsSameColleague = new Property(15, String.class, "isSameColleague", false, "IS_SAME_COLLEAGUE");
        public final static Property MutualFriendNum = new Property(16, String.class, "mutualFriendNum", false, "MUTUAL_FRIEND_NUM");
        /**
         * from is stored in FRIEND_FROM.
         */
        public final static Property From = new Property(17, String.class, "from", false, "FRIEND_FROM");
        public final static Property ProfileTime = new Property(18, String.class, "profileTime", false, "PROFILE_TIME");
        public final static Property UploadTime = new Property(19, String.class, "uploadTime", false, "UPLOAD_TIME");
        public final static Property Group_id = new Property(20, String.class, "group_id", false, "GROUP_ID");
        public final static Property ContactName = new Property(21, String.class, "contactName", false, "CONTACT_NAME");
        /**
         * phone is stored in CONTACT_PHONE.
         */
        public final static Property Phone = new Property(22, String.class, "phone", false, "CONTACT_PHONE");
        public final static Property CcCardName = new Property(23, String.class, "ccCardName", false, "CC_CARD_NAME");
        /**
         * Utype and OpenFriengFlag are the only int properties. Both are always bound, and both
         * are read with getInt and no null check.
         */
        public final static Property Utype = new Property(24, int.class, "utype", false, "UTYPE");
        /**
         * The property is spelled OpenFriengFlag, but its column is OPEN_FRIEND_FLAG.
         */
        public final static Property OpenFriengFlag = new Property(25, int.class, "openFriengFlag", false, "OPEN_FRIEND_FLAG");
        public final static Property OpenFriendReason = new Property(26, String.class, "openFriendReason", false, "OPEN_FRIEND_REASON");
        /**
         * openFriendUploadTime is stored in OPEN_UPLOAD_TIME.
         */
        public final static Property OpenFriendUploadTime = new Property(27, String.class, "openFriendUploadTime", false, "OPEN_UPLOAD_TIME");
    }

    public RelationshipPersonDao(DaoConfig config) {
        super(config);
    }

    public RelationshipPersonDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on both the table and the index statement, so with ifNotExists true
        // either object is left alone if it already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only PERSON_NAME and UTYPE are NOT NULL, and bindValues always binds both. _ID uses
        // AUTOINCREMENT, so SQLite never hands out a deleted row's id again.
        db.execSQL("CREATE TABLE " + constraint + "\"RELATIONSHIP_PERSON\" (" +
                "\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0
                "\"PERSON_ID\" TEXT," + // 1
                "\"AVATAR_URL\" TEXT," + // 2
                "\"PERSON_NAME\" TEXT NOT NULL ," + // 3
                "\"COMPANY\" TEXT," + // 4
                "\"COMPANY_ID\" TEXT," + // 5
                "\"DEPARTMENT\" TEXT," + // 6
                "\"POSITION\" TEXT," + // 7
                "\"COMPANY_VIP\" TEXT," + // 8
                "\"VIP_FLAG\" TEXT," + // 9
                "\"REQUEST_TIME\" TEXT," + // 10
                "\"IS_SAME_TOWN_CITY\" TEXT," + // 11
                "\"IS_SAME_HOMETOWN_CITY\" TEXT," + // 12
                "\"IS_SAME_SCHOOL\" TEXT," + // 13
                "\"IS_SAME_INDUSTRY\" TEXT," + // 14
                "\"IS_SAME_COLLEAGUE\" TEXT," + // 15
                "\"MUTUAL_FRIEND_NUM\" TEXT," + // 16
                "\"FRIEND_FROM\" TEXT," + // 17
                "\"PROFILE_TIME\" TEXT," + // 18
                "\"UPLOAD_TIME\" TEXT," + // 19
                "\"GROUP_ID\" TEXT," + // 20
                "\"CONTACT_NAME\" TEXT," + // 21
                "\"CONTACT_PHONE\" TEXT," + // 22
                "\"CC_CARD_NAME\" TEXT," + // 23
                "\"UTYPE\" INTEGER NOT NULL ," + // 24
                "\"OPEN_FRIEND_FLAG\" INTEGER," + // 25
                "\"OPEN_FRIEND_REASON\" TEXT," + // 26
                "\"OPEN_UPLOAD_TIME\" TEXT);"); // 27
        // One row per person in each group (the upgrade to schema 12 made the same index).
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_RELATIONSHIP_PERSON_PERSON_ID_GROUP_ID ON \"RELATIONSHIP_PERSON\"" +
                " (\"PERSON_ID\" ASC,\"GROUP_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also drops IDX_RELATIONSHIP_PERSON_PERSON_ID_GROUP_ID with it. For
        // example, ifExists true gives DROP TABLE IF EXISTS "RELATIONSHIP_PERSON".
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RELATIONSHIP_PERSON\"";
        db.execSQL(sql);
    }

    /**
     * Binds 28 parameters, at ordinal + 1 each. greenDAO calls this overload or the
     * SQLiteStatement one depending on the database it wraps, so any column change must be made in
     * both.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RelationshipPerson entity) {
        // Statements are reused between entities, and most fields are bound only when non-null.
        // This clear is what makes a null field reach the row as NULL rather than the previous
        // entity's value.
        stmt.clearBindings();
        Long columnid = entity.getColumnid();
        // A null columnid leaves parameter 1 NULL. On insert SQLite assigns the next _ID, which
        // updateKeyAfterInsert copies back.
        if (columnid != null) {
            stmt.bindLong(1, columnid);
        }
        // PERSON_ID and GROUP_ID together form the unique index. SQLite treats NULLs as distinct
        // there, so rows with a null personId or group_id never conflict with each other.
        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(2, personId);
        }
        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(3, avatarUrl);
        }
        // As a result, an entity saved with a null personName reads back with an empty string, not
        // null.
        String personName = entity.getPersonName();
        // The column is NOT NULL DEFAULT '': a missing value is stored as that default.
        stmt.bindString(4, personName != null ? personName : "");
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(5, company);
        }
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(6, companyId);
        }
        String department = entity.getDepartment();
        if (department != null) {
            stmt.bindString(7, department);
        }
        String position = entity.getPosition();
        if (position != null) {
            stmt.bindString(8, position);
        }
        String companyVip = entity.getCompanyVip();
        if (companyVip != null) {
            stmt.bindString(9, companyVip);
        }
        String vipFlag = entity.getVipFlag();
        if (vipFlag != null) {
            stmt.bindString(10, vipFlag);
        }
        // Parameter 11 is the REQUEST_TIME column.
        String applyTime = entity.getApplyTime();
        if (applyTime != null) {
            stmt.bindString(11, applyTime);
        }
        String isSameTownCity = entity.getIsSameTownCity();
        if (isSameTownCity != null) {
            stmt.bindString(12, isSameTownCity);
        }
        String isSameHometownCity = entity.getIsSameHometownCity();
        if (isSameHometownCity != null) {
            stmt.bindString(13, isSameHometownCity);
        }
        String isSameSchool = entity.getIsSameSchool();
        if (isSameSchool != null) {
            stmt.bindString(14, isSameSchool);
        }
        String isSameIndustry = entity.getIsSameIndustry();
        if (isSameIndustry != null) {
            stmt.bindString(15, isSameIndustry);
        }
        String isSameColleague = entity.getIsSameColleague();
        if (isSameColleague != null) {
            stmt.bindString(16, isSameColleague);
        }
        String mutualFriendNum = entity.getMutualFriendNum();
        if (mutualFriendNum != null) {
            stmt.bindString(17, mutualFriendNum);
        }
        // Parameter 18 is the FRIEND_FROM column.
        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(18, from);
        }
        String profileTime = entity.getProfileTime();
        if (profileTime != null) {
            stmt.bindString(19, profileTime);
        }
        String uploadTime = entity.getUploadTime();
        if (uploadTime != null) {
            stmt.bindString(20, uploadTime);
        }
        // Parameter 21 is GROUP_ID, the second half of the unique index. A plain insert repeating
        // an existing (PERSON_ID, GROUP_ID) pair fails with a constraint error. An INSERT OR
        // REPLACE, as used by greenDAO's insertOrReplace, instead deletes the old row, and the new
        // one gets a different _ID.
        String group_id = entity.getGroup_id();
        if (group_id != null) {
            stmt.bindString(21, group_id);
        }
        String contactName = entity.getContactName();
        if (contactName != null) {
            stmt.bindString(22, contactName);
        }
        // Parameter 23 is the CONTACT_PHONE column.
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(23, phone);
        }
        String ccCardName = entity.getCcCardName();
        if (ccCardName != null) {
            stmt.bindString(24, ccCardName);
        }
        // Both int fields are bound unconditionally. This satisfies UTYPE NOT NULL and means
        // OPEN_FRIEND_FLAG, though nullable in the schema, never gets NULL from this DAO.
        stmt.bindLong(25, entity.getUtype());
        stmt.bindLong(26, entity.getOpenFriengFlag());
        String openFriendReason = entity.getOpenFriendReason();
        if (openFriendReason != null) {
            stmt.bindString(27, openFriendReason);
        }
        // Parameter 28, the OPEN_UPLOAD_TIME column, is the last slot. A new column would go after
        // it, at parameter 29 and ordinal 28.
        String openFriendUploadTime = entity.getOpenFriendUploadTime();
        if (openFriendUploadTime != null) {
            stmt.bindString(28, openFriendUploadTime);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload above, parameter for parameter, including the
     * empty-string substitute for personName.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RelationshipPerson entity) {
        // Clears values a reused statement still holds from its previous entity before the
        // null-skipping bindings below.
        stmt.clearBindings();
        Long columnid = entity.getColumnid();
        if (columnid != null) {
            stmt.bindLong(1, columnid);
        }
        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(2, personId);
        }
        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(3, avatarUrl);
        }
        String personName = entity.getPersonName();
        // The column is NOT NULL DEFAULT '': a missing value is stored as that default.
        stmt.bindString(4, personName != null ? personName : "");
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(5, company);
        }
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(6, companyId);
        }
        String department = entity.getDepartment();
        if (department != null) {
            stmt.bindString(7, department);
        }
        String position = entity.getPosition();
        if (position != null) {
            stmt.bindString(8, position);
        }
        String companyVip = entity.getCompanyVip();
        if (companyVip != null) {
            stmt.bindString(9, companyVip);
        }
        String vipFlag = entity.getVipFlag();
        if (vipFlag != null) {
            stmt.bindString(10, vipFlag);
        }
        String applyTime = entity.getApplyTime();
        if (applyTime != null) {
            stmt.bindString(11, applyTime);
        }
        String isSameTownCity = entity.getIsSameTownCity();
        if (isSameTownCity != null) {
            stmt.bindString(12, isSameTownCity);
        }
        String isSameHometownCity = entity.getIsSameHometownCity();
        if (isSameHometownCity != null) {
            stmt.bindString(13, isSameHometownCity);
        }
        String isSameSchool = entity.getIsSameSchool();
        if (isSameSchool != null) {
            stmt.bindString(14, isSameSchool);
        }
        String isSameIndustry = entity.getIsSameIndustry();
        if (isSameIndustry != null) {
            stmt.bindString(15, isSameIndustry);
        }
        String isSameColleague = entity.getIsSameColleague();
        if (isSameColleague != null) {
            stmt.bindString(16, isSameColleague);
        }
        String mutualFriendNum = entity.getMutualFriendNum();
        if (mutualFriendNum != null) {
            stmt.bindString(17, mutualFriendNum);
        }
        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(18, from);
        }
        String profileTime = entity.getProfileTime();
        if (profileTime != null) {
            stmt.bindString(19, profileTime);
        }
        String uploadTime = entity.getUploadTime();
        if (uploadTime != null) {
            stmt.bindString(20, uploadTime);
        }
        String group_id = entity.getGroup_id();
        if (group_id != null) {
            stmt.bindString(21, group_id);
        }
        String contactName = entity.getContactName();
        if (contactName != null) {
            stmt.bindString(22, contactName);
        }
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(23, phone);
        }
        String ccCardName = entity.getCcCardName();
        if (ccCardName != null) {
            stmt.bindString(24, ccCardName);
        }
        // Always bound, as in the other overload.
        stmt.bindLong(25, entity.getUtype());
        stmt.bindLong(26, entity.getOpenFriengFlag());
        String openFriendReason = entity.getOpenFriendReason();
        if (openFriendReason != null) {
            stmt.bindString(27, openFriendReason);
        }
        String openFriendUploadTime = entity.getOpenFriendUploadTime();
        if (openFriendUploadTime != null) {
            stmt.bindString(28, openFriendUploadTime);
        }
    }

    /**
     * Reads only _ID at offset + 0. A NULL there yields a null key.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Reads columns offset to offset + 27 in ordinal order. For example, with offset 0, utype is
     * column 24 and openFriendUploadTime is column 27; with offset 10, utype moves to column 34.
     * String columns map NULL to null.
     */
    @Override
    public RelationshipPerson readEntity(Cursor cursor, int offset) {
        RelationshipPerson entity = new RelationshipPerson(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // columnid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // personId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // avatarUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // personName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // company
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // companyId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // department
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // position
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // companyVip
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // vipFlag
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // applyTime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // isSameTownCity
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // isSameHometownCity
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // isSameSchool
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // isSameIndustry
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // isSameColleague
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // mutualFriendNum
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // from
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // profileTime
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // uploadTime
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // group_id
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // contactName
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // phone
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // ccCardName
            cursor.getInt(offset + 24), // utype
            cursor.getInt(offset + 25), // openFriengFlag
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // openFriendReason
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27) // openFriendUploadTime
        );
        return entity;
    }

    /**
     * Updates an existing instance in place, as greenDAO does on refresh. Every setter runs, so
     * nulls from the row replace whatever the entity held.
     */
    @Override
    public void readEntity(Cursor cursor, RelationshipPerson entity, int offset) {
        entity.setColumnid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPersonId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatarUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPersonName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCompany(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCompanyId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDepartment(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPosition(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCompanyVip(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setVipFlag(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setApplyTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIsSameTownCity(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIsSameHometownCity(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setIsSameSchool(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIsSameIndustry(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setIsSameColleague(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setMutualFriendNum(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setFrom(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setProfileTime(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setUploadTime(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setGroup_id(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setContactName(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setPhone(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setCcCardName(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        // These two ints are read with getInt and no NULL check, matching how bindValues always
        // writes them.
        entity.setUtype(cursor.getInt(offset + 24));
        entity.setOpenFriengFlag(cursor.getInt(offset + 25));
        entity.setOpenFriendReason(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setOpenFriendUploadTime(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
    }

    /**
     * Copies the row id SQLite assigned into columnid. Without it the entity would stay keyless,
     * and a later save would insert a second row.
     */
    @Override
    protected final Long updateKeyAfterInsert(RelationshipPerson entity, long rowId) {
        entity.setColumnid(rowId);
        return rowId;
    }

    /**
     * Null-safe: a null entity gives a null key.
     */
    @Override
    public Long getKey(RelationshipPerson entity) {
        if (entity != null) {
            return entity.getColumnid();
        } else {
            return null;
        }
    }

    /**
     * Dereferences the entity, so it must not be null. A null columnid means the entity has not
     * been stored yet.
     */
    @Override
    public boolean hasKey(RelationshipPerson entity) {
        return entity.getColumnid() != null;
    }

    /**
     * Returning true lets greenDAO set the key after insert and refresh the entity in place
     * through the methods above.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
