/*
 * Joins the DAO classes into one database schema. The constructor registers each DAO class, so
 * every session built from the resulting config map can hand out any of them. The static helpers
 * run each DAO's create or drop step in one fixed order, and the nested helpers hook these steps
 * into the Android open and upgrade cycle. All sessions share the master's database handle and
 * config map, and each session gets its own identity scope.
 */
package com.pelrofen.zdao.db.greendaogen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the app database (schema version 23): creates and drops all 22 tables and opens
 * {@link DaoSession}s. {@link OpenHelper} creates the tables of a new database; an app-level
 * subclass (UpgradeOpenHelper) migrates older ones step by step.
 */
public class DaoMaster extends AbstractDaoMaster {
    /** The last step of UpgradeOpenHelper.onUpgrade is "oldVersion < 23", so this schema is 23. */
    public static final int SCHEMA_VERSION = 23;

    /** Creates all underlying database tables. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Tables are created in this list's order. The flag is passed to every DAO, although
        // ContactTagDao and DocumentDataDao hand creation to their entities and ignore it.
        RelationshipPersonDao.createTable(db, ifNotExists);
        BusinessTagDao.createTable(db, ifNotExists);
        CircleCommentDao.createTable(db, ifNotExists);
        CircleMomentDao.createTable(db, ifNotExists);
        ContactDao.createTable(db, ifNotExists);
        ContactExtraDataDao.createTable(db, ifNotExists);
        ContactTagDao.createTable(db, ifNotExists);
        DocumentDataDao.createTable(db, ifNotExists);
        FriendEntityDao.createTable(db, ifNotExists);
        GroupDao.createTable(db, ifNotExists);
        GroupDetailEntityDao.createTable(db, ifNotExists);
        GroupInviteDao.createTable(db, ifNotExists);
        GroupMemberDao.createTable(db, ifNotExists);
        KeyValueEntityDao.createTable(db, ifNotExists);
        RecommendGroupDao.createTable(db, ifNotExists);
        SuperContactDao.createTable(db, ifNotExists);
        ToAddFriendDao.createTable(db, ifNotExists);
        UpdateContactDao.createTable(db, ifNotExists);
        BaseUserInfoDao.createTable(db, ifNotExists);
        FileLocalPathMapDao.createTable(db, ifNotExists);
        MsgIdMapDao.createTable(db, ifNotExists);
        SaveContactDao.createTable(db, ifNotExists);
    }

    /** Drops all underlying database tables. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // Drops in creation order. With ifExists false, the first missing table throws and the
        // tables after it in the list are left in place.
        RelationshipPersonDao.dropTable(db, ifExists);
        BusinessTagDao.dropTable(db, ifExists);
        CircleCommentDao.dropTable(db, ifExists);
        CircleMomentDao.dropTable(db, ifExists);
        ContactDao.dropTable(db, ifExists);
        ContactExtraDataDao.dropTable(db, ifExists);
        ContactTagDao.dropTable(db, ifExists);
        DocumentDataDao.dropTable(db, ifExists);
        FriendEntityDao.dropTable(db, ifExists);
        GroupDao.dropTable(db, ifExists);
        GroupDetailEntityDao.dropTable(db, ifExists);
        GroupInviteDao.dropTable(db, ifExists);
        GroupMemberDao.dropTable(db, ifExists);
        KeyValueEntityDao.dropTable(db, ifExists);
        RecommendGroupDao.dropTable(db, ifExists);
        SuperContactDao.dropTable(db, ifExists);
        ToAddFriendDao.dropTable(db, ifExists);
        UpdateContactDao.dropTable(db, ifExists);
        BaseUserInfoDao.dropTable(db, ifExists);
        FileLocalPathMapDao.dropTable(db, ifExists);
        MsgIdMapDao.dropTable(db, ifExists);
        SaveContactDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all tables and creates new ones: a new session on a database that was built
     * for development only.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the file. If its stored version is below SCHEMA_VERSION,
        // DevOpenHelper.onUpgrade wipes every table before the session is built.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    /**
     * Wraps a raw Android SQLiteDatabase in greenDAO's StandardDatabase adapter, then runs the
     * Database constructor.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Records SCHEMA_VERSION in the base class. Each registerDaoClass call adds a DaoConfig to
        // daoConfigMap, which every new DaoSession receives, so a DAO missing from this list is
        // unavailable from sessions even if its table exists.
        super(db, SCHEMA_VERSION);
        registerDaoClass(RelationshipPersonDao.class);
        registerDaoClass(BusinessTagDao.class);
        registerDaoClass(CircleCommentDao.class);
        registerDaoClass(CircleMomentDao.class);
        registerDaoClass(ContactDao.class);
        registerDaoClass(ContactExtraDataDao.class);
        registerDaoClass(ContactTagDao.class);
        registerDaoClass(DocumentDataDao.class);
        registerDaoClass(FriendEntityDao.class);
        registerDaoClass(GroupDao.class);
        registerDaoClass(GroupDetailEntityDao.class);
        registerDaoClass(GroupInviteDao.class);
        registerDaoClass(GroupMemberDao.class);
        registerDaoClass(KeyValueEntityDao.class);
        registerDaoClass(RecommendGroupDao.class);
        registerDaoClass(SuperContactDao.class);
        registerDaoClass(ToAddFriendDao.class);
        registerDaoClass(UpdateContactDao.class);
        registerDaoClass(BaseUserInfoDao.class);
        registerDaoClass(FileLocalPathMapDao.class);
        registerDaoClass(MsgIdMapDao.class);
        registerDaoClass(SaveContactDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Default scope is IdentityScopeType.Session, so within one session a row loaded twice
        // maps to the same cached object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Same as the default, but the caller picks the scope; IdentityScopeType.None turns off
        // the per-session object cache.
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}. */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // SCHEMA_VERSION goes to the platform helper, which calls onCreate for a new file and
            // onUpgrade when the stored version is lower.
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false because a fresh database has no tables yet, so plain CREATE TABLE is used; the
            // two entity-delegated tables apply their own rule.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all tables on upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true so tables that the old file never had do not make the drop fail.
            // onCreate then rebuilds the current schema empty, and every stored row is lost.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
