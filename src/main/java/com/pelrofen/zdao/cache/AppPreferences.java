package com.pelrofen.zdao.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.entity.AccountInfoEntity;
import com.pelrofen.zdao.api.request.PayOrderService;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.request.VerifyRepository;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.request.ZdimService;
import com.pelrofen.zdao.api.retrofit.entity.main.PositionConfigEntity;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.LoginData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.TestConfigData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.UserPermissionData;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.appupdate.entity.UpdateAppData;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.entity.SearchTarget;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.webview.WhiteHostListManager;

import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Static access to the default shared preferences; keys are either global or prefixed per session.
 */
public class AppPreferences {
    private static SharedPreferences sharedPrefs;

    public static String getAcId() {
        AppPreferences.initPrefs();
        String file = AccountManager2.getInstance().getSessionKey();
        return sharedPrefs.getString(file + "_KEY_AC_ID", null);
    }

    public static AccountInfoEntity getAccountData() {
        AppPreferences.initPrefs();
        String string = sharedPrefs.getString("KEY_ACCOUNT_DATA", null);
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        return GsonUtil.getGson().fromJson(string, AccountInfoEntity.class);
    }

    public static boolean getBoolean(String string, boolean bl) {
        return AppPreferences.getBooleanValue(string, false, bl);
    }

    /**
     * When key is true the name is prefixed with the session key and "_"; with no session the
     * prefix is the text "null" or empty, depending on what getSessionKey returns.
     */
    public static boolean getBooleanValue(String string, boolean bl, boolean key) {
        if (key) {
            string = AccountManager2.getInstance().getSessionKey() + "_" + string;
        }
        AppPreferences.initPrefs();
        return sharedPrefs.getBoolean(string, bl);
    }

    /**
     * The first argument is the prefix here, not the session key; a blank prefix falls back to the
     * plain name.
     */
    public static boolean getBooleanWithAccount(String string, String string2, boolean bl, boolean key) {
        if (key && !TextUtils.isEmpty(string)) {
            string2 = string + "_" + string2;
        }
        AppPreferences.initPrefs();
        return sharedPrefs.getBoolean(string2, bl);
    }

    public static int getB2bCompanyPop() {
        AppPreferences.initPrefs();
        return sharedPrefs.getInt("b2b_company_pop", 0);
    }

    public static TestConfigData getTestConfig() {
        AppPreferences.initPrefs();
        String string = sharedPrefs.getString("KEY_TEST_CONGIT", null);
        Gson gson = GsonUtil.getGson();
        return gson.fromJson(string, TestConfigData.class);
    }

    public static UpdateAppData getUpdateAppData(Context context) {
        AppPreferences.initPrefs();
        String string = sharedPrefs.getString("KEY_UPDATE_APP_DATA", null);
        Gson gson = GsonUtil.getGson();
        return gson.fromJson(string, UpdateAppData.class);
    }

    /**
     * Whether the update the server last offered (saved by saveUpdateAppData) is newer than the
     * running version and can be downloaded.
     */
    public static boolean hasNewVersion(Context context) {
        UpdateAppData data = AppPreferences.getUpdateAppData(context);
        return data != null && data.hasUpdate()
                && CommonUtils.isNewerVersion(data.getAppUpdateVersion(), CommonUtils.getAppVersion());
    }

    /**
     * Whether an app update may be fetched from the web download page instead of in the app: the
     * server's "plan B" switch in the saved config; off without a config.
     */
    public static boolean isWebUpdateEnabled() {
        TestConfigData config = AppPreferences.getTestConfig();
        return config != null && config.getAppUpdatePlanB();
    }

    public static UserPermissionData getUserPermission() {
        AppPreferences.initPrefs();
        String string = sharedPrefs.getString("KEY_PERMISSION_CONGIT", null);
        Gson gson = GsonUtil.getGson();
        return gson.fromJson(string, UserPermissionData.class);
    }

    public static PositionConfigEntity getPositionConfig() {
        AppPreferences.initPrefs();
        // The default "{}" makes Gson build an empty object rather than return null when nothing
        // is stored.
        String string = sharedPrefs.getString("KEY_POSITION_CONFIG", "{}");
        Gson gson = GsonUtil.getGson();
        return gson.fromJson(string, PositionConfigEntity.class);
    }

