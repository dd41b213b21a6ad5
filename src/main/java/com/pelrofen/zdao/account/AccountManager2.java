/*
 * Holds the signed-in account as one AccountInfoEntity, read from AppPreferences when the
 * singleton is created, and answers the app's questions about it (login state, profile,
 * membership, bindings, privileges) from that in-memory copy. The refresh methods call
 * UserApiClient or YemaiApiClient. Each success handler writes its part into the same entity,
 * persists the whole entity through saveAccountState, and tells the registered
 * AccountChangeListeners which part changed by a type number. The login-gating methods check
 * isLoggedIn and isProfileComplete, and otherwise send the user to the login page or a profile
 * screen. Token refresh shares TokenInterceptor's lock and flags, and logout clears web data, the
 * stored state and account-bound services in a fixed order.
 */
package com.pelrofen.zdao.account;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.activity.CompleteProfileActivity;
import com.pelrofen.zdao.account.activity.EditProfileActivity;
import com.pelrofen.zdao.account.activity.WritingOffAccountActivity;
import com.pelrofen.zdao.account.entity.AccountInfoEntity;
import com.pelrofen.zdao.activity.HomeActivity;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.okhttp.TokenInterceptor;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.PrivilegeInfoEntity;
import com.pelrofen.zdao.api.retrofit.entity.QueryMemberStatusData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.LoginData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.ProfileData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.QueryAccountInfoData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.TokenCheckData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.UpdateTokenData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.UserAllDataEntity;
import com.pelrofen.zdao.base.ActionCallback;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.cache.CacheManager;
import com.pelrofen.zdao.eventbus.AccountCacheResetEvent;
import com.pelrofen.zdao.eventbus.ContactBookChangedEvent;
import com.pelrofen.zdao.eventbus.LoginProfileCheckedEvent;
import com.pelrofen.zdao.eventbus.LoginStateChangeEvent;
import com.pelrofen.zdao.home.contactbook.cache.ContactBookManager;
import com.pelrofen.zdao.rongim.MessageDeliveryManager;
import com.pelrofen.zdao.log.track.Tracker;
import com.pelrofen.zdao.socket.channel.ChannelService;
import com.pelrofen.zdao.util.AvoidReptileToken;
import com.pelrofen.zdao.util.BuglyHelper;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.KeyValueCache;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.NotificationUtils;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.util.UserPermissionUtil;
import com.pelrofen.zdao.webview.WebViewActivity;
import com.pelrofen.zdao.webview.WhiteHostListManager;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 管理当前登录账号的状态，数据刷新后以回调的形式通知监听者
 */
public class AccountManager2 {
    /**
     * Assigned only in getInstance, which creates it on first use; the same manager then serves
     * the rest of the process.
     */
    private static AccountManager2 instance;
    /**
     * Receives a notification after a refresh stores changed data. addListener and removeListener
     * keep at most one entry per listener (compared by equals). The refresh callbacks iterate this
     * list directly.
     */
    private List<AccountChangeListener> listeners = new LinkedList<>();
    /**
     * Starts from the persisted account data, so after a process restart the user stays signed in
     * without a request. Null means no account, and every getter below guards against it.
     */
    private AccountInfoEntity accountState = AppPreferences.getAccountData();


    /**
     * Guard for loginSilently. It is set while a silent login runs and for ten seconds after its
     * request finishes, so repeated triggers in that window start no second login. It is volatile
     * so a value written from a callback is seen by later callers.
     */
    private volatile boolean refreshing;

    /**
     * Used by refreshAllData. After the profile load it posts a LOGIN state event, but only when a
     * profile came back; fetchProfile passes null on error or failure, and then nothing is posted.
     */
    private ResultCallback2<ProfileData> newProfileCallback() {
        return new ResultCallback2<ProfileData>() {
            @Override
            public void onResult(ProfileData profileData) {
                if (profileData == null) {
                    return;
                }
                EventBus.getDefault().post(new LoginStateChangeEvent(LoginStateChangeEvent.STATE.LOGIN));
            }
        };
    }

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private AccountManager2() {
    }

    /**
     * Creates the manager on the first call; its accountState is read from AppPreferences at that
     * moment.
     */
    public static AccountManager2 getInstance() {
        if (instance == null) {
            instance = new AccountManager2();
        }
        return instance;
    }

    /**
     * The single write path for the account. It keeps memory and preferences in step, then gives
     * LogAgent the entity's user id (null when the state is null) and calls BuglyHelper.setUserId.
     * Passing null, as logout does, clears the account everywhere this method writes.
     */
    public void saveAccountState(AccountInfoEntity accountState) {
        this.accountState = accountState;
        AppPreferences.saveAccountData(accountState);
        LogAgent.setUserId(this.accountState == null ? null : this.accountState.getUserId());
        BuglyHelper.setUserId();
    }

    public AccountInfoEntity getAccountState() {
        return accountState;
    }

    public String getAccountName() {
        if (accountState == null) {
            return null;
        }
        return accountState.getAccountName();
    }

    /**
     * Returns the entity's user id, not a separate session value; null without an account.
     * logoutToHome passes it to the contacts-sync switch.
     */
    public String getSessionKey() {
        if (accountState == null) {
            return null;
        }
        return accountState.getUserId();
    }

    /**
     * Returns the token, not the user id. getToken, checkToken and refreshAccountInfo all depend
     * on this: refreshAccountInfo passes the token on as the account id.
     */
    public String getUserId() {
        if (accountState == null) {
            return null;
        }
        return accountState.getToken();
    }

