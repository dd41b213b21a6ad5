/*
 * Removes locally stored IM group rows for the signed-in account. It does this through a lazily
 * created single instance that holds the group DAO.
 */
package com.pelrofen.zdao.im.group.manager;

import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.app.database.DatabaseManager;
import com.pelrofen.zdao.db.entity.ImGroupEntity;
import com.pelrofen.zdao.db.greendaogen.GroupDao;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class GroupLocalManager {

  private static GroupLocalManager instance;
  private GroupDao groupDao;

  private GroupLocalManager() {
    groupDao = DatabaseManager.getDaoSession().getGroupDao();
  }

  public static GroupLocalManager getInstance() {
    if (instance == null) {
      instance = new GroupLocalManager();
    }
    return instance;
  }

  /**
   * Does nothing when there is no session key. Otherwise it deletes every row matching the session
   * key and group id, including duplicate rows for the same group.
   */
  public void deleteGroup(String groupId) {
    String sessionKey = AccountManager2.getInstance().getSessionKey();
    if (CommonUtils.isEmptyText(sessionKey)) {
      return;
    }
    QueryBuilder<ImGroupEntity> builder = groupDao
        .queryBuilder();
    builder.where( GroupDao.Properties.UserId.eq(sessionKey),
        GroupDao.Properties.GroupId.eq(groupId));
    List<ImGroupEntity> list = builder.list();
    if (CommonUtils.isEmptyList(list)) {
      return;
    }
    for (ImGroupEntity entity : list) {
      groupDao.delete(entity);
    }
  }

}