    public static long getSearchFilterTime() {
        AppPreferences.initPrefs();
        return sharedPrefs.getLong("KEY_GET_SEARCH_FILTER_TIME", 0);
    }

    public static List<SearchTarget> getSearchHistory(SearchCategory searchCategory, String string) {
        AppPreferences.initPrefs();
        if (searchCategory == null) {
            searchCategory = SearchCategory.MAIN;
        }
        List<SearchTarget> list = null;
        // A blank keyword becomes the text "null" in the key, so MAIN with no keyword reads
        // "MAIN_null"; saveSearchHistory builds the same key, and both methods must keep this rule
        // or stored history stops being found.
        String name = new StringBuilder().append(searchCategory.name()).append("_").append(CommonUtils.isEmpty(string) ? null : string).toString();
        String sessionKey = AccountManager2.getInstance().getSessionKey();
        // History is kept per session: with session key "s1" the key is "s1_MAIN_null", and with
        // no session it is just "MAIN_null".
        String key = !TextUtils.isEmpty(sessionKey) ? sessionKey + "_" + name : name;
        try {
            // Gson returns null when nothing is stored, so callers must handle a null list as well
            // as an empty one.
            list = GsonUtil.getGson().fromJson(sharedPrefs.getString(key, null), new TypeToken<LinkedList<SearchTarget>>() {}.getType());
        } catch (Exception e) {
            // the stored history can't be parsed, so it is dropped
            sharedPrefs.edit().remove(key).apply();
        }
        return list;
    }

    public static String getString(String string, boolean key) {
        if (key) {
            string = AccountManager2.getInstance().getSessionKey() + "_" + string;
        }
        AppPreferences.initPrefs();
        return sharedPrefs.getString(string, null);
    }

    /**
     * The prefix is added only when a session key exists, so without a login this reads the
     * shared, unprefixed entry.
     */
    public static String getAccountString(String object) {
        AppPreferences.initPrefs();
        String file = AccountManager2.getInstance().getSessionKey();
        if (!TextUtils.isEmpty(file)) {
            object = file + "_" + (String)object;
        }
        return sharedPrefs.getString((String)object, null);
    }

    public static long getLongForAccount(String string, boolean bl) {
        if (bl) {
            string = AccountManager2.getInstance().getSessionKey() + "_" + string;
        }
        AppPreferences.initPrefs();
        // -1 means never stored, which keeps it apart from a stored 0.
        return sharedPrefs.getLong(string, -1L);
    }

    public static boolean isDailyHintChecked() {
        AppPreferences.initPrefs();
        // Calendar field 6 is DAY_OF_YEAR, so the stored value matches only on the day it was
        // written; the same day number a year later also matches.
        int n = Calendar.getInstance().get(6);
        return sharedPrefs.getInt("KEY_NOTIFICATION_HINT_FOR_DAILY", 0) == n;
    }

    public static String getDeviceId() {
        AppPreferences.initPrefs();
        return sharedPrefs.getString("KEY_DEVICE_ID", null);
    }

    public static int getAppVersionCode() {
        AppPreferences.initPrefs();
        return sharedPrefs.getInt("KEY_APP_VERSION_CODE", -1);
    }

    /**
     * Reads the per-session entry when logged in and the shared entry otherwise; setAddContactTime
     * uses the same choice.
     */
    public static long getAddContactTime() {
        AppPreferences.initPrefs();
        String string = AccountManager2.getInstance().getSessionKey();
        if (!TextUtils.isEmpty(string)) {
            string = string + "_KEY_ADD_CONTACT_TIME";
        } else {
            String string2 = "KEY_ADD_CONTACT_TIME";
            string = string2;
        }
        return sharedPrefs.getLong(string, 0);
    }

    public static int getIntForAccount(String string, boolean bl) {
        if (bl) {
            string = AccountManager2.getInstance().getSessionKey() + "_" + string;
        }
        AppPreferences.initPrefs();
        // -1 means never stored.
        return sharedPrefs.getInt(string, -1);
    }

    public static LoginData.APIList getApiList() {
        AppPreferences.initPrefs();
        String string = sharedPrefs.getString("KEY_API_LIST", null);
        Gson gson = GsonUtil.getGson();
        return gson.fromJson(string, LoginData.APIList.class);
    }

    public static String getFlavor() {
        AppPreferences.initPrefs();
        return sharedPrefs.getString("FLAVOR", null);
    }

