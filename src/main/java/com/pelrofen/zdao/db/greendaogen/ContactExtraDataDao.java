/*
 * Maps rows of CONTACT_EXTRA_DATA to ContactExtraData objects for greenDAO, in the same way as the
 * other table DAOs: bindValues writes parameters 1 to 14, and readKey and readEntity read the same
 * 14 columns from a cursor offset. The renmaiInfo object is stored as JSON text: a converter
 * instance held by this DAO serializes it on write and parses it on read. The generic columns
 * DATA1 to DATA6 carry differently named entity fields, and the write and in-place read paths keep
 * that mapping in step. After an insert, updateKeyAfterInsert stores the generated row id in the
 * entity.
 */
package com.pelrofen.zdao.db.greendaogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelrofen.zdao.api.retrofit.entity.ConnectRenmaiInfo;
import com.pelrofen.zdao.db.entity.ConnectRenmaiInfoConverter;
import com.pelrofen.zdao.db.entity.ContactExtraData;


import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "CONTACT_EXTRA_DATA". */
public class ContactExtraDataDao extends AbstractDao<ContactExtraData, Long> {

    /**
     * The table name. dropTable repeats it literally, so a rename must change both.
     */
    public static final String TABLENAME = "CONTACT_EXTRA_DATA";

    /**
     * Properties of entity ContactExtraData. Ordinals give the cursor column order that readKey and
     * readEntity read by offset.
     */
    public static class Properties {
        /**
         * Primary key. The entity field is contactId, the column is _id, and ordinal 0 means
         * cursor offset + 0 and bind index 1.
         */
        public final static Property Id = new Property(0, Long.class, "contactId", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property CpId = new Property(2, String.class, "cpId", false, "CP_ID");
        public final static Property Phone = new Property(3, String.class, "phone", false, "PHONE");
        /**
         * Declared as String because the column holds JSON text. The entity itself holds a
         * ConnectRenmaiInfo, converted by renmaiInfoConverter in both directions.
         */
        public final static Property RenmaiInfo = new Property(4, String.class, "renmaiInfo", false, "REN_MAI_INFO");
        public final static Property Position = new Property(5, String.class, "position", false, "POSITION");
        public final static Property CompanyName = new Property(6, String.class, "companyName", false, "COMPANY_NAME");
        public final static Property Cid = new Property(7, String.class, "cid", false, "CID");
        /**
         * Per bindValues and the in-place readEntity, the DATA1 to DATA6 columns hold cipherPhone,
         * data1, companyTotal, data2, data3 and data4 in that order. The Property field names here
         * do not follow that.
         */
        public final static Property Data1 = new Property(8, String.class, "data1", false, "DATA1");
        public final static Property Data2 = new Property(9, String.class, "data2", false, "DATA2");
        public final static Property Data3 = new Property(10, String.class, "data3", false, "DATA3");
        public final static Property Data4 = new Property(11, String.class, "data4", false, "DATA4");
        public final static Property Data5 = new Property(12, String.class, "data5", false, "DATA5");
        public final static Property Data6 = new Property(13, String.class, "data6", false, "DATA6");
    }

    /**
     * One converter per DAO instance, used by both bindValues overloads and both readEntity
     * methods.
     */
    private final ConnectRenmaiInfoConverter renmaiInfoConverter = new ConnectRenmaiInfoConverter();

    public ContactExtraDataDao(DaoConfig config) {
        super(config);
    }

