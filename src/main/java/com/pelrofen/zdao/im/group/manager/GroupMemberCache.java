/*
 * Keeps a local database table linking groups to members, where each row pairs a group id with a
 * member's cpId and accId, and answers membership, count and search questions from it. All reads
 * and writes go through one DAO held by a single, lazily created instance. The save and insert
 * paths first delete any row for the same group and cpId, so a repeat save replaces the old row
 * instead of adding another. searchMembers joins these rows with stored user info through raw SQL
 * built in buildQuery and maps the result rows in toUserInfos. Group-wide deletes also clear the
 * group's time entry in KeyValueCache.
 */
package com.pelrofen.zdao.im.group.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.app.database.DatabaseManager;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.db.entity.GroupMemberEntity;
import com.pelrofen.zdao.db.greendaogen.BaseUserInfoDao;
import com.pelrofen.zdao.db.greendaogen.GroupMemberDao;
import com.pelrofen.zdao.im.entity.UserInfo2;
import com.pelrofen.zdao.im.group.entity.GroupMemberListData;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.KeyValueCache;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberCache {
    /**
     * DAO for the member table, taken once from the shared session in the constructor; every query
     * and write in this class uses it.
     */
    private GroupMemberDao groupMemberDao;

    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static GroupMemberCache instance;

    private GroupMemberCache() {
        groupMemberDao = DatabaseManager.getDaoSession().getGroupMemberDao();
    }

    /**
     * Joins BASE_USER_INFO and GROUP_MEMBER on matching CP_ID and ACC_ID. A '?' filter is added
     * for the group id and for the SEARCH column only when that argument is non-empty, so the
     * caller must bind values in the same order, group first. The limit goes in as a literal and
     * is left out when zero or negative. For example, groupId "g1", an empty keyword and limit 20
     * give one placeholder plus " LIMIT 20".
     */
    private String buildQuery(String groupId, String keyword, int limit) {
        StringBuilder builder = new StringBuilder();
        builder.append("select BASE_USER_INFO.* , GROUP_MEMBER.GROUP_ID from BASE_USER_INFO , GROUP_MEMBER where GROUP_MEMBER.CP_ID = BASE_USER_INFO.CP_ID AND " + "GROUP_MEMBER.ACC_ID = BASE_USER_INFO.ACC_ID ");
        if (!CommonUtils.isEmpty(groupId)) {
            builder.append(" AND GROUP_MEMBER.GROUP_ID = ? ");
        }
        if (!CommonUtils.isEmpty(keyword)) {
            builder.append(" AND BASE_USER_INFO.SEARCH like ? ");
        }
        if (limit > 0) {
            builder.append(" LIMIT " + limit);
        }
        builder.append(";");
        return builder.toString();
    }

    private List<UserInfo2> toUserInfos(Cursor cursor) {
        List<UserInfo2> list = new ArrayList<>();
        // Column indexes are looked up once before the loop, by the DAO's column names; the
        // query's "BASE_USER_INFO.*" is what makes these columns present in the result.
        final int idIndex = cursor.getColumnIndex(BaseUserInfoDao.Properties.Id.columnName);
        final int avatarIndex = cursor.getColumnIndex(BaseUserInfoDao.Properties.Avatar.columnName);
        final int nameIndex = cursor.getColumnIndex(BaseUserInfoDao.Properties.Name.columnName);
        final int companyIndex = cursor.getColumnIndex(BaseUserInfoDao.Properties.CompanyName.columnName);
        final int positionIndex = cursor.getColumnIndex(BaseUserInfoDao.Properties.Position.columnName);
        final int departmentIndex = cursor.getColumnIndex(BaseUserInfoDao.Properties.Department.columnName);
        final int accIdIndex = cursor.getColumnIndex(BaseUserInfoDao.Properties.RongAccountId.columnName);
        final int cpIdIndex = cursor.getColumnIndex(BaseUserInfoDao.Properties.CpId.columnName);
        // A fresh rawQuery cursor starts before the first row, so this loop reads every row;
        // closing the cursor is left to the caller.
        while (cursor.moveToNext()) {
            UserInfo2 userInfo = new UserInfo2();
            userInfo.setUserId(cursor.getLong(idIndex));
            userInfo.setAvatar(cursor.getString(avatarIndex));
            userInfo.setName(cursor.getString(nameIndex));
            userInfo.setCompanyName(cursor.getString(companyIndex));
            userInfo.setPosition(cursor.getString(positionIndex));
            userInfo.setDepartment(cursor.getString(departmentIndex));
            userInfo.setAccid(cursor.getString(accIdIndex));
            userInfo.setCpId(cursor.getString(cpIdIndex));
            list.add(userInfo);
        }
        return list;
    }

    public static GroupMemberCache getInstance() {
        if (instance == null) {
            instance = new GroupMemberCache();
        }
        return instance;
    }

    /**
     * Stores a member from server list data under groupId; a null member or an empty groupId is
     * ignored.
     */
    public void saveMember(String groupId, GroupMemberListData.GroupMember groupMember) {
        if (groupMember == null || CommonUtils.isEmpty(groupId)) {
            return;
        }
        // Removing any existing row for this group and cpId first keeps one row per pair; when
        // cpId is empty, deleteByCpId returns early and the new row is still saved.
        deleteByCpId(groupId, groupMember.cpId);
        GroupMemberEntity entity = new GroupMemberEntity();
        entity.accId = groupMember.accId;
        entity.cpId = groupMember.cpId;
        entity.groupId = groupId;
        groupMemberDao.save(entity);
    }

    /**
     * When no row links accId to the group, the user is fetched and, if the callback gets a
     * non-null user, a row is inserted from its cpId and accid; when the row already exists,
     * fetchUser is still called, with no callback.
     */
    public void fetchAndSaveMember(String groupId, final String accId) {

        if (!hasMemberByAccId(groupId, accId)) {
            ImUserManager.getInstance().fetchUser(accId, new ResultCallback2<UserInfo2>() {
                @Override
                public void onResult(UserInfo2 userInfo2) {
                    if (userInfo2 != null) {
                        insertMember(groupId, userInfo2.getCpId(), userInfo2.getAccid());
                    }
                }
            });
        } else {
            ImUserManager.getInstance().fetchUser(accId, null);
        }
    }

    /**
     * Null cpId or accId is rejected here, but empty strings pass; an empty cpId makes
     * deleteByCpId return early, so no earlier row is removed before the save.
     */
    public void insertMember(String groupId, String cpId, String accId) {
        if (CommonUtils.isEmpty(groupId)) {
            return;
        }
        if (cpId == null || accId == null) {
            return;
        }
        deleteByCpId(groupId, cpId);
        GroupMemberEntity entity = new GroupMemberEntity();
        entity.accId = accId;
        entity.cpId = cpId;
        entity.groupId = groupId;
        groupMemberDao.save(entity);
    }

    /**
     * Deletes all of the group's rows in one transaction, then removes the group's time entry from
     * KeyValueCache, even when there were no rows.
     */
    public void deleteGroupMembers(String groupId) {
        if (CommonUtils.isEmpty(groupId)) {
            return;
        }
        QueryBuilder<GroupMemberEntity> queryBuilder = groupMemberDao.queryBuilder();
        queryBuilder.where(GroupMemberDao.Properties.GroupId.eq(groupId));
        List<GroupMemberEntity> list = queryBuilder.list();
        if (!CommonUtils.isEmptyList(list)) {
            groupMemberDao.deleteInTx(list);
        }
        KeyValueCache.getInstance().removeImGroupTime(groupId);
    }

    /**
     * Loads the rows matching both cpId and groupId and deletes them one at a time; if either
     * argument is empty, nothing is done.
     */
    public void deleteByCpId(String groupId, String cpId) {
        if (CommonUtils.isEmpty(groupId) || CommonUtils.isEmpty(cpId)) {
            return;
        }
        QueryBuilder<GroupMemberEntity> queryBuilder = groupMemberDao.queryBuilder();
        queryBuilder.where(GroupMemberDao.Properties.CpId.eq(cpId), GroupMemberDao.Properties.GroupId.eq(groupId));
        List<GroupMemberEntity> list = queryBuilder.build().list();
        if (!CommonUtils.isEmptyList(list)) {
            for (GroupMemberEntity member : list) {
                groupMemberDao.delete(member);
            }
        }
    }

    /**
     * Matches on accId and groupId; deleteMemberByAccId below runs the same query and the same
     * deletes.
     */
    public void deleteByAccId(String groupId, String accId) {
        if (CommonUtils.isEmpty(groupId) || CommonUtils.isEmpty(accId)) {
            return;
        }
        QueryBuilder<GroupMemberEntity> queryBuilder = groupMemberDao.queryBuilder();
        queryBuilder.where(GroupMemberDao.Properties.AccId.eq(accId), GroupMemberDao.Properties.GroupId.eq(groupId));
        List<GroupMemberEntity> list = queryBuilder.build().list();
        if (!CommonUtils.isEmptyList(list)) {
            for (GroupMemberEntity member : list) {
                groupMemberDao.delete(member);
            }
        }
    }

    public void deleteMemberByAccId(String groupId, String accId) {
        if (CommonUtils.isEmpty(groupId) || CommonUtils.isEmpty(accId)) {
            return;
        }
        QueryBuilder<GroupMemberEntity> queryBuilder = groupMemberDao.queryBuilder();
        queryBuilder.where(GroupMemberDao.Properties.AccId.eq(accId), GroupMemberDao.Properties.GroupId.eq(groupId));
        List<GroupMemberEntity> list = queryBuilder.build().list();
        if (!CommonUtils.isEmptyList(list)) {
            for (GroupMemberEntity member : list) {
                groupMemberDao.delete(member);
            }
        }
    }

    /**
     * Has the same end result as deleteGroupMembers, but deletes each row by its row key one call
     * at a time instead of in one transaction, then clears the group's time entry.
     */
    public void deleteGroupMembersByKey(String groupId) {
        if (CommonUtils.isEmpty(groupId)) {
            return;
        }
        QueryBuilder<GroupMemberEntity> queryBuilder = groupMemberDao.queryBuilder();
        queryBuilder.where(GroupMemberDao.Properties.GroupId.eq(groupId));
        List<GroupMemberEntity> list = queryBuilder.build().list();
        if (!CommonUtils.isEmptyList(list)) {
            for (GroupMemberEntity member : list) {
                groupMemberDao.deleteByKey(member.getRowId());
            }
        }
        KeyValueCache.getInstance().removeImGroupTime(groupId);
    }

    /**
     * Uses a COUNT query instead of loading rows, and returns false when either id is empty.
     */
    public boolean hasMemberByAccId(String groupId, String accId) {
        boolean exist = false;
        if (CommonUtils.isEmpty(accId) || CommonUtils.isEmpty(groupId)) {
            return exist;
        }
        QueryBuilder<GroupMemberEntity> queryBuilder = groupMemberDao.queryBuilder();
        queryBuilder.where(GroupMemberDao.Properties.AccId.eq(accId), GroupMemberDao.Properties.GroupId.eq(groupId));
        if (queryBuilder.count() > 0) {
            exist = true;
        }
        return exist;
    }

    /**
     * Same COUNT check as hasMemberByAccId, keyed on cpId.
     */
    public boolean hasMemberByCpId(String groupId, String cpId) {
        boolean exist = false;
        if (CommonUtils.isEmpty(cpId) || CommonUtils.isEmpty(groupId)) {
            return exist;
        }
        QueryBuilder<GroupMemberEntity> queryBuilder = groupMemberDao.queryBuilder();
        queryBuilder.where(GroupMemberDao.Properties.CpId.eq(cpId), GroupMemberDao.Properties.GroupId.eq(groupId));
        if (queryBuilder.count() > 0) {
            exist = true;
        }
        return exist;
    }

    /**
     * Returns users whose SEARCH text contains keyword, within groupId, or across all groups when
     * groupId is empty, capped at limit rows when limit is positive.
     */
    public List<UserInfo2> searchMembers(String groupId, String keyword, int limit) {
        SQLiteDatabase database = DatabaseManager.getReadableDb();
        // Quote characters are stripped from the keyword before it becomes a LIKE pattern
        if (!CommonUtils.isEmpty(keyword)) {
            keyword = keyword.replace("\"", "");
            keyword = keyword.replace("'", "");
        }
        // buildQuery receives the stripped keyword, so a keyword made only of quotes becomes
        // empty, and both the SEARCH filter and its parameter are left out.
        final String selectionSql = buildQuery(groupId, keyword, limit);
        String[] param = null;
        // Parameters follow the placeholder order from buildQuery, group before keyword. For
        // example, groupId "g1" and keyword "li" give {"g1", "%li%"}. When both are empty, param
        // stays null, which matches a statement with no placeholders.
        if (!CommonUtils.isEmpty(groupId) && !CommonUtils.isEmpty(keyword)) {
            param = new String[]{groupId, "%" + keyword + "%"};
        } else if (!CommonUtils.isEmpty(groupId)) {
            param = new String[]{groupId};
        } else if (!CommonUtils.isEmpty(keyword)) {
            param = new String[]{"%" + keyword + "%"};
        }
        Cursor cursor = database.rawQuery(selectionSql, param);
        List<UserInfo2> userInfos = toUserInfos(cursor);
        cursor.close();
        return userInfos;
    }

    /**
     * Returns 0 for an empty groupId without querying; otherwise counts the group's rows.
     */
    public long countMembers(String groupId) {
        if (!CommonUtils.isEmpty(groupId)) {
            QueryBuilder<GroupMemberEntity> queryBuilder = groupMemberDao.queryBuilder();
            queryBuilder.where(GroupMemberDao.Properties.GroupId.eq(groupId));
            return queryBuilder.count();
        }
        return 0;
    }

    /**
     * limit is passed straight to the query builder; an empty groupId returns a new empty list.
     */
    public List<GroupMemberEntity> getMembers(String groupId, int limit) {
        if (CommonUtils.isEmpty(groupId)) {
            return new ArrayList<>();
        }
        QueryBuilder<GroupMemberEntity> queryBuilder = groupMemberDao.queryBuilder();
        queryBuilder.where(GroupMemberDao.Properties.GroupId.eq(groupId));
        queryBuilder.limit(limit);
        return queryBuilder.list();
    }

    /**
     * The current account's own cpId counts as a member of any non-empty group without a table
     * lookup; for other cpIds, it loads the matching rows and tests whether any exist.
     */
    public boolean isMemberByCpId(String groupId, String cpId) {
        if (CommonUtils.isEmpty(groupId) || CommonUtils.isEmpty(cpId)) {
            return false;
        }
        if (CommonUtils.isEqual(cpId, AccountManager2.getInstance().getCpId2())) {
            return true;
        }
        QueryBuilder<GroupMemberEntity> queryBuilder = groupMemberDao.queryBuilder();
        queryBuilder.where(GroupMemberDao.Properties.CpId.eq(cpId), GroupMemberDao.Properties.GroupId.eq(groupId));
        if (CommonUtils.isEmptyList(queryBuilder.build().list())) {
            return false;
        }
        return true;
    }

    /**
     * Same row lookup keyed on accId, without the current-account shortcut.
     */
    public boolean isMemberByAccId(String groupId, String accId) {
        if (CommonUtils.isEmpty(groupId) || CommonUtils.isEmpty(accId)) {
            return false;
        }
        QueryBuilder<GroupMemberEntity> queryBuilder = groupMemberDao.queryBuilder();
        queryBuilder.where(GroupMemberDao.Properties.AccId.eq(accId), GroupMemberDao.Properties.GroupId.eq(groupId));
        if (CommonUtils.isEmptyList(queryBuilder.build().list())) {
            return false;
        }
        return true;
    }
}
