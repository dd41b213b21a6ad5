/*
 * Maps Friend objects to rows of the FRIEND table for greenDAO's AbstractDao. The base class runs
 * the inserts, updates, queries and deletes, and calls back into this class for each row. On
 * write, bindValues copies the entity's seventeen fields into statement parameters 1 to 17. On
 * read, readKey and the two readEntity methods take the same fields from cursor columns offset to
 * offset+16. Both directions follow one column order, fixed by the Properties ordinals, and the
 * labels list passes through one shared converter so that it is stored as a single string.
 */
package com.pelrofen.zdao.db.greendaogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelrofen.zdao.db.entity.Friend;
import com.pelrofen.zdao.db.entity.StringListConverter;

import java.util.ArrayList;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "FRIEND". */
public class FriendEntityDao extends AbstractDao<Friend, Long> {

    /**
     * Must name the same table that the SQL in dropTable quotes, because the two strings are
     * written out separately and nothing ties them together.
     */
    public static final String TABLENAME = "FRIEND";

    /**
     * Properties of entity Friend. Ordinals give the cursor column order that readKey and
     * readEntity read by offset.
     */
    public static class Properties {
        /**
         * Each Property takes an ordinal, the Java type, the entity field name, a primary-key flag
         * and the column name. Only this one is the key, and it maps the rowId field to the _id
         * column. A field's parameter index in bindValues is its ordinal plus one. For example,
         * Labels has ordinal 7, so it binds at index 8 and is read from offset+7.
         */
        public final static Property Id = new Property(0, Long.class, "rowId", true, "_id");
        public final static Property CpId = new Property(1, String.class, "cpId", false, "CP_ID");
        public final static Property Phone = new Property(2, String.class, "phone", false, "PHONE");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Avatar = new Property(4, String.class, "avatar", false, "AVATAR");
        public final static Property Position = new Property(5, String.class, "position", false, "POSITION");
        public final static Property CompanyName = new Property(6, String.class, "companyName", false, "COMPANY_NAME");
        /**
         * Declared as String because the column holds the text that labelsConverter makes from the
         * entity's ArrayList, not the list itself.
         */
        public final static Property Labels = new Property(7, String.class, "labels", false, "LABELS");
        public final static Property FirstLetter = new Property(8, String.class, "firstLetter", false, "FIRST_LETTER");
        public final static Property Sorted = new Property(9, String.class, "sorted", false, "SORTED");
        public final static Property UserId = new Property(10, String.class, "userId", false, "USER_ID");
        public final static Property Data1 = new Property(11, String.class, "data1", false, "DATA1");
        public final static Property Data2 = new Property(12, String.class, "data2", false, "DATA2");
        public final static Property Data3 = new Property(13, String.class, "data3", false, "DATA3");
        public final static Property Data4 = new Property(14, String.class, "data4", false, "DATA4");
        public final static Property Data5 = new Property(15, String.class, "data5", false, "DATA5");
        public final static Property Data6 = new Property(16, String.class, "data6", false, "DATA6");
    }

    /**
     * One converter instance serves both bindValues overloads and both readEntity methods, so a
     * labels list is written and read back in the same format.
     */
    private final StringListConverter labelsConverter = new StringListConverter();

    /**
     * Both constructors hand their arguments straight to AbstractDao; only the second one passes a
     * DaoSession along.
     */
    public FriendEntityDao(DaoConfig config) {
        super(config);
    }

