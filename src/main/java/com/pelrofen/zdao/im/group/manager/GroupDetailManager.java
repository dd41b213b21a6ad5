/*
 * Stores and reads group detail records in the local greenDAO database, scoped to the signed-in
 * account's session key. getGroupDetail finds a row by session key and group id. saveGroupDetail
 * and updateGroupName both run that lookup first, so a save reuses the existing row id and
 * replaces that row instead of adding a second row for the same group. The single instance takes
 * its DAO from the database session when it is first requested.
 */
package com.pelrofen.zdao.im.group.manager;

import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.app.database.DatabaseManager;
import com.pelrofen.zdao.db.entity.GroupInfoEntity;
import com.pelrofen.zdao.db.greendaogen.GroupDetailEntityDao;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class GroupDetailManager {
    private GroupDetailEntityDao groupDetailDao;

    private static GroupDetailManager instance;

    private GroupDetailManager() {
        groupDetailDao = DatabaseManager.getDaoSession().getGroupDetailEntityDao();
    }

    public static GroupDetailManager getInstance() {
        if (instance == null) {
            instance = new GroupDetailManager();
        }
        return instance;
    }

    /**
     * Returns null for an empty group id or when there is no session key. Otherwise it returns the
     * first row that matches both the session key and the group id, or null if no row matches.
     */
    public GroupInfoEntity getGroupDetail(String groupId) {
        if (CommonUtils.isEmptyText(groupId)) {
            return null;
        }
        String userId = AccountManager2.getInstance().getSessionKey();
        if (CommonUtils.isEmptyText(userId)) {
            return null;
        }

        QueryBuilder<GroupInfoEntity> builder = groupDetailDao.queryBuilder();
        builder.where(GroupDetailEntityDao.Properties.MUserId.eq(AccountManager2.getInstance().getSessionKey()),
                GroupDetailEntityDao.Properties.GroupId.eq(groupId));
        List<GroupInfoEntity> list = builder.list();
        return !CommonUtils.isEmptyList(list) ? list.get(0) : null;
    }

    /**
     * Copying the old row id onto the incoming entity makes insertOrReplace overwrite the stored
     * row for this account and group. A null argument is ignored.
     */
    public void saveGroupDetail(GroupInfoEntity found) {
        if (found != null) {
            GroupInfoEntity old = getGroupDetail(found.getGroupId());
            if (old != null) {
                found.setRowId(old.getRowId());
            }
            groupDetailDao.insertOrReplace(found);
        }
    }

    /**
     * Does nothing when no detail is stored, so a rename only applies to groups that were saved
     * earlier.
     */
    public void updateGroupName(String groupId, String groupName) {
        GroupInfoEntity groupInfoEntity = getGroupDetail(groupId);
        if (groupInfoEntity != null) {
            groupInfoEntity.setName(groupName);
            groupDetailDao.update(groupInfoEntity);
        }
    }
}
