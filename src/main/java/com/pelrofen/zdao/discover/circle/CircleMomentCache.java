/*
 * Lazily creates one cache object around the moment table: loadMoments returns the current
 * session's rows newest first, save bulk-inserts rows, and clear wipes the table.
 */
package com.pelrofen.zdao.discover.circle;

import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.app.database.DatabaseManager;
import com.pelrofen.zdao.db.entity.CircleMoment;
import com.pelrofen.zdao.db.greendaogen.CircleMomentDao;
import com.pelrofen.zdao.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 商圈朋友圈数据缓存
 *
 */

public class CircleMomentCache {

    private static CircleMomentCache instance;

    private CircleMomentDao dao;

    private CircleMomentCache() {
        dao = DatabaseManager.getDaoSession().getCircleMomentDao();
    }

    /**
     * The check is not synchronized; the instance and its DAO are created on the first call.
     */
    public static CircleMomentCache getInstance() {
        if (instance == null) {
            instance = new CircleMomentCache();
        }

        return instance;
    }

    public List<CircleMoment> loadMoments() {
        String userId = AccountManager2.getInstance().getSessionKey();
        // Without a session key there is no owner to filter by, so an empty list is returned
        // instead of querying.
        if (CommonUtil.isEmpty(userId)) {
            return new ArrayList<>();
        }

        QueryBuilder<CircleMoment> builder = dao.queryBuilder();
        builder.where(CircleMomentDao.Properties.MUserId.eq(userId));
        builder.orderDesc(CircleMomentDao.Properties.Create_time);

        return builder.list();
    }

    public void clear() {
        // Deletes the rows of every user, not only the current session's.
        dao.deleteAll();
    }

    public void save(List<CircleMoment> moments) {
        dao.insertInTx(moments);
    }

}
