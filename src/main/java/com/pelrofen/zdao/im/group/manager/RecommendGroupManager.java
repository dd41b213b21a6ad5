/*
 * Keeps each account's recommended-group records in a local greenDAO table, and tracks in
 * KeyValueCache when recommendations were last recorded. Every query here is scoped by the session
 * key from AccountManager2, used as the UserId column. save merges an incoming recommendation into
 * an existing row for the same group. recordTime and isNewDay together let callers detect a change
 * of day since the last recorded time.
 */
package com.pelrofen.zdao.im.group.manager;

import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.app.database.DatabaseManager;
import com.pelrofen.zdao.db.entity.RecommendGroupEntity;
import com.pelrofen.zdao.db.greendaogen.RecommendGroupDao;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.KeyValueCache;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.Calendar;
import java.util.List;

class RecommendGroupManager {

    private static RecommendGroupManager instance;
    private RecommendGroupDao recommendGroupDao;
    /**
     * Key under which recordTime stores the last time in milliseconds, and which isNewDay reads
     * back.
     */
    private String timeKey = "GROUP_RECOMMEND_TIME";

    private RecommendGroupManager() {
        recommendGroupDao = DatabaseManager.getDaoSession().getRecommendGroupDao();
    }

    public static RecommendGroupManager getInstance() {
        if (instance == null) {
            instance = new RecommendGroupManager();
        }
        return instance;
    }

    /**
     * Both the session key and the group id must match, so the same group can have a separate row
     * per account; an empty groupId returns null without a query.
     */
    public RecommendGroupEntity findByGroupId(String groupId) {
        if (CommonUtil.isEmpty(groupId)) {
            return null;
        }
        String userId = AccountManager2.getInstance().getSessionKey();
        QueryBuilder<RecommendGroupEntity> builder = recommendGroupDao.queryBuilder();
        builder.where(RecommendGroupDao.Properties.UserId.eq(userId),
            RecommendGroupDao.Properties.GroupId.eq(groupId));
        List<RecommendGroupEntity> list = builder.list();
        if (!CommonUtil.isEmptyList(list)) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Returns null, not an empty list, when there is no session key.
     */
    public List<RecommendGroupEntity> listAll() {
        String userId = AccountManager2.getInstance().getSessionKey();
        if (!CommonUtil.isEmpty(userId)) {
            QueryBuilder<RecommendGroupEntity> builder = recommendGroupDao.queryBuilder();
            builder.where(RecommendGroupDao.Properties.UserId.eq(userId));
            return builder.list();
        }
        return null;
    }

    /**
     * Orders this account's rows by Id, highest first, and keeps one, so the newest-Id record is
     * returned, or null when there is none or no session key.
     */
    public RecommendGroupEntity findFirst() {
        String userId = AccountManager2.getInstance().getSessionKey();
        if (!CommonUtil.isEmpty(userId)) {
            QueryBuilder<RecommendGroupEntity> builder = recommendGroupDao.queryBuilder();
            builder.where(RecommendGroupDao.Properties.UserId.eq(userId))
                .orderDesc(RecommendGroupDao.Properties.Id)
                .limit(1);
            return builder.unique();
        }
        return null;
    }

    /**
     * Counts this account's rows whose Status is 0; without a session key it returns 0 without
     * querying.
     */
    public long countUnprocessed() {
        String userId = AccountManager2.getInstance().getSessionKey();
        if (!CommonUtil.isEmpty(userId)) {
            QueryBuilder<RecommendGroupEntity> builder = recommendGroupDao.queryBuilder();
            builder.where(RecommendGroupDao.Properties.UserId.eq(userId),
                    RecommendGroupDao.Properties.Status.eq(0));
            return builder.count();
        }
        return 0L;
    }

    /**
     * Compares only the day-of-year of now with that of the stored time, reusing one Calendar for
     * both; e.g. a stored time on day 45 checked on day 46 gives true.
     */
    public boolean isNewDay() {
        long lastTime = KeyValueCache.getInstance().getLong(timeKey);
        Calendar today = Calendar.getInstance();
        int todayDayOfYear = today.get(Calendar.DAY_OF_YEAR);
        today.setTimeInMillis(lastTime);
        int lastRecordDayOfYear = today.get(Calendar.DAY_OF_YEAR);
        if (todayDayOfYear != lastRecordDayOfYear) {
            return true;
        }
        return false;
    }

    /**
     * When a record already exists for the group, the stored row takes the incoming name and
     * message and is saved again. The incoming entity then takes on the stored row id and status,
     * so the caller's object mirrors the existing row.
     */
    public void save(RecommendGroupEntity entity) {
        if (entity != null) {
            RecommendGroupEntity hasRecord = findByGroupId(entity.getGroupId());
            if (hasRecord != null) {
                hasRecord.setGroupName(entity.getGroupName());
                hasRecord.setMsg(entity.getMsg());
                recommendGroupDao.save(hasRecord);
                entity.setRowId(hasRecord.getRowId());
                entity.setStatus(hasRecord.getStatus());
            } else {
                // A new group is saved as given; its userId is not set here, so findByGroupId
                // matches it later only if the caller set it to the session key.
                recommendGroupDao.save(entity);
            }
        }
    }

    /**
     * Stores the current time, so isNewDay returns false until the day-of-year changes.
     */
    public void recordTime() {
        KeyValueCache.getInstance().putLong(timeKey, System.currentTimeMillis());
    }
}
