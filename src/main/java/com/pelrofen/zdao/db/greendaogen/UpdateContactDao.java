/*
 * Maps UpdateContact entities to rows of the UPDATE_CONTACT SQLite table and back, for use by
 * greenDAO's AbstractDao. The Properties ordinals fix the column order, which every other method
 * repeats: statement bind index is ordinal + 1, and cursor column is offset + ordinal. Phones and
 * emails are lists on the entity but single TEXT columns in the table; StringListConverter
 * serializes them on write and rebuilds them on read. The id is the autoincrement key in position
 * 2, written back to the entity after an insert. Null fields are left unbound, so they store as
 * NULL, and NULL columns read back as null.
 */
package com.pelrofen.zdao.db.greendaogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelrofen.zdao.db.entity.UpdateContact;
import com.pelrofen.zdao.db.entity.StringListConverter;

import java.util.ArrayList;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * <p>
 * DAO for table "UPDATE_CONTACT".
 */
public class UpdateContactDao extends AbstractDao<UpdateContact, Long> {

    public static final String TABLENAME = "UPDATE_CONTACT";
    /**
     * Each list column has its own converter, so phones and emails are handled by separate
     * instances.
     */
    private final StringListConverter mPhonesConverter = new StringListConverter();
    private final StringListConverter mEmailsConverter  = new StringListConverter();

    /**
     * Properties of entity UpdateContact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property MUserId = new Property(0, String.class, "mUserId", false, "USER_ID");
        public final static Property MContactId = new Property(1, String.class, "mContactId", false, "CONTACT_ID");
        /**
         * The key sits at ordinal 2, not 0, which is why readKey reads offset + 2 and bindValues
         * binds the id at index 3.
         */
        public final static Property Id = new Property(2, Long.class, "id", true, "_id");
        public final static Property MDepartment = new Property(3, String.class, "mDepartment", false, "DEPARTMENT");
        public final static Property MName = new Property(4, String.class, "mName", false, "CONTACT_NAME");
        public final static Property MPhones = new Property(5, String.class, "mPhones", false, "PHONES");
        public final static Property MEmails = new Property(6, String.class, "mEmails", false, "EMAILS");
        public final static Property MCompany = new Property(7, String.class, "mCompany", false, "COMPANY");
        public final static Property MPosition = new Property(8, String.class, "mPosition", false, "POSITION");
    }


    public UpdateContactDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public UpdateContactDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must match the Property ordinals, the bind indexes and the cursor
        // offsets below; adding or moving a column means changing all four together.
        db.execSQL("CREATE TABLE " + constraint + "\"UPDATE_CONTACT\" (" +
                "\"USER_ID\" TEXT," + // 0: mUserId
                "\"CONTACT_ID\" TEXT," + // 1: mContactId
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 2: id
                "\"DEPARTMENT\" TEXT," + // 3: mDepartment
                "\"CONTACT_NAME\" TEXT," + // 4: mName
                "\"PHONES\" TEXT," + // 5: mPhones
                "\"EMAILS\" TEXT," + // 6: mEmails
                "\"COMPANY\" TEXT," + // 7: mCompany
                "\"POSITION\" TEXT);"); // 8: mPosition
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UPDATE_CONTACT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UpdateContact entity) {
        // Null fields are skipped rather than bound as null, so clearing is what turns them into
        // NULL; without it, a reused statement would keep the previous entity's value for that
        // column.
        stmt.clearBindings();

        String mUserId = entity.getMUserId();
        if (mUserId != null) {
            stmt.bindString(1, mUserId);
        }

        String mContactId = entity.getMContactId();
        if (mContactId != null) {
            stmt.bindString(2, mContactId);
        }

        // A null id is left unbound, so on insert SQLite assigns the next value through
        // AUTOINCREMENT.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(3, id);
        }

        String mDepartment = entity.getMDepartment();
        if (mDepartment != null) {
            stmt.bindString(4, mDepartment);
        }

        String mName = entity.getMName();
        if (mName != null) {
            stmt.bindString(5, mName);
        }

        // The whole list is stored as one serialized string; a null list stays NULL, which is kept
        // distinct from an empty list.
        ArrayList<String> mPhones = entity.getMPhones();
        if (mPhones != null) {
            stmt.bindString(6, mPhonesConverter.serializeStrings(mPhones));
        }

        ArrayList<String> mEmails = entity.getMEmails();
        if (mEmails != null) {
            stmt.bindString(7, mEmailsConverter.serializeStrings(mEmails));
        }

        String mCompany = entity.getMCompany();
        if (mCompany != null) {
            stmt.bindString(8, mCompany);
        }

        String mPosition = entity.getMPosition();
        if (mPosition != null) {
            stmt.bindString(9, mPosition);
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update operations on this entity type, which rely on getKey for
        // the row id.
        return true;
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UpdateContact entity) {
        // This overload must bind the same values at the same indexes as the DatabaseStatement
        // version above.
        stmt.clearBindings();

        String mUserId = entity.getMUserId();
        if (mUserId != null) {
            stmt.bindString(1, mUserId);
        }

        String mContactId = entity.getMContactId();
        if (mContactId != null) {
            stmt.bindString(2, mContactId);
        }

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(3, id);
        }

        String mDepartment = entity.getMDepartment();
        if (mDepartment != null) {
            stmt.bindString(4, mDepartment);
        }

        String mName = entity.getMName();
        if (mName != null) {
            stmt.bindString(5, mName);
        }

        ArrayList<String> mPhones = entity.getMPhones();
        if (mPhones != null) {
            stmt.bindString(6, mPhonesConverter.serializeStrings(mPhones));
        }

        ArrayList<String> mEmails = entity.getMEmails();
        if (mEmails != null) {
            stmt.bindString(7, mEmailsConverter.serializeStrings(mEmails));
        }

        String mCompany = entity.getMCompany();
        if (mCompany != null) {
            stmt.bindString(8, mCompany);
        }

        String mPosition = entity.getMPosition();
        if (mPosition != null) {
            stmt.bindString(9, mPosition);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this DAO read its columns from a wider cursor; with offset 3, for
        // example, the key is read from column 5.
        return cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
    }

    @Override
    public UpdateContact readEntity(Cursor cursor, int offset) {
        // NULL columns become null arguments rather than empty strings or empty lists; non-NULL
        // PHONES and EMAILS text is decoded back into lists.
        UpdateContact entity = new UpdateContact( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mUserId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mContactId
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // id
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mDepartment
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mName
                cursor.isNull(offset + 5) ? null : mPhonesConverter.deserializeStrings(cursor.getString(offset + 5)), // mPhones
                cursor.isNull(offset + 6) ? null : mEmailsConverter.deserializeStrings(cursor.getString(offset + 6)), // mEmails
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // mCompany
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // mPosition
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UpdateContact entity, int offset) {
        // Every field is overwritten, including with null, so nothing from the entity's previous
        // state survives.
        entity.setMUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMContactId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setMDepartment(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMPhones(cursor.isNull(offset + 5) ? null : mPhonesConverter.deserializeStrings(cursor.getString(offset + 5)));
        entity.setMEmails(cursor.isNull(offset + 6) ? null : mEmailsConverter.deserializeStrings(cursor.getString(offset + 6)));
        entity.setMCompany(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMPosition(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(UpdateContact entity, long rowId) {
        // Storing the SQLite row id as the entity id lets later updates and deletes find this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UpdateContact entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UpdateContact entity) {
        // Unlike getKey, this requires a non-null entity, since getId is called directly.
        return entity.getId() != null;
    }

}
