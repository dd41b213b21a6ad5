/*
 * Keeps one process-wide greenDAO setup over the file "zdao.db": an open helper, a DaoMaster built
 * on its writable database, and one shared DaoSession. Every static accessor funnels through
 * initInstance, whose constructor fills these fields in order, so callers may start from
 * getInstance, getDaoSession or getReadableDb.
 */
package com.pelrofen.zdao.app.database;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;

import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.db.greendaogen.DaoMaster;
import com.pelrofen.zdao.db.greendaogen.DaoSession;
import com.pelrofen.zdao.db.greendaogen.UpdateContactDao;
import com.pelrofen.zdao.util.CommonUtil;

import org.greenrobot.greendao.query.QueryBuilder;

public class DatabaseManager {

    /**
     * Static and not volatile; set once by the constructor and tested for null by the database
     * getters to trigger the whole setup.
     */
    @SuppressLint("StaticFieldLeak")
    private static UpgradeOpenHelper helper;
    /**
     * Volatile so the double-checked locking in the getters publishes fully built objects to other
     * threads.
     */
    private static volatile DaoMaster daoMaster;
    private static volatile DaoSession daoSession;

    private static volatile DatabaseManager instance;

    private DatabaseManager() {
        // The helper must be set before getDaoMaster runs: getWritableDb would otherwise see it
        // null and call initInstance, which, with instance still null, would construct again.
        helper = new UpgradeOpenHelper(ZDaoApplicationLike.getAppContext(), "zdao.db");
        getDaoMaster();
        getDaoSession();
        // greenDAO query logging stays off in release builds
        QueryBuilder.LOG_SQL = !CommonUtil.isReleaseBuild();
        QueryBuilder.LOG_VALUES = !CommonUtil.isReleaseBuild();

    }

    private static DaoMaster getDaoMaster() {
        if (daoMaster == null) {
            synchronized (DatabaseManager.class) {
                if (daoMaster == null) {
                    // Opening the writable database here is what makes SQLiteOpenHelper run
                    // onCreate or onUpgrade.
                    daoMaster = new DaoMaster(getWritableDb());
                }
            }
        }
        return daoMaster;
    }

    public static DaoSession getDaoSession() {
        if (daoSession == null) {
            synchronized (DatabaseManager.class) {
                if (daoSession == null) {
                    // One session is created and then reused, so all callers share its identity
                    // scope.
                    daoSession = getDaoMaster().newSession();
                }
            }
        }
        return daoSession;
    }

    /** The one manager of the app's database, opened (and upgraded) on first use. */
    public static DatabaseManager getInstance() {
        initInstance();
        return instance;
    }

    /** The uploaded-contacts table of the shared session. */
    public UpdateContactDao getUpdateContactDao() {
        return getDaoSession().getUpdateContactDao();
    }

    public static SQLiteDatabase getReadableDb() {
        // A first call here builds the whole manager, which also opens the writable database.
        if (helper == null) {
            initInstance();
        }
        return helper.getReadableDatabase();
    }

    private static SQLiteDatabase getWritableDb() {
        if (helper == null) {
            initInstance();
        }
        return helper.getWritableDatabase();
    }

    private static void initInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
    }
}
