/*
 * Sends the app's account requests (logins, password and SMS operations, profile and binding
 * calls) through UserApiClient and reports each reply to a caller's RequestCallback. A typical
 * method first checks the network and returns silently when there is none. It then hashes
 * passwords where needed and wraps the caller's callback in a DefaultCallback that maps start,
 * transport failure, server error and success onto it. Logins store the token, user id and API
 * list through AccountManager2 before the per-account data is refreshed. Every getter below only
 * reads that shared state.
 */
package com.pelrofen.zdao.account;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonNull;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.entity.AccountInfoEntity;
import com.pelrofen.zdao.account.entity.QueryAccountEntity;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.PrivilegeInfoEntity;
import com.pelrofen.zdao.api.retrofit.entity.QueryMemberStatusData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.LoginData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.ProfileData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.QueryAccountInfoData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.SendSmsData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.VerifySmsData;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.eventbus.LoginStateChangeEvent;
import com.pelrofen.zdao.home.contactbook.cache.ContactBookManager;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.Md5Util;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.util.UserPermissionUtil;

import cn.jpush.android.api.JPushInterface;

import org.greenrobot.eventbus.EventBus;

public class AccountManager {
    private static AccountManager instance;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized AccountManager getInstance() {
        if (null == instance) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * Builds a fresh account record from the login reply plus the mobile, password hash and login
     * type. It stores the reply's API list, saves the record and at once starts every refresh
     * through refreshAllData; loginWithVendor uses it.
     */
    private synchronized void saveLoginState(LoginData loginData, String mobile, String passwordMd5, int loginType) {
        AccountInfoEntity accountState = new AccountInfoEntity(loginData.getUserid(), mobile, loginType, passwordMd5, loginData.getToken());
        // 保存apiList
        AppPreferences.saveApiList(loginData.getAPIList());
        AccountManager2.getInstance().saveAccountState(accountState);
        AccountManager2.getInstance().refreshAllData();
    }

    /**
     * Does the same storing steps as saveLoginState but skips the refresh, so handleLoginResult
     * can fetch the account info first and then decide whether to refresh.
     */
    private void saveAccount(String userId, String mobile, int loginType, String passwordMd5, String token, LoginData.APIList apiList) {
        AccountInfoEntity accountState = new AccountInfoEntity(userId, mobile, loginType, passwordMd5, token);
        AppPreferences.saveApiList(apiList);
        AccountManager2.getInstance().saveAccountState(accountState);
    }

    /**
     * Callers subclass this and override only the hooks they need; every hook does nothing except
     * showNetworkError. The wrappers below call onStart when the request starts, then one of
     * onSuccess, onError or showNetworkError, then onFinally.
     */
    public static class RequestCallback<T> {
        /**
         * 成功回调
         */
        public void onSuccess(T result) {

        }

        /**
         * 错误回调
         */
        public void onError(ErrorData data) {
        }

        /**
         * 开始回调
         */
        public void onStart() {
        }

        /**
         * The default reaction to a transport failure is the net_work_err toast; override it to
         * show something else or nothing.
         */
        public void showNetworkError() {
            CommonUtil.showToast(R.string.net_work_err);
        }

        /**
         * 结束回调
         */
        public void onFinally() {
        }
    }

    /**
     * When checkNetwork reports no connection, the method returns before sending the request, so
     * none of the callback's hooks run, not even onFinally; most methods below share this rule.
     */
    public void authenticate(String token, String authCode, String redirectUrl, String reason, RequestCallback<JsonNull> callback) {
        if (!CommonUtil.checkNetwork()) {
            return;
        }
        // Every caller passes the token, the CC auth code, its redirect address and a reason: the bind_cc request.
        UserApiClient.getInstance().bindAccount(token, authCode, redirectUrl, reason, new DefaultCallback<JsonNull>() {
            @Override
            public void onStart() {
                // Forwarded so the caller learns the request is under way before any reply
                // arrives.
                callback.onStart();
            }

            @Override
            public void onError(Throwable e) {
                callback.showNetworkError();
                callback.onFinally();
            }

            @Override
            public void onSuccess(BaseEntity<JsonNull> baseEntity) {
                // The base onSuccess runs first, then the reply's JsonNull data goes to the
                // caller.
                super.onSuccess(baseEntity);
                callback.onSuccess(baseEntity.getData());
                callback.onFinally();
            }

            @Override
            public void onErrorResponse(int code, ErrorData error) {
                // A server-side error arrives with its ErrorData, which is passed on unchanged
                // before onFinally.
                callback.onError(error);
                callback.onFinally();
            }
        });
    }

    /**
     * 一键登录
     */
    public void loginByOneKey(Context context, String opType, String vcode, String account,
                              String processId, String oneKeyToken, String authCode, RequestCallback<JsonNull> callback) {

        // There is no network check here. The reply goes to AccountBindCallback, which on success
        // fetches the account info and opens home before it reports success.
        UserApiClient.getInstance().updateProfileInfo(opType, vcode, account, processId, oneKeyToken, authCode, new AccountBindCallback(this, context, callback));

    }

    public void verifyPassword(String username, String password, RequestCallback<JsonNull> callback) {
        if (!CommonUtil.checkNetwork()) {
            return;
        }
        // Sends username and password to UserApiClient.updatePassword exactly as received; nothing
        // is hashed here.
        UserApiClient.getInstance().updatePassword(username, password, new DefaultCallback<JsonNull>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onError(Throwable e) {
                callback.showNetworkError();
                callback.onFinally();
            }

            @Override
            public void onSuccess(BaseEntity<JsonNull> baseEntity) {
                super.onSuccess(baseEntity);
                callback.onSuccess(baseEntity.getData());
                callback.onFinally();
            }

            @Override
            public void onErrorResponse(int code, ErrorData error) {
                callback.onError(error);
                callback.onFinally();
            }
        });
    }