    public FriendEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The entity holds this table's schema (it also creates the table on upgrade), so both
        // always agree. Its statements use IF NOT EXISTS where the entity says so.
        Friend.createTable(db);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this builds DROP TABLE IF EXISTS "FRIEND", which does nothing when
        // the table is absent. With false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIEND\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Friend entity) {
        // The base class reuses prepared statements. Clearing first makes every parameter skipped
        // below for a null field NULL, rather than leaving the value bound for the previous
        // entity.
        stmt.clearBindings();
        Long rowId = entity.getRowId();
        // A null rowId leaves parameter 1 as NULL. The key that the insert produces is then
        // written back through updateKeyAfterInsert.
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
        String cpId = entity.getCpId();
        if (cpId != null) {
            stmt.bindString(2, cpId);
        }
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(3, phone);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(5, avatar);
        }
        String position = entity.getPosition();
        if (position != null) {
            stmt.bindString(6, position);
        }
        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(7, companyName);
        }
        // The list is stored as one string. A null list is left as NULL, and readEntity turns a
        // NULL column back into a null list, not an empty one.
        ArrayList<String> labels = entity.getLabels();
        if (labels != null) {
            stmt.bindString(8, labelsConverter.serializeStrings(labels));
        }
        String firstLetter = entity.getFirstLetter();
        if (firstLetter != null) {
            stmt.bindString(9, firstLetter);
        }
        String sorted = entity.getSorted();
        if (sorted != null) {
            stmt.bindString(10, sorted);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(11, userId);
        }
        String data1 = entity.getData1();
        if (data1 != null) {
            stmt.bindString(12, data1);
        }
        String data2 = entity.getData2();
        if (data2 != null) {
            stmt.bindString(13, data2);
        }
        String data3 = entity.getData3();
        if (data3 != null) {
            stmt.bindString(14, data3);
        }
        String data4 = entity.getData4();
        if (data4 != null) {
            stmt.bindString(15, data4);
        }
        String data5 = entity.getData5();
        if (data5 != null) {
            stmt.bindString(16, data5);
        }
        String data6 = entity.getData6();
        if (data6 != null) {
            stmt.bindString(17, data6);
        }
    }

    /**
     * Performs the same binding as the DatabaseStatement overload, but for the platform's
     * SQLiteStatement type. The two must keep identical indices, or rows written through one path
     * would read back with their fields in the wrong places.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Friend entity) {
        stmt.clearBindings();
        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
        String cpId = entity.getCpId();
        if (cpId != null) {
            stmt.bindString(2, cpId);
        }
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(3, phone);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(5, avatar);
        }
        String position = entity.getPosition();
        if (position != null) {
            stmt.bindString(6, position);
        }
        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(7, companyName);
        }
        ArrayList<String> labels = entity.getLabels();
        if (labels != null) {
            stmt.bindString(8, labelsConverter.serializeStrings(labels));
        }
        String firstLetter = entity.getFirstLetter();
        if (firstLetter != null) {
            stmt.bindString(9, firstLetter);
        }
        String sorted = entity.getSorted();
        if (sorted != null) {
            stmt.bindString(10, sorted);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(11, userId);
        }
        String data1 = entity.getData1();
        if (data1 != null) {
            stmt.bindString(12, data1);
        }
        String data2 = entity.getData2();
        if (data2 != null) {
            stmt.bindString(13, data2);
        }
        String data3 = entity.getData3();
        if (data3 != null) {
            stmt.bindString(14, data3);
        }
        String data4 = entity.getData4();
        if (data4 != null) {
            stmt.bindString(15, data4);
        }
        String data5 = entity.getData5();
        if (data5 != null) {
            stmt.bindString(16, data5);
        }
        String data6 = entity.getData6();
        if (data6 != null) {
            stmt.bindString(17, data6);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, so it is read at offset itself. A NULL
        // there gives a null key, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Friend readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start, and it is 0 for a plain
        // query of this table. With offset 3, the row id comes from column 3 and labels from
        // column 10.
        Friend entity = new Friend(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // rowId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cpId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // phone
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // avatar
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // position
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // companyName
            cursor.isNull(offset + 7) ? null : labelsConverter.deserializeStrings(cursor.getString(offset + 7)), // labels
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // firstLetter
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // sorted
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // userId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // data1
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // data2
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // data3
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // data4
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // data5
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // data6
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Friend entity, int offset) {
        // Overwrites every field of an existing entity from the row, and sets to null each field
        // whose column is NULL, so no value from the entity's earlier state survives.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCpId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhone(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAvatar(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPosition(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCompanyName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLabels(cursor.isNull(offset + 7) ? null : labelsConverter.deserializeStrings(cursor.getString(offset + 7)));
        entity.setFirstLetter(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSorted(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUserId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setData1(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setData2(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setData3(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setData4(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setData5(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setData6(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
    }

    @Override
    protected final Long updateKeyAfterInsert(Friend entity, long rowId) {
        // The key is the row id, so the id returned by the insert is stored in the entity and also
        // returned unchanged as its key.
        entity.setRowId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Friend entity) {
        // Accepts a null entity and returns null for it, while hasKey reads the row id directly
        // from the entity it is given.
        if (entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Friend entity) {
        // True only once a row id has been set, either by the caller or by updateKeyAfterInsert
        // after an insert.
        return entity.getRowId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class refill existing entity objects through the
        // three-argument readEntity, instead of only building new ones.
        return true;
    }
}
