/*
 * Keeps the local database copy of the signed-in account's phone contacts and the tags attached to
 * them. Every query and delete is scoped to the current session key, which is stored in MUserId.
 * When that key is empty, lookups return an empty list or null and deletes do nothing. The bulk
 * tag updates load all of the account's contacts through getAllContacts, match them by phone
 * against server data, and write only the matched rows back in one transaction. Most methods
 * report exceptions through BuglyHelper instead of throwing, so callers get an empty or null
 * result.
 */
package com.pelrofen.zdao.supercontact;

import android.text.TextUtils;

import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.app.database.DatabaseManager;
import com.pelrofen.zdao.db.entity.SuperContact;
import com.pelrofen.zdao.db.greendaogen.SuperContactDao;
import com.pelrofen.zdao.home.supercontact.entity.CustomRelationInfo;
import com.pelrofen.zdao.uploadcontact.entity.ServerSuperContactData;
import com.pelrofen.zdao.util.BuglyHelper;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class SuperContactManager {

  private SuperContactDao dao;

  /**
   * Created on the first getInstance call. The DAO is taken from DatabaseManager at that moment,
   * so a session must already be available then.
   */
  private static SuperContactManager instance;

  private SuperContactManager() {
    dao = DatabaseManager.getDaoSession().getSuperContactDao();
  }

  public static SuperContactManager getInstance() {
    if (instance == null) {
      instance = new SuperContactManager();
    }

    return instance;
  }

  /**
   * Removes every row with this phone that belongs to the current account, as a single DELETE
   * statement. executeDeleteWithoutDetachingEntities leaves entities already loaded in the DAO's
   * identity scope in place.
   */
  public void deleteByPhone(String phone) {
    try {
      String userID = AccountManager2.getInstance().getSessionKey();
      if (!CommonUtils.isEmpty(userID)) {
        WhereCondition propPhone = SuperContactDao.Properties.Phone.eq(phone);
        WhereCondition propUserId = SuperContactDao.Properties.MUserId.eq(userID);
        QueryBuilder<SuperContact> queryBuilder = dao.queryBuilder();
        queryBuilder.where(propPhone, propUserId);
        queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
      }
    } catch (Exception e) {
      BuglyHelper.reportException(e);
    }
  }

  /**
   * Returns the account's contacts sorted by Name ascending. With no session key, or on a database
   * error, the result is a new empty list.
   */
  public List<SuperContact> getAllContacts() {
    try {
      String userID = AccountManager2.getInstance().getSessionKey();
      if (!TextUtils.isEmpty(userID)) {
        QueryBuilder<SuperContact> queryBuilder = dao.queryBuilder();
        queryBuilder.where(SuperContactDao.Properties.MUserId.eq(userID));
        queryBuilder.orderAsc(SuperContactDao.Properties.Name);
        List<SuperContact> list = queryBuilder.list();
        return list;
      }
    } catch (Exception e) {
      BuglyHelper.reportException(e);
    }
    return new ArrayList<>();
  }

  /**
   * Gives true only when the stored contact for this phone has inviteStatus exactly equal to "1".
   * An empty phone or a missing row gives false.
   */
  public boolean isInvited(String phone) {
    if (CommonUtils.isEmpty(phone)) {
      return false;
    }
    SuperContact mSuperContact = getContactByPhone(phone);
    if (mSuperContact != null) {
      return CommonUtils.isEqual(mSuperContact.getInviteStatus(), "1");
    }
    return false;
  }

  /**
   * Both the user filter and the OR group apply, so a row must belong to the account and contain
   * the keyword in Name or Phone. For keyword "138" the pattern is "%138%", which matches phone
   * "13800001111" or any name containing "138". An empty keyword returns an empty list, not every
   * contact.
   */
  public List<SuperContact> searchContacts(String keyword) {
    try {
      String userID = AccountManager2.getInstance().getSessionKey();
      if (!TextUtils.isEmpty(userID)) {
        String matcher = "%" + keyword + "%";
        if (!TextUtils.isEmpty(keyword)) {
          QueryBuilder<SuperContact> queryBuilder = dao.queryBuilder();
          queryBuilder.where(SuperContactDao.Properties.MUserId.eq(userID));
          queryBuilder.whereOr(SuperContactDao.Properties.Name.like(matcher),
              SuperContactDao.Properties.Phone.like(matcher));
          return queryBuilder.list();
        }
      }
    } catch (Exception e) {
      BuglyHelper.reportException(e);
    }
    return new ArrayList<>();
  }

  /**
   * Like the other lookups this one filters by MUserId, so only a row with the same phone from the
   * current account can be returned; the first match wins.
   */
  public SuperContact getContactByPhone(String phone) {
    if (CommonUtils.isEmpty(phone)) {
      return null;
    }
    try {
      String userID = AccountManager2.getInstance().getSessionKey();
      if (TextUtils.isEmpty(userID)) {
        return null;
      }
      QueryBuilder<SuperContact> queryBuilder = dao.queryBuilder();
      queryBuilder.where(SuperContactDao.Properties.Phone.eq(phone),
          SuperContactDao.Properties.MUserId.eq(userID));

      List<SuperContact> result = queryBuilder.list();
      if (result != null && result.size() > 0) {
        return result.get(0);
      }
    } catch (Exception e) {
      BuglyHelper.reportException(e);
    }
    return null;
  }

  /**
   * 返回当前用户通讯录中手机号在列表内的联系人
   *
   * @param phoneList 手机号列表
   * @return 匹配的联系人
   */
  public List<SuperContact> getContactsByPhones(List<String> phoneList) {
    List<SuperContact> allSuperContact = getAllContacts();
    List<SuperContact> superContactList = new ArrayList<SuperContact>();
    if (CommonUtils.isListEmpty(allSuperContact)) {
      return superContactList;
    }
    // Filters in memory by comparing every contact with every phone, so the cost grows with both
    // sizes. A contact is added once per equal entry: phoneList ["a","a"] returns a matching
    // contact twice. Results keep the Name order from getAllContacts.
    for (int i = 0; i < allSuperContact.size(); i++) {
      for (int j = 0; j < phoneList.size(); j++) {
        if (allSuperContact.get(i).getPhone().equals(phoneList.get(j))) {
          superContactList.add(allSuperContact.get(i));
        }
      }
    }
    return superContactList;
  }

  /**
   * Exact match on UType within the current account. No ordering is requested.
   */
  public List<SuperContact> getContactsByUType(String uType) {
    try {
      String userID = AccountManager2.getInstance().getSessionKey();
      if (!TextUtils.isEmpty(userID)) {
        QueryBuilder<SuperContact> queryBuilder = dao.queryBuilder();
        queryBuilder.where(
            SuperContactDao.Properties.MUserId.eq(userID), SuperContactDao.Properties.UType.eq(uType));

        List<SuperContact> result = queryBuilder.list();
        return result;
      }
    } catch (Exception e) {
      BuglyHelper.reportException(e);
    }
    return new ArrayList<>();
  }

  public void saveContact(SuperContact contact) {
    // Copies the id of the account's stored row with the same phone, so insertOrReplace overwrites
    // that row instead of adding a second one. A contact with a null phone keeps whatever id it
    // carries, and a null contact is ignored.
    SuperContact oldContact = null;
    if (contact != null && contact.getPhone() != null) {
      oldContact = getContactByPhone(contact.getPhone());
    }
    if (contact != null && oldContact != null) {
      contact.setId(oldContact.getId());
    }
    try {
      if (contact != null) {
        dao.insertOrReplace(contact);
      }
    } catch (Exception e) {
      BuglyHelper.reportException(e);
    }
  }

  /**
   * Writes the whole list in one transaction using each entity's own key. Unlike saveContact, no
   * phone lookup happens here.
   */
  public void saveContacts(List<SuperContact> contacts) {
    try {
      dao.insertOrReplaceInTx(contacts);
    } catch (Exception e) {
      BuglyHelper.reportException(e);
    }
  }

  /**
   * 更新手机通讯录中人脉关系标签
   *
   * @param phoneTagList 所有带标签的用户
   */
  public void updateRelationTags(List<CustomRelationInfo.PhoneTag> phoneTagList) {
    // Tags are written into Data3. Only contacts whose phone equals the phone of a non-null entry
    // are changed, and all others keep their Data3. When arrayToString gives null, the field
    // becomes an empty string. If the tag list holds the same phone twice, the contact is set
    // twice and the later entry's tags remain.
    List<SuperContact> list = getAllContacts();
    List<SuperContact> updateList = new ArrayList<>();
    if (list != null && list.size() > 0) {
      for (int i = 0; i < list.size(); i++) {
        SuperContact contact = list.get(i);
        if (contact == null) {
          continue;
        }
        for (int j = 0; j < phoneTagList.size(); j++) {

          if (contact.getPhone() == null
              || phoneTagList.get(j) == null
              || !contact.getPhone().equals(phoneTagList.get(j).getPhone())) {
            continue;
          }
          if (CommonUtils.arrayToString(
                  phoneTagList.get(j).getTags().toArray(new String[0]))
              != null) {
            contact.setData3(
                CommonUtils.arrayToString(
                    phoneTagList.get(j).getTags().toArray(new String[0])));
            updateList.add(contact);
          } else {
            contact.setData3("");
            updateList.add(contact);
          }
        }
      }
    }
    try {
      // Updates only the matched rows, by primary key, in one transaction.
      dao.updateInTx(updateList);
    } catch (Exception e) {
      BuglyHelper.reportException(e);
    }
  }

  public void updateTags(String phone, String[] tags) {
    // An empty tags array leaves the stored value unchanged instead of clearing it. dao.save
    // updates the row when the entity already has a key.
    if (CommonUtils.isArrayEmpty(tags)) {
      return;
    }
    try {
      SuperContact mSuperContact = getContactByPhone(phone);
      mSuperContact.setData3(CommonUtils.arrayToString(tags));
      dao.save(mSuperContact);
    } catch (Exception e) {
      BuglyHelper.reportException(e);
    }
  }

  /**
   * 更新手机通讯录中标签
   *
   * @param datas 从超级通讯录服务器中获取的所有标签用户
   */
  public void updateFromServer(
      ServerSuperContactData.SuperContactData.RelationInfo.ContactUpdate[] datas) {
    // Uses the same phone matching as updateRelationTags, but puts the server labels into Data2,
    // so the Data3 tags are untouched.
    List<SuperContact> list = getAllContacts();
    List<SuperContact> updateList = new ArrayList<>();
    if (list != null && list.size() > 0) {
      for (int i = 0; i < list.size(); i++) {
        SuperContact contact = list.get(i);
        if (contact == null) {
          continue;
        }
        for (int j = 0; j < datas.length; j++) {

          if (contact.getPhone() == null
              || datas[j] == null
              || !contact.getPhone().equals(datas[j].getPhone())) {
            continue;
          }
          if (CommonUtils.arrayToString(datas[j].getLabels()) != null) {
            contact.setData2(
                CommonUtils.arrayToString(datas[j].getLabels()));
            updateList.add(contact);
          } else {
            contact.setData2("");
            updateList.add(contact);
          }
        }
      }
    }
    try {
      dao.updateInTx(updateList);
    } catch (Exception e) {
      BuglyHelper.reportException(e);
    }
  }
}