    public static long getAppInstallTime(Context context) {
        AppPreferences.initPrefs();
        return sharedPrefs.getLong("KEY_APP_INSTALL_TIME", 0);
    }

    public static int getNewPolicy() {
        AppPreferences.initPrefs();
        return sharedPrefs.getInt("newPolicy", 0);
    }

    public static int getOldPolicy() {
        AppPreferences.initPrefs();
        return sharedPrefs.getInt("oldPolicy", 0);
    }

    public static String getVendor() {
        AppPreferences.initPrefs();
        return sharedPrefs.getString("KEY_VENDOR", null);
    }

    public static long getPolicyTime() {
        AppPreferences.initPrefs();
        return sharedPrefs.getLong("policyTime", 0);
    }

    /**
     * The session prefix rule must match saveSuperAddressBookLastUpdateTime.
     */
    public static long getSuperAddressBookLastUpdateTime(Context context) {
        AppPreferences.initPrefs();
        String string = AccountManager2.getInstance().getSessionKey();
        if (!TextUtils.isEmpty(string)) {
            string = string + "_KEY_SUPER_ADDRESS_BOOK_LAST_UPDATE_TIME";
        } else {
            String string2 = "KEY_SUPER_ADDRESS_BOOK_LAST_UPDATE_TIME";
            string = string2;
        }
        return sharedPrefs.getLong(string, 0);
    }

    public static void saveInt(String string, int n, boolean bl) {
        if (bl) {
            string = AccountManager2.getInstance().getSessionKey() + "_" + string;
        }
        AppPreferences.initPrefs();
        sharedPrefs.edit().putInt(string, n).apply();
    }

    /**
     * The session prefix rule must match saveSuperLabelLastUpdateTime.
     */
    public static long getSuperLabelLastUpdateTime(Context context) {
        AppPreferences.initPrefs();
        String string = AccountManager2.getInstance().getSessionKey();
        if (!TextUtils.isEmpty(string)) {
            string = string + "_KEY_SUPER_LABEL_LAST_UPDATE_TIME";
        } else {
            String string2 = "KEY_SUPER_LABEL_LAST_UPDATE_TIME";
            string = string2;
        }
        return sharedPrefs.getLong(string, 0);
    }

    /**
     * Synchronized so that threads calling at the same time create only one preferences instance;
     * every accessor calls this first.
     */
    private static synchronized void initPrefs() {
        if (sharedPrefs == null) {
            Context context = ZDaoApplicationLike.getAppContext();
            sharedPrefs = PreferenceManager.getDefaultSharedPreferences((Context)context);
        }
    }

    public static boolean isAccountAuthenticated() {
        AppPreferences.initPrefs();
        String file = AccountManager2.getInstance().getSessionKey();
        return sharedPrefs.getBoolean(file + "_KEY_ACCOUNT_AUTHENTICATED_RECORDED", false);
    }

    /**
     * An empty account id always reads as not authenticated without touching storage.
     */
    public static boolean isAccountAuthenticatedFor(String file) {
        AppPreferences.initPrefs();
        if (CommonUtils.isEmpty(file)) {
            return false;
        }
        return sharedPrefs.getBoolean(file + "_KEY_ACCOUNT_AUTHENTICATED_RECORDED", false);
    }

    /**
     * A logged-out user is never authenticated; a logged-in user with no stored flag counts as
     * authenticated, because the default is true.
     */
    public static boolean isCurrentUserAuthenticated() {
        if (!AccountManager2.getInstance().isLoggedIn()) {
            return false;
        }
        AppPreferences.initPrefs();
        return sharedPrefs.getBoolean("KEY_CURRENT_USER_AUTHENTICATED", true);
    }

    public static boolean isDailyNotificationShown() {
        AppPreferences.initPrefs();
        int n = Calendar.getInstance().get(6);
        return sharedPrefs.getInt("KEY_NOTIFICATION_HINT_FOR_DAILY", 0) == n;
    }

    public static boolean isNotificationHintForDailyShown() {
        AppPreferences.initPrefs();
        int n = Calendar.getInstance().get(6);
        return sharedPrefs.getInt("KEY_NOTIFICATION_HINT_FOR_DAILY", 0) == n;
    }

    public static boolean isPhraseSensitiveNotice() {
        AppPreferences.initPrefs();
        return sharedPrefs.getBoolean("KEY_PHRASE_SENSITIVE_NOTICE", false);
    }

