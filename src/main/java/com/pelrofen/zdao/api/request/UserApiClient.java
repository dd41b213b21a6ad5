/*
 * Wraps the user endpoints of the backend. Each public method turns its arguments into a Retrofit
 * call on UserApiService, built for the "user/" base path, and enqueues it with a
 * RetrofitCallbackAdapter around the caller's ResponseCallback, so results arrive asynchronously.
 * Most methods first read the current user id from AccountManager2 and pass it as the token
 * argument; when it is missing they return silently, without any callback. Bodies are built as
 * org.json or Gson JSON and wrapped in OkHttp RequestBody, and the contact upload is also gzipped.
 * One shared instance holds the service, which is rebuilt on login events from EventBus and by
 * refreshService when the resolved base URL changes.
 */
package com.pelrofen.zdao.api.request;

import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelrofen.zdao.uploadcontact.entity.ContactPageEntity;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.entity.QueryAccountEntity;
import com.pelrofen.zdao.activity.splash.SplashConfig;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.entity.AddFriendEntity;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.FriendListEntity;
import com.pelrofen.zdao.api.retrofit.entity.PrivilegeInfoEntity;
import com.pelrofen.zdao.api.retrofit.entity.RelationData;
import com.pelrofen.zdao.api.retrofit.entity.SpreadTeamData;
import com.pelrofen.zdao.api.retrofit.entity.VersionData;
import com.pelrofen.zdao.api.retrofit.entity.main.PositionConfigEntity;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.BusinessCardData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.LoginData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.PermissionList;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.ProfileData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.QueryAccountInfoData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.ReceiveVipWindowData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.SendSmsData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.TestConfigData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.TokenCheckData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.UpdateTokenData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.UserAllDataEntity;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.UserPermissionData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.VerifySmsData;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.api.retrofit.service.UserApiService;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.cache.CacheManager;
import com.pelrofen.zdao.db.entity.UpdateContact;
import com.pelrofen.zdao.eventbus.LoginStateChangeEvent;
import com.pelrofen.zdao.home.contactbook.model.ContactFriendEntity;
import com.pelrofen.zdao.home.contactbook.model.FriendRequestEntity;
import com.pelrofen.zdao.home.contactbook.model.JoinedGroupFragment;
import com.pelrofen.zdao.home.friend.apply.AddFriendData;
import com.pelrofen.zdao.home.friend.apply.FriendsApplyListData;
import com.pelrofen.zdao.home.label.UserTagData;
import com.pelrofen.zdao.home.note.NewestNoteEntity;
import com.pelrofen.zdao.home.note.NoteDetailList;
import com.pelrofen.zdao.im.entity.RecentDynaticEntity;
import com.pelrofen.zdao.me.digital.entities.FilterFollowingCompanyEntity;
import com.pelrofen.zdao.me.digital.entities.FilterFollowingPeopleEntity;
import com.pelrofen.zdao.me.digital.entities.FollowTagListEntity;
import com.pelrofen.zdao.net.ResponseCallback;
import com.pelrofen.zdao.persondetails.entity.LikeListEntity;
import com.pelrofen.zdao.persondetails.entity.PersonDataPartOne;
import com.pelrofen.zdao.persondetails.entity.PersonOnlineNotifyStatus;
import com.pelrofen.zdao.relationship.EmptyData;
import com.pelrofen.zdao.relationship.PersonBasicEntity;
import com.pelrofen.zdao.relationship.PersonLikeEntity;
import com.pelrofen.zdao.relationship.PersonTagEntity;
import com.pelrofen.zdao.share.TeamShareLinkData;
import com.pelrofen.zdao.socket.channel.entity.circle.GetDynamicData;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.DeviceUtil;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.zxing.entity.CardTemplateEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Extends ResponseHandler for the MEDIA_TYPE_JSON constant and for the handleResponse and
 * handleFailure methods that loadTestConfig calls directly.
 */
public class UserApiClient extends ResponseHandler {

    /**
     * Created lazily by getInstance and guarded by that method's lock, so only one client exists
     * and only one object is registered with EventBus.
     */
    private static UserApiClient instance;
    /**
     * Every request goes through this proxy. onLoginStateChanged and refreshService replace it, so
     * each method reads the field at call time instead of keeping a copy.
     */
    private UserApiService userService;
    /**
     * Kept so refreshService can compare its baseUrl with the URL resolved now. Only the
     * constructor and refreshService assign it.
     */
    private Retrofit retrofit;

    private UserApiClient() {
        // The Retrofit and the service both come from ApiClient for the "user/" path. Registering
        // here means the singleton receives LoginStateChangeEvent from the moment it is created,
        // and this class never unregisters it.
        retrofit = ApiClient.getInstance().createRetrofit("user/");
        userService = retrofit.create(UserApiService.class);
        EventBus.getDefault().register(this);
    }

    /**
     * Synchronized so that two threads calling at the same time cannot build two clients, each
     * registering for events.
     */
    public static synchronized UserApiClient getInstance() {
        if (instance == null) {
            instance = new UserApiClient();
        }
        return instance;
    }

    // 以gzip压缩写出请求体，长度未知
    private RequestBody gzipBody(RequestBody body) {
        // The wrapper streams the wrapped body's bytes through a GzipSink on their way to the
        // network. The media type stays that of the wrapped body.
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Okio.buffer over a GzipSink compresses into sink whatever the wrapped body
                // writes.
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                // Closing finishes the gzip stream by flushing the last deflated bytes and the
                // trailer. Without it the server would receive a truncated stream.
                gzipSink.close();
            }

