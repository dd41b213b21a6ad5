/*
 * Maps Account objects to rows of the ACCOUNT table for greenDAO, using the column order fixed in
 * Properties: index 0 is the _id key, and indexes 1 to 7 follow the entity fields. Writes go
 * through bindValues, which binds 1-based statement parameters and passes state and profile
 * through the entity's converters. Reads go through readEntity, which takes 0-based cursor columns
 * shifted by an offset. After an insert, the base class hands the new row id to
 * updateKeyAfterInsert, which stores it on the entity so that later updates and deletes find the
 * row.
 */
package com.pelrofen.zdao.db.greendaogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelrofen.zdao.db.entity.Account;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.ProfileData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ACCOUNT".
*/
public class AccountDao extends AbstractDao<Account, Long> {

    public static final String TABLENAME = "ACCOUNT";

    /**
     * Properties of entity Account.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument must match the column position in createTable and the cursor offsets
         * in readEntity; the last argument is the SQL column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Account = new Property(1, String.class, "account", false, "ACCOUNT");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property Pwd = new Property(3, String.class, "pwd", false, "PWD");
        public final static Property Token = new Property(4, String.class, "token", false, "TOKEN");
        public final static Property Uid = new Property(5, String.class, "uid", false, "UID");
        /**
         * Typed int because StateConverter stores the enum as its integer code.
         */
        public final static Property State = new Property(6, int.class, "state", false, "STATE");
        /**
         * Typed String because ProfileConverter keeps the profile as JSON text.
         */
        public final static Property PersonInfo = new Property(7, String.class, "personInfo", false, "PERSON_INFO");
    }

    /**
     * One converter of each kind serves every row of this DAO; neither holds any state.
     */
    private final Account.StateConverter stateConverter = new Account.StateConverter();
    private final Account.ProfileConverter profileConverter = new Account.ProfileConverter();

    public AccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement succeeds on an existing table instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT lets SQLite assign _id when the key is left unbound; ACCOUNT, TYPE, UID
        // and STATE are NOT NULL, so account and uid must be set before an insert.
        db.execSQL("CREATE TABLE " + constraint + "\"ACCOUNT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ACCOUNT\" TEXT NOT NULL ," + // 1: account
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"PWD\" TEXT," + // 3: pwd
                "\"TOKEN\" TEXT," + // 4: token
                "\"UID\" TEXT NOT NULL ," + // 5: uid
                "\"STATE\" INTEGER NOT NULL ," + // 6: state
                "\"PERSON_INFO\" TEXT);"); // 7: personInfo
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Account entity) {
        // The statement is reused across entities, and null fields below are skipped rather than
        // bound; clearing first makes a skipped parameter NULL instead of the previous entity's
        // value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameters are 1-based, one above the Properties ordinals: id, ordinal 0, binds to
            // parameter 1.
            stmt.bindLong(1, id);
        }
        // Bound without a null check, because the column is NOT NULL.
        stmt.bindString(2, entity.getAccount());
        stmt.bindLong(3, entity.getType());
 
        String pwd = entity.getPwd();
        if (pwd != null) {
            stmt.bindString(4, pwd);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(5, token);
        }
        stmt.bindString(6, entity.getUid());
        // convertToDatabaseValue returns 0 for a null state, so this parameter is never left
        // unbound.
        stmt.bindLong(7, stateConverter.convertToDatabaseValue(entity.getState()));
 
        ProfileData personInfo = entity.getPersonInfo();
        if (personInfo != null) {
            // Serializes the profile with Gson on every bind; a null profile leaves parameter 8
            // unbound, which stores NULL.
            stmt.bindString(8, profileConverter.convertToDatabaseValue(personInfo));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Account entity) {
        // Same bindings as the overload above, but for the platform SQLiteStatement type; the two
        // must change together whenever the columns change.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getAccount());
        stmt.bindLong(3, entity.getType());
 
        String pwd = entity.getPwd();
        if (pwd != null) {
            stmt.bindString(4, pwd);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(5, token);
        }
        stmt.bindString(6, entity.getUid());
        stmt.bindLong(7, stateConverter.convertToDatabaseValue(entity.getState()));
 
        ProfileData personInfo = entity.getPersonInfo();
        if (personInfo != null) {
            stmt.bindString(8, profileConverter.convertToDatabaseValue(personInfo));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Columns are read relative to offset, so with offset 0 the key is cursor column 0; a NULL
        // key gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Account readEntity(Cursor cursor, int offset) {
        // Arguments follow the eight-argument constructor order; nullable columns are checked with
        // isNull first, so a NULL id gives null rather than 0.
        Account entity = new Account(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // account
            cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pwd
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // token
            cursor.getString(offset + 5), // uid
            stateConverter.convertToEntityProperty(cursor.getInt(offset + 6)), // state
            cursor.isNull(offset + 7) ? null : profileConverter.convertToEntityProperty(cursor.getString(offset + 7)) // personInfo
        );
        return entity;
    }
    
    @Override
    protected final Long updateKeyAfterInsert(Account entity, long rowId) {
        // Stores the generated id on the entity, so hasKey becomes true and getKey returns the new
        // row id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Account entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public void readEntity(Cursor cursor, Account entity, int offset) {
        // Refills an existing entity in place, in the same column order as the constructing
        // overload; every field is overwritten, so nothing from a previous row survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccount(cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setPwd(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setToken(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUid(cursor.getString(offset + 5));
        // STATE is NOT NULL, so it is read with getInt without an isNull check, and the converter
        // maps the code back to the enum.
        entity.setState(stateConverter.convertToEntityProperty(cursor.getInt(offset + 6)));
        entity.setPersonInfo(cursor.isNull(offset + 7) ? null : profileConverter.convertToEntityProperty(cursor.getString(offset + 7)));
    }

    @Override
    public boolean hasKey(Account entity) {
        // A non-null id is what marks the entity as already stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the framework update rows of this table by their primary key.
        return true;
    }
}
