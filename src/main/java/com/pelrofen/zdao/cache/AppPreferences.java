/*
 * Keeps app-wide and per-account settings in the application's default SharedPreferences, held in
 * one static reference that initPrefs creates lazily and methods call before touching it. Plain
 * values are stored directly, and objects (account data, configs, API list, update info, search
 * history) are stored as Gson JSON strings and parsed back on read. Account-scoped keys are built
 * by putting the current session key in front of the name, so a getter and its setter must build
 * the same key to meet. saveTestConfig passes work on to the host whitelist, the stored API list
 * and server time sync, and saveApiList resets the API clients after storing the list.
 */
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

public class AppPreferences {
    /**
     * Null until the first initPrefs call, then the single preferences instance shared by every
     * method here.
     */
    private static SharedPreferences sharedPrefs;

    public static String getAcId() {
        AppPreferences.initPrefs();
        String sessionKey = AccountManager2.getInstance().getSessionKey();
        // The key is prefixed with no blank check, exactly as saveAcId builds it, so the two meet
        // even when there is no session.
        return sharedPrefs.getString(sessionKey + "_KEY_AC_ID", null);
    }

    public static AccountInfoEntity getAccountData() {
        AppPreferences.initPrefs();
        String json = sharedPrefs.getString("KEY_ACCOUNT_DATA", null);
        // isEmpty covers both a missing entry and an empty string, so neither reaches Gson and
        // both give null.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonUtil.getGson().fromJson(json, AccountInfoEntity.class);
    }

    public static boolean getBoolean(String name, boolean forAccount) {
        // A missing entry reads as false.
        return AppPreferences.getBooleanValue(name, false, forAccount);
    }

    /**
     * When forAccount is true the name is prefixed with the session key and "_"; with no session
     * the prefix is the text "null" or empty, depending on what getSessionKey returns.
     */
    public static boolean getBooleanValue(String name, boolean defValue, boolean forAccount) {
        if (forAccount) {
            name = AccountManager2.getInstance().getSessionKey() + "_" + name;
        }
        AppPreferences.initPrefs();
        return sharedPrefs.getBoolean(name, defValue);
    }

    public static boolean getBooleanWithAccount(String prefix, String name, boolean defValue, boolean usePrefix) {
        // Example: ("u1", "k", false, true) reads "u1_k", while ("", "k", false, true) or
        // usePrefix false reads plain "k"; saveBooleanWithKey builds keys the same way.
        if (usePrefix && !TextUtils.isEmpty(prefix)) {
            name = prefix + "_" + name;
        }
        AppPreferences.initPrefs();
        return sharedPrefs.getBoolean(name, defValue);
    }

    public static int getB2bCompanyPop() {
        AppPreferences.initPrefs();
        return sharedPrefs.getInt("b2b_company_pop", 0);
    }

    public static TestConfigData getTestConfig() {
        AppPreferences.initPrefs();
        // Gson returns null for a null string, so with no saved config this returns null and
        // callers such as isWebUpdateEnabled and saveTestConfig check for it. The key must stay
        // identical to the one saveTestConfig writes.
        String json = sharedPrefs.getString("KEY_TEST_CONGIT", null);
        Gson gson = GsonUtil.getGson();
        return gson.fromJson(json, TestConfigData.class);
    }

    public static UpdateAppData getUpdateAppData(Context context) {
        AppPreferences.initPrefs();
        // Null when nothing was saved or after removeUpdateAppData; saveUpdateAppData(null) stores
        // "null", which also parses to null.
        String json = sharedPrefs.getString("KEY_UPDATE_APP_DATA", null);
        Gson gson = GsonUtil.getGson();
        return gson.fromJson(json, UpdateAppData.class);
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
        // Same key as saveUserPermission; null when nothing was saved.
        String json = sharedPrefs.getString("KEY_PERMISSION_CONGIT", null);
        Gson gson = GsonUtil.getGson();
        return gson.fromJson(json, UserPermissionData.class);
    }

    public static PositionConfigEntity getPositionConfig() {
        AppPreferences.initPrefs();
        // Unlike the other object getters, the default "{}" makes a never-saved config parse to an
        // empty PositionConfigEntity rather than null.
        String json = sharedPrefs.getString("KEY_POSITION_CONFIG", "{}");
        Gson gson = GsonUtil.getGson();
        return gson.fromJson(json, PositionConfigEntity.class);
    }

    public static long getSearchFilterTime() {
        AppPreferences.initPrefs();
        // 0 when never saved; saveSearchFilterTimeNow stores System.currentTimeMillis().
        return sharedPrefs.getLong("KEY_GET_SEARCH_FILTER_TIME", 0);
    }