    public static boolean isSendVoicePhraseNotNotify() {
        AppPreferences.initPrefs();
        return sharedPrefs.getBoolean("KEY_SEND_VOICE_PHRASE_NOT_NOTIFY", false);
    }

    /**
     * The flag key includes the stored version code, so each new version code starts with the hint
     * not yet shown; with no code stored the suffix is -1.
     */
    public static boolean isVersionNotificationHintShown() {
        AppPreferences.initPrefs();
        String file = "KEY_NOTIFICATION_HINT_FOR_VERSION" + AppPreferences.getAppVersionCode();
        return sharedPrefs.getBoolean(file, false);
    }

    /**
     * Nothing is written without a session key, so no unprefixed flag is ever created.
     */
    public static void clearAccountAuthenticated() {
        AppPreferences.initPrefs();
        String string = AccountManager2.getInstance().getSessionKey();
        if (!CommonUtils.isEmpty(string)) {
            sharedPrefs.edit().putBoolean(string + "_KEY_ACCOUNT_AUTHENTICATED_RECORDED", false).apply();
        }
    }

    public static void markAccountAuthenticated() {
        AppPreferences.initPrefs();
        String string = AccountManager2.getInstance().getSessionKey();
        if (!CommonUtils.isEmpty(string)) {
            sharedPrefs.edit().putBoolean(string + "_KEY_ACCOUNT_AUTHENTICATED_RECORDED", true).apply();
        }
    }

    /**
     * Same as markAccountAuthenticated but for an account id given by the caller; empty ids are
     * ignored.
     */
    public static void markAccountAuthenticatedFor(String string) {
        AppPreferences.initPrefs();
        if (!CommonUtils.isEmpty(string)) {
            sharedPrefs.edit().putBoolean(string + "_KEY_ACCOUNT_AUTHENTICATED_RECORDED", true).apply();
        }
    }

    public static void markNotificationHintForDaily() {
        AppPreferences.initPrefs();
        int n = Calendar.getInstance().get(6);
        sharedPrefs.edit().putInt("KEY_NOTIFICATION_HINT_FOR_DAILY", n).apply();
    }

    /**
     * commit writes synchronously and returns whether the write succeeded, unlike apply.
     */
    public static boolean markNewGuideShown(Context context) {
        AppPreferences.initPrefs();
        return sharedPrefs.edit().putBoolean("KEY_SHOW_NEW_GUIDE", true).commit();
    }

    /** Whether the first-launch guide was shown (the splash opens it until then). */
    public static boolean isGuideShown(Context context) {
        AppPreferences.initPrefs();
        return sharedPrefs.getBoolean("KEY_GUIDE_SHOWN", false);
    }

    public static void setGuideShown(Context context) {
        AppPreferences.initPrefs();
        sharedPrefs.edit().putBoolean("KEY_GUIDE_SHOWN", true).apply();
    }

    public static void markNotificationHintSeen() {
        AppPreferences.initPrefs();
        int n = Calendar.getInstance().get(6);
        sharedPrefs.edit().putInt("KEY_NOTIFICATION_HINT_FOR_DAILY", n).apply();
    }

    public static void markNotificationHintShown() {
        AppPreferences.initPrefs();
        int n = Calendar.getInstance().get(6);
        sharedPrefs.edit().putInt("KEY_NOTIFICATION_HINT_FOR_DAILY", n).apply();
    }

    public static void markSettingShown() {
        AppPreferences.initPrefs();
        String file = AccountManager2.getInstance().getSessionKey();
        sharedPrefs.edit().putString(file + "KEY_HAS_SHOW_SETTING", "showed").apply();
    }

    // drops every non-null entry of the stored history
    public static void removeSearchHistory(SearchCategory searchCategory, String string) {
        List<SearchTarget> list = AppPreferences.getSearchHistory(searchCategory, string);
        if (CommonUtils.isEmptyList(list)) {
            return;
        }
        Iterator<SearchTarget> iterator = list.iterator();
        do {
            if (!iterator.hasNext()) break;
            SearchTarget searchTarget = iterator.next();
            if (searchTarget == null) continue;
            iterator.remove();
        } while (true);
        AppPreferences.saveSearchHistory(searchCategory, string, list);
    }

    public static boolean removeUpdateAppData(Context context) {
        AppPreferences.initPrefs();
        return sharedPrefs.edit().remove("KEY_UPDATE_APP_DATA").commit();
    }