    /**
     * No-op without an account. Cookies, web databases, the cache directory and web storage are
     * wiped inside one try, so an exception there is only printed and the rest of logout still
     * runs.
     */
    public void logout() {
        if (accountState == null) {
            return;
        }
        try {
            CookieManager.getInstance().removeAllCookie();
            CookieManager.getInstance().removeSessionCookie();
            ZDaoApplicationLike.getAppContext().deleteDatabase("webview.db");
            ZDaoApplicationLike.getAppContext().deleteDatabase("webviewCache.db");
            CommonUtils.deleteFile(CacheManager.getInstance().getCacheDir(), true);
            WebStorage.getInstance().deleteAllData();
            KeyValueCache.getInstance().remove("is_only_phone_login");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unregisters this device's push registration id before the account is cleared.
        YemaiApiClient.getInstance().unregisterJpnToken(JPushInterface.getRegistrationID(ZDaoApplicationLike.getAppContext()));
        // The token is read here, before saveAccountState(null) clears the state. If the two lines
        // were swapped, no token would be left to send.
        AccountManager.getInstance().logoutAccount(accountState.getToken());
        saveAccountState(null);
        // Subscribers to the LOGOUT event already see a null state through this manager.
        EventBus.getDefault().post(new LoginStateChangeEvent(LoginStateChangeEvent.STATE.LOGOUT));
        // Then the background work tied to the account stops: the channel service, posted
        // notifications, the message connection and the stored anti-crawl token.
        Context appContext = ZDaoApplicationLike.getAppContext();
        ChannelService.stopZdaoChannel(appContext);
        NotificationUtils.cancelAllNotifications(appContext);
        MessageDeliveryManager.getInstance().disconnect();
        AvoidReptileToken.clearToken();
    }

    /**
     * Refreshes the token through UserApiClient; it is skipped offline or without an account. The
     * callbacks drive TokenInterceptor's shared refreshing and refreshFailed flags and wake every
     * thread waiting on TokenInterceptor.lock, so requests held back during the refresh can
     * continue.
     */
    public void updateToken() {
        if (!CommonUtils.isNetworkAvailable()) {
            return;
        }
        if (accountState == null) {
            return;
        }
        UserApiClient.getInstance().refreshToken(accountState.getToken(), new DefaultCallback<UpdateTokenData>() {
            @Override
            public void onSuccess(BaseEntity<UpdateTokenData> response) {
                UpdateTokenData tokenData = response.getData();
                // accountState is checked again because logout may have cleared it while the
                // request was in flight. The new token replaces the old one and is persisted, the
                // returned API list is saved, and the channel is re-registered with the new token.
                if (tokenData != null && accountState != null) {
                    accountState.setToken(tokenData.getToken());
                    saveAccountState(accountState);
                    AppPreferences.saveApiList(tokenData.getAPIList());
                    // 收到新的token之后重新注册
                    ChannelService.updateToken(ZDaoApplicationLike.getAppContext());
                }
                // Success clears both flags before notifyAll, so the woken threads see a finished
                // refresh that did not fail.
                synchronized (TokenInterceptor.lock) {
                    TokenInterceptor.refreshing = false;
                    TokenInterceptor.refreshFailed = false;
                    TokenInterceptor.lock.notifyAll();
                }
            }

            @Override
            public void onFailure(Context context, int statusCode, ErrorData json) {
                // Error code 106 resets the sticky contact-book event and logs out to the home
                // screen from the currently resumed activity. Any other failure code only marks
                // the refresh as failed.
                if (json.getErrCode() == 106) {
                    EventBus.getDefault().removeStickyEvent(ContactBookChangedEvent.class);
                    EventBus.getDefault().postSticky(new ContactBookChangedEvent());
                    Activity topActivity = ZDaoApplicationLike.getInstance().getResumedActivity();
                    AccountManager2.getInstance().logoutToHome(topActivity);
                }
                // Failure is the only outcome that leaves refreshFailed true; refreshAllData sets
                // it back to false after a new login.
                synchronized (TokenInterceptor.lock) {
                    TokenInterceptor.refreshing = false;
                    TokenInterceptor.refreshFailed = true;
                    TokenInterceptor.lock.notifyAll();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A transport error also clears refreshFailed, so waiters are released as if the
                // refresh had not failed.
                synchronized (TokenInterceptor.lock) {
                    TokenInterceptor.refreshing = false;
                    TokenInterceptor.refreshFailed = false;
                    TokenInterceptor.lock.notifyAll();
                }
            }

            @Override
            public void onStart() {
                TokenInterceptor.refreshing = true;
                TokenInterceptor.refreshFailed = false;
            }
        });
    }

    /**
     * Returns the account of the first type-1 entry. It returns null when the account info or its
     * accounts array is missing or empty, or when no entry has type 1. fetchAccountInfo also
     * treats type 1 as the phone account.
     */
    public String getPhoneAccount() {
        if (getAccountInfo() == null || CommonUtils.isArrayEmpty(getAccountInfo().getAccounts())) {
            return null;
        }
        for (QueryAccountInfoData.AccountInfo account : getAccountInfo().getAccounts()) {
            if (1 == account.getType()) {
                return account.getAccount();
            }
        }
        return null;
    }

    public QueryAccountInfoData getAccountInfo() {
        if (accountState == null) {
            return null;
        }
        return accountState.getAccountInfo();
    }

    /**
     * False while no profile is loaded; otherwise it is the profile's own default-avatar flag.
     */
    public boolean hasDefaultAvatar() {
        if (getProfile() == null) {
            return false;
        }
        return getProfile().isDefaultAvatar();
    }

    public ProfileData getProfile() {
        if (accountState == null) {
            return null;
        }
        return accountState.getProfile();
    }

    public String getAvatar2() {
        if (getProfile() != null) {
            return getProfile().getAvatar();
        }

        return null;
    }

    public boolean isVip2() {
        if (getProfile() == null) {
            return false;
        }
        return getProfile().isVip();
    }

    /**
     * Returns an empty string rather than null when no profile is loaded. The other text getters
     * here return null in that case.
     */
    public String getBusinessVipText2() {
        if (getProfile() == null) {
            return "";
        }
        return getProfile().getBusinessVipText();
    }

    public boolean isBusinessVip2() {
        if (getProfile() == null) {
            return false;
        }
        return getProfile().isBusinessVip();
    }

    public String getCompanyName() {
        if (accountState == null) {
            return null;
        }
        if (accountState.getProfile() == null) {
            return null;
        }
        return accountState.getProfile().getCompany();
    }

    public String getCompanyId2() {
        if (accountState == null) {
            return null;
        }
        if (accountState.getProfile() == null) {
            return null;
        }
        return accountState.getProfile().getCompanyId();
    }

    /**
     * Changes only the in-memory profile. The value reaches the preferences only when
     * saveAccountState next writes the entity, and a profile fetch that returns a different
     * profile replaces it.
     */
    public void setCompanyId2(String companyId) {
        if (accountState != null && accountState.getProfile() != null) {
            accountState.getProfile().setCompanyId(companyId);
        }
    }

    public String getPosition2() {
        if (getProfile() == null) {
            return null;
        }
        return getProfile().getPosition();
    }

    public String getName2() {
        if (accountState == null) {
            return null;
        }
        if (accountState.getProfile() == null) {
            return null;
        }
        return accountState.getProfile().getName();
    }

    public String getCpId2() {
        if (getProfile() != null) {
            return getProfile().getCpId();
        }
        return null;
    }

    /**
     * True only when the work-info array has at least one entry. A missing account, missing data
     * or an empty array all give false.
     */
    public boolean hasWorkInfo() {
        if (accountState == null) {
            return false;
        }
        UserAllDataEntity userAllData = accountState.getUserAllData();
        if (userAllData != null) {
            return !CommonUtils.isArrayEmpty(userAllData.getWorkInfo());
        }
        return false;
    }

    /**
     * Same rule as hasWorkInfo, applied to the education entries.
     */
    public boolean hasEducationInfo() {
        if (accountState == null) {
            return false;
        }
        UserAllDataEntity userAllData = accountState.getUserAllData();
        if (userAllData != null) {
            return !CommonUtils.isArrayEmpty(userAllData.getEducationInfo());
        }
        return false;
    }

    public boolean hasDefaultName() {
        if (getProfile() == null) {
            return false;
        }
        return getProfile().isDefaultName();
    }

    /**
     * The company counts only when it is non-empty; a loaded profile with an empty company gives
     * false.
     */
    public boolean hasCompany() {
        if (getProfile() == null) {
            return false;
        }
        return !TextUtils.isEmpty(getProfile().getCompany());
    }

    /**
     * Reads the basic info's industry id. A missing account, data or basic info gives null and
     * therefore false.
     */
    public boolean hasIndustry() {
        return !TextUtils.isEmpty(getIndustryId());
    }

    public boolean hasHometown() {
        if (accountState == null) {
            return false;
        }
        UserAllDataEntity userAllData = accountState.getUserAllData();
        if (userAllData != null) {
            UserAllDataEntity.BasicInfo basicInfo = userAllData.getBasicInfo();
            if (basicInfo != null) {
                // True when either the city or the province is set. For example, an empty city
                // with a filled province gives true, and both empty give false.
                return !(TextUtils.isEmpty(basicInfo.getHometownCity()) && TextUtils
                        .isEmpty(basicInfo.getHometownProvince()));
            }
        }
        return false;
    }

    public QueryMemberStatusData getMemberStatus() {
        if (accountState == null) {
            return null;
        }
        return accountState.getMemberStatus();
    }

    /**
     * A missing member status counts as expired or free. Otherwise statuses 0 and 4 do. Status 2
     * belongs to isMemberPending and 1, 3 and 5 to isMemberActive; any other code makes all three
     * checks false.
     */
    public boolean isMemberExpiredOrFree() {
        QueryMemberStatusData memberStatus = getMemberStatus();
        if (memberStatus == null) {
            return true;
        }
        int status = getMemberStatus().getStatus();
        return status == 0 || status == 4;
    }

    /**
     * With no status loaded this is false. For example, status 3 gives true and status 4 gives
     * false.
     */
    public boolean isMemberActive() {
        QueryMemberStatusData memberStatus = getMemberStatus();
        if (memberStatus == null) {
            return false;
        }
        int status = getMemberStatus().getStatus();
        return status == 1
                || status == 3
                || status == 5;
    }

    public boolean isMemberPending() {
        return getMemberStatus() != null && getMemberStatus().getStatus() == 2;
    }

    /**
     * Needs a non-empty name, a non-empty company and a name that is not the default. For example,
     * a name with an empty company gives false.
     */
    public boolean isProfileComplete() {
        ProfileData profileData = getProfile();
        if (profileData == null) {
            return false;
        }
        return !TextUtils.isEmpty(getProfile().getName())
                && !TextUtils.isEmpty(getProfile().getCompany())
                && !getInstance().hasDefaultName();
    }

    /**
     * A missing state or missing account info counts as needing the binding. As a result,
     * isLoggedIn treats an account whose info has not loaded yet as not logged in.
     */
    public boolean needsMobileBinding() {
        return accountState == null || accountState.getAccountInfo() == null ||
                accountState.getAccountInfo() != null && accountState.getAccountInfo().getNeedBindMobile() == 1;
    }

    /**
     * The email the user logs in with: the account of the account info that is an email address;
     * null when there is none or no account info is loaded.
     */
    public String getEmail() {
        // Matching relies only on the '@' character: null entries and null accounts are skipped,
        // and the first match wins.
        if (accountState == null || accountState.getAccountInfo() == null
                || accountState.getAccountInfo().getAccounts() == null) {
            return null;
        }
        for (QueryAccountInfoData.AccountInfo accountInfo : accountState.getAccountInfo().getAccounts()) {
            if (accountInfo != null && accountInfo.getAccount() != null && accountInfo.getAccount().contains("@")) {
                return accountInfo.getAccount();
            }
        }
        return null;
    }

    /**
     * True when the server asks the signed-in user to bind WeChat (need_bind_weixin is 1); false
     * while no account info is loaded.
     */
    public boolean needsWeiXinBinding() {
        // Unlike needsWeChatBinding, which reads the same flag, this returns false when the state
        // or account info is missing.
        return accountState != null && accountState.getAccountInfo() != null
                && accountState.getAccountInfo().getNeedBindWeiXin() == 1;
    }

    /**
     * Returns null, not an empty list, when the tag info or the supply list is missing.
     */
    public List<String> getSupplyTags() {
        if (accountState == null) {
            return null;
        }
        UserAllDataEntity userAllData = accountState.getUserAllData();
        if (userAllData != null && userAllData.getTagInfo() != null && userAllData.getTagInfo()
                .getSupplyTag() != null) {
            return userAllData.getTagInfo().getSupplyTag();
        }
        return null;
    }

    /**
     * Same rule as getSupplyTags, applied to the demand list.
     */
    public List<String> getDemandTags() {
        if (accountState == null) {
            return null;
        }
        UserAllDataEntity userAllData = accountState.getUserAllData();
        if (userAllData != null && userAllData.getTagInfo() != null && userAllData.getTagInfo()
                .getDemandTag() != null) {
            return userAllData.getTagInfo().getDemandTag();
        }
        return null;
    }

    public UserAllDataEntity.ContactInfo getContactInfo() {
        if (accountState == null) {
            return null;
        }
        UserAllDataEntity userAllData = accountState.getUserAllData();
        if (userAllData != null && userAllData.getContactInfo() != null) {
            return userAllData.getContactInfo();
        }
        return null;
    }

    public UserAllDataEntity.BasicInfo getBasicInfo() {
        if (accountState == null) {
            return null;
        }
        UserAllDataEntity userAllData = accountState.getUserAllData();
        if (userAllData != null && userAllData.getBasicInfo() != null) {
            return userAllData.getBasicInfo();
        }
        return null;
    }

    public String getHometownCity() {
        if (accountState == null) {
            return null;
        }
        UserAllDataEntity userAllData = accountState.getUserAllData();
        if (userAllData != null && userAllData.getBasicInfo() != null) {
            return userAllData.getBasicInfo().getHometownCity();
        }
        return null;
    }

    public String getIndustryId() {
        if (accountState == null) {
            return null;
        }
        UserAllDataEntity userAllData = accountState.getUserAllData();
        if (userAllData != null && userAllData.getBasicInfo() != null) {
            return userAllData.getBasicInfo().getIndustryId();
        }
        return null;
    }

    /**
     * Read from AppPreferences under its own key and independent of accountState, so clearing the
     * account state does not change it.
     */
    public String getRongAccountId() {
        return AppPreferences.getString("KEY_RONG_ACCOUNT_ID", true);
    }

    public UserAllDataEntity.EducationInfo[] getEducationInfo() {
        if (accountState == null) {
            return null;
        }
        UserAllDataEntity userAllData = accountState.getUserAllData();
        if (userAllData != null && userAllData.getEducationInfo() != null) {
            return userAllData.getEducationInfo();
        }
        return null;
    }

    public UserAllDataEntity.WorkInfo[] getWorkInfo() {
        if (accountState == null) {
            return null;
        }
        UserAllDataEntity userAllData = accountState.getUserAllData();
        if (userAllData != null && userAllData.getWorkInfo() != null) {
            return userAllData.getWorkInfo();
        }
        return null;
    }

    /**
     * True only when some account has type 4 and the account info's own CC flag is set. The flag
     * alone, without a type-4 account, gives false.
     */
    public boolean isCcOauthed() {
        if (accountState == null) {
            return false;
        }
        QueryAccountInfoData accountData = accountState.getAccountInfo();
        if (accountData != null) {
            QueryAccountInfoData.AccountInfo[] accountInfos = accountData.getAccounts();
            if (!CommonUtils.isArrayEmpty(accountInfos)) {
                for (QueryAccountInfoData.AccountInfo accountInfo : accountInfos) {
                    if (4 == accountInfo.getType() && accountData.isOauthedCC()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public List<String> getPersonShowList() {
        if (accountState == null) {
            return null;
        }
        UserAllDataEntity userAllData = accountState.getUserAllData();
        if (userAllData != null && userAllData.getPersonShowInfo() != null && userAllData
                .getPersonShowInfo().getList() != null) {
            return userAllData.getPersonShowInfo().getList();
        }
        return null;
    }

    public PrivilegeInfoEntity getPrivilegeInfo() {
        if (accountState != null && accountState.getPrivilegeInfo() != null) {
            return accountState.getPrivilegeInfo();
        }
        return null;
    }

    /**
     * Returns 0 when nothing is loaded. fetchPrivilegeInfo treats a search count of 0 together
     * with haveDel 1 as a reason to reset caches.
     */
    public int getSearchCount() {
        if (accountState != null && accountState.getPrivilegeInfo() != null) {
            return accountState.getPrivilegeInfo().getSearchData();
        }
        return 0;
    }

    /**
     * Despite its name, true means the account is secured: the type-1 account is non-empty and has
     * a password set. It also returns true when there is no data, so unknown states show no risk
     * tip. Only the first type-1 entry is checked.
     */
    public boolean needsPasswordSetup() {
        if (accountState == null) {
            return true;
        }
        QueryAccountInfoData accountData = accountState.getAccountInfo();
        if (accountData != null) {
            QueryAccountInfoData.AccountInfo[] accountInfos = accountData.getAccounts();
            if (!CommonUtils.isArrayEmpty(accountInfos)) {
                for (QueryAccountInfoData.AccountInfo accountInfo : accountInfos) {
                    if (1 == accountInfo.getType()) {
                        // For a type-1 entry with a non-empty account and isSetPwd true, the
                        // result is true; an empty account or no password gives false. Only that
                        // first type-1 entry decides. Without any type-1 entry the loop ends and
                        // the method returns true.
                        return !(CommonUtils.isEmpty(accountInfo.getAccount()) || !accountInfo
                                .isSetPwd());
                    }
                }
            }
        }
        return true;
    }

    /**
     * While the is_only_phone_login flag is set, any stored account counts as logged in. Otherwise
     * the account must need neither a WeChat nor a mobile binding, and both checks count unloaded
     * account info as needing a binding. logout removes the flag.
     */
    public boolean isLoggedIn() {
        if (KeyValueCache.getInstance().getBoolean("is_only_phone_login")) {
            return accountState != null;
        } else {
            if (accountState == null || needsWeChatBinding() || needsMobileBinding()) {
                return false;
            }
            return true;
        }
    }

    /**
     * Checks the WeChat binding flag, not the member status. A missing state or missing account
     * info counts as needing the binding.
     */
    public boolean needsWeChatBinding() {
        if (accountState == null || accountState.getAccountInfo() == null ||
                accountState.getAccountInfo() != null && accountState.getAccountInfo()
                        .getNeedBindWeiXin() == 1) {
            return true;
        }
        return false;
    }

    /**
     * Despite the name, this checks that a token is stored, not the user id.
     */
    public boolean hasUserId() {
        return accountState != null && accountState.getToken() != null;
    }

    /**
     * Loads privilege info for the current account. On success it stores and persists the info and
     * notifies listeners with type 4 every time, without comparing against the old value.
     */
    public void fetchPrivilegeInfo() {
        if (accountState == null) {
            return;
        }
        UserApiClient.getInstance().loadPrivilegeInfo(new DefaultCallback<PrivilegeInfoEntity>() {
            @Override
            public void onSuccess(BaseEntity<PrivilegeInfoEntity> response) {
                super.onSuccess(response);
                if (accountState == null || response.getData() == null) {
                    return;
                }
                PrivilegeInfoEntity privilegeInfoEntity = response.getData();
                accountState.setPrivilegeInfo(privilegeInfoEntity);
                saveAccountState(accountState);
                for (AccountChangeListener listener : listeners) {
                    listener.onAccountChanged(accountState, 4);
                }
                // A search count of 0 with haveDel 1 calls resetCaches. That runs after the
                // listeners have seen the new state; it clears the persisted account data and sync
                // state but leaves the in-memory accountState as it is.
                if (privilegeInfoEntity.getSearchData() == 0 && privilegeInfoEntity.getHaveDel() == 1) {
                    resetCaches();
                }
            }
        });
    }

    /**
     * Listeners get type 1 only when the new status differs from the stored one by equals. An
     * identical response is not persisted again.
     */
    public void refreshMemberStatus() {
        if (accountState == null) {
            return;
        }
        YemaiApiClient.getInstance().queryMemberStatus(accountState.getToken(), new DefaultCallback<QueryMemberStatusData>() {
            @Override
            public void onSuccess(BaseEntity<QueryMemberStatusData> response) {
                if (accountState == null || response.getData() == null) {
                    return;
                }
                if (!response.getData().equals(accountState.getMemberStatus())) {
                    accountState.setMemberStatus(response.getData());
                    saveAccountState(accountState);
                    for (AccountChangeListener listener : listeners) {
                        listener.onAccountChanged(accountState, 1);
                    }
                }
            }
        });
    }

    public void refreshProfile() {

        // Passes no callback, so only the listeners hear about a changed profile.
        fetchProfile(null);
    }

    public void refreshAccountInfo() {
        if (accountState == null) {
            return;
        }
        // Passes getUserId(), which is the token.
        fetchAccountInfo(getUserId(), null);
    }

    public void refreshAllData() {
        if (accountState == null) {
            return;
        }


        // Each fetch is asynchronous and stores its own part, so the responses can arrive in any
        // order. Listeners receive one notification per part that changed. This method runs after
        // login and again from checkToken.
        fetchProfile(newProfileCallback());
        refreshAccountInfo();
        refreshUserAllData();
        refreshMemberStatus();
        // 所有权限
        fetchPrivilegeInfo();
        // 刚登录重置刷新token抢锁
        TokenInterceptor.refreshFailed = false;
        // 建立channel通道，长连接后台通信
        ChannelService.startZdaoChannel(ZDaoApplicationLike.getAppContext());
        // From here on, the account-bound services are started: permissions, push registration,
        // the anti-crawl token, a log upload, contact-book upload and friend sync. Because
        // checkToken calls refreshAllData, these starts repeat after each successful token check.
        UserPermissionUtil.refreshPermissions();
        //发送registrationId给服务器后端，用于消息推送
        YemaiApiClient.getInstance().registerJpnToken(JPushInterface
                .getRegistrationID(ZDaoApplicationLike.getAppContext()));
        // 获取 Code 用于防盗链
        AvoidReptileToken.refreshToken();
        // 手动启动一次日志上传
        Tracker.getInstance().upload("auto_upload");

        // 开始上传手机通讯录
        ContactBookManager.Companion.getInstance().startContactBookService(
                ZDaoApplicationLike.getAppContext());
        // 开始同步好友信息
        ContactBookManager.Companion.getInstance().startSyncFriendService(
                ZDaoApplicationLike.getAppContext());
    }

    public void reloadProfile(ResultCallback2<ProfileData> callback) {
        // Behaves exactly like fetchProfile: the callback receives the loaded profile, or null on
        // error or failure.
        fetchProfile(callback);
    }

    /**
     * Synchronized together with removeListener. A null listener is ignored, and a listener
     * already present (by equals) is not added twice.
     */
    public synchronized void addListener(AccountChangeListener listener) {
        if (listener == null) {
            return;
        }

        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(AccountChangeListener listener) {
        if (listener == null) {
            return;
        }

        listeners.remove(listener);
    }

    /**
     * Sends the token as the account id. Listeners get type 0 only when the response differs from
     * the stored profile. The callback receives the response data whether or not it changed, and
     * null on error or failure. Without an account nothing is sent and the callback is never
     * called.
     */
    public void fetchProfile(final ResultCallback2<ProfileData> callback) {
        if (accountState == null) {
            return;
        }
        final String accountId = accountState.getToken();
        // Logs only whether a token exists, never its value.
        LogUtil.error("VCODE:3", "token present: " + !TextUtils.isEmpty(accountId));
        UserApiClient.getInstance().loadProfile(accountId, new DefaultCallback<ProfileData>() {
            @Override
            public void onSuccess(BaseEntity<ProfileData> response) {
                if (accountState != null && response.getData() != null
                        && !response.getData().equals(accountState.getProfile())) {
                    accountState.setProfile(response.getData());
                    saveAccountState(accountState);
                    for (AccountChangeListener listener : listeners) {
                        listener.onAccountChanged(accountState, 0);
                    }
                }
                if (callback != null) {
                    callback.onResult(response.getData());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (callback != null) {
                    callback.onResult(null);
                }
            }

            @Override
            public void onFailure(Context context, int statusCode, ErrorData errorData) {
                super.onFailure(context, statusCode, errorData);
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }

    /**
     * Loads the user's full data. It is stored, persisted and announced with type 3 only when it
     * differs from the stored copy by equals.
     */
    public void refreshUserAllData() {
        if (accountState == null) {
            return;
        }
        UserApiClient.getInstance().loadAllUserData(new DefaultCallback<UserAllDataEntity>() {
            @Override
            public void onSuccess(BaseEntity<UserAllDataEntity> response) {
                if (accountState == null || response.getData() == null) {
                    return;
                }
                UserAllDataEntity userAllData = response.getData();

                if (!userAllData.equals(accountState.getUserAllData())) {
                    accountState.setUserAllData(userAllData);
                    saveAccountState(accountState);
                    for (AccountChangeListener listener : listeners) {
                        listener.onAccountChanged(accountState, 3);
                    }
                }
            }
        });
    }

    /**
     * 用于判断用户的资料是否完善
     *
     * @param context
     */
    public void completeProfileIfNeeded(Context context) {
        if (accountState == null) {
            return;
        }
        getInstance().fetchProfile(new ResultCallback2<ProfileData>() {
            @Override
            public void onResult(ProfileData o) {
                // Reads the stored profile rather than the argument. A successful fetch has
                // already stored a changed profile, and after a failure (argument null) the
                // earlier stored profile is checked. An empty company opens the completion screen
                // with skipping allowed.
                if (accountState != null && accountState.getProfile() != null) {
                    if (CommonUtils.isEmpty(accountState
                            .getProfile().getCompany())) {
                        CompleteProfileActivity.startWithSkip(context);
                    }
                }
            }
        });

    }

    /**
     * Called with the token, as refreshAccountInfo passes it. An empty id returns at once, and the
     * callback is then never called.
     */
    public void fetchAccountInfo(String accountId, final ActionCallback callback) {
        if (CommonUtils.isEmpty(accountId)) {
            return;
        }
        UserApiClient.getInstance().queryAccountInfo(accountId, new DefaultCallback<QueryAccountInfoData>() {
            @Override
            public void onSuccess(BaseEntity<QueryAccountInfoData> response) {
                if (response == null || response.getData() == null || accountState == null) {
                    return;
                }

                // The old accounts are kept so that, after the new info is stored, the method can
                // decide whether listeners need a type-2 notification.
                QueryAccountInfoData.AccountInfo[] oldAccounts = null;
                if (accountState.getAccountInfo() != null) {
                    oldAccounts = accountState.getAccountInfo().getAccounts();
                }
                QueryAccountInfoData.AccountInfo[] accounts = response.getData()
                        .getAccounts();
                // Records the account of each type-1 entry with a non-empty account as the phone
                // account. The loop does not stop at the first match, so with two such entries the
                // later one is kept.
                if (accounts != null) {
                    for (QueryAccountInfoData.AccountInfo accountInfo : accounts) {
                        if (accountInfo != null && accountInfo.getType() == 1
                                && !CommonUtils.isEmpty(accountInfo.getAccount())) {
                            accountState.setPhoneAccount(accountInfo.getAccount());
                        }
                    }
                }
                accountState.setAccountInfo(response.getData());
                saveAccountState(accountState);

                // The callback runs after the new info is stored and before the listeners, even
                // when nothing changed.
                if (callback != null) {
                    callback.call();
                }

                // Arrays.equals compares element by element with equals. The same accounts in a
                // different order count as changed. A change only in other account-info fields,
                // such as the binding flags, is stored but does not notify listeners.
                if (!Arrays.equals(oldAccounts, accounts)) {

                    for (AccountChangeListener listener : listeners) {
                        listener.onAccountChanged(accountState, 2);
                    }
                }
            }

        });
    }

    public void loginByPhone(String ticket, AccountManager.RequestCallback<LoginData>
            requestCallback) {

        // Delegates to AccountManager's ticket login; this method itself does not touch this
        // class's state.
        AccountManager.getInstance().loginByTicket(ticket, requestCallback);
    }

    public void openWriteOffPage(Context context, String back_url) {
        // Opens the account write-off screen and passes back_url on unchanged.
        WritingOffAccountActivity.Companion.start(context, back_url);
    }

    public void startLoginAction(Context context, String from, LoginSuccessCallback callback) {
        // Logs the login state together with the caller's stack trace. The callback is then handed
        // to LoginNavigator before the branch, so both paths start with it registered.
        LogUtil.info("AccountManager", "startLoginAction: " +
                getInstance().isLoggedIn() + "  " + Log.getStackTraceString(new Throwable()));
        LoginNavigator.setPendingCallback(callback);
        if (getInstance().isLoggedIn()) {
            LoginNavigator.navigateAfterLogin(context);
        } else {
            // Not logged in: the LogAgent user id is cleared, and the page from AccountPageFactory
            // opens with the source under "FROM".
            LogAgent.setUserId(null);
            Bundle bundle = new Bundle();
            bundle.putString("FROM", from);
            AccountPageFactory.getAccountPage().show(context, bundle);
        }
    }

    public void login(Context context) {
        login(context, null);
    }

    public void login(Context context, LoginSuccessCallback callback) {
        startLoginAction(context, null, callback);
    }

    public void logoutToHome(Context context) {
        // Does nothing for an invalid context, so the logout is skipped as well. Otherwise it
        // resets the one-login handler, disables contacts sync, logs out and opens HomeActivity,
        // passing 4 and two nulls.
        if (CommonUtils.isContextValid(context)) {
            OneLoginHandler.getInstance().reset();
            // getSessionKey is read here, before logout sets the state to null.
            PermissionUtils.disableContactsSync(getInstance().getSessionKey());
            getInstance().logout();
            HomeActivity.startWithExtras(context, 4, null, null);
        }
    }

    public void fetchAnonymousState(final AnonymousStateCallback callback) {
        // Non-VIPs get false at once, without a request. For VIPs the privacy-switch response
        // decides. If the response has no remind_status, the callback is never called.
        if (getInstance().isVip2()) {
            UserApiClient.getInstance().setPrivacySwitch(1, false, new DefaultCallback<JsonObject>() {
                @Override
                public void onSuccess(BaseEntity<JsonObject> response) {
                    super.onSuccess(response);
                    JsonObject object = response.getData();
                    if (object.has("remind_status")) {
                        // toString gives the JSON text of the element, so the number 1 matches.
                        // Either result is also stored under KEY_ANONYMOUS_STATE.
                        if (TextUtils.equals(object.get("remind_status").toString(), "1")) {
                            callback.onAnonymousStateFetched(true);
                            AppPreferences.saveBoolean("KEY_ANONYMOUS_STATE", true, true);
                        } else {
                            callback.onAnonymousStateFetched(false);
                            AppPreferences.saveBoolean("KEY_ANONYMOUS_STATE", false, true);
                        }

                    }
                }
            });
        } else {
            callback.onAnonymousStateFetched(false);
        }

    }

    public boolean checkLogin(Context context) {
        return checkLoginFrom(context, null);
    }

    public boolean checkLogin(Context context, String from) {
        return checkLoginFrom(context, from);
    }

    public boolean checkLoginFrom(Context context, String from) {
        // When not logged in, login opens without a callback, so the caller's action is not
        // resumed afterwards and false tells the caller to stop.
        if (!getInstance().isLoggedIn()) {
            startLoginAction(context, from, null);
            return false;
        }
        return true;
    }

    public boolean checkLoginAndProfile(Context context) {
        return checkLoginAndProfileFrom(context, null);
    }

    public boolean checkLoginAndProfileFrom(Context context, String from) {
        // True only for a logged-in user with a complete profile. Otherwise it starts login, or
        // opens the completion screen without skip, and returns false. An invalid context gives
        // false with no navigation.
        if (CommonUtils.isContextValid(context)) {
            boolean result = false;
            if (!getInstance().isLoggedIn()) {
                startLoginAction(context, from, null);
            } else if (getInstance().isProfileComplete()) {
                result = true;
            } else {
                CompleteProfileActivity.startWithSkipFlag(context, false);
            }
            return result;
        }
        return false;
    }

    public boolean checkLoginAndEditProfile(Context context) {
        // Makes the same decision as checkLoginAndProfileFrom, but starts login without a source
        // and opens EditProfileActivity for an incomplete profile.
        if (CommonUtils.isContextValid(context)) {
            boolean result = false;
            if (!getInstance().isLoggedIn()) {
                login(context, null);
            } else if (getInstance().isProfileComplete()) {
                result = true;
            } else {
                EditProfileActivity.start(context);
            }
            return result;
        }
        return false;
    }

    public void ensureLoggedInAndProfile(Context context, LoginSuccessCallback callback) {
        // When logged in, the callback is registered with LoginNavigator in both branches and
        // LoginProfileCheckedEvent is posted either way. An incomplete profile opens the
        // completion screen instead of the after-login navigation. When not logged in, login
        // starts with the callback and no event is posted.
        if (getInstance().isLoggedIn()) {
            LoginNavigator.setPendingCallback(callback);
            if (!getInstance().isProfileComplete()) {
                CompleteProfileActivity.startWithSkipFlag(context, false);
            } else {
                LoginNavigator.navigateAfterLogin(context);
            }
            EventBus.getDefault().post(new LoginProfileCheckedEvent());
        } else {
            login(context, callback);
        }
    }

    public void loginSilently(final Context context) {
        loginSilently(context, null);
    }

    public void loginSilently(final Context context, final LoginSuccessCallback callback) {
        // Check-and-set on the volatile guard. A call made while the guard is up returns without
        // doing anything, and the callback is not invoked.
        if (refreshing) return;
        refreshing = true;
        // Needs a stored password. The account logs in again through AccountManager with the
        // stored account name and password.
        if (accountState != null && !TextUtils.isEmpty(accountState.getPassword())) {
            AccountManager.getInstance().loginByPassword(accountState.getAccountName(), accountState
                    .getPassword(), true, false, new AccountManager.RequestCallback<LoginData>() {
                @Override
                public void onSuccess(LoginData o) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onError(ErrorData error) {
                    // A rejected login logs out, opens the login page with the callback, and
                    // clears the guard at once.
                    logout();
                    login(context, callback);
                    refreshing = false;
                }

                @Override
                public void showNetworkError() {
                    // On a network error the login page opens without logging out. The guard stays
                    // up here; clearing it is left to onFinally.
                    login(context, callback);
                }

                @Override
                public void onFinally() {
                    // A Handler created without arguments uses the calling thread's Looper. After
                    // 10000 ms the guard drops, so silent logins started within those ten seconds
                    // are ignored.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshing = false;
                        }
                    }, 10000L);
                }
            });
        } else {
            // With no stored password, a silent login is impossible: the user is logged out, the
            // login page opens, the guard is cleared and a toast says the login has expired.
            logout();
            login(context, callback);
            refreshing = false;
            CommonUtils.showToast("登录已失效，请重新登录");
        }
    }

    public void checkToken() {
        // Skipped offline or without a stored token (getUserId returns the token).
        if (!CommonUtils.isNetworkAvailable()) {
            return;
        }
        if (CommonUtils.isEmpty(getUserId())) {
            return;
        }

        UserApiClient.getInstance().checkToken(getUserId(), new DefaultCallback<TokenCheckData>() {
            @Override
            public void onSuccess(BaseEntity<TokenCheckData> response) {
                super.onSuccess(response);
                TokenCheckData serverData = response.getData();
                LogUtil.info("AccountManager", "tokenCheck-->" + serverData);
                // When the server returns a user id, it replaces the stored one, is persisted, and
                // refreshAllData runs again for the account.
                if (serverData != null && !TextUtils.isEmpty(serverData.getUserid())) {
                    AccountInfoEntity modifyData = AccountManager2.getInstance().getAccountState();
                    if (modifyData != null) {
                        modifyData.setUserId(serverData.getUserid());
                        AccountManager2.getInstance().saveAccountState(modifyData);
                        AccountManager2.getInstance().refreshAllData();
                    }

                }
            }

            @Override
            public void onErrorResponse(int code, ErrorData json) {
                super.onErrorResponse(code, json);
                // Error code 106 is handled as in updateToken's failure: the contact-book event is
                // reset and the user is logged out to home from the resumed activity.
                if (json != null && json.getErrCode() == 106) {
                    EventBus.getDefault().removeStickyEvent(ContactBookChangedEvent.class);
                    EventBus.getDefault().postSticky(new ContactBookChangedEvent());
                    Activity topActivity = ZDaoApplicationLike.getInstance().getResumedActivity();
                    AccountManager2.getInstance().logoutToHome(topActivity);
                }
            }
        });
    }

    public void requireCompanyId(Context activity, LoginSuccessCallback callback) {
        // Requires a company id. When it is empty the completion screen opens and the callback is
        // not called; otherwise the callback runs at once.
        if (CommonUtils.isEmpty(getInstance().getCompanyId2())) {
            CompleteProfileActivity.startWithSkipFlag(activity, false);
        } else {
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    public void requireCompany(Context activity, LoginSuccessCallback callback) {
        // Same as requireCompanyId, but it tests the company name instead of the id.
        if (CommonUtils.isEmpty(getInstance().getCompanyName())) {
            CompleteProfileActivity.startWithSkipFlag(activity, false);
        } else {
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    /**
     * Clears persisted data tied to the account: the address-book update time is set to 0, and the
     * stored account data, the contacts-sync flag, the contact-book sync state and the tracker
     * data are cleared. Then AccountCacheResetEvent is posted. The method is static and does not
     * touch the singleton's accountState field.
     */
    public static void resetCaches() {
        AppPreferences.saveSuperAddressBookLastUpdateTime(ZDaoApplicationLike.getAppContext(), 0L);
        AppPreferences.saveAccountData(null);
        AppPreferences.setContactsSyncEnabled(false);
        ContactBookManager.Companion.getInstance().clearSyncState();
        Tracker.getInstance().clear();
        EventBus.getDefault().post(new AccountCacheResetEvent());
    }

    // The names other screens read the same state by. Each answers from the stored state above.

    public boolean isLogin() {
        return isLoggedIn();
    }

    public boolean isVip() {
        return isVip2();
    }

    /** The stored token (getUserId above returns the same value). */
    public String getToken() {
        return getUserId();
    }

    public String getCpId() {
        // getCpId and getCpid both return getCpId2.
        return getCpId2();
    }

    public String getCpid() {
        return getCpId2();
    }

    public ProfileData getProfileData() {
        return getProfile();
    }

    /** The user id of the stored account (getSessionKey returns the same value). */
    public String getCurrentUserId() {
        return getSessionKey();
    }

    /** The login type the account was saved with; 0 without an account. */
    public int getAccountType() {
        // Reads the type stored on the entity; without an account it is 0.
        return accountState == null ? 0 : accountState.getType();
    }

    public boolean isInfoComplete() {
        return isProfileComplete();
    }

    /**
     * True until the profile says the user passed real-name certification; a profile that has not
     * loaded yet also counts as not certified.
     */
    public boolean needIdentify() {
        ProfileData profileData = getProfile();
        // For example, a loaded profile with isAuth false gives true, and a missing profile also
        // gives true.
        return profileData == null || !profileData.isAuth();
    }

    /**
     * True while the company membership application is being checked (member status 1, 3 or 5,
     * which isMemberActive tests; status 2 is the confirmed membership).
     */
    public boolean isCompanyAuthenticating() {
        return isMemberActive();
    }

    /** The company of the membership application, with its id and name; null before it loads. */
    public QueryMemberStatusData getCompany() {
        return getMemberStatus();
    }

    public void gotoLogin(Context context) {
        login(context);
    }

    /** Fetches the profile and the user's full data again. */
    public void refreshUserInfo() {
        // Both fetches run at the same time. Listeners see type 0 and type 3 as each part changes.
        refreshProfile();
        refreshUserAllData();
    }

    /** The company ids of the work experiences, in their order; null when none are loaded. */
    public String[] getCompanyIds() {
        UserAllDataEntity.WorkInfo[] workInfos = getWorkInfo();
        if (workInfos == null) {
            return null;
        }
        // The result has one slot per work entry, in order. For example, the entries [one with id
        // "c1", null] give ["c1", null].
        String[] ids = new String[workInfos.length];
        for (int i = 0; i < workInfos.length; i++) {
            ids[i] = workInfos[i] == null ? null : workInfos[i].getCompanyId();
        }
        return ids;
    }

    /** The schools of the education entries, in their order; null when none are loaded. */
    public String[] getSchools() {
        UserAllDataEntity.EducationInfo[] educationInfos = getEducationInfo();
        if (educationInfos == null) {
            return null;
        }
        // Built the same way as getCompanyIds, from each education entry's academy.
        String[] schools = new String[educationInfos.length];
        for (int i = 0; i < educationInfos.length; i++) {
            schools[i] = educationInfos[i] == null ? null : educationInfos[i].getAcademy();
        }
        return schools;
    }

    /**
     * True when the company is the signed-in user's own: the company of the profile, or the
     * company whose membership check has passed (member status 2). An empty id, a missing login
     * or a profile that has not loaded never counts as own.
     */
    public boolean isOwnCompany(String companyId) {
        // An empty id or a user who is not logged in returns false before any data is read.
        if (TextUtils.isEmpty(companyId) || !isLoggedIn()) {
            return false;
        }
        // The profile's company id is tried first; the membership company counts only with the
        // verified status.
        if (TextUtils.equals(companyId, getCompanyId2())) {
            return true;
        }
        QueryMemberStatusData memberStatus = getMemberStatus();
        return memberStatus != null
                && memberStatus.getStatus() == QueryMemberStatusData.STATUS_VERIFIED
                && TextUtils.equals(companyId, memberStatus.getCompanyId());
    }

    /**
     * Whether leaving the visitor page of this company should first ask the user to turn on
     * notifications: only for the user's own company and only while notifications are off.
     */
    public boolean shouldShowApnAlert(String companyId) {
        // Both conditions must hold. A company that is not the user's own never asks, whatever the
        // notification setting.
        return isOwnCompany(companyId)
                && !NotificationUtils.areNotificationsEnabled(ZDaoApplicationLike.getAppContext());
    }

    /** Full access to the visitor lists: a signed-in VIP. Everyone else sees the limited list. */
    public boolean hasFullAccess() {
        // A VIP flag on a stored but not-logged-in account (for example, one still needing a
        // binding) does not grant access.
        return isLoggedIn() && isVip2();
    }

    /** Signed in with a complete profile (name and company), the state the screens require. */
    public boolean isUserReady() {
        return isLoggedIn() && isProfileComplete();
    }

    /**
     * Runs the callback only for a user who passed real-name certification. Without a login the
     * login page comes first and the check runs again after it. When the stored profile is not
     * certified it is fetched again (the user may just have certified); if it still is not, or
     * cannot be loaded, an alert with the message (and the title, if any) offers the
     * certification page instead.
     */
    public void checkRealNameAuth(final Activity activity, final int messageRes, final String title,
                                  final ActionCallback callback) {
        // Stops when the activity is no longer alive.
        if (!CommonUtils.isActivityAlive(activity)) {
            return;
        }
        if (!isLoggedIn()) {
            // After a successful login the whole check runs again with the same arguments, so
            // certification is still verified before the callback.
            login(activity, new LoginSuccessCallback() {
                @Override
                public void onSuccess() {
                    checkRealNameAuth(activity, messageRes, title, callback);
                }
            });
            return;
        }
        // An already certified stored profile runs the callback at once, with no request.
        if (!needIdentify()) {
            if (callback != null) {
                callback.call();
            }
            return;
        }
        fetchProfile(new ResultCallback2<ProfileData>() {
            @Override
            public void onResult(ProfileData profileData) {
                // The fetch is asynchronous, so the activity is checked again before calling back
                // or showing a dialog.
                if (!CommonUtils.isActivityAlive(activity)) {
                    return;
                }
                if (profileData != null && profileData.isAuth()) {
                    if (callback != null) {
                        callback.call();
                    }
                } else {
                    // The cancel button has no listener and only closes the dialog. The confirm
                    // button opens the real-name result URL in the browser. The callback is not
                    // called in this branch.
                    DialogUtil.showAlertDialog(activity, title, CommonUtils.getString(messageRes),
                            CommonUtils.getString(R.string.cancel), CommonUtils.getString(R.string.me_auth_str),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    CommonUtil.openUrlInBrowser(activity,
                                            ApiClient.UrlConfig.getRealNameAuthResultUrl());
                                }
                            }, null);
                }
            }
        });
    }

    /**
     * Opens a link in the in-app browser with the signed-in user's token as the "token" query
     * parameter, so the page knows the user. The token goes only to the app's own hosts (the white
     * list) and only when the link does not carry one already; an app link goes to the program's
     * router unchanged.
     */
    public void openUrlWithToken(Activity activity, String url, boolean showMoreMenu) {
        // A dead activity or an empty url does nothing.
        if (!CommonUtils.isActivityAlive(activity) || TextUtils.isEmpty(url)) {
            return;
        }
        String link = url.trim();
        // An app-scheme link goes to CommonUtil.openUrl and never gets the token.
        if (CommonUtil.isAppScheme(link)) {
            CommonUtil.openUrl(activity, link);
            return;
        }
        String token = getToken();
        if (!TextUtils.isEmpty(token) && WhiteHostListManager.isInWhiteList(link)) {
            Uri uri = Uri.parse(link);
            if (uri.isHierarchical() && uri.getQueryParameter("token") == null) {
                link = uri.buildUpon().appendQueryParameter("token", token).build().toString();
            }
        }
        WebViewActivity.startUrlWithMoreMenu(activity, link, showMoreMenu);
    }

    /**
     * Called with the ret of every failed channel request. Ret 374 means the channel found the
     * token expired (see ApiCallbackImpl): the token is refreshed once, unless a refresh is already
     * running; updateToken logs out when the server rejects the account. Other rets are left to the
     * request's own callback.
     */
    public void handleTokenError(int ret) {
        // Without an account there is nothing to refresh, so the error is ignored.
        if (ret != 374 || accountState == null) {
            return;
        }
        if (!TokenInterceptor.refreshing) {
            updateToken();
        }
    }

    public interface AccountChangeListener {

        /**
         * AccountInfoEntity 里面几个内部属性，可通过 type 区分更新的部分
         *
         * @param entity 全部用户信息
         * @param type   0 个人资料，1 会员状态，2 账号信息，3 用户全部资料，4 权限信息
         */
        void onAccountChanged(AccountInfoEntity entity, int type);
    }

    /**
     * Receives a VIP's anonymous-visit setting; fetchAnonymousState reports false for everyone
     * else without a request.
     */
    public interface AnonymousStateCallback {
        void onAnonymousStateFetched(boolean isAnonymous);
    }

    /**
     * Passed to the login entry points and to the require methods; the require methods call it
     * directly when their condition already holds.
     */
    public interface LoginSuccessCallback {
        void onSuccess();
    }
}
