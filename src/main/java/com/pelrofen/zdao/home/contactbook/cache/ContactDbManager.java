/*
 * Queries, counts, saves and deletes Contact rows through greenDAO for the account whose session
 * key is stored in each row's UserId column. Reads return an empty list, or 0 for the count, when
 * CommonUtil.isEmpty reports the session key empty. The two delete methods select their rows with
 * queryAllContacts and queryContactsByPhoneOrCpId, then remove them in one transaction.
 * fillExtraData fills a Contact in memory from ContactRelationDao tags and the first ConnectionDao
 * extra-data row, without saving it. A single lazily created instance holds the DAO.
 */
package com.pelrofen.zdao.home.contactbook.cache;

import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.app.database.DatabaseManager;
import com.pelrofen.zdao.db.entity.Contact;
import com.pelrofen.zdao.db.entity.ContactExtraData;
import com.pelrofen.zdao.db.greendaogen.ContactDao;
import com.pelrofen.zdao.util.BuglyHelper;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class ContactDbManager {

    private static ContactDbManager instance;
    private ContactDao contactDao;

    private ContactDbManager() {
        contactDao = DatabaseManager.getDaoSession().getContactDao();
    }

    public static ContactDbManager getInstance() {
        if (instance == null) {
            instance = new ContactDbManager();
        }
        return instance;
    }

    /**
     * Loads every row for the current user and deletes them in one transaction. A failure is
     * passed to BuglyHelper.reportException instead of being thrown. With no session the list is
     * empty.
     */
    public void deleteAllContacts() {
        List<Contact> contacts = queryAllContacts();
        if (contacts != null) {
            try {
                contactDao.deleteInTx(contacts);
            } catch (Exception e) {
                BuglyHelper.reportException(e);
            }
        }
    }

    /**
     * Deletes the rows that queryContactsByPhoneOrCpId selects, so its phone/cpId matching rules
     * apply here too.
     */
    public void deleteContacts(String phone, String cpId) {
        List<Contact> contacts = queryContactsByPhoneOrCpId(phone, cpId);
        if (contacts != null) {
            try {
                contactDao.deleteInTx(contacts);
            } catch (Exception e) {
                BuglyHelper.reportException(e);
            }
        }
    }

    /**
     * All three conditions are ANDed. With a search term, the Search column must contain it as a
     * substring. With a null term, the second condition repeats the user id check and filters
     * nothing. When PermissionUtils.canSyncContacts() is false, only rows whose Phone is null
     * remain. Results are sorted by Sorted, ascending.
     */
    public List<Contact> queryContacts(String search) {
        String userId = AccountManager2.getInstance().getSessionKey();
        if (CommonUtil.isEmpty(userId)) {
            return new ArrayList<>();
        }
        WhereCondition searchEq = search != null ? ContactDao.Properties.Search.like("%" + search + "%")
                : ContactDao.Properties.UserId.eq(userId);
        WhereCondition permissionEq = PermissionUtils.canSyncContacts()
                ? ContactDao.Properties.UserId.eq(userId) : ContactDao.Properties.Phone.isNull();
        QueryBuilder<Contact> query = contactDao.queryBuilder();
        query.where(ContactDao.Properties.UserId.eq(userId), searchEq, permissionEq);
        query.orderAsc(ContactDao.Properties.Sorted);
        return query.list();
    }

    /**
     * Counts the current user's rows in SQL without loading them; hasContacts relies on this
     * count.
     */
    public long countContacts() {
        String userId = AccountManager2.getInstance().getSessionKey();
        if (CommonUtil.isEmpty(userId)) {
            return 0;
        }
        WhereCondition userIdEq = ContactDao.Properties.UserId.eq(userId);
        QueryBuilder<Contact> query = contactDao.queryBuilder();
        query.where(userIdEq);
        return query.count();
    }

    /**
     * Returns contacts that have a phone but no cpId, in Sorted order. Any exception is printed,
     * reported and turned into an empty list.
     */
    public List<Contact> queryContactsWithPhoneAndCpId() {
        String userId = AccountManager2.getInstance().getSessionKey();
        if (CommonUtil.isEmpty(userId)) {
            return new ArrayList<>();
        }
        List<Contact> postLists = new ArrayList<>();
        WhereCondition userIdEq = ContactDao.Properties.UserId.eq(userId);
        try {
            QueryBuilder<Contact> query = contactDao.queryBuilder();
            query.where(userIdEq, ContactDao.Properties.Phone.isNotNull(), ContactDao.Properties.CpId.isNull());
            query.orderAsc(ContactDao.Properties.Sorted);
            return query.list();
        } catch (Exception e) {
            e.printStackTrace();
            BuglyHelper.reportException(e);
        }
        return postLists;
    }

    /**
     * Selects the current user's rows whose NeedRefresh column equals 1; no ordering is applied.
     */
    public List<Contact> queryContactsNeedRefresh() {
        String userId = AccountManager2.getInstance().getSessionKey();
        if (CommonUtil.isEmpty(userId)) {
            return new ArrayList<>();
        }
        QueryBuilder<Contact> query = contactDao.queryBuilder();
        query.where(ContactDao.Properties.UserId.eq(userId), ContactDao.Properties.NeedRefresh.eq(1));
        return query.list();
    }

    /**
     * Like queryContacts, but this always requires a non-null Phone and ignores the sync
     * permission. A keyword "li" becomes LIKE '%li%'. A null keyword leaves searchEq as a repeated
     * user id match, so every user row with a phone is returned. Exceptions give an empty list.
     */
    public List<Contact> searchContacts(String keyword) {
        String userId = AccountManager2.getInstance().getSessionKey();
        if (CommonUtil.isEmpty(userId)) {
            return new ArrayList<>();
        }

        WhereCondition userIdEq = ContactDao.Properties.UserId.eq(userId);
        WhereCondition searchEq = ContactDao.Properties.UserId.eq(userId);
        if (keyword != null) {
            searchEq = ContactDao.Properties.Search.like("%" + keyword + "%");
        }
        try {
            QueryBuilder<Contact> query = contactDao.queryBuilder();
            query.where(userIdEq, ContactDao.Properties.Phone.isNotNull(), searchEq);
            query.orderAsc(ContactDao.Properties.Sorted);

            return query.list();
        } catch (Exception e) {
            e.printStackTrace();
            BuglyHelper.reportException(e);
            return new ArrayList<>();
        }
    }

    /**
     * With no session the count is 0, so this returns false.
     */
    public boolean hasContacts() {
        return countContacts() > 0;
    }

    /**
     * Tags always come from ContactRelationDao. The six extra fields are copied only when
     * ConnectionDao finds a row; otherwise the contact keeps its current values. Nothing is
     * written back to the database. The contact must be non-null because its phone and cpId are
     * read.
     */
    public void fillExtraData(Contact contact) {
        contact.setTags(ContactRelationDao.getInstance().getTagNames(contact));
        ContactExtraData extraData = ConnectionDao.getInstance().findExtraData(contact);
        if (extraData != null) {
            contact.setPosition(extraData.getPosition());
            contact.setCompanyName(extraData.getCompanyName());
            contact.setCompanyId(extraData.getCompanyId());
            contact.setRenmaiInfo(extraData.getRenmaiInfo());
            contact.setCompanyTotal(extraData.getCompanyTotal());
            contact.setCipherPhone(extraData.getCipherPhone());
        }
    }

    public List<Contact> queryAllContacts() {
        String userId = AccountManager2.getInstance().getSessionKey();
        if (CommonUtil.isEmpty(userId)) {
            return new ArrayList<>();
        }
        WhereCondition userIdEq = ContactDao.Properties.UserId.eq(userId);
        QueryBuilder<Contact> query = contactDao.queryBuilder();
        query.where(userIdEq);
        return query.list();
    }

    /**
     * With both keys, a row matches if its CpId or its Phone equals the given value. With one key,
     * only that column is compared. The resulting condition is ANDed with the user id.
     */
    public List<Contact> queryContactsByPhoneOrCpId(String phone, String cpId) {
        String userId = AccountManager2.getInstance().getSessionKey();
        if (CommonUtil.isEmpty(userId)) {
            return new ArrayList<>();
        }
        WhereCondition orderedEqCondition = null;
        if (phone != null && cpId != null) {
            orderedEqCondition = contactDao.queryBuilder().or(ContactDao.Properties.CpId.eq(cpId), ContactDao.Properties.Phone.eq(phone));
        } else if (phone != null) {
            orderedEqCondition = ContactDao.Properties.Phone.eq(phone);
        } else if (cpId != null) {
            orderedEqCondition = ContactDao.Properties.CpId.eq(cpId);
        }

        WhereCondition userIdEq = ContactDao.Properties.UserId.eq(userId);
        QueryBuilder<Contact> query = contactDao.queryBuilder();
        query.where(userIdEq, orderedEqCondition);
        return query.list();
    }

    /**
     * Inserts the contact, or replaces the row with the same key.
     */
    public void saveContact(Contact contact) {
        contactDao.insertOrReplace(contact);
    }

    /**
     * Skips the write when CommonUtil.isEmptyList reports the list empty; otherwise writes all
     * contacts in one transaction.
     */
    public void saveContacts(List<Contact> contacts) {
        if (!CommonUtil.isEmptyList(contacts)) {
            contactDao.insertOrReplaceInTx(contacts);
        }
    }
}
