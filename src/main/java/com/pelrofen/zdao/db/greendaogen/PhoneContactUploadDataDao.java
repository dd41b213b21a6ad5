/*
 * Maps PhoneContactUploadData objects to rows of PHONE_CONTACT_UPLOAD_DATA for greenDAO, covering
 * table creation and removal, statement binding and cursor reading. The contact id is the primary
 * key and sits in the _id column. Name, phone, upload state and upload time follow in that order
 * in four places: the Properties ordinals, the CREATE TABLE statement, the bind indexes (ordinal
 * plus one) and the cursor offsets. All four must change together. AbstractDao binds values for
 * inserts and updates, then writes the row id back through updateKeyAfterInsert.
 */
package com.pelrofen.zdao.db.greendaogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelrofen.zdao.db.entity.PhoneContactUploadData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/** DAO for table "PHONE_CONTACT_UPLOAD_DATA". */
public class PhoneContactUploadDataDao extends AbstractDao<PhoneContactUploadData, Long> {

    public static final String TABLENAME = "PHONE_CONTACT_UPLOAD_DATA";

    /** Properties of entity PhoneContactUploadData, mapping its fields to table columns. */
    public static class Properties {
        /**
         * Declared as the key with column name _id, so the Long contact id is the SQLite row id
         * itself.
         */
        public final static Property ContactId = new Property(0, Long.class, "contactId", true, "_id");
        public final static Property MName = new Property(1, String.class, "mName", false, "CONTACT_NAME");
        public final static Property MPhone = new Property(2, String.class, "mPhone", false, "CONTACT_PHONE");
        public final static Property State = new Property(3, int.class, "state", false, "CONTACT_UPLOAD_STATE");
        public final static Property UploadTime = new Property(4, long.class, "uploadTime", false, "CONTACT_UPLOAD_TIME");
    }


    public PhoneContactUploadDataDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Without AUTOINCREMENT, a supplied contact id is stored as given, while a NULL one gets a
        // row id chosen by SQLite, which may reuse the id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"PHONE_CONTACT_UPLOAD_DATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: contactId
                "\"CONTACT_NAME\" TEXT," + // 1: mName
                "\"CONTACT_PHONE\" TEXT NOT NULL ," + // 2: mPhone
                "\"CONTACT_UPLOAD_STATE\" INTEGER NOT NULL ," + // 3: state
                "\"CONTACT_UPLOAD_TIME\" INTEGER NOT NULL );"); // 4: uploadTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PHONE_CONTACT_UPLOAD_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PhoneContactUploadData entity) {
        // Resets earlier bindings, because contact id and name are bound only when non-null and
        // would otherwise carry over from the previous entity.
        stmt.clearBindings();
 
        Long contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindLong(1, contactId);
        }
 
        String mName = entity.getMName();
        if (mName != null) {
            stmt.bindString(2, mName);
        }
        // Phone is bound unconditionally to match its NOT NULL column; state and upload time are
        // primitives and always have a value, with the int state widened to long.
        stmt.bindString(3, entity.getMPhone());
        stmt.bindLong(4, entity.getState());
        stmt.bindLong(5, entity.getUploadTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PhoneContactUploadData entity) {
        stmt.clearBindings();
 
        Long contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindLong(1, contactId);
        }
 
        String mName = entity.getMName();
        if (mName != null) {
            stmt.bindString(2, mName);
        }
        stmt.bindString(3, entity.getMPhone());
        stmt.bindLong(4, entity.getState());
        stmt.bindLong(5, entity.getUploadTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PhoneContactUploadData readEntity(Cursor cursor, int offset) {
        // Offsets follow column order; only the id and name columns are null-checked, because the
        // others are NOT NULL.
        PhoneContactUploadData entity = new PhoneContactUploadData(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // contactId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mName
            cursor.getString(offset + 2), // mPhone
            cursor.getInt(offset + 3), // state
            cursor.getLong(offset + 4) // uploadTime
        );
        return entity;
    }
    
    @Override
    protected final Long updateKeyAfterInsert(PhoneContactUploadData entity, long rowId) {
        // Copies the row id into the entity, so an entity inserted without a contact id afterwards
        // holds the id SQLite assigned.
        entity.setContactId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PhoneContactUploadData entity) {
        if(entity != null) {
            return entity.getContactId();
        } else {
            return null;
        }
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public void readEntity(Cursor cursor, PhoneContactUploadData entity, int offset) {
        entity.setContactId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMPhone(cursor.getString(offset + 2));
        entity.setState(cursor.getInt(offset + 3));
        entity.setUploadTime(cursor.getLong(offset + 4));
    }

    @Override
    public boolean hasKey(PhoneContactUploadData entity) {
        return entity.getContactId() != null;
    }
}