    /**
     * Passing null removes the stored account data instead of writing the text "null".
     */
    public static void saveAccountData(AccountInfoEntity accountInfoEntity) {
        AppPreferences.initPrefs();
        if (accountInfoEntity == null) {
            sharedPrefs.edit().remove("KEY_ACCOUNT_DATA").apply();
        } else {
            Gson gson = GsonUtil.getGson();
            String string = gson.toJson(accountInfoEntity);
            sharedPrefs.edit().putString("KEY_ACCOUNT_DATA", string).apply();
        }
    }

    /**
     * Key rule must match getAccountString: session prefix only when a session key exists.
     */
    public static void saveAccountString(String object, String string) {
        AppPreferences.initPrefs();
        String file = AccountManager2.getInstance().getSessionKey();
        if (!TextUtils.isEmpty(file)) {
            object = file + "_" + (String)object;
        }
        sharedPrefs.edit().putString((String)object, string).apply();
    }

    /**
     * With no session key the count goes to the shared key; returns whether the commit succeeded.
     */
    public static boolean saveAddContactNum(Context context, long l) {
        AppPreferences.initPrefs();
        String string = AccountManager2.getInstance().getSessionKey();
        if (!TextUtils.isEmpty(string)) {
            string = string + "_KEY_ADD_CONTACT_NUM";
        } else {
            String string2 = "KEY_ADD_CONTACT_NUM";
            string = string2;
        }
        return sharedPrefs.edit().putLong(string, l).commit();
    }

    /**
     * With no session key the time goes to the shared key; returns whether the commit succeeded.
     */
    public static boolean saveAnalyContactTime(Context context, long l) {
        AppPreferences.initPrefs();
        String string = AccountManager2.getInstance().getSessionKey();
        if (!TextUtils.isEmpty(string)) {
            string = string + "_KEY_ANALY_CONTACT_TIME";
        } else {
            String string2 = "KEY_ANALY_CONTACT_TIME";
            string = string2;
        }
        return sharedPrefs.edit().putLong(string, l).commit();
    }

    /**
     * The key always gets the session key and "_KEY_AC_ID", as getAcId reads it.
     */
    public static void saveAcId(String file) {
        AppPreferences.initPrefs();
        String string = AccountManager2.getInstance().getSessionKey();
        sharedPrefs.edit().putString(string + "_KEY_AC_ID", file).apply();
    }

    public static boolean saveAppInstallTime(Context context, long l) {
        AppPreferences.initPrefs();
        return sharedPrefs.edit().putLong("KEY_APP_INSTALL_TIME", l).commit();
    }

    public static void saveApiList(LoginData.APIList aPIList) {
        // A null list returns early, leaving both the stored list and the clients as they are.
        if (aPIList == null) {
            return;
        }
        AppPreferences.initPrefs();
        Gson gson = GsonUtil.getGson();
        String string = gson.toJson(aPIList);
        sharedPrefs.edit().putString("KEY_API_LIST", string).apply();
        // Every API client is reset after the new list is stored, so each one reads the fresh
        // endpoints on its next use; a client left out would keep the old ones.
        PayOrderService.getInstance().reset();
        SearchApiImpl.getInstance().reset();
        UserApiClient.getInstance().reset();
        YemaiApiClient.getInstance().reset();
        ZdimService.getInstance().reset();
        VerifyRepository.Companion.getInstance().reset();
    }

    public static void saveBoolean(String string, boolean bl, boolean key) {
        if (key) {
            string = AccountManager2.getInstance().getSessionKey() + "_" + string;
        }
        AppPreferences.initPrefs();
        // Written with commit, so this call blocks until the write is done.
        sharedPrefs.edit().putBoolean(string, bl).commit();
    }

    /**
     * The first argument is used as the prefix only when key is true and it is not blank;
     * otherwise the second argument is the key on its own.
     */
    public static void saveBooleanWithKey(String string, String object, boolean bl, boolean key) {
        if (key && !TextUtils.isEmpty(string)) {
            string = string + "_" + (String)object;
            object = string;
        }
        AppPreferences.initPrefs();
        sharedPrefs.edit().putBoolean((String)object, bl).commit();
    }

    public static boolean saveDeviceId(String file) {
        AppPreferences.initPrefs();
        return sharedPrefs.edit().putString("KEY_DEVICE_ID", file).commit();
    }

