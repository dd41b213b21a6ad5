/*
 * Resolves IM user profiles by reading the local user cache first and falling back to the IM info
 * service. Results from the service are saved back into the cache. Lookups work by cp id or by IM
 * account id, either synchronously or through callbacks. A cached user counts as missing when it
 * has no tags, which forces a fresh fetch. Accounts the service reports as not existing are
 * flagged in a key-value cache under a prefixed key.
 */
package com.pelrofen.zdao.im.group.manager;

import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.ZdimService;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.app.database.DatabaseManager;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.db.entity.GroupInfoEntity;
import com.pelrofen.zdao.rongim.RongIMManager;
import com.pelrofen.zdao.im.entity.UserInfo2;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.KeyValueCache;

import java.util.ArrayList;
import java.util.List;

public class ImUserManager {

    private static ImUserManager instance;

    private ImUserManager() {
    }

    public static ImUserManager getInstance() {
        if (instance == null) {
            instance = new ImUserManager();
        }
        return instance;
    }

    /**
     * A user without tags is treated as incomplete, so a cache hit that lacks tags still triggers
     * a network query.
     */
    private boolean isEmptyUser(UserInfo2 user) {
        return user == null || user.getTags() == null;
    }

    public void fetchUserName(String ownerCpId, final ResultCallback2<String> callback) {
        fetchUser(ownerCpId, new ResultCallback2<UserInfo2>() {
            @Override
            public void onResult(UserInfo2 user) {
                if (callback != null) {
                    callback.onResult(user != null ? user.getCpId() : null);
                }
            }
        });
    }

