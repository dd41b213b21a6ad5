/*
 * Reads, saves and deletes Friend rows through greenDAO. queryAllFriends scopes rows by the
 * session key. queryFriends and deleteFriends scope them by a cpId the caller passes in.
 * deleteFriends deletes, in one transaction, whatever queryFriends returns. A single lazily
 * created instance holds the DAO.
 */
package com.pelrofen.zdao.home.contactbook.cache;

import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.app.database.DatabaseManager;
import com.pelrofen.zdao.db.entity.Friend;
import com.pelrofen.zdao.db.greendaogen.FriendEntityDao;
import com.pelrofen.zdao.util.BuglyHelper;
import com.pelrofen.zdao.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class FriendDbManager {

    private static FriendDbManager instance;
    private FriendEntityDao friendEntityDao;

    private FriendDbManager() {
        friendEntityDao = DatabaseManager.getDaoSession().getFriendEntityDao();
    }

    public static FriendDbManager getInstance() {
        if (instance == null) {
            instance = new FriendDbManager();
        }
        return instance;
    }

    /**
     * Deletes the rows that queryFriends selects. An empty myCpId or a null fcpId gives an empty
     * list, so nothing is deleted.
     */
    public void deleteFriends(String fcpId, String myCpId) {
        List<Friend> friends = queryFriends(fcpId, myCpId);
        friendEntityDao.deleteInTx(friends);
    }

    /**
     * Returns only the current user's rows with a non-null CpId, sorted by Sorted ascending.
     * Exceptions are printed, reported and replaced by an empty list.
     */
    public List<Friend> queryAllFriends() {
        String userId = AccountManager2.getInstance().getSessionKey();
        if (CommonUtil.isEmpty(userId)) {
            return new ArrayList<>();
        }
        WhereCondition userIdEq = FriendEntityDao.Properties.UserId.eq(userId);

        try {
            QueryBuilder<Friend> query = friendEntityDao.queryBuilder();
            query.where(FriendEntityDao.Properties.UserId.eq(userId), FriendEntityDao.Properties.CpId.isNotNull(), userIdEq);
            query.orderAsc(FriendEntityDao.Properties.Sorted);
            return query.list();
        } catch (Exception e) {
            e.printStackTrace();
            BuglyHelper.reportException(e);
            return new ArrayList<>();
        }
    }

    /**
     * myCpId is used as the value of the user id column. An empty myCpId or a null fcpId returns
     * an empty list.
     */
    public List<Friend> queryFriends(String fcpId, String myCpId) {
        if (CommonUtil.isEmpty(myCpId)) {
            return new ArrayList<>();
        }
        WhereCondition eqOfCpId = null;
        if (fcpId != null) {
            eqOfCpId = FriendEntityDao.Properties.CpId.eq(fcpId);
        } else {
            return new ArrayList<>();
        }
        WhereCondition userIdEq = FriendEntityDao.Properties.UserId.eq(myCpId);
        QueryBuilder<Friend> query = friendEntityDao.queryBuilder();
        // Both conditions are ANDed, so a row must match the given user id and fcpId; no ordering
        // is applied.
        query.where(userIdEq, eqOfCpId);
        return query.list();
    }

    /**
     * Skips lists that CommonUtil.isEmptyList reports empty; otherwise inserts or replaces all
     * friends in one transaction.
     */
    public void saveFriends(List<Friend> friends) {
        if (!CommonUtil.isEmptyList(friends)) {
            friendEntityDao.insertOrReplaceInTx(friends);
        }
    }
}