    /**
     * Builds the same key as getSearchHistory: category name, "_", keyword or "null", with the
     * session key in front when present.
     */
    public static void saveSearchHistory(SearchCategory searchCategory, String string, List<SearchTarget> list) {
        AppPreferences.initPrefs();
        if (searchCategory == null) {
            searchCategory = SearchCategory.MAIN;
        }
        CharSequence charSequence = null;
        if (!CommonUtils.isEmpty(string)) {
            charSequence = string;
        }
        string = new StringBuilder().append(searchCategory.name()).append("_").append((String)charSequence).toString();
        charSequence = AccountManager2.getInstance().getSessionKey();
        if (!TextUtils.isEmpty((CharSequence)charSequence)) {
            string = (String)charSequence + "_" + string;
        }
        Gson gson = GsonUtil.getGson();
        // A null list is stored as the JSON text "null", which reads back as a null list.
        String string2 = gson.toJson(list);
        sharedPrefs.edit().putString(string, string2).apply();
    }

    public static void saveLong(String string, long l, boolean key) {
        if (key) {
            string = AccountManager2.getInstance().getSessionKey() + "_" + string;
        }
        AppPreferences.initPrefs();
        sharedPrefs.edit().putLong(string, l).apply();
    }

    public static boolean savePhraseSensitiveNotice(boolean bl) {
        AppPreferences.initPrefs();
        return sharedPrefs.edit().putBoolean("KEY_PHRASE_SENSITIVE_NOTICE", bl).commit();
    }

    public static void setSendVoicePhraseNotNotify(boolean bl) {
        AppPreferences.initPrefs();
        sharedPrefs.edit().putBoolean("KEY_SEND_VOICE_PHRASE_NOT_NOTIFY", bl).apply();
    }

    public static boolean saveSearchFilterTime(long l) {
        AppPreferences.initPrefs();
        return sharedPrefs.edit().putLong("KEY_GET_SEARCH_FILTER_TIME", l).commit();
    }

    /**
     * Stores the current time in milliseconds since the epoch.
     */
    public static boolean saveSearchFilterTimeNow() {
        return AppPreferences.saveSearchFilterTime(System.currentTimeMillis());
    }

    public static boolean saveSuperAddressBookLastUpdateTime(Context context, long l) {
        AppPreferences.initPrefs();
        String string = AccountManager2.getInstance().getSessionKey();
        if (!TextUtils.isEmpty(string)) {
            string = string + "_KEY_SUPER_ADDRESS_BOOK_LAST_UPDATE_TIME";
        } else {
            String string2 = "KEY_SUPER_ADDRESS_BOOK_LAST_UPDATE_TIME";
            string = string2;
        }
        return sharedPrefs.edit().putLong(string, l).commit();
    }

    public static boolean saveSuperLabelLastUpdateTime(Context context, long l) {
        AppPreferences.initPrefs();
        String string = AccountManager2.getInstance().getSessionKey();
        if (!TextUtils.isEmpty(string)) {
            string = string + "_KEY_SUPER_LABEL_LAST_UPDATE_TIME";
        } else {
            String string2 = "KEY_SUPER_LABEL_LAST_UPDATE_TIME";
            string = string2;
        }
        return sharedPrefs.edit().putLong(string, l).commit();
    }

    /**
     * Returns false for null input without touching storage; otherwise returns the result of the
     * final commit.
     */
    public static boolean saveTestConfig(TestConfigData testConfigData) {
        if (testConfigData == null) {
            return false;
        }
        AppPreferences.initPrefs();
        // An update with no domain list keeps the domains already stored, so a reply without
        // domains does not clear the white host list.
        if (testConfigData.getDomainList() == null || testConfigData.getDomainList().size() == 0) {
            TestConfigData testConfigData2 = AppPreferences.getTestConfig();
            if (testConfigData2 != null && testConfigData2.getDomainList() != null && testConfigData2.getDomainList().size() > 0) {
                testConfigData.setDomainList(testConfigData2.getDomainList());
            }
        }
        // The white host list, API list and server time are applied before the config is written,
        // so they follow the incoming data even if the commit then fails.
        WhiteHostListManager.update(testConfigData);
        if (testConfigData.getApiList() != null) {
            AppPreferences.saveApiList(testConfigData.getApiList());
        }
        CommonUtils.syncServerTime(testConfigData.getServerTime());
        return sharedPrefs.edit().putString("KEY_TEST_CONGIT", GsonUtil.getGson().toJson(testConfigData)).commit();
    }

