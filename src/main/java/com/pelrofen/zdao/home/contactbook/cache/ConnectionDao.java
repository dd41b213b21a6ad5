/*
 * Reads and writes ContactExtraData rows through greenDAO, and scopes each read to the current
 * session key stored in the UserId column. One lazily created instance holds the DAO taken from
 * the shared DaoSession. findExtraData calls queryExtraData and keeps only the first row. The two
 * save methods insert or replace rows. Reads return an empty list rather than null when there is
 * no session key or no lookup key.
 */
package com.pelrofen.zdao.home.contactbook.cache;

import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.app.database.DatabaseManager;
import com.pelrofen.zdao.db.entity.Contact;
import com.pelrofen.zdao.db.entity.ContactExtraData;
import com.pelrofen.zdao.db.greendaogen.ContactExtraDataDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class ConnectionDao {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ConnectionDao instance;
    private ContactExtraDataDao contactExtraDataDao;

    private ConnectionDao() {
        contactExtraDataDao = DatabaseManager.getDaoSession().getContactExtraDataDao();
    }

    public static ConnectionDao getInstance() {
        if (instance == null) {
            instance = new ConnectionDao();
        }
        return instance;
    }

    /**
     * Returns the first row that matches the contact's phone or cpId, or null when nothing
     * matches. No ordering is set on the query, so "first" is whatever the database returns first.
     */
    public ContactExtraData findExtraData(Contact contact) {
        List<ContactExtraData> contactTags = queryExtraData(contact.getPhone(), contact.getCpId());
        if (contactTags != null && contactTags.size() > 0) {
            return contactTags.get(0);
        }
        return null;
    }

    /**
     * With both keys, a row must match phone OR cpId, and also the user id: phone "a" and cpId "b"
     * finds rows holding either value. With one key, only that column is compared, ANDed with the
     * user id. With neither key no query runs and an empty list comes back, as it also does for a
     * null session key.
     */
    public List<ContactExtraData> queryExtraData(String phone, String cpId) {
        String userId = AccountManager2.getInstance().getSessionKey();
        if (userId == null) {
            return new ArrayList<>();
        }
        WhereCondition userIdEq = ContactExtraDataDao.Properties.UserId.eq(userId);
        QueryBuilder<ContactExtraData> query = null;
        if (phone != null && cpId != null) {
            WhereCondition p1 = ContactExtraDataDao.Properties.Phone.eq(phone);
            WhereCondition p2 = ContactExtraDataDao.Properties.CpId.eq(cpId);
            query = contactExtraDataDao.queryBuilder();
            query.whereOr(p1, p2);
            query.where(userIdEq);
        } else if (phone != null) {
            WhereCondition p1 = ContactExtraDataDao.Properties.Phone.eq(phone);
            query = contactExtraDataDao.queryBuilder();
            query.where(p1, userIdEq);
        } else if (cpId != null) {
            WhereCondition p1 = ContactExtraDataDao.Properties.CpId.eq(cpId);
            query = contactExtraDataDao.queryBuilder();
            query.where(p1, userIdEq);
        }

        if (query != null) {
            return query.list();
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * A null entity is ignored; otherwise a row with the same key is replaced.
     */
    public void saveExtraData(ContactExtraData contactExtraData) {
        if (contactExtraData != null) {
            contactExtraDataDao.insertOrReplace(contactExtraData);
        }
    }

    /**
     * Writes the whole list in one transaction; a null list is ignored.
     */
    public void saveExtraDataList(List<ContactExtraData> contactExtraDataList) {
        if (contactExtraDataList != null) {
            contactExtraDataDao.insertOrReplaceInTx(contactExtraDataList);
        }
    }
}
