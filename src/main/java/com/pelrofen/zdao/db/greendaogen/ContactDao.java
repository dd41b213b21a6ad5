/*
 * Maps rows of the CONTACT table to Contact objects and back, as a greenDAO AbstractDao subclass
 * whose hooks the library calls during inserts, loads, refreshes and updates. Writes go through
 * either bindValues overload, which fills statement parameters 1 to 19 in the column order fixed
 * by Properties. Reads go through readKey and the two readEntity methods, which take the same
 * columns in the same order, starting at a caller-given cursor offset. After an insert,
 * updateKeyAfterInsert copies the generated row id into the entity, so later getKey and hasKey
 * calls see it.
 */
package com.pelrofen.zdao.db.greendaogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelrofen.zdao.db.entity.Contact;


import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "CONTACT". */
public class ContactDao extends AbstractDao<Contact, Long> {

    /**
     * Name of the table. dropTable spells the same name out in quotes rather than using this
     * constant, so a rename has to change both.
     */
    public static final String TABLENAME = "CONTACT";

    /**
     * Properties of entity Contact. Ordinals give the cursor column order that readKey and
     * readEntity read by offset.
     */
    public static class Properties {
        /**
         * Primary key. The entity field is contactId but the column is _id. Ordinal 0 means
         * readKey reads it at offset + 0 and bindValues binds it as parameter 1.
         */
        public final static Property Id = new Property(0, Long.class, "contactId", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property CpId = new Property(2, String.class, "cpId", false, "CP_ID");
        public final static Property Phone = new Property(3, String.class, "phone", false, "PHONE");
        /**
         * A primitive int, unlike the nullable String columns. bindValues always binds it and
         * readEntity never checks it for null. NeedRefresh at ordinal 10 is handled the same way.
         */
        public final static Property UType = new Property(4, int.class, "uType", false, "U_TYPE");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property Avatar = new Property(6, String.class, "avatar", false, "AVATAR");
        public final static Property Search = new Property(7, String.class, "search", false, "SEARCH");
        public final static Property FirstLetter = new Property(8, String.class, "firstLetter", false, "FIRST_LETTER");
        public final static Property Sorted = new Property(9, String.class, "sorted", false, "SORTED");
        public final static Property NeedRefresh = new Property(10, int.class, "needRefresh", false, "NEED_REFRESH");
        public final static Property CreateTime = new Property(11, String.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(12, String.class, "updateTime", false, "UPDATE_TIME");
        public final static Property Data1 = new Property(13, String.class, "data1", false, "DATA1");
        public final static Property Data2 = new Property(14, String.class, "data2", false, "DATA2");
        public final static Property Data3 = new Property(15, String.class, "data3", false, "DATA3");
        public final static Property Data4 = new Property(16, String.class, "data4", false, "DATA4");
        public final static Property Data5 = new Property(17, String.class, "data5", false, "DATA5");
        public final static Property Data6 = new Property(18, String.class, "data6", false, "DATA6");
    }

    public ContactDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session form hands the DaoSession to AbstractDao. The single-argument form leaves it
     * out.
     */
    public ContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The entity holds this table's schema (it also creates the table on upgrade), so both
        // always agree. Its statements use IF NOT EXISTS where the entity says so.
        Contact.createTable(db);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this runs DROP TABLE IF EXISTS "CONTACT". With false, execSQL fails
        // when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Contact entity) {
        // Unbinds every parameter first, so a value bound for an earlier entity cannot carry into
        // a column this entity leaves null.
        stmt.clearBindings();
        Long contactId = entity.getContactId();
        // A null contactId leaves parameter 1 unbound, so SQL NULL goes to _id. Each nullable
        // String below follows the same rule with its own index.
        if (contactId != null) {
            stmt.bindLong(1, contactId);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String cpId = entity.getCpId();
        if (cpId != null) {
            stmt.bindString(3, cpId);
        }
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(4, phone);
        }
        // Parameter index is always the Properties ordinal plus one, because SQLite parameters are
        // 1-based: uType has ordinal 4, so index 5.
        stmt.bindLong(5, entity.getUType());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(7, avatar);
        }
        String search = entity.getSearch();
        if (search != null) {
            stmt.bindString(8, search);
        }
        String firstLetter = entity.getFirstLetter();
        if (firstLetter != null) {
            stmt.bindString(9, firstLetter);
        }
        String sorted = entity.getSorted();
        if (sorted != null) {
            stmt.bindString(10, sorted);
        }
        stmt.bindLong(11, entity.getNeedRefresh());
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(12, createTime);
        }
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(13, updateTime);
        }
        String data1 = entity.getData1();
        if (data1 != null) {
            stmt.bindString(14, data1);
        }
        String data2 = entity.getData2();
        if (data2 != null) {
            stmt.bindString(15, data2);
        }
        String data3 = entity.getData3();
        if (data3 != null) {
            stmt.bindString(16, data3);
        }
        String data4 = entity.getData4();
        if (data4 != null) {
            stmt.bindString(17, data4);
        }
        String data5 = entity.getData5();
        if (data5 != null) {
            stmt.bindString(18, data5);
        }
        String data6 = entity.getData6();
        if (data6 != null) {
            stmt.bindString(19, data6);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, for a raw Android SQLiteStatement. Both
     * must bind identical index and value pairs, or rows would differ by which statement type the
     * library used.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Contact entity) {
        stmt.clearBindings();
        Long contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindLong(1, contactId);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String cpId = entity.getCpId();
        if (cpId != null) {
            stmt.bindString(3, cpId);
        }
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(4, phone);
        }
        stmt.bindLong(5, entity.getUType());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(7, avatar);
        }
        String search = entity.getSearch();
        if (search != null) {
            stmt.bindString(8, search);
        }
        String firstLetter = entity.getFirstLetter();
        if (firstLetter != null) {
            stmt.bindString(9, firstLetter);
        }
        String sorted = entity.getSorted();
        if (sorted != null) {
            stmt.bindString(10, sorted);
        }
        stmt.bindLong(11, entity.getNeedRefresh());
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(12, createTime);
        }
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(13, updateTime);
        }
        String data1 = entity.getData1();
        if (data1 != null) {
            stmt.bindString(14, data1);
        }
        String data2 = entity.getData2();
        if (data2 != null) {
            stmt.bindString(15, data2);
        }
        String data3 = entity.getData3();
        if (data3 != null) {
            stmt.bindString(16, data3);
        }
        String data4 = entity.getData4();
        if (data4 != null) {
            stmt.bindString(17, data4);
        }
        String data5 = entity.getData5();
        if (data5 != null) {
            stmt.bindString(18, data5);
        }
        String data6 = entity.getData6();
        if (data6 != null) {
            stmt.bindString(19, data6);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin. The key is the first of
        // them, and a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Contact readEntity(Cursor cursor, int offset) {
        // Builds a new Contact from 19 consecutive columns in Properties order. For offset 5, _id
        // comes from column 5 and data6 from column 23. The int columns 4 and 10 use getInt with
        // no null check, because the constructor takes primitives there.
        Contact entity = new Contact(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // contactId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cpId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // phone
            cursor.getInt(offset + 4), // uType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // avatar
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // search
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // firstLetter
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // sorted
            cursor.getInt(offset + 10), // needRefresh
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // createTime
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // updateTime
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // data1
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // data2
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // data3
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // data4
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // data5
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // data6
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Contact entity, int offset) {
        // Refreshes an existing object in place. Every field is overwritten, including with null
        // when the column is NULL, so no stale value survives.
        entity.setContactId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCpId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhone(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUType(cursor.getInt(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAvatar(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSearch(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFirstLetter(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSorted(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setNeedRefresh(cursor.getInt(offset + 10));
        entity.setCreateTime(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUpdateTime(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setData1(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setData2(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setData3(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setData4(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setData5(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setData6(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
    }

    @Override
    protected final Long updateKeyAfterInsert(Contact entity, long rowId) {
        // Copies the row id the insert returned into the entity and returns it as the key. If
        // SQLite reports row 42 for a contact inserted with a null id, contactId becomes 42 and 42
        // is returned.
        entity.setContactId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Contact entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getContactId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Contact entity) {
        // Unlike getKey, this dereferences entity, so callers must pass a non-null Contact. True
        // means the entity already has an id.
        return entity.getContactId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows the library's update path for Contact entities.
        return true;
    }
}