    public void loginByPassword(final String username, final String password, boolean isEncrypt, boolean remember, RequestCallback<LoginData> callback) {
        if (!CommonUtil.checkNetwork()) {
            return;
        }
        // An empty username or password ends the call with no request and no callback.
        if (!CommonUtil.isEmpty(username) && !CommonUtil.isEmpty(password)) {
            String passwordEncrypt;
            // When isEncrypt is true, the caller already holds the hash. Otherwise the fixed
            // suffix is appended to the plain text and md5Short of that string is sent: "abc"
            // becomes md5Short("abc" + suffix).
            if (isEncrypt) {
                passwordEncrypt = password;
            } else {
                passwordEncrypt = Md5Util.md5Short(password + "_PelroFen");
            }

            // The hash, not the plain password, is what handleLoginResult stores in the account
            // record.
            final String finalPasswordEncrypt = passwordEncrypt;
            UserApiClient.getInstance().loginByPassword(username, passwordEncrypt, 1, new DefaultCallback<LoginData>() {
                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onError(Throwable e) {
                    callback.showNetworkError();
                    callback.onFinally();
                }

                @Override
                public void onSuccess(BaseEntity<LoginData> baseEntity) {
                    if (baseEntity == null || baseEntity.getData() == null) {
                        return;
                    }
                    AccountManager.this.handleLoginResult(username, finalPasswordEncrypt, baseEntity.getData(), callback, 1);
                }

                // This login overrides onFailure, which also receives a Context, instead of
                // onErrorResponse as the other methods do. Either way the caller gets onError and
                // then onFinally.
                @Override
                public void onFailure(Context context, int code, ErrorData error) {
                    callback.onError(error);
                    callback.onFinally();
                }

            });
        }
    }

