/*
 * Maps ContactTag objects to rows of CONTACT_TAG for greenDAO's generic AbstractDao, which runs
 * every query, insert and update and calls back into these hooks. Writes go through bindValues,
 * which puts each field at the statement slot one past its Properties ordinal. Reads go through
 * readKey and the two readEntity methods, which take the same fields from cursor columns at offset
 * plus ordinal. The _id column is the Long key: after an insert, the base class passes the new row
 * id to updateKeyAfterInsert, and getKey and hasKey report it. Creating the table is handed to the
 * entity class, while dropping it is done here.
 */
package com.pelrofen.zdao.db.greendaogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelrofen.zdao.db.entity.ContactTag;


import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "CONTACT_TAG". */
public class ContactTagDao extends AbstractDao<ContactTag, Long> {

    /**
     * Must name the same table that dropTable quotes into its DROP statement.
     */
    public static final String TABLENAME = "CONTACT_TAG";

    /**
     * Properties of entity ContactTag. Ordinals give the cursor column order that readKey and
     * readEntity read by offset.
     */
    public static class Properties {
        /**
         * Key property: Java field contactId, column _id, ordinal 0, so it is bound at slot 1 and
         * read at offset + 0. The true flag marks it as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "contactId", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Phone = new Property(2, String.class, "phone", false, "PHONE");
        public final static Property CpId = new Property(3, String.class, "cpId", false, "CP_ID");
        public final static Property TagName = new Property(4, String.class, "tagName", false, "TAG_NAME");
        public final static Property UpdateTime = new Property(5, String.class, "updateTime", false, "UPDATE_TIME");
        /**
         * Data1 to Data4 are plain String columns at ordinals 6 to 9, bound at slots 7 to 10 and
         * read at offset + 6 to offset + 9.
         */
        public final static Property Data1 = new Property(6, String.class, "data1", false, "DATA1");
        public final static Property Data2 = new Property(7, String.class, "data2", false, "DATA2");
        public final static Property Data3 = new Property(8, String.class, "data3", false, "DATA3");
        public final static Property Data4 = new Property(9, String.class, "data4", false, "DATA4");
    }

    /**
     * Builds the DAO from a config alone; the second constructor also passes the owning DaoSession
     * to the base class.
     */
    public ContactTagDao(DaoConfig config) {
        super(config);
    }

    public ContactTagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The entity holds this table's schema (it also creates the table on upgrade), so both
        // always agree. Its statements use IF NOT EXISTS where the entity says so.
        ContactTag.createTable(db);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the statement fails if the table is absent; DevOpenHelper passes
        // true so a wipe still succeeds on a database that never had this table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT_TAG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ContactTag entity) {
        // The statement can be reused across entities, so without this a field that is null now
        // would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
        // A null contactId leaves slot 1 NULL, and the key the insert produces comes back through
        // updateKeyAfterInsert.
        Long contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindLong(1, contactId);
        }
        // Every String field follows one rule: slot = ordinal + 1, e.g. userId ordinal 1 → slot 2,
        // tagName ordinal 4 → slot 5, data4 ordinal 9 → slot 10. A null value leaves its slot
        // NULL.
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(3, phone);
        }
        String cpId = entity.getCpId();
        if (cpId != null) {
            stmt.bindString(4, cpId);
        }
        String tagName = entity.getTagName();
        if (tagName != null) {
            stmt.bindString(5, tagName);
        }
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(6, updateTime);
        }
        String data1 = entity.getData1();
        if (data1 != null) {
            stmt.bindString(7, data1);
        }
        String data2 = entity.getData2();
        if (data2 != null) {
            stmt.bindString(8, data2);
        }
        String data3 = entity.getData3();
        if (data3 != null) {
            stmt.bindString(9, data3);
        }
        String data4 = entity.getData4();
        if (data4 != null) {
            stmt.bindString(10, data4);
        }
    }

    /**
     * Same bindings for a raw SQLiteStatement; any change to a slot has to be made in both
     * overloads or the two write paths store different columns.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ContactTag entity) {
        stmt.clearBindings();
        Long contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindLong(1, contactId);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(3, phone);
        }
        String cpId = entity.getCpId();
        if (cpId != null) {
            stmt.bindString(4, cpId);
        }
        String tagName = entity.getTagName();
        if (tagName != null) {
            stmt.bindString(5, tagName);
        }
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(6, updateTime);
        }
        String data1 = entity.getData1();
        if (data1 != null) {
            stmt.bindString(7, data1);
        }
        String data2 = entity.getData2();
        if (data2 != null) {
            stmt.bindString(8, data2);
        }
        String data3 = entity.getData3();
        if (data3 != null) {
            stmt.bindString(9, data3);
        }
        String data4 = entity.getData4();
        if (data4 != null) {
            stmt.bindString(10, data4);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key from the entity's first column; a NULL _id yields null rather than
        // being read as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ContactTag readEntity(Cursor cursor, int offset) {
        // Builds a new entity from ten consecutive columns starting at offset. With offset 0,
        // tagName comes from column 4; if a join puts three other columns first, offset is 3 and
        // tagName comes from column 7. Every column is null-checked, so NULL cells become null
        // fields.
        ContactTag entity = new ContactTag(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // contactId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // phone
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cpId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // tagName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // updateTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // data1
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // data2
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // data3
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // data4
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ContactTag entity, int offset) {
        // Refreshes an existing instance in place with the same column layout as the constructor
        // form, overwriting every field, the key included.
        entity.setContactId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhone(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCpId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTagName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUpdateTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setData1(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setData2(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setData3(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setData4(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(ContactTag entity, long rowId) {
        // Writes the inserted row's id into contactId so the caller's object holds its key, which
        // later updates and deletes look up through getKey.
        entity.setContactId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ContactTag entity) {
        // Null-safe: a null entity yields null instead of throwing.
        if (entity != null) {
            return entity.getContactId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ContactTag entity) {
        // Unlike getKey, this dereferences entity, so it must not be null. An entity whose
        // contactId has never been set reports false.
        return entity.getContactId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Marks ContactTag as mutable; its fields are set through setters, as updateKeyAfterInsert
        // and the in-place readEntity do.
        return true;
    }
}
