/*
 * Maps SaveContact objects to and from rows of the SAVE_CONTACT SQLite table for greenDAO's
 * AbstractDao, which calls these overrides while inserting, updating and loading. bindValues fills
 * statement parameters 1 to 12 in the column order that createTable declares, and readKey and
 * readEntity read that same order back from a cursor, starting at a given offset. The _id column
 * is an autoincrement primary key. After an insert, updateKeyAfterInsert writes the new row id
 * into the entity, and getKey and hasKey later report that id. Every other column is nullable
 * text, so null fields stay null in both directions.
 */
package com.pelrofen.zdao.db.greendaogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelrofen.zdao.persondetails.entity.SaveContact;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "SAVE_CONTACT". */
public class SaveContactDao extends AbstractDao<SaveContact, Long> {

    /**
     * createTable and dropTable write this name literally rather than using the constant, so a
     * rename has to change all three together.
     */
    public static final String TABLENAME = "SAVE_CONTACT";

    /**
     * Properties of entity SaveContact. Ordinals give the cursor column order that readKey and
     * readEntity read by offset.
     */
    public static class Properties {
        /**
         * The only primary-key property (fourth argument true). Its column _id is declared INTEGER
         * PRIMARY KEY, so SQLite makes it an alias of the rowid, and ordinal 0 is the column that
         * readKey reads.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Personid = new Property(1, String.class, "personid", false, "PERSONID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Company = new Property(3, String.class, "company", false, "COMPANY");
        public final static Property Depart = new Property(4, String.class, "depart", false, "DEPART");
        public final static Property Job = new Property(5, String.class, "job", false, "JOB");
        public final static Property Contactid = new Property(6, String.class, "contactid", false, "CONTACTID");
        public final static Property Phone = new Property(7, String.class, "phone", false, "PHONE");
        public final static Property Email = new Property(8, String.class, "email", false, "EMAIL");
        public final static Property Qq = new Property(9, String.class, "qq", false, "QQ");
        public final static Property Weixin = new Property(10, String.class, "weixin", false, "WEIXIN");
        public final static Property Rawcontactid = new Property(11, String.class, "rawcontactid", false, "RAWCONTACTID");
    }

    public SaveContactDao(DaoConfig config) {
        super(config);
    }

    public SaveContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "SAVE_CONTACT"
        // (...), so running it on a database that already has the table does nothing instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // This column order must match the Properties ordinals, the bind indexes (ordinal plus
        // one) and the cursor offsets in readEntity, so adding a column means changing all of them
        // together.
        db.execSQL("CREATE TABLE " + constraint + "\"SAVE_CONTACT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0
                "\"PERSONID\" TEXT," + // 1
                "\"NAME\" TEXT," + // 2
                "\"COMPANY\" TEXT," + // 3
                "\"DEPART\" TEXT," + // 4
                "\"JOB\" TEXT," + // 5
                "\"CONTACTID\" TEXT," + // 6
                "\"PHONE\" TEXT," + // 7
                "\"EMAIL\" TEXT," + // 8
                "\"QQ\" TEXT," + // 9
                "\"WEIXIN\" TEXT," + // 10
                "\"RAWCONTACTID\" TEXT);"); // 11
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail; with true it
        // is a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SAVE_CONTACT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SaveContact entity) {
        // Bindings are cleared first because a null field skips its bind. On a reused statement,
        // that parameter would otherwise keep the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns the next autoincrement id on
        // insert; a set id is written as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The bind index is the Properties ordinal plus one, because statement parameters count
        // from 1: personid has ordinal 1 and goes to parameter 2.
        String personid = entity.getPersonid();
        if (personid != null) {
            stmt.bindString(2, personid);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(4, company);
        }
        String depart = entity.getDepart();
        if (depart != null) {
            stmt.bindString(5, depart);
        }
        String job = entity.getJob();
        if (job != null) {
            stmt.bindString(6, job);
        }
        String contactid = entity.getContactid();
        if (contactid != null) {
            stmt.bindString(7, contactid);
        }
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(8, phone);
        }
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(9, email);
        }
        String qq = entity.getQq();
        if (qq != null) {
            stmt.bindString(10, qq);
        }
        String weixin = entity.getWeixin();
        if (weixin != null) {
            stmt.bindString(11, weixin);
        }
        String rawcontactid = entity.getRawcontactid();
        if (rawcontactid != null) {
            stmt.bindString(12, rawcontactid);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but for the platform SQLiteStatement, so the
     * two bodies must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SaveContact entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String personid = entity.getPersonid();
        if (personid != null) {
            stmt.bindString(2, personid);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(4, company);
        }
        String depart = entity.getDepart();
        if (depart != null) {
            stmt.bindString(5, depart);
        }
        String job = entity.getJob();
        if (job != null) {
            stmt.bindString(6, job);
        }
        String contactid = entity.getContactid();
        if (contactid != null) {
            stmt.bindString(7, contactid);
        }
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(8, phone);
        }
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(9, email);
        }
        String qq = entity.getQq();
        if (qq != null) {
            stmt.bindString(10, qq);
        }
        String weixin = entity.getWeixin();
        if (weixin != null) {
            stmt.bindString(11, weixin);
        }
        String rawcontactid = entity.getRawcontactid();
        if (rawcontactid != null) {
            stmt.bindString(12, rawcontactid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row (0 when the row holds only
        // this table). A NULL _id gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SaveContact readEntity(Cursor cursor, int offset) {
        // Each field is read at offset plus its ordinal, and isNull is checked first so that a
        // NULL id becomes null instead of the 0 that getLong returns.
        SaveContact entity = new SaveContact(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // personid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // company
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // depart
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // job
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // contactid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // phone
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // email
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // qq
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // weixin
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // rawcontactid
        );
        return entity;
    }

    /**
     * Refreshes an existing instance instead of building a new one. Every field is overwritten,
     * NULL columns included, so no stale values stay on the object.
     */
    @Override
    public void readEntity(Cursor cursor, SaveContact entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPersonid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCompany(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDepart(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setJob(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setContactid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPhone(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEmail(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setQq(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setWeixin(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRawcontactid(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    @Override
    protected final Long updateKeyAfterInsert(SaveContact entity, long rowId) {
        // rowId is the new SQLite row id; because _id aliases the rowid, storing it gives the
        // entity its row's key, and hasKey is true from then on.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SaveContact entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SaveContact entity) {
        // Unlike getKey, this does not check for a null entity, so passing null throws
        // NullPointerException. False means no id is set on the entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