    /**
     * Shared ending of the password, SMS and ticket logins; type is the login type saved with the
     * account.
     */
    private void handleLoginResult(String username, String password, LoginData loginData, RequestCallback<LoginData> callback, int type) {
        // An account that is being deleted opens the write-off page with its token and stops
        // there: nothing is saved and the callback is not called.
        if (loginData.isInDelete()) {
            // 进入了注销账号的页面
            LogUtil.error("AccountActionManager", "进入了注销账号的页面，当前注销中的账号:" + loginData.getAccount());
            AccountManager2.getInstance().openWriteOffPage(ZDaoApplicationLike.getAppContext(), loginData.getToken());
            return;
        }
        // Saving comes first because the state read on the next line, and its token, must be the
        // record just stored.
        saveAccount(loginData.getUserid(), username, type, password, loginData.getToken(), loginData.getAPIList());
        final AccountInfoEntity accountState = AccountManager2.getInstance().getAccountState();
        // 这里更新用户信息
        AccountManager2.getInstance().fetchAccountInfo(accountState.getToken(), () -> {
            PermissionUtils.updateContactsCacheFlag(loginData.getUserid());
            if (!AccountManager2.getInstance().needsMobileBinding()) {
                AccountManager2.getInstance().refreshAllData();
            }
            callback.onSuccess(loginData);
            callback.onFinally();
        });
    }

