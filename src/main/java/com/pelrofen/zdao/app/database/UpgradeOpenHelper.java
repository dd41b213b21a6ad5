/*
 * Migrates an existing greenDAO database step by step from whatever schema version it was created
 * with. onUpgrade walks a chain of independent version checks, each bringing the file up to the
 * next version, with raw SQL for the early versions and entity-provided table helpers later. The
 * old-account step moves the signed-in account out to AccountManager2 before its table is dropped.
 */
package com.pelrofen.zdao.app.database;

import android.content.Context;
import android.database.Cursor;

import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.entity.AccountInfoEntity;
import com.pelrofen.zdao.db.entity.BusinessTag;
import com.pelrofen.zdao.db.entity.CircleComment;
import com.pelrofen.zdao.db.entity.CircleMoment;
import com.pelrofen.zdao.db.entity.Contact;
import com.pelrofen.zdao.db.entity.ContactExtraData;
import com.pelrofen.zdao.db.entity.ContactTag;
import com.pelrofen.zdao.db.entity.DocumentData;
import com.pelrofen.zdao.db.entity.Friend;
import com.pelrofen.zdao.db.entity.GroupInfoEntity;
import com.pelrofen.zdao.db.entity.GroupInviteEntity;
import com.pelrofen.zdao.db.entity.GroupMemberEntity;
import com.pelrofen.zdao.db.entity.ImGroupEntity;
import com.pelrofen.zdao.db.entity.KeyValueEntity;
import com.pelrofen.zdao.db.entity.RecommendGroupEntity;
import com.pelrofen.zdao.db.entity.SuperContact;
import com.pelrofen.zdao.db.entity.ToAddFriendEntity;
import com.pelrofen.zdao.db.greendaogen.DaoMaster;
import com.pelrofen.zdao.im.entity.UserInfo2;
import com.pelrofen.zdao.util.LogUtil;

import org.greenrobot.greendao.database.Database;

/**
 * Brand-new databases never reach onUpgrade, because SQLiteOpenHelper calls it only when the
 * stored version is lower than the requested one.
 */
public class UpgradeOpenHelper extends DaoMaster.OpenHelper {