    public static List<SearchTarget> getSearchHistory(SearchCategory searchCategory, String module) {
        AppPreferences.initPrefs();
        if (searchCategory == null) {
            // The same fallback as saveSearchHistory, so a null category and MAIN share one
            // history.
            searchCategory = SearchCategory.MAIN;
        }
        List<SearchTarget> list = null;
        // A blank module becomes the text "null" in the key, so MAIN with no module reads
        // "MAIN_null"; saveSearchHistory builds the same key, and both methods must keep this rule
        // or stored history stops being found.
        String name = new StringBuilder().append(searchCategory.name()).append("_").append(CommonUtils.isEmpty(module) ? null : module).toString();
        String sessionKey = AccountManager2.getInstance().getSessionKey();
        // Example: session "s1", MAIN, module "m" gives "s1_MAIN_m"; with a blank session key the
        // result is just "MAIN_m".
        String key = !TextUtils.isEmpty(sessionKey) ? sessionKey + "_" + name : name;
        try {
            // The TypeToken keeps the generic type so Gson builds a LinkedList of SearchTarget,
            // which the callers insert into and remove from; a missing key gives null.
            list = GsonUtil.getGson().fromJson(sharedPrefs.getString(key, null), new TypeToken<LinkedList<SearchTarget>>() {}.getType());
        } catch (Exception e) {
            // the stored history can't be parsed, so it is dropped
            sharedPrefs.edit().remove(key).apply();
        }
        // Null when nothing is stored or the stored text was dropped as unreadable.
        return list;
    }

    public static String getString(String name, boolean forAccount) {
        // Prefixes even when the session key is blank, unlike getAccountString.
        if (forAccount) {
            name = AccountManager2.getInstance().getSessionKey() + "_" + name;
        }
        AppPreferences.initPrefs();
        return sharedPrefs.getString(name, null);
    }

    public static String getAccountString(String name) {
        AppPreferences.initPrefs();
        String sessionKey = AccountManager2.getInstance().getSessionKey();
        // The prefix is added only for a non-blank session key, so with no session the bare name
        // is read; saveAccountString follows the same rule.
        if (!TextUtils.isEmpty(sessionKey)) {
            name = sessionKey + "_" + name;
        }
        return sharedPrefs.getString(name, null);
    }

    public static long getLongForAccount(String name, boolean forAccount) {
        if (forAccount) {
            name = AccountManager2.getInstance().getSessionKey() + "_" + name;
        }
        AppPreferences.initPrefs();
        // Default -1 tells "never stored" apart from a stored 0.
        return sharedPrefs.getLong(name, -1L);
    }

    public static boolean isDailyHintChecked() {
        AppPreferences.initPrefs();
        // The day of the year is stored, so the value matches only on the day it was
        // written; the same day number a year later also matches.
        int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // The default 0 is never a day of the year (1 to 366), so this is true only after one of
        // the markNotificationHint methods has run.
        return sharedPrefs.getInt("KEY_NOTIFICATION_HINT_FOR_DAILY", 0) == dayOfYear;
    }

    public static String getDeviceId() {
        AppPreferences.initPrefs();
        return sharedPrefs.getString("KEY_DEVICE_ID", null);
    }

    public static int getAppVersionCode() {
        AppPreferences.initPrefs();
        // -1 when never set; the version hint keys then end in "-1".
        return sharedPrefs.getInt("KEY_APP_VERSION_CODE", -1);
    }

    public static long getAddContactTime() {
        AppPreferences.initPrefs();
        String key = AccountManager2.getInstance().getSessionKey();
        // With session "s1" the key is "s1_KEY_ADD_CONTACT_TIME", otherwise the bare name;
        // setAddContactTime uses the same choice.
        if (!TextUtils.isEmpty(key)) {
            key = key + "_KEY_ADD_CONTACT_TIME";
        } else {
            key = "KEY_ADD_CONTACT_TIME";
        }
        return sharedPrefs.getLong(key, 0);
    }

    public static int getIntForAccount(String name, boolean forAccount) {
        if (forAccount) {
            name = AccountManager2.getInstance().getSessionKey() + "_" + name;
        }
        AppPreferences.initPrefs();
        // Default -1, as in getLongForAccount.
        return sharedPrefs.getInt(name, -1);
    }

    public static LoginData.APIList getApiList() {
        AppPreferences.initPrefs();
        // Null when saveApiList has never stored a list.
        String json = sharedPrefs.getString("KEY_API_LIST", null);
        Gson gson = GsonUtil.getGson();
        return gson.fromJson(json, LoginData.APIList.class);
    }

    public static String getFlavor() {
        AppPreferences.initPrefs();
        return sharedPrefs.getString("FLAVOR", null);
    }

    public static long getAppInstallTime(Context context) {
        AppPreferences.initPrefs();
        // 0 when saveAppInstallTime has never run.
        return sharedPrefs.getLong("KEY_APP_INSTALL_TIME", 0);
    }

