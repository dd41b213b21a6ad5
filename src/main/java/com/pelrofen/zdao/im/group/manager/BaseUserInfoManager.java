/*
 * Looks up and stores user records in the local greenDAO table behind BaseUserInfoDao, through a
 * lazily created singleton that keeps one DAO taken from the shared DAO session. Each find method
 * builds a single-condition query and returns the first matching row, or null when none matches.
 * saveUserInfo calls findByCpId or findByRongAccountId to reuse a stored userId, fills a search
 * field from several profile fields, and then writes the entity with insertOrReplace.
 */
package com.pelrofen.zdao.im.group.manager;

import com.pelrofen.zdao.app.database.DatabaseManager;
import com.pelrofen.zdao.db.greendaogen.BaseUserInfoDao;
import com.pelrofen.zdao.im.entity.TagObject;
import com.pelrofen.zdao.im.entity.UserInfo2;
import com.pelrofen.zdao.util.CommonUtil;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

public class BaseUserInfoManager {

    private static BaseUserInfoManager instance;
    private BaseUserInfoDao baseUserInfoDao;

    private BaseUserInfoManager() {
        baseUserInfoDao = DatabaseManager.getDaoSession().getBaseUserInfoDao();
    }

    /**
     * Creates the instance on the first call, which is also when the DAO is fetched from
     * DatabaseManager.
     */
    public static BaseUserInfoManager getInstance() {
        if (instance == null) {
            instance = new BaseUserInfoManager();
        }
        return instance;
    }

    /**
     * True when at least one row has this cpId; unlike findByCpId, an empty cpId is not rejected
     * first and is queried as given.
     */
    public boolean existsByCpId(String cpId) {
        QueryBuilder<UserInfo2> builder = baseUserInfoDao.queryBuilder();
        builder.where(BaseUserInfoDao.Properties.CpId.eq(cpId));
        return !CommonUtil.isEmptyList(builder.list());
    }

    /**
     * An empty cpId returns null without a query; when several rows share the cpId, the first row
     * of the query result is returned.
     */
    public UserInfo2 findByCpId(String cpId) {
        if (CommonUtil.isEmpty(cpId)) {
            return null;
        }
        QueryBuilder<UserInfo2> builder = baseUserInfoDao.queryBuilder();
        builder.where(BaseUserInfoDao.Properties.CpId.eq(cpId));
        List<UserInfo2> list = builder.list();
        if (!CommonUtil.isEmptyList(list)) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Builds its query on a DAO fetched from the session again rather than on the cached field;
     * returns the first row with this Id, or null.
     */
    public UserInfo2 findById(long id) {
        QueryBuilder<UserInfo2> builder = DatabaseManager.getDaoSession().getBaseUserInfoDao().queryBuilder();
        builder.where(BaseUserInfoDao.Properties.Id.eq(id));
        List<UserInfo2> entities = builder.list();
        if (CommonUtil.isEmptyList(entities)) {
            return null;
        } else {
            return entities.get(0);
        }
    }

    /**
     * Same shape as findByCpId but keyed on the RongAccountId column; saveUserInfo passes an
     * entity's accid here.
     */
    public UserInfo2 findByRongAccountId(String rongAccountId) {
        if (CommonUtil.isEmpty(rongAccountId)) {
            return null;
        }
        QueryBuilder<UserInfo2> builder = baseUserInfoDao.queryBuilder();
        builder.where(BaseUserInfoDao.Properties.RongAccountId.eq(rongAccountId));
        List<UserInfo2> list = builder.list();
        if (!CommonUtil.isEmptyList(list)) {
            return list.get(0);
        }
        return null;
    }

    /**
     * A null userInfo gets past every guard below without effect, so nothing is written.
     */
    public void saveUserInfo(UserInfo2 userInfo) {
        // Missing tags become an empty TagObject before the write, so rows saved here carry
        // non-null tags.
        if (userInfo != null && userInfo.getTags() == null) {
            userInfo.setTags(new TagObject());
        }

        UserInfo2 dbUserInfo = null;
        // The lookup runs only when the entity has no positive userId: by cpId when it is set,
        // otherwise by accid; a positive userId skips the lookup.
        if (userInfo != null && !(userInfo.getUserId() != null && userInfo.getUserId() > 0)) {
            if (userInfo != null && userInfo.getCpId() != null) {
                dbUserInfo = findByCpId(userInfo.getCpId());
            } else if (userInfo != null && userInfo.getAccid() != null) {
                dbUserInfo = findByRongAccountId(userInfo.getAccid());

            }
        }
        // The matched row's userId is carried onto the entity that is written next; e.g. an entity
        // with userId 0 whose cpId matches a row with userId 42 is written with userId 42.
        if (dbUserInfo != null) {
            userInfo.setUserId(dbUserInfo.getUserId());
        }

        if (userInfo != null) {
            // Search text is name, company name and position joined with no separator; province,
            // city and industry are appended only when non-null, then sex 1 appends 男, sex 2
            // appends 女, and any other value appends nothing.
            userInfo.setSearch(userInfo.getName() + userInfo.getCompanyName() + userInfo.getPosition());
            if (userInfo.getTownProvince() != null) {
                userInfo.setSearch(userInfo.getSearch() + userInfo.getTownProvince());
            }
            if (userInfo.getTownCity() != null) {
                userInfo.setSearch(userInfo.getSearch() + userInfo.getTownCity());
            }
            if (userInfo.getIndustry() != null) {
                userInfo.setSearch(userInfo.getSearch() + userInfo.getIndustry());
            }
            if (1 == userInfo.getSex()) {
                userInfo.setSearch(userInfo.getSearch() + "男");
            } else if (2 == userInfo.getSex()) {
                userInfo.setSearch(userInfo.getSearch() + "女");
            }
            baseUserInfoDao.insertOrReplace(userInfo);
        }
    }


}
