/*
 * Stores and reads ContactTag rows that attach tag names to a contact. Rows are matched by phone
 * or cpId and scoped to the current session key in the UserId column. Two private queries feed the
 * public methods: queryTags serves deleteTags and getTagNames, and queryTagsByName serves
 * deleteTag. getTagNames reduces the matching rows to a list of distinct names, which
 * ContactDbManager.fillExtraData puts on a Contact. A single lazily created instance holds the
 * DAO.
 */
package com.pelrofen.zdao.home.contactbook.cache;

import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.app.database.DatabaseManager;
import com.pelrofen.zdao.db.entity.Contact;
import com.pelrofen.zdao.db.entity.ContactTag;
import com.pelrofen.zdao.db.greendaogen.ContactTagDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class ContactRelationDao {
    private static ContactRelationDao instance;
    private ContactTagDao contactTagDao;

    private ContactRelationDao(){
        contactTagDao = DatabaseManager.getDaoSession().getContactTagDao();
    }

    /**
     * With both keys, a tag matches on phone OR cpId; with one key, only that column is compared.
     * With neither key, or with a null session key, the result is an empty list.
     */
    private List<ContactTag> queryTags(String phone, String cpId){
        String userId = AccountManager2.getInstance().getSessionKey();
        if(userId==null){
            return new ArrayList<>();
        }
        WhereCondition userIdEq = ContactTagDao.Properties.UserId.eq(userId);
        QueryBuilder<ContactTag> query = null;
        if(phone!=null && cpId!=null){
            WhereCondition p1 = ContactTagDao.Properties.Phone.eq(phone);
            WhereCondition p2 = ContactTagDao.Properties.CpId.eq(cpId);
            query = contactTagDao.queryBuilder();
            query.whereOr(p1, p2);
            query.where(userIdEq);
        }
        else if(phone!=null){
            WhereCondition p1 = ContactTagDao.Properties.Phone.eq(phone);
            query = contactTagDao.queryBuilder();
            query.where(p1, userIdEq);
        }
        else if(cpId!=null){
            WhereCondition p1 = ContactTagDao.Properties.CpId.eq(cpId);
            query = contactTagDao.queryBuilder();
            query.where(p1, userIdEq);
        }

        if(query!=null){
            return query.list();
        }
        else{
            return new ArrayList<>();
        }
    }

    /**
     * Adds a TagName equality to the phone/cpId match, so only rows carrying that one tag come
     * back. Returns empty when both keys are null or the session key is null.
     */
    private List<ContactTag> queryTagsByName(String phone, String cpId, String tagName) {
        String userId = AccountManager2.getInstance().getSessionKey();
        if(userId==null){
            return new ArrayList<>();
        }

        WhereCondition eqOfPhoneAndCpId = null;
        if (phone != null && cpId != null) {
            eqOfPhoneAndCpId = contactTagDao.queryBuilder().or(ContactTagDao.Properties.CpId.eq(cpId), ContactTagDao.Properties.Phone.eq(phone));
        } else if (phone != null) {
            eqOfPhoneAndCpId = ContactTagDao.Properties.Phone.eq(phone);
        } else if (cpId != null) {
            eqOfPhoneAndCpId = ContactTagDao.Properties.CpId.eq(cpId);
        } else {
            return new ArrayList<>();
        }

        WhereCondition userIdEq = ContactTagDao.Properties.UserId.eq(userId);
        WhereCondition tagNameEq = ContactTagDao.Properties.TagName.eq(tagName);
        QueryBuilder<ContactTag> query = contactTagDao.queryBuilder();
        query.where(userIdEq, tagNameEq, eqOfPhoneAndCpId);
        return query.list();
    }

    public static ContactRelationDao getInstance(){
        if(instance==null){
            instance = new ContactRelationDao();
        }
        return instance;
    }

    /**
     * Deletes every row for the tag's phone/cpId that has the same tag name, not just the object
     * passed in. A null tag or a null tag name does nothing.
     */
    public void deleteTag(ContactTag tag){
        if(tag==null){
            return;
        }
        String tagName  = tag.getTagName();
        if(tagName==null){
            return;
        }
        List<ContactTag> tags = queryTagsByName(tag.getPhone(), tag.getCpId(), tag.getTagName());
        contactTagDao.deleteInTx(tags);
    }

    /**
     * Removes all tags that queryTags matches, in one transaction. With no keys or no session the
     * list is empty.
     */
    public void deleteTags(String phone, String cpId){
        List<ContactTag> tags = queryTags(phone, cpId);
        contactTagDao.deleteInTx(tags);
    }

    /**
     * Keeps first-seen order and drops repeats: rows tagged "A", "B", "A" give [A, B]. A null
     * contact yields an empty list.
     */
    public List<String> getTagNames(Contact contact){
        List<String> tags = new ArrayList<>();
        if(contact!=null){
            List<ContactTag> contactTags = queryTags(contact.getPhone(), contact.getCpId());
            for(ContactTag ct: contactTags){
                String tag = ct.getTagName();
                if(!tags.contains(tag)){
                    tags.add(tag);
                }
            }
        }
        return tags;
    }

    /**
     * A tag with no contact id is inserted or replaced in a transaction; a tag that has one is
     * updated in place.
     */
    public void saveTag(ContactTag tag){
        if(tag!=null && tag.getContactId()==null){
            contactTagDao.insertOrReplaceInTx(tag);
        }
        else{
            contactTagDao.update(tag);
        }
    }

    /**
     * Writes the list in one transaction; a null list is ignored.
     */
    public void saveTags(List<ContactTag> tags){
        if(tags!=null){
            contactTagDao.insertOrReplaceInTx(tags);
        }
    }

}