    public static int getNewPolicy() {
        AppPreferences.initPrefs();
        // Default 0, shared with getOldPolicy.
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
        // 0 when setPolicyTime has never run.
        return sharedPrefs.getLong("policyTime", 0);
    }

    public static long getSuperAddressBookLastUpdateTime(Context context) {
        AppPreferences.initPrefs();
        String key = AccountManager2.getInstance().getSessionKey();
        // The same key choice as saveSuperAddressBookLastUpdateTime; hasLocalContactsCache treats
        // any value above 0 as present.
        if (!TextUtils.isEmpty(key)) {
            key = key + "_KEY_SUPER_ADDRESS_BOOK_LAST_UPDATE_TIME";
        } else {
            key = "KEY_SUPER_ADDRESS_BOOK_LAST_UPDATE_TIME";
        }
        return sharedPrefs.getLong(key, 0);
    }

    public static void saveInt(String name, int value, boolean forAccount) {
        if (forAccount) {
            // Prefixes even with a blank session key, like the other forAccount methods; writes
            // asynchronously with apply.
            name = AccountManager2.getInstance().getSessionKey() + "_" + name;
        }
        AppPreferences.initPrefs();
        sharedPrefs.edit().putInt(name, value).apply();
    }

    public static long getSuperLabelLastUpdateTime(Context context) {
        AppPreferences.initPrefs();
        String key = AccountManager2.getInstance().getSessionKey();
        // The same key choice as saveSuperLabelLastUpdateTime; 0 when never saved.
        if (!TextUtils.isEmpty(key)) {
            key = key + "_KEY_SUPER_LABEL_LAST_UPDATE_TIME";
        } else {
            key = "KEY_SUPER_LABEL_LAST_UPDATE_TIME";
        }
        return sharedPrefs.getLong(key, 0);
    }