    public static boolean saveUpdateAppData(Context context, UpdateAppData updateAppData) {
        AppPreferences.initPrefs();
        Gson gson = GsonUtil.getGson();
        String string = gson.toJson(updateAppData);
        return sharedPrefs.edit().putString("KEY_UPDATE_APP_DATA", string).commit();
    }

    /**
     * Returns false for null input; otherwise the result of the commit.
     */
    public static boolean saveUserPermission(UserPermissionData userPermissionData) {
        if (userPermissionData == null) {
            return false;
        }
        AppPreferences.initPrefs();
        return sharedPrefs.edit().putString("KEY_PERMISSION_CONGIT", GsonUtil.getGson().toJson(userPermissionData)).commit();
    }

    public static void saveString(String string, String string2, boolean bl) {
        if (bl) {
            string = AccountManager2.getInstance().getSessionKey() + "_" + string;
        }
        AppPreferences.initPrefs();
        sharedPrefs.edit().putString(string, string2).apply();
    }

    public static void savePhraseLastUpdateTime(long l) {
        // This key is always prefixed with the session key, even when it is empty, and
        // getPhraseLastUpdateTime builds the same key.
        String file = AccountManager2.getInstance().getSessionKey() + "_KEY_PHRASE_LAST_UPDATE_TIME";
        AppPreferences.initPrefs();
        sharedPrefs.edit().putLong(file, l).commit();
    }

    public static void saveSearchHistory(String string, SearchCategory searchCategory, String string2) {
        // A null or blank search text saves nothing; only the first of the three arguments is
        // checked this way.
        if (string != null) {
            if (CommonUtils.isEmpty(string.trim())) {
                return;
            }
            List<SearchTarget> list = AppPreferences.getSearchHistory(searchCategory, string2);
            if (list == null) {
                list = new LinkedList<SearchTarget>();
            }
            SearchTarget searchTarget = new SearchTarget(searchCategory, string, string2);
            // Matching uses SearchTarget.equals, so a repeated search moves to the front instead
            // of appearing twice; the loop breaks right after the removal because going on would
            // fail the iterator.
            for (SearchTarget searchTarget2 : list) {
                if (!searchTarget.equals(searchTarget2)) continue;
                list.remove(searchTarget2);
                break;
            }
            // The list holds at most 20 entries: at 20 the oldest (last) one is dropped before the
            // new one goes to the front, so the size stays at 20.
            int n = list.size();
            if (n < 20) {
                list.add(0, searchTarget);
            } else {
                n = list.size();
                list.remove(n -= 1);
                list.add(0, searchTarget);
            }
            AppPreferences.saveSearchHistory(searchCategory, string2, list);
            return;
        }
    }

    public static void savePositionConfig(PositionConfigEntity positionConfigEntity) {
        if (positionConfigEntity == null) {
            return;
        }
        AppPreferences.initPrefs();
        Gson gson = GsonUtil.getGson();
        String string = gson.toJson(positionConfigEntity);
        sharedPrefs.edit().putString("KEY_POSITION_CONFIG", string).apply();
    }

    public static void setNewPolicy(int n) {
        AppPreferences.initPrefs();
        sharedPrefs.edit().putInt("newPolicy", n).apply();
    }

    public static void setOldPolicy(int n) {
        AppPreferences.initPrefs();
        sharedPrefs.edit().putInt("oldPolicy", n).apply();
    }

    public static void setVendor(String string) {
        AppPreferences.initPrefs();
        sharedPrefs.edit().putString("KEY_VENDOR", string).apply();
    }

    public static void setPolicyTime(long l) {
        AppPreferences.initPrefs();
        sharedPrefs.edit().putLong("policyTime", l).apply();
    }

    public static void setB2bCompanyPop(int n) {
        AppPreferences.initPrefs();
        sharedPrefs.edit().putInt("b2b_company_pop", n).apply();
    }

    public static void setCurrentUserAuthenticated(boolean bl) {
        AppPreferences.initPrefs();
        sharedPrefs.edit().putBoolean("KEY_CURRENT_USER_AUTHENTICATED", bl).apply();
    }

    public static void setFlavor(String string) {
        AppPreferences.initPrefs();
        sharedPrefs.edit().putString("FLAVOR", string).apply();
    }