    public void loginByCode(final String mobile, String code, RequestCallback<LoginData> callback) {
        if (!CommonUtil.checkNetwork()) {
            return;
        }
        UserApiClient.getInstance().loginBySms(mobile, code, 1, new DefaultCallback<LoginData>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onError(Throwable e) {
                callback.showNetworkError();
                callback.onFinally();
            }

            @Override
            public void onSuccess(BaseEntity<LoginData> baseEntity) {
                if (baseEntity == null || baseEntity.getData() == null) {
                    return;
                }
                // The SMS login stores an empty password hash and login type 1, the same type as
                // the password login.
                AccountManager.this.handleLoginResult(mobile, "", baseEntity.getData(), callback, 1);
            }

            @Override
            public void onErrorResponse(int code, ErrorData error) {
                callback.onError(error);
                callback.onFinally();
            }
        });
    }

    public void loginByTicket(String ticket, RequestCallback<LoginData> callback) {
        // Unlike most methods, this one has no network check, and each hook runs the
        // DefaultCallback base behaviour before forwarding.
        UserApiClient.getInstance().loginWithTicket(ticket, new DefaultCallback<LoginData>() {
            @Override
            public void onStart() {
                super.onStart();
                callback.onStart();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                callback.showNetworkError();
                callback.onFinally();
            }

            @Override
            public void onSuccess(BaseEntity<LoginData> baseEntity) {
                super.onSuccess(baseEntity);
                if (baseEntity == null || baseEntity.getData() == null) {
                    return;
                }
                if (baseEntity == null || baseEntity.getData() == null) {
                    return;
                }
                // A ticket login has no username, so the record is saved with null as the mobile
                // and with login type 3.
                AccountManager.this.handleLoginResult(null, "", baseEntity.getData(), callback, 3);
            }

            @Override
            public void onErrorResponse(int code, ErrorData<LoginData> error) {
                super.onErrorResponse(code, error);
                callback.onError(error);
                callback.onFinally();
            }
        });
    }

    public void logoutAccount(String username) {
        if (!CommonUtil.checkNetwork()) {
            return;
        }
        // Fire and forget: the default callback reports nothing back, and when offline the request
        // is not sent at all.
        UserApiClient.getInstance().logout(username, new DefaultCallback<>());
    }

    /**
     * [忘记密码] 修改密码
     */
    public void resetPassword(final String userName, String mobile, String sms, final String newPassword, final RequestCallback<JsonNull> callback) {
        if (!CommonUtil.checkNetwork()) {
            return;
        }
        // The SMS code and the new password go to UserApiClient.changeMobile exactly as given;
        // nothing is hashed here.
        UserApiClient.getInstance().changeMobile(userName, mobile, sms, newPassword, new DefaultCallback<JsonNull>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                callback.showNetworkError();
                callback.onFinally();
            }

            @Override
            public void onSuccess(BaseEntity<JsonNull> t) {
                // The data is forwarded without calling the base onSuccess, unlike authenticate.
                callback.onSuccess(t.getData());
                callback.onFinally();
            }

            @Override
            public void onErrorResponse(int code, ErrorData error) {
                callback.onError(error);
                callback.onFinally();
            }
        });
    }

    /**
     * [修改密码] 修改密码
     */
    public void updatePassword(final String mobile, String oldPassword, final String newPassword, RequestCallback<JsonNull> callback) {
        if (!CommonUtil.checkNetwork()) {
            return;
        }
        // Both passwords get the same fixed suffix and md5Short as in loginByPassword, so both
        // hashes are built the same way as the login's.
        String newEncodePassword = Md5Util.md5Short(newPassword + "_PelroFen");

        String oldEncodePassword = Md5Util.md5Short(oldPassword + "_PelroFen");

        // The request names the user by AccountManager2.getUserId; the mobile argument is sent
        // separately.
        String username = AccountManager2.getInstance().getUserId();
        UserApiClient.getInstance().verifyAccount(username, mobile, oldEncodePassword, newEncodePassword, new DefaultCallback<JsonNull>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onError(Throwable e) {
                callback.showNetworkError();
                callback.onFinally();
            }

            @Override
            public void onSuccess(BaseEntity<JsonNull> baseEntity) {
                super.onSuccess(baseEntity);
                callback.onSuccess(baseEntity.getData());
                callback.onFinally();
            }

            @Override
            public void onErrorResponse(int code, ErrorData error) {
                callback.onError(error);
                callback.onFinally();
            }
        });
    }


    /**
     * 查询手机号绑定账号
     */
    public void queryAccount(String bindingMobile, RequestCallback<QueryAccountEntity> callback) {
        if (!CommonUtil.checkNetwork()) {
            return;
        }
        // An empty mobile ends the call with no request and no callback.
        if (TextUtils.isEmpty(bindingMobile)) {
            return;
        }
        UserApiClient.getInstance().queryAccountByVendor(bindingMobile, new DefaultCallback<QueryAccountEntity>() {
            @Override
            public void onStart() {
                callback.onStart();

            }

            @Override
            public void onError(Throwable e) {
                callback.showNetworkError();
                callback.onFinally();
            }

            @Override
            public void onSuccess(BaseEntity<QueryAccountEntity> baseEntity) {
                callback.onSuccess(baseEntity.getData());
                callback.onFinally();
            }

            @Override
            public void onErrorResponse(int code, ErrorData error) {
                callback.onError(error);
                callback.onFinally();
            }
        });
    }


    public void loginWithVendor(String username, String password, String sms, RequestCallback<LoginData> callback) {
        if (!CommonUtil.checkNetwork()) {
            return;
        }
        // At least one of password and SMS code must be present; otherwise nothing is sent and no
        // callback runs.
        if (TextUtils.isEmpty(password) && TextUtils.isEmpty(sms)) {
            return;
        }
        // The password is hashed as in loginByPassword, and the vendor id comes from
        // ZDaoApplicationLike.mVenderId.
        UserApiClient.getInstance().loginWithSms(username, Md5Util.md5Short(password + "_PelroFen"), sms, ZDaoApplicationLike.mVenderId, new DefaultCallback<LoginData>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onError(Throwable e) {
                callback.showNetworkError();
                callback.onFinally();
            }

            @Override
            public void onSuccess(BaseEntity<LoginData> baseEntity) {
                // Unlike handleLoginResult, there is no deletion check and no account-info fetch.
                // The state is saved with an empty password and login type 1 and refreshed at
                // once, before the caller is told.
                AccountManager.this.saveLoginState(baseEntity.getData(), username, "", 1);
                callback.onSuccess(baseEntity.getData());
                callback.onFinally();
            }

            @Override
            public void onErrorResponse(int code, ErrorData error) {
                callback.onError(error);
                callback.onFinally();
            }
        });

    }


    /**
     * 发送短信
     */
    public void sendSmsCode(String phoneNumber, String imgEsCode, RequestCallback<SendSmsData> callback) {
        if (!CommonUtil.checkNetwork()) {
            return;
        }
        // imgEsCode is passed through to the SMS request unchanged.
        UserApiClient.getInstance().sendSmsCode(phoneNumber, imgEsCode, new DefaultCallback<SendSmsData>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                callback.showNetworkError();
                callback.onFinally();
            }

            @Override
            public void onSuccess(BaseEntity<SendSmsData> baseEntity) {
                callback.onSuccess(baseEntity.getData());
                callback.onFinally();
            }

            @Override
            public void onErrorResponse(int code, ErrorData error) {
                callback.onError(error);
                callback.onFinally();
            }
        });
    }


    public void sendVerifyCode(String mobile, String upPassword, boolean isMd5, RequestCallback<JsonNull> callback) {
        String password;
        if (!CommonUtil.checkNetwork()) {
            return;
        }
        // When isMd5 is true, upPassword is already hashed; otherwise it is hashed with the fixed
        // suffix, as in loginByPassword.
        if (isMd5)
            password = upPassword;
        else
            password = Md5Util.md5Short(upPassword + "_PelroFen");
        UserApiClient.getInstance().sendVerifyCode(mobile, password, new DefaultCallback<JsonNull>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onError(Throwable e) {
                callback.showNetworkError();
                callback.onFinally();
            }

            @Override
            public void onSuccess(BaseEntity<JsonNull> baseEntity) {
                super.onSuccess(baseEntity);
                callback.onSuccess(baseEntity.getData());
                callback.onFinally();
            }

            @Override
            public void onErrorResponse(int code, ErrorData error) {
                callback.onError(error);
                callback.onFinally();
            }
        });
    }

    public void updateProfile(String username, String icon, String sex, int status, RequestCallback<JsonNull> callback) {
        if (!CommonUtil.checkNetwork()) {
            return;
        }
        // Forwards the username, icon, sex and status to UserApiClient.submitFeedback.
        UserApiClient.getInstance().submitFeedback(username, icon, sex, status, new DefaultCallback<JsonNull>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onError(Throwable e) {
                callback.showNetworkError();
                callback.onFinally();
            }

            @Override
            public void onSuccess(BaseEntity<JsonNull> baseEntity) {
                super.onSuccess(baseEntity);
                callback.onSuccess(baseEntity.getData());
                callback.onFinally();
            }

            @Override
            public void onErrorResponse(int code, ErrorData error) {
                callback.onError(error);
                callback.onFinally();
            }
        });

    }

    public void verifySmsCode(final String mobile, String esCode, String smsCode, RequestCallback<VerifySmsData> callback) {
        if (!CommonUtil.checkNetwork()) {
            return;
        }
        // mobile, esCode and smsCode go to the verification request unchanged, and the reply's
        // VerifySmsData is handed to onSuccess.
        UserApiClient.getInstance().verifySmsCode(mobile, esCode, smsCode, new DefaultCallback<VerifySmsData>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onError(Throwable e) {
                callback.showNetworkError();
                callback.onFinally();
            }

            @Override
            public void onSuccess(BaseEntity<VerifySmsData> baseEntity) {
                callback.onSuccess(baseEntity.getData());
                callback.onFinally();
            }

            @Override
            public void onErrorResponse(int code, ErrorData error) {
                callback.onError(error);
                callback.onFinally();
            }
        });
    }

    // This class sends the account requests; the account state is AccountManager2's. Screens that
    // read the state through this class get it from there.

    private static AccountManager2 state() {
        // Every read goes to the one AccountManager2 instance, so the values match what any other
        // reader of that instance sees.
        return AccountManager2.getInstance();
    }

    public boolean isLogin() {
        // isLogin and isLoggedIn below give the same answer.
        return state().isLoggedIn();
    }

    public boolean isVip() {
        // isVip and isEnterpriseVipAccount read the flags isVip2 and isBusinessVip2; isContactVip
        // combines both.
        return state().isVip2();
    }

    public boolean isEnterpriseVipAccount() {
        return state().isBusinessVip2();
    }

    public String getToken() {
        return state().getToken();
    }

    public String getCpId() {
        // getCpId, getCpid and getUserCpId all return AccountManager2.getCpId2, so every one of
        // them yields the same value.
        return state().getCpId2();
    }

    public String getCpid() {
        return state().getCpId2();
    }

    public String getUserCpId() {
        return state().getCpId2();
    }

    public String getAccountId() {
        // getAccountId and getUid both return getCurrentUserId, which is a different getter from
        // getUserId below.
        return state().getCurrentUserId();
    }

    public String getUid() {
        return state().getCurrentUserId();
    }

    public String getUserName() {
        return state().getName2();
    }

    public ProfileData getProfile() {
        // getProfile, getProfileData and getUserInfo all return the same AccountManager2 profile.
        return state().getProfile();
    }

    /** The stored token, as AccountManager2.getUserId returns it. */
    public String getUserId() {
        return state().getUserId();
    }

    public ProfileData getProfileData() {
        return state().getProfile();
    }

    /** The user's profile (name, company, e-mail, card-holder state). */
    public ProfileData getUserInfo() {
        return state().getProfile();
    }

    /** The accounts bound to the user and their binding state. */
    public QueryAccountInfoData getBindInfo() {
        return state().getAccountInfo();
    }

    public AccountInfoEntity getAccount() {
        // getAccount, getCurrentAccount, getCurrentUser, getUser and getLoginInfo all hand back
        // the same stored account record.
        return state().getAccountState();
    }

    public AccountInfoEntity getCurrentAccount() {
        return state().getAccountState();
    }

    public AccountInfoEntity getCurrentUser() {
        return state().getAccountState();
    }

    public QueryMemberStatusData getMemberStatusData() {
        return state().getMemberStatus();
    }

    public int getAccountType() {
        // getAccountType, getLoginType and getUserType all read the login type the record was
        // saved with.
        return state().getAccountType();
    }

    public int getLoginType() {
        return state().getAccountType();
    }

    public String getIndustryCode() {
        return state().getIndustryId();
    }

    public String getCompanyId() {
        // getCompanyId gives the id, while getCompany and getColleagueCompany both give the
        // company name.
        return state().getCompanyId2();
    }

    public String getCompany() {
        return state().getCompanyName();
    }

    /** The user's own company, the one colleagues are found by. */
    public String getColleagueCompany() {
        return state().getCompanyName();
    }

    /** The company ids of the user's work experiences. */
    public String[] getColleagueIds() {
        return state().getCompanyIds();
    }

    public boolean hasSchool() {
        // hasSchool and getSchools both read the education part of the account state.
        return state().hasEducationInfo();
    }

    public String[] getSchools() {
        return state().getSchools();
    }

    public String getMobile() {
        return state().getPhoneAccount();
    }

    public String getPhone() {
        return state().getPhoneAccount();
    }

    public boolean isPhoneBound() {
        // A null or empty phone account counts as unbound; hasBoundPhone gives the same answer.
        return !TextUtils.isEmpty(state().getPhoneAccount());
    }

    public boolean hasBoundPhone() {
        return isPhoneBound();
    }

    public boolean isCcBound() {
        return state().isCcOauthed();
    }

    public boolean isPasswordUnset() {
        // Negates needsPasswordSetup, which is true when a password is set and while the account
        // info is unknown. So this is true only once the account info is known and shows no
        // password.
        return !state().needsPasswordSetup();
    }

    /** True when the profile says the user passed real-name certification. */
    public boolean isVerified() {
        return !state().needIdentify();
    }

    /**
     * True when the company membership is confirmed (member status 2, STATUS_VERIFIED; that is
     * AccountManager2.isMemberPending, whose name says otherwise).
     */
    public boolean isCompanyVerified() {
        return state().isMemberPending();
    }

    /** True while the company membership application is being checked (member status 1, 3 or 5). */
    public boolean isCompanyVerifying() {
        return state().isMemberActive();
    }

    /** The privilege info's contact-search status (1 when the search can start); 0 before it loads. */
    public int getSearchDataStatus() {
        return state().getSearchCount();
    }

    /** True when the privilege info says the user opened their contacts (open_contact is 1). */
    public boolean isAuthorized() {
        PrivilegeInfoEntity privilegeInfo = state().getPrivilegeInfo();
        return privilegeInfo != null && privilegeInfo.getOpenContact() == 1;
    }

    public boolean isProfileCompleted() {
        return state().isProfileComplete();
    }

    public boolean isProfileIncomplete() {
        // isProfileIncomplete and needCompleteProfile are both the negation of isProfileComplete.
        return !state().isProfileComplete();
    }

    public boolean needCompleteProfile() {
        return !state().isProfileComplete();
    }

    /** The same check as AccountManager2.isProfileComplete, on the given profile. */
    public boolean needCompleteProfile(ProfileData profileData) {
        // A profile that has a name and a company but is flagged isDefaultName still needs
        // completing, and a null profile always does.
        return profileData == null || TextUtils.isEmpty(profileData.getName())
                || TextUtils.isEmpty(profileData.getCompany()) || profileData.isDefaultName();
    }

    public void refreshUserInfo() {
        // refreshUserInfo and syncAccount both start the same AccountManager2.refreshUserInfo.
        state().refreshUserInfo();
    }

    public void requestProfile() {
        state().refreshProfile();
    }

    public void requestMemberStatus() {
        state().refreshMemberStatus();
    }

    public void requestAccountInfo() {
        state().refreshAccountInfo();
    }

    public void syncAccountInfo() {
        // requestAccountInfo, syncAccountInfo, onPasswordChanged and refreshPasswordState all
        // trigger the same account-info refresh.
        state().refreshAccountInfo();
    }

    /** A new password changes whether the account has one set, which the account info holds. */
    public void onPasswordChanged() {
        state().refreshAccountInfo();
    }

    public void syncAccount() {
        state().refreshUserInfo();
    }

    /** Starts every per-account refresh for the account a login just stored. */
    public void updateLoginState() {
        state().refreshAllData();
    }

    public void notifyLoginChanged() {
        // Only posts the LOGIN event on the default EventBus; no state is changed or refreshed
        // here.
        EventBus.getDefault().post(new LoginStateChangeEvent(LoginStateChangeEvent.STATE.LOGIN));
    }

    public void gotoLogin(Context context) {
        // gotoLogin, showLogin and startLogin all open the login flow through
        // AccountManager2.login.
        state().login(context);
    }

    public void showLogin(Context context) {
        state().login(context);
    }

    public void startLogin(Context context) {
        state().login(context);
    }

    public void requireCompany(Context context, AccountManager2.LoginSuccessCallback callback) {
        // The callback is passed to AccountManager2.requireCompany unchanged.
        state().requireCompany(context, callback);
    }

    public boolean isLoggedIn() {
        return state().isLoggedIn();
    }

    public boolean hasUserId() {
        return state().hasUserId();
    }

    public boolean isProfileComplete() {
        return state().isProfileComplete();
    }

    /** The stored account record, null when no account is stored. */
    public AccountInfoEntity getUser() {
        return state().getAccountState();
    }

    /** What the login stored (token, user id, profile); null when no account is stored. */
    public AccountInfoEntity getLoginInfo() {
        return state().getAccountState();
    }

    /** The login type the account was saved with (1: by mobile); 0 without an account. */
    public int getUserType() {
        return state().getAccountType();
    }

    /**
     * The id the IM requests identify the user by: the stored token, the value the program's
     * rongim.RongIMManager sends to the same getImToken request.
     */
    public String getUcsId() {
        return state().getUserId();
    }

    /** True when the user's certification claim stands (certification_claim_status 1). */
    public boolean isClaimed() {
        return UserPermissionUtil.isClaimed();
    }

    /** True unless the company membership is confirmed; unknown counts as unverified. */
    public boolean isStaffUnverified() {
        return !state().isMemberPending();
    }

    /** True when no membership application was made (status 0) or none is loaded. */
    public boolean isCompanyNeverVerified() {
        QueryMemberStatusData memberStatus = state().getMemberStatus();
        return memberStatus == null
                || memberStatus.getStatus() == QueryMemberStatusData.STATUS_NOT_VERIFIED;
    }

    /** True when the membership application was turned down (status 4). */
    public boolean isCompanyVerifyFailed() {
        QueryMemberStatusData memberStatus = state().getMemberStatus();
        return memberStatus != null
                && memberStatus.getStatus() == QueryMemberStatusData.STATUS_VERIFY_FAIL;
    }

    public boolean isCompanyInfoCompleted() {
        return state().hasCompany();
    }

    /**
     * True when the user holds a paid membership (VIP or business VIP) from the stored profile, so
     * a limit can only be raised through customer service.
     */
    public boolean isContactVip() {
        return state().isVip2() || state().isBusinessVip2();
    }

    /**
     * The account counts as secured when its mobile account has a password set. That is what
     * AccountManager2.needsPasswordSetup answers (true when a password is set, and while the
     * account info is unknown), the check the settings screen hides its risk tip by.
     */
    public boolean isAccountSafe() {
        return state().needsPasswordSetup();
    }

    public boolean isAccountSecured() {
        // Returns isAccountSafe under another name.
        return isAccountSafe();
    }

    /** The settings alert is settled once the account is secured (see isAccountSafe). */
    public boolean isSettingsAlertDismissed() {
        return isAccountSafe();
    }

    /** Whether this account has opened the VIP entry (recorded by markVipEntryClicked). */
    public boolean isVipEntryClicked() {
        // The key and the trailing flag must match markVipEntryClicked; the value reads as false
        // until that method has run.
        return AppPreferences.getBooleanValue("KEY_VIP_ENTRY_CLICKED", false, true);
    }

    public void markVipEntryClicked() {
        AppPreferences.saveBoolean("KEY_VIP_ENTRY_CLICKED", true, true);
    }

    /** Login check before the next step; the login page gets the caller's FROM tag. */
    public boolean checkStep(Context context, String from) {
        return state().checkLoginFrom(context, from);
    }

    /** The states the home screen reads at start: the privileges and the user's full data. */
    public void checkRequestState() {
        state().fetchPrivilegeInfo();
        state().refreshUserAllData();
    }

    /** The profile (change type 0) and the account info (type 2). */
    public void refresh() {
        state().refreshProfile();
        state().refreshAccountInfo();
    }

    /** The states the search screens read: VIP flag, membership and search privileges. */
    public void refreshAccount() {
        state().refreshProfile();
        state().refreshMemberStatus();
        state().fetchPrivilegeInfo();
    }

    /** Whether a password is set is part of the account info. */
    public void refreshPasswordState() {
        state().refreshAccountInfo();
    }

    /** Syncs the friend list of the signed-in user again. */
    public void refreshContacts() {
        // Without a logged-in user no sync is started.
        if (!state().isLoggedIn()) {
            return;
        }
        // The application context is used, so the sync is not tied to any screen.
        ContactBookManager.Companion.getInstance().startSyncFriendService(
                ZDaoApplicationLike.getAppContext());
    }

    /** The push channel (re)connected: send the registration id again, as a login does. */
    public void onPushConnectionChanged() {
        // The current JPush registration id is read and sent through
        // YemaiApiClient.registerJpnToken.
        YemaiApiClient.getInstance().registerJpnToken(JPushInterface
                .getRegistrationID(ZDaoApplicationLike.getAppContext()));
    }

    /**
     * Ends a logout started from a screen, after the state is cleared and home is opened: the
     * prepared one-key login is dropped (as logoutToHome does) and the screen closes.
     */
    public void onLoggedOut(Activity activity) {
        // The one-key login is reset even when no screen is given; the activity is finished only
        // when it is non-null and not already finishing.
        OneLoginHandler.getInstance().reset();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public void finishLogout(Activity activity) {
        // Runs the same steps as onLoggedOut.
        onLoggedOut(activity);
    }

    /**
     * Binds the CC account: the token, the CC auth code, the redirect address it was issued for and
     * the reason.
     */
    public void bindCcAccount(String token, String code, String redirectUri, String reason,
                              RequestCallback<JsonNull> callback) {
        // Another name for authenticate, with the same offline rule and callback mapping.
        authenticate(token, code, redirectUri, reason, callback);
    }
}