    public UpgradeOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        LogUtil.info("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion);
        // The checks are not else-if: a database at version 16 skips everything through 16 and
        // then runs 17 to 23 in order, so each step may rely on every earlier one having run.
        if (oldVersion < 2) {
            db.execSQL("CREATE TABLE IF NOT EXISTS \"BUNDLE\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"BUNDLE_ID\" TEXT NOT NULL ,\"BUNDLE_VERSION\" TEXT NOT NULL ,\"BUNDLE_PATH\" TEXT);");
        }
        if (oldVersion < 3) {
            // ALTER TABLE ... ADD expects MESSAGE to exist from the older schema; SQLite fails the
            // statement if the table is missing.
            db.execSQL("ALTER TABLE MESSAGE ADD PEER_READED INTEGER");
        }
        if (oldVersion < 4) {
            db.execSQL("ALTER TABLE MESSAGE ADD VIP_FLAG INTEGER");
        }
        if (oldVersion < 5) {
            db.execSQL("CREATE TABLE IF NOT EXISTS \"RELATIONSHIP_PERSON\" (\"PERSON_ID\" TEXT PRIMARY KEY NOT NULL ,\"AVATAR_URL\" TEXT,\"PERSON_NAME\" TEXT NOT NULL ,\"COMPANY\" TEXT,\"COMPANY_ID\" TEXT,\"DEPARTMENT\" TEXT,\"POSITION\" TEXT,\"COMPANY_VIP\" TEXT,\"VIP_FLAG\" TEXT,\"REQUEST_TIME\" TEXT,\"IS_SAME_TOWN_CITY\" TEXT,\"IS_SAME_HOMETOWN_CITY\" TEXT,\"IS_SAME_SCHOOL\" TEXT,\"IS_SAME_INDUSTRY\" TEXT,\"IS_SAME_COLLEAGUE\" TEXT,\"MUTUAL_FRIEND_NUM\" TEXT,\"FRIEND_FROM\" TEXT,\"PROFILE_TIME\" TEXT,\"UPLOAD_TIME\" TEXT,\"USER_ID\" INTEGER,\"CONTACT_NAME\" TEXT,\"CONTACT_PHONE\" TEXT,\"CC_CARD_NAME\" TEXT,\"UTYPE\" INTEGER NOT NULL );");
        }
        if (oldVersion < 6) {
            db.execSQL("CREATE TABLE IF NOT EXISTS \"PHONE_CONTACT_UPLOAD_DATA\" (\"_id\" INTEGER PRIMARY KEY ,\"CONTACT_NAME\" TEXT,\"CONTACT_PHONE\" TEXT NOT NULL ,\"CONTACT_UPLOAD_STATE\" INTEGER NOT NULL ,\"CONTACT_UPLOAD_TIME\" INTEGER NOT NULL );");
        }
        if (oldVersion < 7) {
            // Dropping and recreating discards any rows; the new definition differs from the
            // version 5 one in storing USER_ID as TEXT.
            db.execSQL("DROP TABLE IF EXISTS \"RELATIONSHIP_PERSON\"");
            db.execSQL("CREATE TABLE IF NOT EXISTS \"RELATIONSHIP_PERSON\" (\"PERSON_ID\" TEXT PRIMARY KEY NOT NULL ,\"AVATAR_URL\" TEXT,\"PERSON_NAME\" TEXT NOT NULL ,\"COMPANY\" TEXT,\"COMPANY_ID\" TEXT,\"DEPARTMENT\" TEXT,\"POSITION\" TEXT,\"COMPANY_VIP\" TEXT,\"VIP_FLAG\" TEXT,\"REQUEST_TIME\" TEXT,\"IS_SAME_TOWN_CITY\" TEXT,\"IS_SAME_HOMETOWN_CITY\" TEXT,\"IS_SAME_SCHOOL\" TEXT,\"IS_SAME_INDUSTRY\" TEXT,\"IS_SAME_COLLEAGUE\" TEXT,\"MUTUAL_FRIEND_NUM\" TEXT,\"FRIEND_FROM\" TEXT,\"PROFILE_TIME\" TEXT,\"UPLOAD_TIME\" TEXT,\"USER_ID\" TEXT,\"CONTACT_NAME\" TEXT,\"CONTACT_PHONE\" TEXT,\"CC_CARD_NAME\" TEXT,\"UTYPE\" INTEGER NOT NULL );");
        }
        if (oldVersion < 8) {
            Cursor cursor = null;
            try {
                // Only the first row with STATE=1 is carried over, and the column order in this
                // SELECT fixes the indexes read below.
                cursor = db.rawQuery("SELECT ACCOUNT,PWD,TYPE,TOKEN,UID FROM ACCOUNT WHERE STATE=1", new String[0]);
                if (cursor.moveToNext()) {
                    String account = cursor.getString(0);
                    String pwd = cursor.getString(1);
                    int type = cursor.getInt(2);
                    String token = cursor.getString(3);
                    String uid = cursor.getString(4);
                    // The constructor takes uid first, in a different order from the SELECT
                    // columns.
                    AccountInfoEntity accountInfoEntity = new AccountInfoEntity(uid, account, type, pwd, token);
                    AccountManager2.getInstance().saveAccountState(accountInfoEntity);
                }
                cursor.close();
            } catch (Exception e) {
                if (null != cursor) {
                    cursor.close();
                }
            }
            // Runs after the cursor has been closed on both the normal and the failure path.
            db.execSQL("DROP TABLE IF EXISTS ACCOUNT");
        }
        if (oldVersion < 9) {
            db.execSQL("ALTER TABLE MESSAGE ADD USER_READ_TIME INTEGER");
            db.execSQL("ALTER TABLE MESSAGE ADD MODE INTEGER");
            // Created with IF NOT EXISTS, so a table already present keeps its current columns.
            db.execSQL("CREATE TABLE IF NOT EXISTS \"IMMESSAGE\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"TO_CPID\" TEXT,\"FROM_CPID\" TEXT,\"M_MSG_ID\" TEXT,\"STATUS\" INTEGER NOT NULL ,\"CREATE_TIME\" INTEGER NOT NULL ,\"AUDIT\" INTEGER NOT NULL ,\"REASON\" TEXT,\"TEXT\" TEXT,\"CTYPE\" INTEGER NOT NULL ,\"MODE\" INTEGER NOT NULL ,\"USER_ID\" TEXT,\"PRODUCT\" TEXT,\"SESSION_ID\" TEXT);");
        }
        if (oldVersion < 10) {
            db.execSQL("ALTER TABLE MESSAGE ADD MSG_IDENTIFIER INTEGER");
        }
        if (oldVersion < 11) {
            // UPDATE_CONTACT takes the place of PHONE_CONTACT_UPLOAD_DATA; the old rows are not
            // copied over.
            db.execSQL("DROP TABLE IF EXISTS \"PHONE_CONTACT_UPLOAD_DATA\"");
            db.execSQL("CREATE TABLE IF NOT EXISTS \"UPDATE_CONTACT\" (\"USER_ID\" TEXT,\"CONTACT_ID\" TEXT,\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"DEPARTMENT\" TEXT,\"CONTACT_NAME\" TEXT,\"PHONES\" TEXT,\"EMAILS\" TEXT,\"COMPANY\" TEXT,\"POSITION\" TEXT);");
        }
        if (oldVersion < 12) {
            db.execSQL("DROP TABLE IF EXISTS \"RELATIONSHIP_PERSON\"");
            // The rebuilt table gets an autoincrement _ID key, PERSON_ID loses its primary-key
            // role, and GROUP_ID replaces USER_ID; rows are discarded again.
            db.execSQL("CREATE TABLE IF NOT EXISTS \"RELATIONSHIP_PERSON\" (\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"PERSON_ID\" TEXT,\"AVATAR_URL\" TEXT,\"PERSON_NAME\" TEXT NOT NULL ,\"COMPANY\" TEXT,\"COMPANY_ID\" TEXT,\"DEPARTMENT\" TEXT,\"POSITION\" TEXT,\"COMPANY_VIP\" TEXT,\"VIP_FLAG\" TEXT,\"REQUEST_TIME\" TEXT,\"IS_SAME_TOWN_CITY\" TEXT,\"IS_SAME_HOMETOWN_CITY\" TEXT,\"IS_SAME_SCHOOL\" TEXT,\"IS_SAME_INDUSTRY\" TEXT,\"IS_SAME_COLLEAGUE\" TEXT,\"MUTUAL_FRIEND_NUM\" TEXT,\"FRIEND_FROM\" TEXT,\"PROFILE_TIME\" TEXT,\"UPLOAD_TIME\" TEXT,\"GROUP_ID\" TEXT,\"CONTACT_NAME\" TEXT,\"CONTACT_PHONE\" TEXT,\"CC_CARD_NAME\" TEXT,\"UTYPE\" INTEGER NOT NULL );");
            // From here the same PERSON_ID may appear once per GROUP_ID; an insert repeating both
            // values is rejected by this unique index.
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS IDX_RELATIONSHIP_PERSON_PERSON_ID_GROUP_ID ON RELATIONSHIP_PERSON (\"PERSON_ID\" ASC,\"GROUP_ID\" ASC);");
        }
        if (oldVersion < 13) {
            db.execSQL("ALTER TABLE MESSAGE ADD CTYPE INTEGER");
        }
        if (oldVersion < 14) {
            db.execSQL("ALTER TABLE MESSAGE ADD PRODUCT_NAME TEXT");
            db.execSQL("ALTER TABLE IMMESSAGE ADD IMAGE TEXT");
            db.execSQL("ALTER TABLE IMMESSAGE ADD LOCALURL TEXT");
            db.execSQL("ALTER TABLE IMMESSAGE ADD SENDID TEXT");
            db.execSQL("ALTER TABLE IMMESSAGE ADD SEND_TIME INTEGER");
        }
        if (oldVersion < 15) {
            db.execSQL("ALTER TABLE MESSAGE ADD CONTENT_DETAIL TEXT");
        }
        if (oldVersion < 16) {
            db.execSQL("ALTER TABLE MESSAGE ADD KIND TEXT");
            db.execSQL("CREATE TABLE IF NOT EXISTS \"SAVE_CONTACT\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"PERSONID\" TEXT,\"NAME\" TEXT,\"COMPANY\" TEXT,\"DEPART\" TEXT,\"JOB\" TEXT,\"CONTACTID\" TEXT,\"PHONE\" TEXT,\"EMAIL\" TEXT,\"QQ\" TEXT,\"WEIXIN\" TEXT,\"RAWCONTACTID\" TEXT);");
        }
        if (oldVersion < 17) {
            // BUNDLE from step 2 is removed, and PHONE_CONTACT_UPLOAD_DATA is dropped again with
            // IF EXISTS, which does nothing when the table is already gone.
            db.execSQL("DROP TABLE IF EXISTS \"BUNDLE\"");
            db.execSQL("DROP TABLE IF EXISTS \"PHONE_CONTACT_UPLOAD_DATA\"");
        }
        if (oldVersion < 18) {
            // Dropping MESSAGE and IMMESSAGE discards their rows along with every column steps 3
            // to 16 added; for older databases those ALTERs still run first, so the tables must
            // exist until this point.
            db.execSQL("DROP TABLE IF EXISTS \"MESSAGE\"");
            db.execSQL("DROP TABLE IF EXISTS \"IMMESSAGE\"");
            db.execSQL("CREATE TABLE IF NOT EXISTS \"BASE_USER_INFO\" (\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"U_TYPE\" INTEGER NOT NULL ,\"AVATAR\" TEXT,\"NAME\" TEXT,\"COMPANY_NAME\" TEXT,\"POSITION\" TEXT,\"VIP_FLAG\" INTEGER NOT NULL ,\"AUTH_FLAG\" INTEGER NOT NULL ,\"DEPARTMENT\" TEXT,\"ACC_ID\" TEXT,\"CP_ID\" TEXT UNIQUE ,\"BUSINESS\" TEXT);");
            db.execSQL("CREATE TABLE IF NOT EXISTS \"MSG_ID_MAP\" (\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"MESSAGE_ID\" INTEGER NOT NULL ,\"MESSAGE_UID\" TEXT UNIQUE );");
            db.execSQL("CREATE TABLE IF NOT EXISTS \"IMAGE_URL_MAP\" (\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"MESSAGE_ID\" TEXT UNIQUE ,\"URL\" TEXT);");
        }

        if (oldVersion < 19) {
            // These columns join the table as rebuilt in step 12; existing rows get NULL in them.
            db.execSQL("ALTER TABLE RELATIONSHIP_PERSON ADD OPEN_FRIEND_FLAG INTEGER");
            db.execSQL("ALTER TABLE RELATIONSHIP_PERSON ADD OPEN_FRIEND_REASON TEXT");
            db.execSQL("ALTER TABLE RELATIONSHIP_PERSON ADD OPEN_UPLOAD_TIME TEXT");
        }

        if (oldVersion < 20) {
            // From version 20 on, each entity class supplies its own table creation, so the SQL
            // lives with the entity rather than in this method.
            CircleMoment.createTable(db);
            CircleComment.createTable(db);
            DocumentData.createTable(db);
            ImGroupEntity.createTable(db);
            GroupInfoEntity.createTable(db);
            GroupInviteEntity.createTable(db);
            GroupMemberEntity.createTable(db);
            UserInfo2.addNewColumns(db);
            SuperContact.crateTable(db);
            KeyValueEntity.createTable(db);
            RecommendGroupEntity.createTable(db);
        }
        if (oldVersion < 21) {
            // Three contact-related tables arrive together, so a version 20 database gains all of
            // them in one upgrade.
            Contact.createTable(db);
            ContactTag.createTable(db);
            ContactExtraData.createTable(db);
        }
        if (oldVersion < 22) {
            BusinessTag.createTable(db);
        }
        if (oldVersion < 23) {
            // The last step: a database already at version 23 or above runs none of these blocks.
            ToAddFriendEntity.createTable(db);
            Friend.createTable(db);
        }
    }
}