    public static void setAppVersionCode(int n) {
        AppPreferences.initPrefs();
        sharedPrefs.edit().putInt("KEY_APP_VERSION_CODE", n).apply();
    }

    /**
     * The key is always prefixed with the session key, the same way hasUseRadar reads it.
     */
    public static void setHasUseRadar(boolean bl) {
        AppPreferences.initPrefs();
        String string = AccountManager2.getInstance().getSessionKey();
        string = string + "_KEY_HAS_USE_RADAR";
        sharedPrefs.edit().putBoolean(string, bl).apply();
    }

    public static boolean hasUseRadar() {
        AppPreferences.initPrefs();
        String string = AccountManager2.getInstance().getSessionKey();
        string = string + "_KEY_HAS_USE_RADAR";
        return sharedPrefs.getBoolean(string, false);
    }

    public static long getPhraseLastUpdateTime() {
        String file = AccountManager2.getInstance().getSessionKey() + "_KEY_PHRASE_LAST_UPDATE_TIME";
        AppPreferences.initPrefs();
        return sharedPrefs.getLong(file, 0);
    }

    public static void setAddContactTime(long l) {
        AppPreferences.initPrefs();
        String string = AccountManager2.getInstance().getSessionKey();
        if (!TextUtils.isEmpty(string)) {
            string = string + "_KEY_ADD_CONTACT_TIME";
        } else {
            String string2 = "KEY_ADD_CONTACT_TIME";
            string = string2;
        }
        sharedPrefs.edit().putLong(string, l).apply();
    }

    /**
     * Marks only the current stored version code, so a later code shows the hint again.
     */
    public static void setNotificationHintForVersion() {
        AppPreferences.initPrefs();
        String file = "KEY_NOTIFICATION_HINT_FOR_VERSION" + AppPreferences.getAppVersionCode();
        sharedPrefs.edit().putBoolean(file, true).apply();
    }

    // Contacts access, kept per user: the keys carry the user id (the session key) as prefix.

    /**
     * Turns contacts sync on or off for the signed-in user. Turning it on also records that the
     * user holds the contacts access here, which hadContactsPermission reads.
     */
    public static void setContactsSyncEnabled(boolean enabled) {
        AppPreferences.saveBoolean("KEY_CONTACTS_SYNC_ENABLED", enabled, true);
        if (enabled) {
            AppPreferences.saveBoolean("KEY_CONTACTS_PERMISSION_HELD", true, true);
            AppPreferences.saveBoolean("KEY_CONTACTS_PERMISSION_DISABLED", false, true);
        }
    }

    /** Whether the signed-in user has held the contacts access since the last resetContactsState. */
    public static boolean hadContactsPermission() {
        return AppPreferences.getBooleanValue("KEY_CONTACTS_PERMISSION_HELD", false, true);
    }

    /**
     * Whether the user with this id has the contacts access on record on this device: held once
     * and not disabled since. False for a blank id.
     */
    public static boolean hasPermissionRecord(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        AppPreferences.initPrefs();
        return sharedPrefs.getBoolean(userId + "_KEY_CONTACTS_PERMISSION_HELD", false)
                && !sharedPrefs.getBoolean(userId + "_KEY_CONTACTS_PERMISSION_DISABLED", false);
    }

    /** Records that the contacts access held under this id was taken away. */
    public static void saveDisabledPermission(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        AppPreferences.initPrefs();
        sharedPrefs.edit().putBoolean(userId + "_KEY_CONTACTS_PERMISSION_DISABLED", true).apply();
    }

    /** Forgets the signed-in user's contacts records (held, disabled, sync), before sync is turned on afresh. */
    public static void resetContactsState() {
        AppPreferences.initPrefs();
        String prefix = AccountManager2.getInstance().getSessionKey() + "_";
        sharedPrefs.edit()
                .remove(prefix + "KEY_CONTACTS_PERMISSION_HELD")
                .remove(prefix + "KEY_CONTACTS_PERMISSION_DISABLED")
                .remove(prefix + "KEY_CONTACTS_SYNC_ENABLED")
                .commit();
    }

    /** Whether the contacts were read and kept here before: the address book has an update time. */
    public static boolean hasLocalContactsCache() {
        return AppPreferences.getSuperAddressBookLastUpdateTime(ZDaoApplicationLike.getAppContext()) > 0;
    }

}
