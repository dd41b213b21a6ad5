/*
 * Maps BusinessTag objects to rows of Business_Tag for greenDAO's AbstractDao, with a Long key in
 * column _id and four string columns. The entity creates the table, while this class drops it,
 * binds statements and reads cursors. Bind indexes are the Properties ordinals plus one and cursor
 * offsets equal the ordinals, so both must follow the table's column order. After an insert,
 * updateKeyAfterInsert stores the generated row id in the entity so that getKey and hasKey report
 * it.
 */
package com.pelrofen.zdao.db.greendaogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelrofen.zdao.db.entity.BusinessTag;


import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "Business_Tag". */
public class BusinessTagDao extends AbstractDao<BusinessTag, Long> {

    public static final String TABLENAME = "Business_Tag";

    /**
     * Properties of entity BusinessTag. Ordinals give the cursor column order that readKey and
     * readEntity read by offset.
     */
    public static class Properties {
        /**
         * Id is the only property flagged as primary key, and its column is the lower-case _id,
         * unlike the upper-case names of the other columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Search = new Property(2, String.class, "search", false, "SEARCH");
        public final static Property FirstLetter = new Property(3, String.class, "firstLetter", false, "FIRST_LETTER");
        public final static Property Sorted = new Property(4, String.class, "sorted", false, "SORTED");
    }

    /**
     * Builds the DAO from its configuration alone, with no session.
     */
    public BusinessTagDao(DaoConfig config) {
        super(config);
    }

    public BusinessTagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The entity holds this table's schema (it also creates the table on upgrade), so both
        // always agree. Its statements use IF NOT EXISTS where the entity says so.
        BusinessTag.createTable(db);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Business_Tag\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BusinessTag entity) {
        // Null fields are skipped rather than bound, so this clear is what turns them into NULL
        // instead of values left over from the statement's previous use.
        stmt.clearBindings();
        // A null id leaves parameter 1 unbound; updateKeyAfterInsert then stores the row id that
        // the insert returns.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String search = entity.getSearch();
        if (search != null) {
            stmt.bindString(3, search);
        }
        String firstLetter = entity.getFirstLetter();
        if (firstLetter != null) {
            stmt.bindString(4, firstLetter);
        }
        String sorted = entity.getSorted();
        if (sorted != null) {
            stmt.bindString(5, sorted);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BusinessTag entity) {
        // Repeats the DatabaseStatement overload for Android's SQLiteStatement; keep the two index
        // lists identical.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String search = entity.getSearch();
        if (search != null) {
            stmt.bindString(3, search);
        }
        String firstLetter = entity.getFirstLetter();
        if (firstLetter != null) {
            stmt.bindString(4, firstLetter);
        }
        String sorted = entity.getSorted();
        if (sorted != null) {
            stmt.bindString(5, sorted);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL in the _id column yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BusinessTag readEntity(Cursor cursor, int offset) {
        // Every field is an object type, so each read checks isNull and passes null for a NULL
        // column, with arguments in column order.
        BusinessTag entity = new BusinessTag(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // search
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // firstLetter
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // sorted
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BusinessTag entity, int offset) {
        // Overwrites all five fields of an existing object, the id included, from the row at
        // offset.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSearch(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFirstLetter(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSorted(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(BusinessTag entity, long rowId) {
        // For rowId 7 the entity's id becomes 7 and 7 is returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BusinessTag entity) {
        // A null entity yields null rather than throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BusinessTag entity) {
        // Reads entity without a null check, so a null entity throws NullPointerException; an
        // entity with a null id counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao change these entity objects, for example writing the key
        // back after an insert.
        return true;
    }
}