            @Override
            public long contentLength() {
                // The compressed size is not known before writing. Returning -1 tells OkHttp the
                // length is unknown, so it sends the body with chunked transfer encoding.
                return -1;
            }
        };
    }

    /**
     * POSTING runs the handler on whichever thread posts the event, with no thread switch.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLoginStateChanged(LoginStateChangeEvent event) {
        if (event.isLogin()) {
            // Only login events act here: a fresh service is built from a new Retrofit for
            // "user/". The retrofit field keeps the earlier instance, and refreshService compares
            // against that one. Logout events leave everything unchanged.
            userService = ApiClient.getInstance().createRetrofit("user/").create(UserApiService.class);
        }
    }

    /**
     * Shared by loginByPassword and loginBySms. The callers fill either the password or the sms
     * token and pass null for the other.
     */
    private void requestLogin(String account, String pwd, String smsToken, int type, ResponseCallback<LoginData> callback) {
        if (callback != null) {
            callback.onStart();
        }
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        // type is sent as text: 2 becomes "2".
        params.put("type", type + "");
        // The password wins: if both pwd and smsToken are non-empty, only password goes out. If
        // both are empty, neither key is sent, and only account, type and the client fields
        // remain.
        if (!CommonUtils.isEmpty(pwd)) {
            params.put("password", pwd);
        } else if (!CommonUtils.isEmpty(smsToken)) {
            params.put("sms_token", smsToken);
        }
        // client is "Android-" plus the device model, e.g. "Android-X1" when Build.MODEL is "X1".
        // client_id and client_app come from static fields of the application class.
        params.put("client", "Android" + '-' + Build.MODEL);
        params.put("client_id", ZDaoApplicationLike.mDevicesId);
        params.put("client_app", ZDaoApplicationLike.mClientAppSignInfo);
        userService.login(params).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void loginByPassword(String account, String pwd, int type, final ResponseCallback<LoginData> callback) {
        // Passes a null sms token, so an empty pwd leaves neither secret in the form.
        requestLogin(account, pwd, null, type, callback);
    }

    public void loginWithSms(String mobile, String password, String smsToken, String channel, final ResponseCallback<LoginData> callback) {
        if (callback != null) {
            callback.onStart();
        }
        // Builds the form for registByMobile instead of login, with language fixed to "zh-cn" and
        // the channel passed through. Unlike requestLogin, it adds no client or device fields.
        Map<String, String> params = new HashMap<>();
        params.put("sms_token", smsToken);
        params.put("password", password);
        params.put("account", mobile);
        params.put("channel", channel);
        params.put("language", "zh-cn");
        userService.registByMobile(params).enqueue(new RetrofitCallbackAdapter<>(callback));
    }


    public void loginBySms(String account, String smsToken, int type, final ResponseCallback<LoginData> callback) {
        // Passes a null password, so requestLogin falls through to the sms_token branch.
        requestLogin(account, null, smsToken, type, callback);
    }

    public void sendSmsCode(String mobile, String reason, final ResponseCallback<SendSmsData> callback) {
        if (callback != null) {
            callback.onStart();
        }
        Map<String, String> params = new HashMap<>();
        // Area code and language are fixed constants; only mobile and reason change from call to
        // call. app_name carries the same sign info that login sends as client_app.
        params.put("area_code", "86");
        params.put("mobile", mobile);
        params.put("reason", reason);
        params.put("language", "zh-cn");
        params.put("app_name", ZDaoApplicationLike.mClientAppSignInfo);
        userService.sendSmsVcode(params).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void queryAccountByVendor(String account, final ResponseCallback<QueryAccountEntity> callback) {
        if (callback != null) {
            callback.onStart();
        }
        // Queries by account plus the vendor id held on the application class. No user id is
        // needed, so this works before login.
        userService.queryAccount(account, ZDaoApplicationLike.mVenderId).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void loadSpreadTeam(String invitationCode, final ResponseCallback<SpreadTeamData> callback) {
        // A missing user id ends the call with no callback at all. This method never calls
        // onStart, in either case.
        String token = AccountManager2.getInstance().getUserId();
        if (CommonUtils.isEmpty(token)) {
            return;
        }
        userService.getInvitationCodeStoreList(token, invitationCode).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void refreshToken(String userId, final ResponseCallback<UpdateTokenData> callback) {
        if (callback != null) {
            callback.onStart();
        }
        // userId is passed straight through, with no null or empty check.
        userService.updateToken(userId).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void checkToken(String token, final ResponseCallback<TokenCheckData> callback) {
        if (callback != null) {
            callback.onStart();
        }
        userService.checkToken(token).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void queryAccountInfo(String token, final ResponseCallback<QueryAccountInfoData> callback) {
        // Only null is rejected, so an empty token still reaches the server. onStart comes after
        // this check, so a null token produces no callback.
        if (token == null) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        userService.getAccountInfo(token).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void loadProfile(String token, final ResponseCallback<ProfileData> callback) {
        if (callback != null) {
            callback.onStart();
        }
        // Sends the given token together with the user agent string held on the application class.
        userService.getProfile(token, ZDaoApplicationLike.mUserAgent).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * The user id is checked as a login guard, but only cpId is sent.
     */
    public void loadCardTemplate(String cpId, final ResponseCallback<CardTemplateEntity> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        userService.getCardTemplate(cpId).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void loadUserInfo(final ResponseCallback<com.google.gson.JsonObject> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (CommonUtils.isEmpty(token)) {
            return;
        }

        // The response data arrives as a Gson JsonObject, left for the caller to read. No onStart
        // is called.
        userService.getUserInfo(token).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void uploadContacts(Collection<UpdateContact> friendList, String op, String ttype, String userId, String appversion, String req_id, String pushType, int index, final ResponseCallback<com.google.gson.JsonNull>
            callback) {
        // All upload parameters are logged at error level before the login check, so uploads that
        // are skipped also appear in the log.
        LogUtil.error("uploadContacts", "op:" + op + " ttype:" + ttype + " userId:" + userId + " appVersion:" + appversion + " req_id:" + req_id
                + " pushType:" + pushType + " index:" + index + " ");
        // The gate here is isLoggedIn rather than a user-id check. When not logged in, the
        // callback receives nothing.
        if (!AccountManager2.getInstance().isLoggedIn()) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        // A null collection becomes an empty list, so the body still carries "contacts": [].
        if (friendList == null) {
            friendList = new ArrayList<>(0);
        }
        GsonBuilder builder = new GsonBuilder();
        // serializeNulls keeps null fields of each UpdateContact as explicit JSON nulls instead of
        // dropping them.
        builder.serializeNulls();
        Gson gson = builder.create();
        JSONObject bodyJson = new JSONObject();
        JSONObject contentJson = new JSONObject();
        JSONObject contactJson = new JSONObject();

        try {
            // The Gson output is parsed back into a JSONArray so the list can sit inside the
            // org.json tree. The result is
            // {"api_type":"8300","api_content":{...,"msg":{"contacts":[...]}}}. A null String
            // argument such as req_id removes its key rather than sending null, because org.json
            // put drops null values.
            contactJson.put("contacts", new JSONArray(gson.toJson(friendList)));
            contentJson.put("req_id", req_id);
            contentJson.put("op", op);
            contentJson.put("ttype", ttype);
            contentJson.put("user_id", userId);
            contentJson.put("app_version", appversion);
            contentJson.put("msg", contactJson);
            contentJson.put("push_type", pushType);
            // retry_index is added only when pushType equals "retry". For any other push type the
            // index argument is not sent.
            if (CommonUtils.isEqual("retry", pushType)) {
                contentJson.put("retry_index", index);
            }
            bodyJson.put("api_type", "8300");
            bodyJson.put("api_content", contentJson);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, bodyJson.toString());
        // Compression is applied last, after the JSON text is final. The upload then goes out
        // gzipped with unknown length.
        requestBody = gzipBody(requestBody);
        // The current user id is read again here, as a separate argument. The userId parameter
        // only travels inside the body as user_id.
        userService.uploadContacts(AccountManager2.getInstance().getUserId(), requestBody).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void loadUserInfoData(final ResponseCallback<BusinessCardData> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (CommonUtils.isEmpty(token)) {
            return;
        }
        // geBusinessCardInfo is called with the user id and no other argument. No onStart is
        // called.
        userService.geBusinessCardInfo(token).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void requestVersionInfo() {
        String token = AccountManager2.getInstance().getUserId();
        // Fire-and-forget: both callbacks are empty, so neither a failure nor a response reaches
        // anyone. The user id is not checked and may be null.
        userService.requestVersionInfo(token).enqueue(new Callback<BaseEntity<com.google.gson.JsonNull>>() {

            @Override
            public void onFailure(Call<BaseEntity<com.google.gson.JsonNull>> call, Throwable throwable) {

            }

            @Override
            public void onResponse(Call<BaseEntity<com.google.gson.JsonNull>> call, Response<BaseEntity<com.google.gson.JsonNull>> response) {

            }
        });
    }

    public void loadFriendCardsByTime(Long time, int count, final ResponseCallback<FriendsApplyListData>
            callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (CommonUtils.isEmpty(token)) {
            return;
        }

        // time and count are forwarded unchanged. loadFriendCards calls a different service method
        // with a fixed count of 50.
        userService.getFriendCardsByTime(token, time, count).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void loadCompanyData(final ResponseCallback<ReceiveVipWindowData> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (CommonUtils.isEmpty(token)) {
            return;
        }

        // Calls getLoginConfig and expects ReceiveVipWindowData as the response type. No onStart
        // is called.
        userService.getLoginConfig(token).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void loadAccountInfo(final ResponseCallback<PermissionList> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }

        // Unlike the similar loaders around it, this one calls onStart, but only after the user-id
        // check has passed.
        userService.getPushPermissionList(token).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void bindAccount(String token, String code, String redirectUrl, String
            reason, final ResponseCallback<com.google.gson.JsonNull> callback) {
        if (callback != null) {
            callback.onStart();
        }
        // All four strings go to bindCc unchecked, along with the caller's token instead of the
        // stored user id.
        userService.bindCc(token, code, redirectUrl, reason).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /** Withdraws the pending closure of the account that the token belongs to. */
    public void cancelDeleteAccount(String token, final ResponseCallback<com.google.gson.JsonObject> callback) {
        if (callback != null) {
            callback.onStart();
        }
        userService.cancelDeleteAccount(token).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void loadContacts(final ResponseCallback<FriendRequestEntity> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (CommonUtils.isEmpty(token)) {
            return;
        }
        // Calls getNewFriends with the user id and nothing else. No onStart is called.
        userService.getNewFriends(token).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 加载关系
     */
    public void loadRelation(String personId, int utype, final ResponseCallback<PersonDataPartOne
            .Relation> callback) {
        if (callback != null) {
            callback.onStart();
        }
        String token = AccountManager2.getInstance().getUserId();
        // onStart fires before the user id is read, and the id is not checked, so a null id can be
        // sent as the token.
        userService.getFollowRelation(token, utype, personId).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 加载关注的人
     */
    public void loadFollowingPeople(int cursor, final ResponseCallback<FilterFollowingPeopleEntity> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (CommonUtils.isEmpty(token)) {
            return;
        }

        // The kind is fixed to "person" and the page size to 20. cursor is passed as is, unlike
        // loadFilteredPeople, which multiplies it.
        userService.getMyPeopleRemarks(token, "person", cursor, 20).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 加载关注的公司
     */
    public void loadFollowingCompanies(int cursor, final ResponseCallback<FilterFollowingCompanyEntity>
            callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (CommonUtils.isEmpty(token)) {
            return;
        }

        // Same request shape as loadFollowingPeople, with kind "company" and page size 20.
        userService.getMyCompanyRemarks(token, "company", cursor, 20).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void loadFilteredPeople(String searchKeyword, int cursor, final ResponseCallback
            <FilterFollowingPeopleEntity> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }

        // cursor is a page number turned into an offset of 15 per page: cursor 0 gives "0", cursor
        // 2 gives "30". Offset and count both go out as strings.
        userService.getFilteredPeople(token, searchKeyword, cursor * 15 + "", 15 + "").enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void loadFollowTagList(String type, final ResponseCallback<FollowTagListEntity> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        String mode;
        // Only "address_book" maps to mode "0". Every other type, e.g. "company", maps to "1". The
        // leading "list" is a fixed operation string.
        if (CommonUtils.isEqual(type, "address_book")) {
            mode = "0";
        } else {
            mode = "1";
        }
        userService.getFollowTagList("list", token, type, mode).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void loadFriendCards(Long time, final ResponseCallback<FriendsApplyListData> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (CommonUtils.isEmpty(token)) {
            return;
        }
        // Each request asks for a fixed page of 50 starting at time.
        userService.getFriendCards(token, time, 50).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void deleteFriend(String friendCpid, final ResponseCallback<com.google.gson.JsonNull> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (CommonUtils.isEmpty(token)) {
            return;
        }

        // No onStart here or in deleteFriendApply. An empty user id skips the request silently.
        userService.deleteFriend(token, friendCpid).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void deleteFriendApply(String friendCpid, final ResponseCallback<com.google.gson.JsonNull> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (CommonUtils.isEmpty(token)) {
            return;
        }

        userService.deleteFriendApply(token, friendCpid).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void loadPersonBase(String personId, final ResponseCallback<com.google.gson.JsonElement> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (CommonUtils.isEmpty(token)) {
            return;
        }

        userService.getPersonBase(token, personId).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void loadDetails(String personId, final ResponseCallback<JSONObject> callback) {
        if (callback != null) {
            callback.onStart();
        }
        String token = AccountManager2.getInstance().getUserId();
        // There is no user-id check, so a logged-out state still sends the request, with a null
        // token.
        userService.getDetails(token, personId).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 添加备注
     */
    public void addComment(String targetId, int mode, String comment, final ResponseCallback<com.google
            .gson.JsonObject> callback) {
        // Passes "add" and a null comment id, so modifyComment writes only the comment text.
        modifyComment(targetId, mode, comment, null, "add", callback);
    }


    /**
     * 加载备注列表
     */
    public void loadCommentList(String targetId, final ResponseCallback<JSONObject> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        // getCommentList takes the current user id and the target id. onStart fires only after the
        // user-id check.
        userService.getCommentList(token, targetId).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 删除备注
     */
    public void deleteComment(String targetId, int mode, String comment_id, final ResponseCallback<com.google
            .gson.JsonObject> callback) {
        // Passes "delete" and a null comment, so modifyComment writes only the id.
        modifyComment(targetId, mode, null, comment_id, "delete", callback);
    }

    /**
     * 添加或删除备注的通用方法
     */
    private void modifyComment(String userId, int mode, String comment, String commentId, String op, final ResponseCallback<com.google
            .gson.JsonObject> callback) {
        String token = AccountManager2.getInstance().getUserId();
        String targetType;
        // mode 1 gives "person" and 2 gives "company"; any other value, e.g. 0 or 3, falls back to
        // "person". loadNewestNotes and loadNoteDetails use the same mapping.
        if (mode == 1) {
            targetType = "person";
        } else if (mode == 2) {
            targetType = "company";
        } else {
            targetType = "person";
        }
        JSONObject object = new JSONObject();
        try {
            // The body depends on op. "add" with text gives {"comment":"..."}; "delete" with an id
            // gives {"id":"..."}. Any other op or an empty value leaves {}, and the request still
            // goes out.
            if (CommonUtils.isEqual(op, "add") && !CommonUtils.isEmpty(comment)) {
                object.put("comment", comment);
            } else if (CommonUtils.isEqual(op, "delete") && !CommonUtils.isEmpty(commentId)) {
                object.put("id", commentId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
        // userId here is the target's id passed by the caller, while token is the current user's
        // id, which is not checked. No onStart is called on this path.
        userService.operateRemark(token, userId, targetType, op, body).enqueue(new RetrofitCallbackAdapter<>(callback));
    }


    public void searchFriendsFiltered(String token, String type, String lastTime, String offset, String num, String phone, boolean isMe,
                                      String entry, final ResponseCallback<FriendListEntity> callback) {
        if (callback != null) {
            callback.onStart();
        }
        // isMe selects the version string "v23"; otherwise null goes in that slot.
        String version = isMe ? "v23" : null;
        // searchFriends and loadInviteList use the same getPhoneContacts call with other positions
        // filled and the rest null.
        userService.getPhoneContacts(token, type, lastTime, offset, num, phone, null, version, entry, null, null, null).enqueue(new
                RetrofitCallbackAdapter<>(callback));
    }

    public void searchFriends(String token, String type, String commentId, String
            comment, final ResponseCallback<FriendListEntity> callback) {
        // Only type, comment and commentId are set, with the caller's token. No onStart is called.
        userService.getPhoneContacts(token, type, null, null, null,
                null, comment, null, null, commentId, null, null).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void requestLoginInfo(String code, final ResponseCallback<LoginData> callback) {
        String token = AccountManager2.getInstance().getUserId();
        String channel = CommonUtils.getChannel();
        // Sends the code with the fixed source "app" and the channel from CommonUtils. The current
        // user id is not checked and may be null.
        userService.loginByWechat(token, code, "app", channel).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void updatePassword(String oldPassword, String newPassword, final ResponseCallback<com.google.gson.JsonNull> callback) {
        if (callback != null) {
            callback.onStart();
        }
        // Only the old and new passwords are sent. This call carries no token argument.
        userService.updatePassword(oldPassword, newPassword).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void changeMobile(String oldSmsToken, String smsToken, String oldMobile, String
            mobile, final ResponseCallback<com.google.gson.JsonNull> callback) {
        if (callback != null) {
            callback.onStart();
        }
        String token = AccountManager2.getInstance().getUserId();
        Map<String, String> params = new HashMap<>();
        // The token is read after onStart and put in the form without a check.
        params.put("token", token);
        params.put("sms_token_old", oldSmsToken);
        params.put("sms_token", smsToken);
        params.put("old_mobile", oldMobile);
        params.put("new_mobile", mobile);
        userService.modifyMobile(params).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 加载User人脉tag分类
     */
    public void loadUserTagList(final ResponseCallback<UserTagData> callback) {
        String token = AccountManager2.getInstance().getUserId();
        // Only null is rejected, so an empty user id still sends the request.
        if (token == null) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        userService.getUserTags(token, "get_list").enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 更新用户人脉标签
     */
    public void updateUserTag(UserTagData.UserSelectedTag userSelectedTag, final ResponseCallback<com.google
            .gson.JsonNull> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (token == null) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        // The tag is serialized with the shared Gson from GsonUtil. The third service argument is
        // always null here.
        String json = GsonUtil.getGson().toJson(userSelectedTag);
        final RequestBody body = RequestBody.create(ResponseHandler.MEDIA_TYPE_JSON, json);
        userService.updateUserTagsByType(token, "update", null, body).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 根据amount充值金额
     */
    public void rechargeAmount(String amount, final ResponseCallback<com.google.gson.JsonNull> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (CommonUtils.isEmpty(token)) {
            return;
        }

        // The only method here that returns on a null callback. It never calls onStart.
        if (callback == null) {
            return;
        }

        // The body is {"amount": amount}, with the amount kept as the given string.
        JSONObject jsonparam = CommonUtils.jsonBuilder()
                .add("amount", amount)
                .get();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonparam.toString());
        userService.recharge(token, body).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void loadUserProfileConfig(String keyswords, String filterStr, String
            genderMode, final ResponseCallback<com.google.gson.JsonNull> callback) {
        if (!AccountManager2.getInstance().isLoggedIn()) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        // filterStr goes before keyswords in the service call, the reverse of this method's
        // parameter order.
        userService.getUserProfileConfig(AccountManager2.getInstance().getUserId(), filterStr, keyswords, genderMode).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 设置或查询隐私开关
     */
    public void setPrivacySwitch(int type, final boolean check, final ResponseCallback<com.google.gson
            .JsonObject>
            callback) {
        String userId = AccountManager2.getInstance().getUserId();
        if (CommonUtils.isEmpty(userId)) {
            return;
        }

        String op;
        String value = null;
        // type 0 writes the switch: check true sends ("set","open") and false sends
        // ("set","close"). Any other type only reads, sending ("get", null).
        op = type == 0 ? "set" : "get";
        value = type == 0 ? (check ? "open" : "close") : null;

        // No onStart is called. The result arrives through the adapter as a JsonObject.
        userService.visitorRecordSwitch(userId, op, value).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void loadPersonTags(String text, final ResponseCallback<com.google
            .gson.JsonObject> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (token == null) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        userService.getPersonTags(token, text).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 更新人脉标签
     */
    public void updatePersonTags(List<String> tagList, String tagType, final ResponseCallback<JSONObject>
            callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        // A null list is sent as "[]", so the server always receives an array.
        JSONArray ja = new JSONArray(tagList == null ? new ArrayList<String>() : tagList);
        RequestBody body = RequestBody.create(ResponseHandler.MEDIA_TYPE_JSON, ja.toString());
        // manageUserTags with "update_person_tag". uploadTagList and addTagList use the same
        // service with "update" and "add" and a null tag type.
        userService.manageUserTags(token, "update_person_tag", tagType, body).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void loadRecentRelations(String toCpId, final ResponseCallback<GetDynamicData
            .DynamicData> callback) {
        if (callback != null) {
            callback.onStart();
        }
        // No user-id check. It sends toCpId, the client info, the current time in milliseconds,
        // and the fixed values 0 and 2.
        userService.getUserDynamic(toCpId, CommonUtils.getClientInfo(), System.currentTimeMillis(), 0, 2).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void loadTagRanking(String permissionType, int setType, final ResponseCallback<com.google
            .gson.JsonElement> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        // permissionType and setType are passed to setPushPermission unchanged.
        userService.setPushPermission(token, permissionType, setType).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void loadRecentDynamics(long followerTime, long visitorTime, long companyVisitorTime, final
    ResponseCallback<RecentDynaticEntity> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        // The three timestamps keep the order follower, visitor, company visitor.
        userService.getRecentDynamic(token, followerTime, visitorTime, companyVisitorTime).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void loadUserInfoByKey(String key, final ResponseCallback<com.google.gson.JsonElement> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (CommonUtils.isEmpty(token)) {
            return;
        }

        userService.getUserInfoByKey(token, key).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void loadAllInfo(String type, final ResponseCallback<UserAllDataEntity> callback) {
        if (callback != null) {
            callback.onStart();
        }
        String token = AccountManager2.getInstance().getUserId();
        // No user-id check. loadAllUserData reaches here with type "get_all_info".
        userService.getUserAllData(token, type).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void submitUserData(String json, String opType, String cpId, String id, int offset, final ResponseCallback<com.google
            .gson.JsonObject>
            callback) {
        if (callback != null) {
            callback.onStart();
        }
        // An empty or null json becomes "{}", so the body is always valid JSON.
        if (TextUtils.isEmpty(json)) {
            json = "{}";
        }
        RequestBody requestBody = RequestBody.create(ResponseHandler.MEDIA_TYPE_JSON, json);
        // The current user id and the cpId argument are separate parameters. The final 10 is a
        // constant sent on every call.
        userService.operateAccount(requestBody, opType, AccountManager2.getInstance().getUserId(), cpId, id, offset, 10).enqueue(new RetrofitCallbackAdapter
                <>(callback));
    }

    /**
     * 获取用户特权数据的信息
     */
    public void loadPrivilegeInfo(final ResponseCallback<PrivilegeInfoEntity> callback) {
        if (!AccountManager2.getInstance().isLoggedIn()) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        userService.getPrivilegeInfo(AccountManager2.getInstance().getUserId()).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void checkUpdate(String symbol, String key, final ResponseCallback<com.google.gson.JsonNull> callback) {
        if (callback != null) {
            callback.onStart();
        }
        userService.checkUpdate(symbol, key).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void reportAction(String cpId, String setType, final ResponseCallback<JSONObject> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        // setType and cpId reach the service in swapped order compared with this method's
        // parameters.
        userService.setOnlineRemind(token, setType, cpId).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 上传通讯录标签
     */
    public void uploadAddressBookTags(HashSet<String> tagList, String objectId, final ResponseCallback<EmptyData> callback) {
        String token = AccountManager2.getInstance().getUserId();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tag_list", new JSONArray(tagList));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(ResponseHandler.MEDIA_TYPE_JSON, jsonObject.toString());
        // No user-id check and no onStart. The tags go as {"tag_list":[...]} with the fixed type
        // "address_book". A HashSet has no defined iteration order, so the array order may vary.
        userService.updateTagMessage(token, objectId, "address_book", body).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void loadAddressBookTags(String followingId, final ResponseCallback<PersonTagEntity> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // "list" and "address_book" are fixed; only followingId comes from the caller.
        userService.manageFollowTag(token, "list", "address_book", followingId).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 加载个人详情
     */
    public void loadPersonDetail(String text, final ResponseCallback<com.google.gson.JsonElement> callback, String
            systemType) {
        String token = AccountManager2.getInstance().getUserId();
        if (CommonUtils.isEmpty(token)) {
            return;
        }
        // No onStart. systemType, the method's last parameter, is sent after the text.
        userService.getPersonDetail(token, text, systemType).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void loadPersonCount(final ResponseCallback<AddFriendEntity> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (CommonUtils.isEmpty(token)) {
            return;
        }
        userService.getFriendLimit(token).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void saveTagInfo(String tagType, String tagName, String objectId,
                            final ResponseCallback<EmptyData> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (token == null) {
            return;
        }
        // This method calls the untag service with the caller's three strings.
        userService.untag(token, tagType, tagName, objectId).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void loadTagDetails(String tagId, final ResponseCallback<VersionData> callback) {
        if (callback != null) {
            callback.onStart();
        }
        // No user-id check: getVersion receives the possibly null user id and the tagId.
        userService.getVersion(AccountManager2.getInstance().getUserId(), tagId).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void loadNotice(final ResponseCallback<com.google.gson.JsonObject> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (CommonUtils.isEmpty(token)) {
            return;
        }
        userService.getNotice(token).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void loadAllUserData(final ResponseCallback<UserAllDataEntity> callback) {
        // Inherits loadAllInfo's behaviour: onStart is called first, and the user id is not
        // checked.
        loadAllInfo("get_all_info", callback);
    }

    public void loadTestConfig(final ResponseCallback<TestConfigData> callback) {
        if (callback != null) {
            callback.onStart();
        }
        // Sends the device id, user agent, vendor id and session key rather than the user id, so
        // it can run before login.
        userService.getTestConfig(ZDaoApplicationLike.mDevicesId, ZDaoApplicationLike.mUserAgent, ZDaoApplicationLike.mVenderId,
                AccountManager2.getInstance().getSessionKey()).enqueue(new Callback<BaseEntity<TestConfigData>>() {
            @Override
            public void onFailure(Call<BaseEntity<TestConfigData>> call, Throwable throwable) {
                // This method uses its own Callback instead of the adapter so it can add a side
                // effect. Failures go to the inherited handleFailure.
                handleFailure(callback, call, throwable);
            }

            @Override
            public void onResponse(Call<BaseEntity<TestConfigData>> call, Response<BaseEntity<TestConfigData>>
                    response) {
                handleResponse(callback, call, response);
                // After the callback is served, a data flag set to true turns on
                // KEY_SHOULD_SCREEN_SHOT. This method only ever writes true and never clears it.
                if (response.body() != null && response.body().getData() != null && response.body().getData().shouldShotScreen()) {
                    AppPreferences.saveBoolean("KEY_SHOULD_SCREEN_SHOT", true, true);
                }
            }
        });
    }

    /**
     * Blocking: execute runs on the calling thread, so this must not run on the Android main
     * thread. Returns null when there is no user id or on IOException; otherwise it returns the
     * Retrofit Response, which can still be an HTTP error.
     */
    public Response<BaseEntity<String[]>> fetchStringArray(String key) {
        String token = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("key", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(ResponseHandler.MEDIA_TYPE_JSON, object.toString());
        // The body {"key": key} is posted to searchAcademy with the user id.
        Call<BaseEntity<String[]>> call = userService.searchAcademy(token, body);
        try {
            return call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void loadLaunchPermissions(boolean test, final ResponseCallback<UserPermissionData> callback) {

        if (callback != null) {
            callback.onStart();
        }
        // state stays null unless test is set. In that case it is the stored launch count as text,
        // e.g. 3 becomes "3".
        String state = null;
        if (test) {
            state = String.valueOf(AppPreferences.getIntForAccount("KEY_APP_USER_LAUNCH_TIMES", true));
        }
        String token = AccountManager2.getInstance().getUserId();
        // This check comes after onStart, so an empty user id leaves the callback started with no
        // result or error.
        if (CommonUtils.isEmpty(token)) {
            return;
        }

        userService.getUserConfig(token, state).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void loadAppConfig(final ResponseCallback<SplashConfig> callback) {
        // Capacity 8 fits the keys put below: at most eight, with uid optional.
        Map<String, String> params = new HashMap<>(8);
        params.put("client_version", ZDaoApplicationLike.mRealVersion);
        params.put("language", "zh");
        DisplayMetrics dm = new DisplayMetrics();
        CommonUtils.getDisplayMetrics(dm);
        int h, w;
        w = dm.widthPixels;
        h = dm.heightPixels;
        // Either side above 960 by 1280 selects the large size. A 1080x2340 screen sends
        // "1920x2560"; a 720x1280 screen sends "960x1280". The real pixels come from
        // CommonUtils.getDisplayMetrics.
        if (w > 960 || h > 1280) {
            w = 1920;
            h = 2560;
        } else {
            w = 960;
            h = 1280;
        }
        params.put("resolution", w + "x" + h);
        params.put("platform", "android");
        params.put("country", "cn");
        params.put("product", "zdao");
        SplashConfig cacheConfig = CacheManager.getInstance().getSplashScreenData();
        // Sends the version of the cached splash config, or 0 when nothing is cached.
        params.put("version", String.valueOf(cacheConfig == null ? 0 : cacheConfig.getVersion()));
        String sessionKey = AccountManager2.getInstance().getSessionKey();
        // uid is included only when a session key exists, so it is left out before login.
        if (sessionKey != null) {
            params.put("uid", sessionKey);
        }
        userService.getStartPic(params).enqueue(new Callback<BaseEntity<SplashConfig>>() {
            @Override
            public void onFailure(Call<BaseEntity<SplashConfig>> call, Throwable throwable) {
                // The callback must be non-null: both paths call it without a check. onStart is
                // never called here.
                callback.onError(throwable);
            }

            @Override
            public void onResponse(Call<BaseEntity<SplashConfig>> call, Response<BaseEntity<SplashConfig>>
                    response) {
                // onSuccess fires only for an HTTP success with a non-null body and status 0.
                // Every other case ends silently.
                if (response.isSuccessful()) {
                    BaseEntity<SplashConfig> entity = response.body();
                    if (entity != null && entity.getStatus() == 0) {
                        callback.onSuccess(entity);
                    }
                }
            }
        });
    }

    /**
     * firstPage and limit are not sent. Offset 0 and page size 20 always go out in their place.
     */
    public void loadDynamicList(int timelineIndex, int platformIndex, int influencerIndex, int firstPage, int limit,
                                final ResponseCallback<GetDynamicData.DynamicData> callback) {
        if (callback != null) {
            callback.onStart();
        }
        // The three index values are passed through unchanged, ahead of the fixed paging values.
        userService.getDynamicFeed(timelineIndex, platformIndex, influencerIndex, 0, 20).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void loadOnlineStatus(String personId, final ResponseCallback<PersonOnlineNotifyStatus>
            callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        userService.getOnlineRemindStatus(token, personId).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void uploadTagList(List<String> tagList, final ResponseCallback<JSONObject> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        // Sends the list as a bare JSON array with the "update" operation and a null tag type.
        JSONArray ja = new JSONArray(tagList);
        RequestBody body = RequestBody.create(ResponseHandler.MEDIA_TYPE_JSON, ja.toString());
        userService.manageUserTags(token, "update", null, body).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void loadPersonTagList(String opType, String tagType, String tagName, String
            followingId, final ResponseCallback<PersonTagEntity> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        userService.followTag(token, opType, tagType, tagName, followingId).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * Requires a non-empty user id; id, offset and num go to the server in that order.
     */
    public void loadLikeList(String id, int offset, int num, final ResponseCallback<LikeListEntity>
            callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        userService.getLikeList(token, id, offset, num).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /** The contacts of the user's CC card holder, one page of limit from offset. */
    public void getCcContactList(int offset, int limit, final ResponseCallback<ContactPageEntity> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (CommonUtils.isEmpty(token)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        userService.getCcContactList(token, offset, limit).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void loadPersonTagsList(String token, String type, String opType, String
            mobile, String offset, String count, String onlyNotifyFlag, final ResponseCallback<FriendListEntity> callback) {
        if (callback != null) {
            callback.onStart();
        }
        // The version string "v23" is fixed. The token comes from the caller, not from the stored
        // user id.
        userService.loadCcCard(token, type, opType, mobile, offset, count, "v23", onlyNotifyFlag).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void loadRelationData(String cpId, int utype, final ResponseCallback<RelationData>
            callback) {

        if (callback != null) {
            callback.onStart();
        }
        String token = AccountManager2.getInstance().getUserId();
        // onStart fires first, and the user id is not checked, so a null token may be sent.
        userService.getRelation(token, utype, cpId).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void loadFriendRecords(long time, final ResponseCallback<AddFriendData> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (CommonUtils.isEmpty(token)) {
            return;
        }
        userService.getToAddFriendList(token, time).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void submitJsonData(String symbol, JSONObject data, final ResponseCallback<JSONObject>
            callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }

        // data must be non-null because toString is called on it. postJsonData sends exactly the
        // same call.
        RequestBody body = RequestBody.create(ResponseHandler.MEDIA_TYPE_JSON, data.toString());
        userService.submitJsonData(symbol, token, body).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 更新家乡
     */
    public void updateHometown(String province, String city, final ResponseCallback<JSONObject>
            callback) {
        // Province and city go into the hometown slots, which updateExtraInfo sends as
        // hometown_province and hometown_city.
        updateExtraInfo(null, null, null, null, province, city, callback);
    }

    /**
     * Area code 86 is always sent.
     */
    public void updateProfileInfo(String opType, String vcode, String account, String processId,
                                  String oneKeyToken, String authCode, final ResponseCallback<com.google.gson.JsonNull> callback) {
        // Only a null user id stops the call; an empty one is sent.
        if (AccountManager2.getInstance().getUserId() == null) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        userService.bindMobile(AccountManager2.getInstance().getUserId()
                , opType, vcode, account, 86, processId, oneKeyToken, authCode).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void updateIndustry(String industryId, final ResponseCallback<JSONObject> callback) {
        // The single argument fills the industry id slot, which updateExtraInfo sends as
        // "industry_id".
        updateExtraInfo(null, industryId, null, null, null, null, callback);
    }

    public void updateSignature(int mode, String title, final ResponseCallback<JSONObject>
            callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            // The body is {"tmp_type": mode, "signature": title}; a null title drops that key. No
            // onStart is called.
            object.put("tmp_type", mode);
            object.put("signature", title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
        userService.updateSignature(token, body).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void loadContactGroups(final ResponseCallback<JoinedGroupFragment> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (CommonUtils.isEmpty(token)) {
            return;
        }
        userService.getGroupTags(token).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void reportDeviceInfo(String scene, String type) {
        // The uuid and the lat/long string come from DeviceUtil. No user id is sent.
        String uuid = DeviceUtil.getUuid(ZDaoApplicationLike.getAppContext());

        String latlong = DeviceUtil.getLatLong();

        // The first argument is the fixed "0". Both callbacks are empty, so the outcome is
        // ignored.
        userService.reportDeviceInfo("0", uuid, scene, latlong, type).enqueue(new Callback<com.google.gson.JsonElement>() {
            @Override
            public void onFailure(Call<com.google.gson.JsonElement> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<com.google.gson.JsonElement> call, Response<com.google.gson.JsonElement>
                    response) {

            }

        });
    }

    /**
     * Each parameter goes to the JSON key of its name: sex, industry_id, town_province and
     * town_city, hometown_province and hometown_city.
     */
    public void updateExtraInfo(String sex, String industryId, String townProvince, String
            townCity, String hometownProvince, String hometownCity, final ResponseCallback<JSONObject> callback) {
        if (callback != null) {
            callback.onStart();
        }
        JSONObject requestContent = new JSONObject();
        try {
            // A pair is sent when either half is non-empty, with the other half as "". When both
            // are empty the pair is left out. E.g. updateTown("P", null) gives
            // {"town_province":"P","town_city":""}.
            if (!CommonUtils.isEmpty(townProvince) || !CommonUtils.isEmpty(townCity)) {
                requestContent.put("town_province", CommonUtils.isEmpty(townProvince) ? "" : townProvince);
                requestContent.put("town_city", CommonUtils.isEmpty(townCity) ? "" : townCity);
            }
            if (!CommonUtils.isEmpty(hometownProvince) || !CommonUtils.isEmpty(hometownCity)) {
                requestContent.put("hometown_province", CommonUtils.isEmpty(hometownProvince) ? "" : hometownProvince);
                requestContent.put("hometown_city", CommonUtils.isEmpty(hometownCity) ? "" : hometownCity);
            }
            // org.json put removes a key whose value is null, so sex and industry_id appear only
            // when given. updateIndustry("7") sends just {"industry_id":"7"}.
            requestContent.put("sex", sex);
            requestContent.put("industry_id", industryId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The user id is read after the body is built and is not checked. The op is fixed to
        // "modify_extra_info".
        String token = AccountManager2.getInstance().getUserId();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestContent.toString());
        userService.submitUserSpecificInfo(token, "modify_extra_info", body).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void loadShareInfo(final ResponseCallback<TeamShareLinkData> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (CommonUtils.isEmpty(token)) {
            return;
        }
        userService.getTeamShareLink(token).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void loadNewestNotes(String id, int mode, final ResponseCallback<NewestNoteEntity> callback) {
        String token = AccountManager2.getInstance().getUserId();
        String remarkType;
        if (mode == 1) {
            remarkType = "person";
        } else if (mode == 2) {
            remarkType = "company";
        } else {
            remarkType = "person";
        }
        // The type mapping runs before this null check. Only null stops the call, and no onStart
        // is called.
        if (token == null) {
            return;
        }
        userService.getRemarkDetail(token, id, remarkType).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * targetType is 1 for person, 2 for company, anything else for person. No user-id check is
     * done.
     */
    public void loadNoteDetails(String tag, int targetType, final ResponseCallback<NoteDetailList> callback) {
        String token = AccountManager2.getInstance().getUserId();
        String mode;
        if (targetType == 1) {
            mode = "person";
        } else if (targetType == 2) {
            mode = "company";
        } else {
            mode = "person";
        }
        userService.getRemarkList(token, tag, mode).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 新建标签
     */
    public void createTag(String type, List<String> company, final ResponseCallback<JSONObject> callback) {
        // tagBody returns null when it cannot build a body; then nothing is sent and the callback
        // is never called.
        RequestBody body = tagBody(type, company);
        if (body != null) {
            userService.createTag(body).enqueue(new RetrofitCallbackAdapter<>(callback));
        }
    }

    /**
     * The body that creating and deleting a tag send.
     */
    private RequestBody tagBody(String type, List<String> company) {
        String token = AccountManager2.getInstance().getUserId();
        // A null user id, type or list gives null. An empty list still yields a body.
        if (token == null || type == null || company == null) {
            return null;
        }
        JSONObject data = new JSONObject();
        try {
            // The token travels inside the body rather than as an argument. The type string fills
            // tag_name and the list fills tag_type.
            data.put("token", token);
            data.put("tag_name", type);
            data.put("tag_type", new JSONArray(company));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return RequestBody.create(ResponseHandler.MEDIA_TYPE_JSON, data.toString());
    }

    /**
     * 删除标签
     */
    public void deleteTag(String type, List<String> company, final ResponseCallback<JSONObject> callback) {
        RequestBody body = tagBody(type, company);
        if (body != null) {
            userService.deleteTag(body).enqueue(new RetrofitCallbackAdapter<>(callback));
        }
    }

    /**
     * 校验短信验证码
     *
     * @param phone          电话号码
     * @param verificationNo 收到的验证码
     * @param reason         验证原因
     */
    public void verifyPhone(String phone, String verificationNo, String reason, final
    ResponseCallback<VerifySmsData> callback) {
        if (callback != null) {
            callback.onStart();
        }

        Map<String, String> params = new HashMap<>();
        // The area code is fixed. A null phone, reason or code is left out of the form rather than
        // sent empty.
        params.put("area_code", "86");
        if (phone != null) {
            params.put("mobile", phone);
        }
        if (reason != null) {
            params.put("reason", reason);
        }
        if (verificationNo != null) {
            params.put("vcode", verificationNo);
        }
        userService.verifySmsVcode(params).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void submitData(String token, String content, final ResponseCallback<com.google.gson.JsonNull> callback) {
        if (callback != null) {
            callback.onStart();
        }
        // content is sent verbatim as JSON with the client info. Neither token nor content is
        // checked.
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
        userService.modifyProfile(token, CommonUtils.getClientInfo(), body).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void loadPersonInfo(String personId, final ResponseCallback<com.google.gson.JsonObject> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        userService.getPersonInfo(token, personId).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void loadListByTime(long time, final ResponseCallback<com.google.gson.JsonArray> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        // getBlacklist receives time and a fixed page size of "20".
        userService.getBlacklist(token, time, "20").enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void loadAllFollowTags(final ResponseCallback<FollowTagListEntity> callback) {
        String token = AccountManager2.getInstance().getUserId();
        // Only null is rejected, and no onStart is called.
        if (token == null) {
            return;
        }
        userService.getMyTagRecordList(token).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void renameTag(String oldTagName, String newTagName, List<String> tagTypes, final ResponseCallback<JSONObject> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (CommonUtils.isEmpty(token)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        JSONObject object = new JSONObject();
        try {
            object.put("org_tag_name", oldTagName);
            object.put("new_tag_name", newTagName);
            object.put("tag_type", new JSONArray(tagTypes));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, object.toString());
        userService.renameTag(token, body).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void loadPersonBasic(String apiPath, long lastTime, final ResponseCallback<PersonBasicEntity> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        // apiPath comes before the token in this service call. Page size is fixed at 20.
        userService.getFollowList(apiPath, token, lastTime, 20).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void loadContactFriends(int page, String keyword, final ResponseCallback<ContactFriendEntity> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (CommonUtils.isEmpty(token)) {
            return;
        }
        userService.getFriendsList(token, keyword, page).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void submitSettings(JSONObject data, final ResponseCallback<JSONObject> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (CommonUtils.isEmpty(token)) {
            return;
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        userService.submitSettings(token, body).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void loadPersonData(String personId, final ResponseCallback<PersonDataPartOne.Data> callback) {
        // The guard is on personId, not the user id, and the request carries no token.
        if (CommonUtils.isEmpty(personId)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        userService.getOtherPersonDetails(personId).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void postUserAction(String token, String userId, String account, int type, final ResponseCallback<com.google.gson.JsonNull> callback) {
        if (callback != null) {
            callback.onStart();
        }
        // The four values go to unbindAccount unchanged after onStart.
        userService.unbindAccount(token, userId, account, type).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void loadPositionConfig(final ResponseCallback<PositionConfigEntity> callback) {
        if (callback != null) {
            callback.onStart();
        }
        userService.getDefaultConfig().enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void modifyUserInfo(String op, JSONObject data, final ResponseCallback<JSONObject> callback) {
        String token = AccountManager2.getInstance().getUserId();
        // No user-id check and no onStart. This is the same endpoint as updateExtraInfo, with the
        // caller's op and data.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        userService.submitUserSpecificInfo(token, op, body).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void addFriend(String personId, String message, final ResponseCallback<AddFriendEntity> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (CommonUtils.isEmpty(token)) {
            return;
        }
        userService.addFriend(token, personId, message).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void updatePersonTagList(String personId, int type, List<String> tagList, final ResponseCallback<EmptyData> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        JSONObject object = new JSONObject();
        try {
            object.put("tag_list", new JSONArray(tagList));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, object.toString());
        userService.follow(token, personId, type, body).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void addTagList(List<String> tagList, final ResponseCallback<JSONObject> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        JSONArray ja = new JSONArray(tagList);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, ja.toString());
        userService.manageUserTags(token, "add", null, body).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 更新所在地
     */
    public void updateTown(String province, String city, final ResponseCallback<JSONObject> callback) {
        // Province and city go into the town slots, which updateExtraInfo sends as town_province
        // and town_city.
        updateExtraInfo(null, null, province, city, null, null, callback);
    }

    public void loadInviteList(String keyword, String friendUserIds, String friendCount, final ResponseCallback<FriendListEntity> callback) {
        if (callback != null) {
            callback.onStart();
        }
        // The current user id is not checked. "invite" and the current time in milliseconds as
        // text fill the leading slots; keyword, friendUserIds and friendCount fill the others.
        userService.getPhoneContacts(AccountManager2.getInstance().getUserId(), "invite", String.valueOf(System.currentTimeMillis()), null, null,
                keyword, null, null, null, null, friendUserIds, friendCount).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void loadPersonLikes(String userId, String type, String id, String fromType, final ResponseCallback<PersonLikeEntity> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        userService.getPersonLike(token, userId, type, id, fromType).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void updatePersonStatus(String personId, int utype, final ResponseCallback<EmptyData> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        userService.unfollow(token, personId, utype).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void queryUser(String key, final ResponseCallback<com.google.gson.JsonObject> callback) {
        // An empty key returns without any callback, and no onStart is called.
        if (CommonUtils.isEmpty(key)) {
            return;
        }
        userService.queryUser(key).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * After new endpoints were stored (AppPreferences.saveApiList): the next request uses them.
     */
    public void reset() {
        refreshService();
    }

    // 基础地址变化时重建服务
    public void refreshService() {
        // Rebuilds only when the base URL now resolved for "user/" differs from the one the stored
        // Retrofit was built with. Equal URLs keep the existing service.
        if (!CommonUtils.isEqual(ApiClient.resolveBaseUrl("user/"), retrofit.baseUrl().toString())) {
            retrofit = ApiClient.getInstance().createRetrofit("user/");
            userService = retrofit.create(UserApiService.class);
        }
    }

    public void queryInfo(String key, final ResponseCallback<com.google.gson.JsonElement> callback) {
        if (callback != null) {
            callback.onStart();
        }
        userService.queryInfo(key).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void loadPersonExtra(String personId, final ResponseCallback<com.google.gson.JsonElement> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (CommonUtils.isEmpty(token)) {
            return;
        }
        userService.getPersonExtra(token, personId).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void postJsonData(String symbol, JSONObject data, final ResponseCallback<JSONObject> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, data.toString());
        // Identical request to submitJsonData: same service method, same arguments and body.
        userService.submitJsonData(symbol, token, body).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void verifyAccount(String token, String account, String oldPass, String newPass, final ResponseCallback<com.google.gson.JsonNull> callback) {
        if (callback != null) {
            callback.onStart();
        }
        // newPass is sent in both of the last two slots.
        userService.modifyPassword(token, account, oldPass, newPass, newPass).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    // ---- Requests other screens call: new ones, and forms of the requests above that fill in or
    // reorder their arguments. ----

    /**
     * Profile fields as a JSON object (e.g. {"business":...}). The answer carries no data that any
     * caller reads, so the callback may take any JSON element type.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T extends com.google.gson.JsonElement> void uploadJson(String token, String content, ResponseCallback<T> callback) {
        // The raw cast works because generics are erased at runtime, so submitData's
        // JsonNull-typed parameter accepts this callback. The unchecked warning is suppressed
        // above.
        submitData(token, content, (ResponseCallback) callback);
    }

    /** Checks an SMS code sent to the mobile for a reason (e.g. login, bind). */
    public void verifySmsCode(String mobile, String smsCode, String reason, ResponseCallback<VerifySmsData> callback) {
        verifyPhone(mobile, smsCode, reason, callback);
    }

    /** Signs in with a one-time ticket (e.g. from a QR scan). */
    public void loginWithTicket(String ticket, ResponseCallback<LoginData> callback) {
        // Uses the same login endpoint as requestLogin, with ticket in place of account, type and
        // secret. The client fields are the same.
        if (callback != null) {
            callback.onStart();
        }
        Map<String, String> params = new HashMap<>();
        params.put("ticket", ticket);
        params.put("client", "Android" + '-' + Build.MODEL);
        params.put("client_id", ZDaoApplicationLike.mDevicesId);
        params.put("client_app", ZDaoApplicationLike.mClientAppSignInfo);
        userService.login(params).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /** Ends the session of this token on the server. */
    public void logout(String token, ResponseCallback<com.google.gson.JsonNull> callback) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        userService.logout(token).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /** Sets a new (hashed) password with the token of a verified SMS code. */
    public void sendVerifyCode(String smsToken, String newPassword, ResponseCallback<com.google.gson.JsonNull> callback) {
        if (callback != null) {
            callback.onStart();
        }
        userService.setPassword(smsToken, newPassword).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /** Avatar, sex and status of the profile, sent as one JSON object. */
    public void submitFeedback(String token, String icon, String sex, int status,
                               ResponseCallback<com.google.gson.JsonNull> callback) {
        // A null icon or sex drops its key, while status is always present. submitData calls
        // onStart.
        JSONObject content = new JSONObject();
        try {
            content.put("icon", icon);
            content.put("sex", sex);
            content.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        submitData(token, content.toString(), callback);
    }

    /** The ids of the profile items shown on the user's page, in order. */
    public void addPersonShows(List<String> ids, ResponseCallback<JSONObject> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        // The ids are sent as a bare JSON array in list order with the "set" operation.
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, new JSONArray(ids).toString());
        userService.setProfileShow(token, "set", body).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /** Changes one entry (by its data key) of the user's work or education info. */
    public void submitUserAction(String dataKey, JSONObject data, ResponseCallback<JSONObject> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, data.toString());
        userService.modifySpecificInfo(token, dataKey, body).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /** Deletes one entry (by its data key) of the user's work or education info. */
    public void deleteUserInfo(String dataKey, ResponseCallback<JSONObject> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        userService.deleteSpecificInfo(token, dataKey).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /** Confirms the login of the scanned QR code (its uuid): the server signs that screen in. */
    public void requestScanLogin(String uuid, ResponseCallback<com.google.gson.JsonObject> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(uuid)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        userService.getQrPushStatus(token, uuid).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /** Deletes the user's uploaded contacts with the token of a verified SMS code. */
    public void deleteAddressBook(String smsToken, ResponseCallback<JSONObject> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        userService.deleteAddressBook(token, smsToken).enqueue(new RetrofitCallbackAdapter<>(callback));
    }
}