    public ContactExtraDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The entity holds this table's schema (it also creates the table on upgrade), so both
        // always agree. Its statements use IF NOT EXISTS where the entity says so.
        ContactExtraData.createTable(db);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true gives DROP TABLE IF EXISTS "CONTACT_EXTRA_DATA". With false, execSQL fails
        // if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT_EXTRA_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ContactExtraData entity) {
        // Clears earlier bindings, so each null field below reaches the row as SQL NULL rather
        // than a leftover value.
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
        ConnectRenmaiInfo renmaiInfo = entity.getRenmaiInfo();
        if (renmaiInfo != null) {
            // The object is bound as JSON text at index 5. When renmaiInfo is null, the converter
            // is never called and the column stays NULL.
            stmt.bindString(5, renmaiInfoConverter.toJson(renmaiInfo));
        }
        String position = entity.getPosition();
        if (position != null) {
            stmt.bindString(6, position);
        }
        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(7, companyName);
        }
        // The CID column, parameter 8, takes getCompanyId.
        String cid = entity.getCompanyId();
        if (cid != null) {
            stmt.bindString(8, cid);
        }
        // DATA1 (index 9) takes getCipherPhone. The next five indices take data1, companyTotal,
        // data2, data3 and data4.
        String data1 = entity.getCipherPhone();
        if (data1 != null) {
            stmt.bindString(9, data1);
        }
        String data2 = entity.getData1();
        if (data2 != null) {
            stmt.bindString(10, data2);
        }
        String data3 = entity.getCompanyTotal();
        if (data3 != null) {
            stmt.bindString(11, data3);
        }
        String data4 = entity.getData2();
        if (data4 != null) {
            stmt.bindString(12, data4);
        }
        String data5 = entity.getData3();
        if (data5 != null) {
            stmt.bindString(13, data5);
        }
        String data6 = entity.getData4();
        if (data6 != null) {
            stmt.bindString(14, data6);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ContactExtraData entity) {
        // Same bindings for a raw SQLiteStatement. Both overloads must bind identical indices,
        // including the DATA column mapping.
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
        ConnectRenmaiInfo renmaiInfo = entity.getRenmaiInfo();
        if (renmaiInfo != null) {
            stmt.bindString(5, renmaiInfoConverter.toJson(renmaiInfo));
        }
        String position = entity.getPosition();
        if (position != null) {
            stmt.bindString(6, position);
        }
        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(7, companyName);
        }
        String cid = entity.getCompanyId();
        if (cid != null) {
            stmt.bindString(8, cid);
        }
        String data1 = entity.getCipherPhone();
        if (data1 != null) {
            stmt.bindString(9, data1);
        }
        String data2 = entity.getData1();
        if (data2 != null) {
            stmt.bindString(10, data2);
        }
        String data3 = entity.getCompanyTotal();
        if (data3 != null) {
            stmt.bindString(11, data3);
        }
        String data4 = entity.getData2();
        if (data4 != null) {
            stmt.bindString(12, data4);
        }
        String data5 = entity.getData3();
        if (data5 != null) {
            stmt.bindString(13, data5);
        }
        String data6 = entity.getData4();
        if (data6 != null) {
            stmt.bindString(14, data6);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id at the entity's starting offset. A NULL value gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ContactExtraData readEntity(Cursor cursor, int offset) {
        // Builds an entity from 14 consecutive columns, passed to the constructor in column order.
        // For offset 3, _id is column 3 and the last data column is 16. Column offset + 4 is
        // parsed from JSON, and only when it is not NULL.
        ContactExtraData entity = new ContactExtraData(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // contactId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cpId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // phone
            cursor.isNull(offset + 4) ? null : renmaiInfoConverter.fromJson(cursor.getString(offset + 4)), // renmaiInfo
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // position
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // companyName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // cid
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // data1
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // data2
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // data3
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // data4
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // data5
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // data6
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ContactExtraData entity, int offset) {
        entity.setContactId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCpId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhone(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // fromJson runs only for a non-NULL column. A NULL column sets renmaiInfo to null.
        entity.setRenmaiInfo(cursor.isNull(offset + 4) ? null : renmaiInfoConverter.fromJson(cursor.getString(offset + 4)));
        entity.setPosition(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCompanyName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCompanyId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Column offset + 8 (DATA1) goes to cipherPhone, and offset + 10 (DATA3) to companyTotal.
        // This matches the write side, so a value written from a field comes back into the same
        // field.
        entity.setCipherPhone(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setData1(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCompanyTotal(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setData2(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setData3(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setData4(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
    }

    @Override
    protected final Long updateKeyAfterInsert(ContactExtraData entity, long rowId) {
        // Stores the row id from the insert as contactId and returns it as the key. Row 7 makes
        // contactId 7.
        entity.setContactId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ContactExtraData entity) {
        // Returns null for a null entity instead of throwing.
        if (entity != null) {
            return entity.getContactId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ContactExtraData entity) {
        // Dereferences entity, so a null argument is not accepted. True once contactId is set.
        return entity.getContactId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Permits the library's update path for ContactExtraData entities.
        return true;
    }
}
