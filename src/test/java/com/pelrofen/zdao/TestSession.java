package com.pelrofen.zdao;

import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.entity.AccountInfoEntity;
import com.pelrofen.zdao.api.retrofit.ApiUrls;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.stub.ApiStubServer;

import java.io.IOException;

/**
 * Test and start state, given the way the program keeps it: the API stand-in server that the
 * program's base-URL setting points at, and a signed-in account stored through AccountManager2 in the
 * program's own preferences (the JSON shape the server's account answers have).
 */
public final class TestSession {

    public static final String TOKEN = "test-token";
    public static final String CP_ID = "cp-test-1";

    private TestSession() {
    }

    /** Starts the API stand-in server and points the program's base-URL setting at it. */
    public static ApiStubServer server() throws IOException {
        ApiStubServer server = ApiStubServer.start();
        System.setProperty(ApiUrls.SERVER_BASE_PROPERTY, server.baseUrl());
        ApiUrls.setServerBase(server.baseUrl());
        // an earlier test's background work may have built clients again, for its own server
        forgetApiClients();
        return server;
    }

    /** The API clients keep the base URL they were built with: a new server needs new ones. */
    private static void forgetApiClients() {
        org.robolectric.util.ReflectionHelpers.setStaticField(com.pelrofen.zdao.api.retrofit.ApiClient.class, "instance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.pelrofen.zdao.api.request.UserApiClient.class, "instance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.pelrofen.zdao.api.request.YemaiApiClient.class, "sInstance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.pelrofen.zdao.api.request.PayOrderService.class, "instance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.pelrofen.zdao.api.request.ZdimService.class, "instance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.pelrofen.zdao.api.request.SearchApiImpl.class, "sInstance", null);
        org.robolectric.util.ReflectionHelpers.setField(com.pelrofen.zdao.data.remote.CompanyRepository.getInstance(), "retrofit", null);
    }

    /**
     * Forgets what the program keeps in statics (the preferences and database it opened, the
     * account, the key-value cache), as a new process would: Robolectric gives each test a new
     * Application, but the tests of one run share the classes' static fields.
     */
    public static void reset() {
        org.robolectric.util.ReflectionHelpers.setStaticField(com.pelrofen.zdao.cache.AppPreferences.class, "sharedPrefs", null);
        // replaced at once, never left null: a background thread of an earlier test that built the
        // account manager meanwhile would put one over the account this test signs in
        org.robolectric.util.ReflectionHelpers.setStaticField(AccountManager2.class, "instance",
                org.robolectric.util.ReflectionHelpers.callConstructor(AccountManager2.class));
        org.robolectric.util.ReflectionHelpers.setStaticField(com.pelrofen.zdao.util.KeyValueCache.class, "instance", null);
        for (String field : new String[]{"helper", "daoMaster", "daoSession", "instance"}) {
            org.robolectric.util.ReflectionHelpers.setStaticField(com.pelrofen.zdao.app.database.DatabaseManager.class, field, null);
        }
        // the phrase cache keeps the last test's database
        org.robolectric.util.ReflectionHelpers.setStaticField(com.pelrofen.zdao.cache.PhraseCache.class, "instance", null);
        forgetApiClients();
        // a token refresh whose answer an earlier test dropped would hold every request
        com.pelrofen.zdao.api.okhttp.TokenInterceptor.refreshing = false;
        com.pelrofen.zdao.api.okhttp.TokenInterceptor.refreshFailed = false;
        // the last click times of an earlier test would take this test's first click for a double click
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(com.pelrofen.forbidfastclick.FastClickGuard.class, "lastClickTimes")).clear();
        // earlier tests' subscribers (their screens, the IM manager bound to their files) and sticky events
        org.robolectric.util.ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.pelrofen.zdao.rongim.RongIMManager.class, "instance", null);
    }

    /** Stores a signed-in account (bound to mobile and WeChat) as the program does after a login. */
    public static AccountInfoEntity signIn() {
        String json = "{\"uid\":\"u-test-1\",\"token\":\"" + TOKEN + "\",\"type\":1,"
                + "\"profileInfo\":{\"cp_id\":\"" + CP_ID + "\",\"name\":\"Test User\"},"
                + "\"accountInfo\":{\"need_bind_mobile\":0,\"need_bind_weixin\":0}}";
        AccountInfoEntity account = GsonUtil.getGson().fromJson(json, AccountInfoEntity.class);
        AccountManager2.getInstance().saveAccountState(account);
        return account;
    }
}