    /**
     * Asks for the creator only when GroupManager reports that the group has an owner, and answers
     * null otherwise. A null group gets no callback at all.
     */
    public void fetchByGroupDetail(GroupInfoEntity groupInfoEntity, final ResultCallback2<UserInfo2> callback) {
        if (groupInfoEntity != null) {
            if (GroupManager.getInstance().hasOwner(groupInfoEntity)) {
                fetchUser(groupInfoEntity.getCreateId(), callback);
            } else {
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        }
    }

    // 同步接口，先从缓存查找，如果没有找到，去网上拉取
    // 接口完成之后会自动保存
    public UserInfo2 getUserSync(String cpId) {
        UserInfo2 user = null;
        if (!CommonUtils.isEmptyText(cpId)) {
            user = BaseUserInfoManager.getInstance().findByCpId(cpId);
        }
        if (isEmptyUser(user) && !CommonUtils.isEmptyText(cpId)) {
            user = ZdimService.getInstance().queryImInfo(cpId, null);
            BaseUserInfoManager.getInstance().saveUserInfo(user);
        }
        return user;
    }

    /**
     * Answers at once with the cached user, or with null for an empty cp id. Otherwise the
     * callback fires only when the service succeeds, after the user has been saved.
     */
    public void getUserAsync(String cpId, final ResultCallback2<UserInfo2> callback) {
        UserInfo2 user = null;
        if (!CommonUtils.isEmptyText(cpId)) {
            user = BaseUserInfoManager.getInstance().findByCpId(cpId);
        }
        if (CommonUtils.isEmptyText(cpId) || !isEmptyUser(user)) {
            if (callback != null) {
                callback.onResult(user);
            }
        } else {
            ZdimService.getInstance().queryImInfoAsync(cpId, null, new DefaultCallback<UserInfo2>() {
                @Override
                public void onSuccess(BaseEntity<UserInfo2> response) {
                    super.onSuccess(response);
                    UserInfo2 user = response.getData();
                    BaseUserInfoManager.getInstance().saveUserInfo(user);
                    if (callback != null) {
                        callback.onResult(user);
                    }
                }
            });
        }
    }

    public UserInfo2 getCachedById(long id) {
        return BaseUserInfoManager.getInstance().findById(id);
    }

    /**
     * Skips ids that have no cached user, so the result can be shorter than the input. Null or
     * empty input yields an empty list.
     */
    public List<UserInfo2> getCachedList(long[] ids) {
        List<UserInfo2> list = new ArrayList<>();
        if (ids != null && ids.length > 0) {
            for (long id : ids) {
                UserInfo2 user = BaseUserInfoManager.getInstance().findById(id);
                if (user != null) {
                    list.add(user);
                }
            }
        }
        return list;
    }

    // 通过rongim的账户Id来获取用户信息
    public UserInfo2 getUserSyncByName(String accountId) {
        UserInfo2 user = null;
        if ( !CommonUtils.isEmptyText(accountId) ) {
            user = BaseUserInfoManager.getInstance().findByRongAccountId( accountId );
        }
        // Unlike getUserSync, an empty account id still reaches the service, which is queried with
        // that account id.
        if (isEmptyUser(user)) {
            user = ZdimService.getInstance().queryImInfo(null, accountId);
            BaseUserInfoManager.getInstance().saveUserInfo(user);
        }
        return user;
    }

    /**
     * Empty ids and the FF_NO_GROUP_OWNER marker answer null. The assistant account id answers a
     * fixed built-in profile that is not cached. Any other id tries the cache before the service.
     */
    public void fetchUser(final String rongAccountId, final ResultCallback2<UserInfo2> callback) {
        if (CommonUtils.isEmptyText(rongAccountId) || CommonUtils.isEqual(rongAccountId, "FF_NO_GROUP_OWNER")) {
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }
        if (CommonUtils.isEqual(rongAccountId, RongIMManager.ENV_KEY_2)) {
            UserInfo2 userInfoEntity = new UserInfo2();
            userInfoEntity.setName("找到助手");
            userInfoEntity.setAvatar("111111111_101010_bc847faf2cf799ef171440f8efb6d52c_138_138");
            if (callback != null) {
                callback.onResult(userInfoEntity);
            }
            return;
        }
        UserInfo2 user = BaseUserInfoManager.getInstance().findByRongAccountId(rongAccountId);
        if (!isEmptyUser(user)) {
            if (callback != null) {
                callback.onResult(user);
            }
            return;
        }

        ZdimService.getInstance().queryImInfoAsync(null, rongAccountId, new DefaultCallback<UserInfo2>() {
            @Override
            public void onSuccess(BaseEntity<UserInfo2> response) {
                super.onSuccess(response);
                UserInfo2 user = response.getData();
                BaseUserInfoManager.getInstance().saveUserInfo(user);
                if (callback != null) {
                    callback.onResult(user);
                }
            }

            @Override
            public void onErrorResponse(int code, ErrorData errorData) {
                super.onErrorResponse(code, errorData);
                // Response code 406 together with error code 601 marks the account as not
                // existing. Every error then answers null.
                if (code == 406 && errorData != null && errorData.getErrCode() == 601) {
                    ImUserManager.getInstance().markNotExist(rongAccountId);
                }
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }

    /**
     * The cache is tried first, but a miss falls through to the blocking service query in
     * getUserSync.
     */
    public String getCachedUserName(String accountId) {
        UserInfo2 user = getUserSync(accountId);
        return user != null ? user.getName() : null;
    }

    public String getSyncUserName(String accountId) {
        UserInfo2 user = getUserSyncByName(accountId);
        return user != null ? user.getName() : null;
    }

    public boolean isMarkedNotExist(String accountId) {
        if (CommonUtils.isEmptyText(accountId)) {
            return false;
        }
        // An empty id is never looked up and reports false. Account abc, for example, is checked
        // under the key Chat_User_Un_Exist_abc.
        String key = "Chat_User_Un_Exist_" + accountId;
        return KeyValueCache.getInstance().getBoolean(key);
    }

    public void markNotExist(String accountId) {
        String key = "Chat_User_Un_Exist_" + accountId;
        KeyValueCache.getInstance().putBoolean(key, true);
    }

    /**
     * Writes only when both values are non-empty, the user is cached and the name differs, which
     * avoids needless database updates.
     */
    public void updateUserName(String cpId, String name) {
        if (!CommonUtils.isEmptyText(cpId) && !CommonUtils.isEmptyText(name)) {
            UserInfo2 user = BaseUserInfoManager.getInstance().findByCpId(cpId);
            if (user != null) {
                if (!CommonUtils.isEqual(user.getName(), name)) {
                    user.setName(name);
                    DatabaseManager.getDaoSession().getBaseUserInfoDao().update(user);
                }
            }
        }
    }
}
