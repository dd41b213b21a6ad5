/*
 * Maps UserInfo2 objects to rows of BASE_USER_INFO for greenDAO's AbstractDao, which calls these
 * overrides during inserts, updates and loads. createTable and dropTable manage the table. The two
 * bindValues methods copy an entity into a prepared statement by 1-based parameter index, and
 * readKey and the two readEntity methods copy a cursor row back by column offset. The key is the
 * entity's userId, stored in _ID: updateKeyAfterInsert writes the generated row id into it, and
 * getKey and hasKey read it. Property ordinals, bind indexes (ordinal plus one) and cursor offsets
 * must stay in step.
 */
package com.pelrofen.zdao.db.greendaogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelrofen.zdao.im.entity.UserInfo2;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "BASE_USER_INFO". */
public class BaseUserInfoDao extends AbstractDao<UserInfo2, Long> {

    /**
     * createTable and dropTable both spell this same name as a literal, so renaming the table
     * means changing all three.
     */
    public static final String TABLENAME = "BASE_USER_INFO";

    /**
     * Properties of entity UserInfo2. Ordinals give the cursor column order that readKey and
     * readEntity read by offset.
     */
    public static class Properties {
        /**
         * The only property flagged as primary key (fourth argument); it maps the entity's _id to
         * column _ID, and this class reads and writes it through getUserId and setUserId.
         */
        public final static Property Id = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property UserType = new Property(1, int.class, "userType", false, "U_TYPE");
        public final static Property Avatar = new Property(2, String.class, "avatar", false, "AVATAR");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property CompanyName = new Property(4, String.class, "company_name", false, "COMPANY_NAME");
        public final static Property Position = new Property(5, String.class, "position", false, "POSITION");
        public final static Property VipFlag = new Property(6, int.class, "vip", false, "VIP_FLAG");
        public final static Property AuthFlag = new Property(7, int.class, "auth_flag", false, "AUTH_FLAG");
        public final static Property Department = new Property(8, String.class, "department", false, "DEPARTMENT");
        /**
         * The property named RongAccountId uses entity field accid and column ACC_ID, so query
         * conditions built from it compare against ACC_ID.
         */
        public final static Property RongAccountId = new Property(9, String.class, "accid", false, "ACC_ID");
        public final static Property CpId = new Property(10, String.class, "cpId", false, "CP_ID");
        public final static Property Business = new Property(11, String.class, "business", false, "BUSINESS");
        public final static Property CompanyId = new Property(12, String.class, "company_id", false, "COMPANY_ID");
        public final static Property Industry = new Property(13, String.class, "industry", false, "INDUSTRY");
        public final static Property Sex = new Property(14, int.class, "sex", false, "SEX");
        public final static Property TownProvince = new Property(15, String.class, "townProvince", false, "TOWN_PROVINCE");
        public final static Property TownCity = new Property(16, String.class, "townCity", false, "TOWN_CITY");
        public final static Property Search = new Property(17, String.class, "search", false, "SEARCH");
        public final static Property PreAccid = new Property(18, String.class, "preAccid", false, "PRE_ACCID");
        public final static Property PreCpid = new Property(19, String.class, "preCpid", false, "PRE_CPID");
        public final static Property Data1 = new Property(20, String.class, "data1", false, "DATA1");
        public final static Property Data2 = new Property(21, String.class, "data2", false, "DATA2");
    }

    /**
     * Builds the DAO from its configuration alone, with no session.
     */
    public BaseUserInfoDao(DaoConfig config) {
        super(config);
    }