    /**
     * Synchronized so concurrent first calls create the reference only once; after that each call
     * only checks for null.
     */
    private static synchronized void initPrefs() {
        if (sharedPrefs == null) {
            Context context = ZDaoApplicationLike.getAppContext();
            // The application context gives one default preferences file shared by every caller,
            // whatever context they hold.
            sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }

    public static boolean isAccountAuthenticated() {
        AppPreferences.initPrefs();
        String sessionKey = AccountManager2.getInstance().getSessionKey();
        // The same key shape as markAccountAuthenticated and clearAccountAuthenticated; a missing
        // entry reads as false.
        return sharedPrefs.getBoolean(sessionKey + "_KEY_ACCOUNT_AUTHENTICATED_RECORDED", false);
    }

    public static boolean isAccountAuthenticatedFor(String accountId) {
        AppPreferences.initPrefs();
        // A blank id returns false without reading. Passing the current session key reads the same
        // flag as isAccountAuthenticated.
        if (CommonUtils.isEmpty(accountId)) {
            return false;
        }
        return sharedPrefs.getBoolean(accountId + "_KEY_ACCOUNT_AUTHENTICATED_RECORDED", false);
    }

    public static boolean isCurrentUserAuthenticated() {
        // Logged-out users always get false without a read.
        if (!AccountManager2.getInstance().isLoggedIn()) {
            return false;
        }
        AppPreferences.initPrefs();
        // Not account-scoped, and defaults to true: a logged-in user counts as authenticated until
        // setCurrentUserAuthenticated(false) is stored.
        return sharedPrefs.getBoolean("KEY_CURRENT_USER_AUTHENTICATED", true);
    }

    public static boolean isDailyNotificationShown() {
        AppPreferences.initPrefs();
        int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // Reads the same key and day as isDailyHintChecked and isNotificationHintForDailyShown, so
        // the three always agree.
        return sharedPrefs.getInt("KEY_NOTIFICATION_HINT_FOR_DAILY", 0) == dayOfYear;
    }

    public static boolean isNotificationHintForDailyShown() {
        AppPreferences.initPrefs();
        int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // Identical to isDailyNotificationShown.
        return sharedPrefs.getInt("KEY_NOTIFICATION_HINT_FOR_DAILY", 0) == dayOfYear;
    }

    public static boolean isPhraseSensitiveNotice() {
        AppPreferences.initPrefs();
        // False until savePhraseSensitiveNotice stores true.
        return sharedPrefs.getBoolean("KEY_PHRASE_SENSITIVE_NOTICE", false);
    }

    public static boolean isSendVoicePhraseNotNotify() {
        AppPreferences.initPrefs();
        // Pairs with setSendVoicePhraseNotNotify; false when never set.
        return sharedPrefs.getBoolean("KEY_SEND_VOICE_PHRASE_NOT_NOTIFY", false);
    }

    public static boolean isVersionNotificationHintShown() {
        AppPreferences.initPrefs();
        // Example: stored version code 57 gives "KEY_NOTIFICATION_HINT_FOR_VERSION57"; once
        // setAppVersionCode stores a new code the key changes and this reads false again, so the
        // hint can show once per version.
        String key = "KEY_NOTIFICATION_HINT_FOR_VERSION" + AppPreferences.getAppVersionCode();
        return sharedPrefs.getBoolean(key, false);
    }

    public static void clearAccountAuthenticated() {
        AppPreferences.initPrefs();
        String sessionKey = AccountManager2.getInstance().getSessionKey();
        // Writes false rather than removing the entry, and does nothing when there is no session.
        if (!CommonUtils.isEmpty(sessionKey)) {
            sharedPrefs.edit().putBoolean(sessionKey + "_KEY_ACCOUNT_AUTHENTICATED_RECORDED", false).apply();
        }
    }

    public static void markAccountAuthenticated() {
        AppPreferences.initPrefs();
        String sessionKey = AccountManager2.getInstance().getSessionKey();
        // Skipped without a session, so no unprefixed flag is written.
        if (!CommonUtils.isEmpty(sessionKey)) {
            sharedPrefs.edit().putBoolean(sessionKey + "_KEY_ACCOUNT_AUTHENTICATED_RECORDED", true).apply();
        }
    }

    public static void markAccountAuthenticatedFor(String accountId) {
        AppPreferences.initPrefs();
        // A blank id writes nothing.
        if (!CommonUtils.isEmpty(accountId)) {
            sharedPrefs.edit().putBoolean(accountId + "_KEY_ACCOUNT_AUTHENTICATED_RECORDED", true).apply();
        }
    }

    public static void markNotificationHintForDaily() {
        AppPreferences.initPrefs();
        int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // Stores today's day number; markNotificationHintSeen and markNotificationHintShown write
        // the same key and value.
        sharedPrefs.edit().putInt("KEY_NOTIFICATION_HINT_FOR_DAILY", dayOfYear).apply();
    }

    public static boolean markNewGuideShown(Context context) {
        AppPreferences.initPrefs();
        // commit writes synchronously and returns whether the write reached storage.
        return sharedPrefs.edit().putBoolean("KEY_SHOW_NEW_GUIDE", true).commit();
    }

    /** Whether the first-launch guide was shown (the splash opens it until then). */
    public static boolean isGuideShown(Context context) {
        AppPreferences.initPrefs();
        return sharedPrefs.getBoolean("KEY_GUIDE_SHOWN", false);
    }

    public static void setGuideShown(Context context) {
        AppPreferences.initPrefs();
        // apply updates the in-memory map at once, so isGuideShown sees true straight away, while
        // the disk write happens in the background.
        sharedPrefs.edit().putBoolean("KEY_GUIDE_SHOWN", true).apply();
    }

    public static void markNotificationHintSeen() {
        AppPreferences.initPrefs();
        int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // Same write as markNotificationHintForDaily.
        sharedPrefs.edit().putInt("KEY_NOTIFICATION_HINT_FOR_DAILY", dayOfYear).apply();
    }

    public static void markNotificationHintShown() {
        AppPreferences.initPrefs();
        int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // Same write as markNotificationHintForDaily.
        sharedPrefs.edit().putInt("KEY_NOTIFICATION_HINT_FOR_DAILY", dayOfYear).apply();
    }

    public static void markSettingShown() {
        AppPreferences.initPrefs();
        String sessionKey = AccountManager2.getInstance().getSessionKey();
        // The session key is joined to the name with no "_" between them, for example
        // "s1KEY_HAS_SHOW_SETTING", so any reader must build the key the same way.
        sharedPrefs.edit().putString(sessionKey + "KEY_HAS_SHOW_SETTING", "showed").apply();
    }

    // drops every non-null entry of the stored history
    public static void removeSearchHistory(SearchCategory searchCategory, String module) {
        List<SearchTarget> list = AppPreferences.getSearchHistory(searchCategory, module);
        // Nothing stored, an unreadable entry or an empty list returns without writing.
        if (CommonUtils.isEmptyList(list)) {
            return;
        }
        Iterator<SearchTarget> iterator = list.iterator();
        do {
            // The loop ends only when the iterator is exhausted; null entries are skipped and stay
            // in the list.
            if (!iterator.hasNext()) break;
            SearchTarget searchTarget = iterator.next();
            if (searchTarget == null) continue;
            // Removing through the iterator avoids a ConcurrentModificationException on the
            // LinkedList.
            iterator.remove();
        } while (true);
        // Writes what is left back under the same key that getSearchHistory read it from.
        AppPreferences.saveSearchHistory(searchCategory, module, list);
    }

    public static boolean removeUpdateAppData(Context context) {
        AppPreferences.initPrefs();
        // After this, hasNewVersion returns false until new update data is saved.
        return sharedPrefs.edit().remove("KEY_UPDATE_APP_DATA").commit();
    }

    public static void saveAccountData(AccountInfoEntity accountInfoEntity) {
        AppPreferences.initPrefs();
        // A null entity removes the entry, so getAccountData returns null afterwards.
        if (accountInfoEntity == null) {
            sharedPrefs.edit().remove("KEY_ACCOUNT_DATA").apply();
        } else {
            Gson gson = GsonUtil.getGson();
            String json = gson.toJson(accountInfoEntity);
            sharedPrefs.edit().putString("KEY_ACCOUNT_DATA", json).apply();
        }
    }

    public static void saveAccountString(String name, String value) {
        AppPreferences.initPrefs();
        String sessionKey = AccountManager2.getInstance().getSessionKey();
        // Same key rule as getAccountString: the bare name is used when there is no session.
        if (!TextUtils.isEmpty(sessionKey)) {
            name = sessionKey + "_" + name;
        }
        sharedPrefs.edit().putString(name, value).apply();
    }

    public static boolean saveAddContactNum(Context context, long num) {
        AppPreferences.initPrefs();
        String key = AccountManager2.getInstance().getSessionKey();
        // Session-scoped when a session key exists, otherwise the bare key; commit returns the
        // write result.
        if (!TextUtils.isEmpty(key)) {
            key = key + "_KEY_ADD_CONTACT_NUM";
        } else {
            key = "KEY_ADD_CONTACT_NUM";
        }
        return sharedPrefs.edit().putLong(key, num).commit();
    }

    public static boolean saveAnalyContactTime(Context context, long time) {
        AppPreferences.initPrefs();
        String key = AccountManager2.getInstance().getSessionKey();
        // Same key choice as saveAddContactNum.
        if (!TextUtils.isEmpty(key)) {
            key = key + "_KEY_ANALY_CONTACT_TIME";
        } else {
            key = "KEY_ANALY_CONTACT_TIME";
        }
        return sharedPrefs.edit().putLong(key, time).commit();
    }

    public static void saveAcId(String acId) {
        AppPreferences.initPrefs();
        String sessionKey = AccountManager2.getInstance().getSessionKey();
        // Prefixed unconditionally, matching getAcId.
        sharedPrefs.edit().putString(sessionKey + "_KEY_AC_ID", acId).apply();
    }

    public static boolean saveAppInstallTime(Context context, long time) {
        AppPreferences.initPrefs();
        // Synchronous; getAppInstallTime reads this key.
        return sharedPrefs.edit().putLong("KEY_APP_INSTALL_TIME", time).commit();
    }

    public static void saveApiList(LoginData.APIList apiList) {
        // A null list leaves the stored list and the clients untouched.
        if (apiList == null) {
            return;
        }
        AppPreferences.initPrefs();
        Gson gson = GsonUtil.getGson();
        String json = gson.toJson(apiList);
        sharedPrefs.edit().putString("KEY_API_LIST", json).apply();
        // The clients are reset only after the new list is in the preferences, so a client that
        // reloads from the stored list on reset sees the new entries.
        PayOrderService.getInstance().reset();
        SearchApiImpl.getInstance().reset();
        UserApiClient.getInstance().reset();
        YemaiApiClient.getInstance().reset();
        ZdimService.getInstance().reset();
        VerifyRepository.Companion.getInstance().reset();
    }

    public static void saveBoolean(String name, boolean value, boolean forAccount) {
        if (forAccount) {
            // Unlike saveInt, saveLong and saveString, this writes with commit, so it waits for
            // the disk write.
            name = AccountManager2.getInstance().getSessionKey() + "_" + name;
        }
        AppPreferences.initPrefs();
        sharedPrefs.edit().putBoolean(name, value).commit();
    }

    /**
     * The first argument is used as the prefix only when usePrefix is true and it is not blank;
     * otherwise the second argument is the key on its own.
     */
    public static void saveBooleanWithKey(String prefix, String name, boolean value, boolean usePrefix) {
        if (usePrefix && !TextUtils.isEmpty(prefix)) {
            // Example: ("u1", "k", true, true) writes "u1_k".
            prefix = prefix + "_" + name;
            name = prefix;
        }
        AppPreferences.initPrefs();
        sharedPrefs.edit().putBoolean(name, value).commit();
    }

    public static boolean saveDeviceId(String deviceId) {
        AppPreferences.initPrefs();
        return sharedPrefs.edit().putString("KEY_DEVICE_ID", deviceId).commit();
    }

    /**
     * Builds the same key as getSearchHistory: category name, "_", module or "null", with the
     * session key in front when present.
     */
    public static void saveSearchHistory(SearchCategory searchCategory, String module, List<SearchTarget> list) {
        AppPreferences.initPrefs();
        // Same fallback to MAIN as getSearchHistory, so both resolve a null category to one key.
        if (searchCategory == null) {
            searchCategory = SearchCategory.MAIN;
        }
        CharSequence charSequence = null;
        if (!CommonUtils.isEmpty(module)) {
            charSequence = module;
        }
        // The cast picks append(String), which writes "null" for a null module, matching the key
        // getSearchHistory builds.
        String key = new StringBuilder().append(searchCategory.name()).append("_").append((String)charSequence).toString();
        charSequence = AccountManager2.getInstance().getSessionKey();
        if (!TextUtils.isEmpty(charSequence)) {
            // Example: session "s1", category MAIN, blank module gives "s1_MAIN_null".
            key = (String)charSequence + "_" + key;
        }
        Gson gson = GsonUtil.getGson();
        // A null list is serialized as "null", which getSearchHistory reads back as null.
        String json = gson.toJson(list);
        sharedPrefs.edit().putString(key, json).apply();
    }

    public static void saveLong(String name, long value, boolean forAccount) {
        if (forAccount) {
            // Same unconditional prefix as the other forAccount setters; written with apply.
            name = AccountManager2.getInstance().getSessionKey() + "_" + name;
        }
        AppPreferences.initPrefs();
        sharedPrefs.edit().putLong(name, value).apply();
    }

    public static boolean savePhraseSensitiveNotice(boolean notice) {
        AppPreferences.initPrefs();
        // Synchronous; isPhraseSensitiveNotice reads this key.
        return sharedPrefs.edit().putBoolean("KEY_PHRASE_SENSITIVE_NOTICE", notice).commit();
    }

    public static void setSendVoicePhraseNotNotify(boolean notNotify) {
        AppPreferences.initPrefs();
        // Pairs with isSendVoicePhraseNotNotify.
        sharedPrefs.edit().putBoolean("KEY_SEND_VOICE_PHRASE_NOT_NOTIFY", notNotify).apply();
    }

    public static boolean saveSearchFilterTime(long time) {
        AppPreferences.initPrefs();
        // Synchronous write of the time getSearchFilterTime returns.
        return sharedPrefs.edit().putLong("KEY_GET_SEARCH_FILTER_TIME", time).commit();
    }

    public static boolean saveSearchFilterTimeNow() {
        // Stores the current epoch milliseconds.
        return AppPreferences.saveSearchFilterTime(System.currentTimeMillis());
    }

    public static boolean saveSuperAddressBookLastUpdateTime(Context context, long time) {
        AppPreferences.initPrefs();
        String key = AccountManager2.getInstance().getSessionKey();
        // Same key choice as getSuperAddressBookLastUpdateTime.
        if (!TextUtils.isEmpty(key)) {
            key = key + "_KEY_SUPER_ADDRESS_BOOK_LAST_UPDATE_TIME";
        } else {
            key = "KEY_SUPER_ADDRESS_BOOK_LAST_UPDATE_TIME";
        }
        return sharedPrefs.edit().putLong(key, time).commit();
    }

    public static boolean saveSuperLabelLastUpdateTime(Context context, long time) {
        AppPreferences.initPrefs();
        String key = AccountManager2.getInstance().getSessionKey();
        // Same key choice as getSuperLabelLastUpdateTime.
        if (!TextUtils.isEmpty(key)) {
            key = key + "_KEY_SUPER_LABEL_LAST_UPDATE_TIME";
        } else {
            key = "KEY_SUPER_LABEL_LAST_UPDATE_TIME";
        }
        return sharedPrefs.edit().putLong(key, time).commit();
    }

    public static boolean saveTestConfig(TestConfigData testConfigData) {
        // A null config stores nothing and triggers none of the follow-up updates.
        if (testConfigData == null) {
            return false;
        }
        AppPreferences.initPrefs();
        // An incoming config without domains inherits the stored ones: if the stored config lists
        // 3 domains and the new one lists none, the new one gets those 3 before the whitelist
        // update and the save.
        if (testConfigData.getDomainList() == null || testConfigData.getDomainList().size() == 0) {
            TestConfigData storedConfig = AppPreferences.getTestConfig();
            if (storedConfig != null && storedConfig.getDomainList() != null && storedConfig.getDomainList().size() > 0) {
                testConfigData.setDomainList(storedConfig.getDomainList());
            }
        }
        // Runs on the merged config, so the whitelist gets the kept domains too.
        WhiteHostListManager.update(testConfigData);
        if (testConfigData.getApiList() != null) {
            // Storing the API list also resets every API client, see saveApiList.
            AppPreferences.saveApiList(testConfigData.getApiList());
        }
        // The server time sync happens whether or not the final write succeeds.
        CommonUtils.syncServerTime(testConfigData.getServerTime());
        // The return value reflects only this write; the earlier steps have already run.
        return sharedPrefs.edit().putString("KEY_TEST_CONGIT", GsonUtil.getGson().toJson(testConfigData)).commit();
    }

    public static boolean saveUpdateAppData(Context context, UpdateAppData updateAppData) {
        AppPreferences.initPrefs();
        Gson gson = GsonUtil.getGson();
        // Null data is stored as "null", which getUpdateAppData reads back as null.
        String json = gson.toJson(updateAppData);
        return sharedPrefs.edit().putString("KEY_UPDATE_APP_DATA", json).commit();
    }

    public static boolean saveUserPermission(UserPermissionData userPermissionData) {
        // A null value returns false and keeps the stored permissions.
        if (userPermissionData == null) {
            return false;
        }
        AppPreferences.initPrefs();
        return sharedPrefs.edit().putString("KEY_PERMISSION_CONGIT", GsonUtil.getGson().toJson(userPermissionData)).commit();
    }

    public static void saveString(String name, String value, boolean forAccount) {
        if (forAccount) {
            // Prefixed unconditionally; getString with forAccount true builds the same key.
            name = AccountManager2.getInstance().getSessionKey() + "_" + name;
        }
        AppPreferences.initPrefs();
        sharedPrefs.edit().putString(name, value).apply();
    }

    public static void savePhraseLastUpdateTime(long time) {
        // The key is built with no blank check, the same way as getPhraseLastUpdateTime.
        String key = AccountManager2.getInstance().getSessionKey() + "_KEY_PHRASE_LAST_UPDATE_TIME";
        AppPreferences.initPrefs();
        sharedPrefs.edit().putLong(key, time).commit();
    }

    public static void saveSearchHistory(String keyword, SearchCategory searchCategory, String module) {
        // A null keyword writes nothing.
        if (keyword != null) {
            // A keyword that is empty after trimming is not recorded.
            if (CommonUtils.isEmpty(keyword.trim())) {
                return;
            }
            List<SearchTarget> list = AppPreferences.getSearchHistory(searchCategory, module);
            if (list == null) {
                // With no stored history the search starts a fresh list.
                list = new LinkedList<SearchTarget>();
            }
            SearchTarget searchTarget = new SearchTarget(searchCategory, keyword, module);
            // An equal earlier entry is removed so the keyword moves to the front instead of
            // appearing twice.
            for (SearchTarget storedTarget : list) {
                if (!searchTarget.equals(storedTarget)) continue;
                list.remove(storedTarget);
                // Leaving the for-each right after the removal avoids a
                // ConcurrentModificationException from continuing the iteration.
                break;
            }
            int size = list.size();
            // The history holds at most 20 entries: below 20 the new entry is just prepended, so
            // 19 becomes 20.
            if (size < 20) {
                list.add(0, searchTarget);
            } else {
                size = list.size();
                // At 20 or more the last (oldest) entry is dropped before prepending, so 20 stays
                // 20; a longer stored list loses only one entry per call.
                list.remove(size -= 1);
                list.add(0, searchTarget);
            }
            // Writes back under the key built from the same category and module.
            AppPreferences.saveSearchHistory(searchCategory, module, list);
            return;
        }
    }

    public static void savePositionConfig(PositionConfigEntity positionConfigEntity) {
        // A null config leaves the stored one, so getPositionConfig keeps returning it.
        if (positionConfigEntity == null) {
            return;
        }
        AppPreferences.initPrefs();
        Gson gson = GsonUtil.getGson();
        String json = gson.toJson(positionConfigEntity);
        sharedPrefs.edit().putString("KEY_POSITION_CONFIG", json).apply();
    }

    public static void setNewPolicy(int policy) {
        AppPreferences.initPrefs();
        // getNewPolicy reads this value.
        sharedPrefs.edit().putInt("newPolicy", policy).apply();
    }

    public static void setOldPolicy(int policy) {
        AppPreferences.initPrefs();
        // getOldPolicy reads this value.
        sharedPrefs.edit().putInt("oldPolicy", policy).apply();
    }

    public static void setVendor(String vendor) {
        AppPreferences.initPrefs();
        sharedPrefs.edit().putString("KEY_VENDOR", vendor).apply();
    }

    public static void setPolicyTime(long time) {
        AppPreferences.initPrefs();
        // getPolicyTime reads this value.
        sharedPrefs.edit().putLong("policyTime", time).apply();
    }

    public static void setB2bCompanyPop(int pop) {
        AppPreferences.initPrefs();
        // getB2bCompanyPop reads this value.
        sharedPrefs.edit().putInt("b2b_company_pop", pop).apply();
    }

    public static void setCurrentUserAuthenticated(boolean authenticated) {
        AppPreferences.initPrefs();
        // Not account-scoped: one flag for whichever user is logged in, read by
        // isCurrentUserAuthenticated.
        sharedPrefs.edit().putBoolean("KEY_CURRENT_USER_AUTHENTICATED", authenticated).apply();
    }

    public static void setFlavor(String flavor) {
        AppPreferences.initPrefs();
        sharedPrefs.edit().putString("FLAVOR", flavor).apply();
    }

    public static void setAppVersionCode(int versionCode) {
        AppPreferences.initPrefs();
        // Changing the code changes the key used by the version notification hint methods.
        sharedPrefs.edit().putInt("KEY_APP_VERSION_CODE", versionCode).apply();
    }

    public static void setHasUseRadar(boolean used) {
        AppPreferences.initPrefs();
        String key = AccountManager2.getInstance().getSessionKey();
        // Prefixed with no blank check, matching hasUseRadar.
        key = key + "_KEY_HAS_USE_RADAR";
        sharedPrefs.edit().putBoolean(key, used).apply();
    }

    public static boolean hasUseRadar() {
        AppPreferences.initPrefs();
        String key = AccountManager2.getInstance().getSessionKey();
        key = key + "_KEY_HAS_USE_RADAR";
        // False until setHasUseRadar(true) runs under the same session key.
        return sharedPrefs.getBoolean(key, false);
    }

    public static long getPhraseLastUpdateTime() {
        String key = AccountManager2.getInstance().getSessionKey() + "_KEY_PHRASE_LAST_UPDATE_TIME";
        AppPreferences.initPrefs();
        // 0 when never saved for this session key.
        return sharedPrefs.getLong(key, 0);
    }

    public static void setAddContactTime(long time) {
        AppPreferences.initPrefs();
        String key = AccountManager2.getInstance().getSessionKey();
        // Same key choice as getAddContactTime.
        if (!TextUtils.isEmpty(key)) {
            key = key + "_KEY_ADD_CONTACT_TIME";
        } else {
            key = "KEY_ADD_CONTACT_TIME";
        }
        sharedPrefs.edit().putLong(key, time).apply();
    }

    public static void setNotificationHintForVersion() {
        AppPreferences.initPrefs();
        // Uses the stored version code, so before setAppVersionCode runs the key ends in "-1".
        String key = "KEY_NOTIFICATION_HINT_FOR_VERSION" + AppPreferences.getAppVersionCode();
        sharedPrefs.edit().putBoolean(key, true).apply();
    }


    // Contacts access, kept per user: the keys carry the user id (the session key) as prefix.

    /**
     * Turns contacts sync on or off for the signed-in user. Turning it on also records that the
     * user holds the contacts access here, which hadContactsPermission reads.
     */
    public static void setContactsSyncEnabled(boolean enabled) {
        // Turning sync off changes only this flag; the held and disabled records stay as they are.
        AppPreferences.saveBoolean("KEY_CONTACTS_SYNC_ENABLED", enabled, true);
        if (enabled) {
            AppPreferences.saveBoolean("KEY_CONTACTS_PERMISSION_HELD", true, true);
            // Clears an earlier disabled mark, so hasPermissionRecord with this user's id becomes
            // true again.
            AppPreferences.saveBoolean("KEY_CONTACTS_PERMISSION_DISABLED", false, true);
        }
    }

    /** Whether the signed-in user has held the contacts access since the last resetContactsState. */
    public static boolean hadContactsPermission() {
        // Reads the key that setContactsSyncEnabled writes with forAccount true, so the two must
        // keep that prefixing.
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
        // Example: held true and disabled false gives true; after saveDisabledPermission it gives
        // false until setContactsSyncEnabled(true) clears the mark.
        return sharedPrefs.getBoolean(userId + "_KEY_CONTACTS_PERMISSION_HELD", false)
                && !sharedPrefs.getBoolean(userId + "_KEY_CONTACTS_PERMISSION_DISABLED", false);
    }

    /** Records that the contacts access held under this id was taken away. */
    public static void saveDisabledPermission(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        AppPreferences.initPrefs();
        // Leaves the held flag in place, so hadContactsPermission stays true while
        // hasPermissionRecord turns false.
        sharedPrefs.edit().putBoolean(userId + "_KEY_CONTACTS_PERMISSION_DISABLED", true).apply();
    }

    /** Forgets the signed-in user's contacts records (held, disabled, sync), before sync is turned on afresh. */
    public static void resetContactsState() {
        AppPreferences.initPrefs();
        // Built with no blank check, like the forAccount writes, so the removed keys are exactly
        // the ones setContactsSyncEnabled stored.
        String prefix = AccountManager2.getInstance().getSessionKey() + "_";
        sharedPrefs.edit()
                .remove(prefix + "KEY_CONTACTS_PERMISSION_HELD")
                .remove(prefix + "KEY_CONTACTS_PERMISSION_DISABLED")
                .remove(prefix + "KEY_CONTACTS_SYNC_ENABLED")
                .commit();
    }

    /** Whether the contacts were read and kept here before: the address book has an update time. */
    public static boolean hasLocalContactsCache() {
        // Never-saved times read as 0, so this is true only once a positive update time has been
        // stored under the current session key.
        return AppPreferences.getSuperAddressBookLastUpdateTime(ZDaoApplicationLike.getAppContext()) > 0;
    }

}