    /**
     * This form links the DAO to the DaoSession passed in.
     */
    public BaseUserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so calling it
        // again on an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The trailing numbers match the Properties ordinals and the offsets readEntity reads. _ID
        // autoincrements when no key is bound. CP_ID is UNIQUE, so a second row with the same
        // non-null cpId breaks the constraint. U_TYPE, VIP_FLAG and AUTH_FLAG are NOT NULL, which
        // the unconditional int binds always satisfy.
        db.execSQL("CREATE TABLE " + constraint + "\"BASE_USER_INFO\" (" +
                "\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0
                "\"U_TYPE\" INTEGER NOT NULL ," + // 1
                "\"AVATAR\" TEXT," + // 2
                "\"NAME\" TEXT," + // 3
                "\"COMPANY_NAME\" TEXT," + // 4
                "\"POSITION\" TEXT," + // 5
                "\"VIP_FLAG\" INTEGER NOT NULL ," + // 6
                "\"AUTH_FLAG\" INTEGER NOT NULL ," + // 7
                "\"DEPARTMENT\" TEXT," + // 8
                "\"ACC_ID\" TEXT," + // 9
                "\"CP_ID\" TEXT UNIQUE ," + // 10
                "\"BUSINESS\" TEXT," + // 11
                "\"COMPANY_ID\" TEXT," + // 12
                "\"INDUSTRY\" TEXT," + // 13
                "\"SEX\" TEXT," + // 14
                "\"TOWN_PROVINCE\" TEXT," + // 15
                "\"TOWN_CITY\" TEXT," + // 16
                "\"SEARCH\" TEXT," + // 17
                "\"PRE_ACCID\" TEXT," + // 18
                "\"PRE_CPID\" TEXT," + // 19
                "\"DATA1\" TEXT," + // 20
                "\"DATA2\" TEXT," + // 21
                "\"DATA3\" TEXT," + // 22
                "\"DATA4\" TEXT);"); // 23
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BASE_USER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfo2 entity) {
        // The statement is reused across entities and null fields are skipped rather than bound,
        // so without this clear a null field would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
        // A null userId leaves parameter 1 unbound, so the insert stores NULL and _ID is assigned
        // by AUTOINCREMENT; updateKeyAfterInsert then copies that id back into the entity.
        Long _id = entity.getUserId();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // int fields are bound with no null check, so a value the caller never set is stored as 0,
        // not NULL.
        stmt.bindLong(2, entity.getUserType());
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        String company_name = entity.getCompanyName();
        if (company_name != null) {
            stmt.bindString(5, company_name);
        }
        String position = entity.getPosition();
        if (position != null) {
            stmt.bindString(6, position);
        }
        stmt.bindLong(7, entity.getVipFlag());
        stmt.bindLong(8, entity.getAuthFlag());
        String department = entity.getDepartment();
        if (department != null) {
            stmt.bindString(9, department);
        }
        String accid = entity.getAccid();
        if (accid != null) {
            stmt.bindString(10, accid);
        }
        String cpId = entity.getCpId();
        if (cpId != null) {
            stmt.bindString(11, cpId);
        }
        String business = entity.getBusiness();
        if (business != null) {
            stmt.bindString(12, business);
        }
        String company_id = entity.getCompanyId();
        if (company_id != null) {
            stmt.bindString(13, company_id);
        }
        String industry = entity.getIndustry();
        if (industry != null) {
            stmt.bindString(14, industry);
        }
        stmt.bindLong(15, entity.getSex());
        String townProvince = entity.getTownProvince();
        if (townProvince != null) {
            stmt.bindString(16, townProvince);
        }
        String townCity = entity.getTownCity();
        if (townCity != null) {
            stmt.bindString(17, townCity);
        }
        String search = entity.getSearch();
        if (search != null) {
            stmt.bindString(18, search);
        }
        String preAccid = entity.getPreAccid();
        if (preAccid != null) {
            stmt.bindString(19, preAccid);
        }
        String preCpid = entity.getPreCpid();
        if (preCpid != null) {
            stmt.bindString(20, preCpid);
        }
        String data1 = entity.getData1();
        if (data1 != null) {
            stmt.bindString(21, data1);
        }
        String data2 = entity.getData2();
        if (data2 != null) {
            stmt.bindString(22, data2);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfo2 entity) {
        // Repeats the DatabaseStatement overload for Android's SQLiteStatement; any change to one
        // must be made to the other with the same indexes.
        stmt.clearBindings();
        Long _id = entity.getUserId();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getUserType());
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        String company_name = entity.getCompanyName();
        if (company_name != null) {
            stmt.bindString(5, company_name);
        }
        String position = entity.getPosition();
        if (position != null) {
            stmt.bindString(6, position);
        }
        stmt.bindLong(7, entity.getVipFlag());
        stmt.bindLong(8, entity.getAuthFlag());
        String department = entity.getDepartment();
        if (department != null) {
            stmt.bindString(9, department);
        }
        String accid = entity.getAccid();
        if (accid != null) {
            stmt.bindString(10, accid);
        }
        String cpId = entity.getCpId();
        if (cpId != null) {
            stmt.bindString(11, cpId);
        }
        String business = entity.getBusiness();
        if (business != null) {
            stmt.bindString(12, business);
        }
        String company_id = entity.getCompanyId();
        if (company_id != null) {
            stmt.bindString(13, company_id);
        }
        String industry = entity.getIndustry();
        if (industry != null) {
            stmt.bindString(14, industry);
        }
        stmt.bindLong(15, entity.getSex());
        String townProvince = entity.getTownProvince();
        if (townProvince != null) {
            stmt.bindString(16, townProvince);
        }
        String townCity = entity.getTownCity();
        if (townCity != null) {
            stmt.bindString(17, townCity);
        }
        String search = entity.getSearch();
        if (search != null) {
            stmt.bindString(18, search);
        }
        String preAccid = entity.getPreAccid();
        if (preAccid != null) {
            stmt.bindString(19, preAccid);
        }
        String preCpid = entity.getPreCpid();
        if (preCpid != null) {
            stmt.bindString(20, preCpid);
        }
        String data1 = entity.getData1();
        if (data1 != null) {
            stmt.bindString(21, data1);
        }
        String data2 = entity.getData2();
        if (data2 != null) {
            stmt.bindString(22, data2);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset 0 is the _ID column; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserInfo2 readEntity(Cursor cursor, int offset) {
        // Arguments follow UserInfo2's constructor order rather than column order: company_id from
        // offset 12 is passed sixth, ahead of position at offset 5, and industry from offset 13
        // comes after business at 11. Lining these up with the columns would put values into the
        // wrong fields. tags and isFriend have no column and are always passed null.
        UserInfo2 entity = new UserInfo2(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getInt(offset + 1), // userType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // avatar
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // company_name
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // company_id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // position
            cursor.getInt(offset + 6), // vip
            cursor.getInt(offset + 7), // auth_flag
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // department
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // accid
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // cpId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // business
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // industry
            cursor.getInt(offset + 14), // sex
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // townProvince
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // townCity
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // search
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // preAccid
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // preCpid
            null, // tags (no column)
            null, // isFriend (no column)
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // data1
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21) // data2
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserInfo2 entity, int offset) {
        // Refreshes an existing object in place from the column-backed fields only; tags and
        // isFriend are not touched, so they keep whatever the object already held.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserType(cursor.getInt(offset + 1));
        entity.setAvatar(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCompanyName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCompanyId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPosition(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVipFlag(cursor.getInt(offset + 6));
        entity.setAuthFlag(cursor.getInt(offset + 7));
        entity.setDepartment(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAccid(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCpId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setBusiness(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIndustry(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSex(cursor.getInt(offset + 14));
        entity.setTownProvince(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTownCity(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSearch(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setPreAccid(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setPreCpid(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setData1(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setData2(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserInfo2 entity, long rowId) {
        // Called with the new row id after an insert; for rowId 42, userId becomes 42 and 42 is
        // returned, so later getKey and hasKey calls see the key.
        entity.setUserId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserInfo2 entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserInfo2 entity) {
        // Unlike getKey, this reads entity without a null check, so a null entity throws
        // NullPointerException; an entity whose userId is null counts as having no key.
        return entity.getUserId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao change entity objects of this type, for example setting
        // the key after an insert.
        return true;
    }
}
