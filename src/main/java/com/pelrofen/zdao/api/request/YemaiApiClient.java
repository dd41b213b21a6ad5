/*
 * Wraps the ZdaoApiService2 Retrofit interface, built on the "yemai/" base path, in one
 * process-wide instance that has one method per server request. A typical method reads the current
 * user id from AccountManager2 and passes it as a token or session key. If that id, or a required
 * argument, is missing, the method returns without sending anything, and the callback then
 * receives nothing. Otherwise it may call callback.onStart, builds query values or a JSON body,
 * and enqueues the call. The result reaches the ResponseCallback either through
 * RetrofitCallbackAdapter or through an explicit Callback that forwards to handleResponse and
 * handleFailure. A few methods block on execute() and return the response, or null, directly, so
 * they belong on a background thread. The service object is replaced by refreshApiService when the
 * resolved base URL changes and by onLoginStateChanged on login, and each request uses whichever
 * service is current when it is called.
 */
package com.pelrofen.zdao.api.request;

import com.pelrofen.zdao.home.main.entity.DayRecmdCompanyEntity;
import com.pelrofen.zdao.home.main.entity.DayRecmdPeopleEntity;
import com.pelrofen.zdao.home.main.entity.OnlinePeopleEntity;
import com.pelrofen.zdao.vip.VipInfoEntity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.version.VersionEntity;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.entity.AdvertisementBannerList;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.BounceConfigData;
import com.pelrofen.zdao.api.retrofit.entity.BusinessOpportunityEntity;
import com.pelrofen.zdao.api.retrofit.entity.DeleteDocumentData;
import com.pelrofen.zdao.api.retrofit.entity.DiscoverConfigEntity;
import com.pelrofen.zdao.api.retrofit.entity.GetPhraseResponseData;
import com.pelrofen.zdao.retrofit.entity.NearPersonData;
import com.pelrofen.zdao.api.retrofit.entity.PhraseApiData;
import com.pelrofen.zdao.api.retrofit.entity.ProductPostData;
import com.pelrofen.zdao.api.retrofit.entity.QueryMemberStatusData;
import com.pelrofen.zdao.api.retrofit.entity.SearchOption;
import com.pelrofen.zdao.api.retrofit.entity.ServiceSummaryData;
import com.pelrofen.zdao.api.retrofit.entity.NavMiddlePageData;
import com.pelrofen.zdao.api.retrofit.entity.UploadDocumentData;
import com.pelrofen.zdao.api.retrofit.entity.UploadMultimediaData;
import com.pelrofen.zdao.api.retrofit.entity.UploadPhraseResponseData;
import com.pelrofen.zdao.api.retrofit.entity.ExhibitionCompanyEntity;
import com.pelrofen.zdao.api.retrofit.entity.acquaintance.AcquaintancePhoneData;
import com.pelrofen.zdao.api.retrofit.entity.alipayauth.AliPayAuthInfoEntity;
import com.pelrofen.zdao.api.retrofit.entity.main.search.CompanyBriefList;
import com.pelrofen.zdao.api.retrofit.entity.main.search.FieldListResult;
import com.pelrofen.zdao.api.retrofit.entity.main.search.MixedListResult;
import com.pelrofen.zdao.api.retrofit.entity.main.search.SearchResult;
import com.pelrofen.zdao.api.retrofit.entity.main.search.UserDataList;
import com.pelrofen.zdao.api.retrofit.entity.map.CompanyClusterList;
import com.pelrofen.zdao.api.retrofit.entity.map.CompanyList;
import com.pelrofen.zdao.api.retrofit.entity.map.PoiListResult;
import com.pelrofen.zdao.api.retrofit.entity.map.PoiSearchResult;
import com.pelrofen.zdao.api.retrofit.entity.ExhibitionInfoEntity;
import com.pelrofen.zdao.api.retrofit.entity.ExhibitionPeopleEntity;
import com.pelrofen.zdao.api.retrofit.entity.GroupTokenVerifyEntity;
import com.pelrofen.zdao.api.retrofit.entity.PayOrderInfo;
import com.pelrofen.zdao.api.retrofit.entity.TagIndexData;
import com.pelrofen.zdao.api.retrofit.entity.GroupListData;
import com.pelrofen.zdao.api.retrofit.service.ZdaoApiService2;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.db.entity.Contact;
import com.pelrofen.zdao.discover.LessonGroupResponse;
import com.pelrofen.zdao.discover.GroupListEntity;
import com.pelrofen.zdao.enterprise.entservice.entity.ServiceInfo;
import com.pelrofen.zdao.enterprise.jobs.DeliveryRecordEntity;
import com.pelrofen.zdao.eventbus.LoginStateChangeEvent;
import com.pelrofen.zdao.eventbus.RadarOverViewEntity;
import com.pelrofen.zdao.home.contactbook.exhibition.ShowGroupMemberList;
import com.pelrofen.zdao.home.contactbook.cache.ContactBookManager;
import com.pelrofen.zdao.home.contactbook.model.AddressbookSyncData;
import com.pelrofen.zdao.home.contactbook.model.ContactBookData;
import com.pelrofen.zdao.home.contactbook.model.ContactBookData2;
import com.pelrofen.zdao.home.contactbook.model.ContactGroupListEntity;
import com.pelrofen.zdao.home.contactbook.model.ContactGroupSyncEntity;
import com.pelrofen.zdao.home.contactbook.model.ExhibitionListEntity;
import com.pelrofen.zdao.home.contactbook.model.ContactTreeNode;
import com.pelrofen.zdao.home.contactbook.model.GroupInfoData;
import com.pelrofen.zdao.home.main.adapter.RecommendFriend;
import com.pelrofen.zdao.home.main.entity.BusinessRecommendEntity;
import com.pelrofen.zdao.home.main.entity.BusinessRecommendResult;
import com.pelrofen.zdao.home.main.entity.BusinessTagInfo;
import com.pelrofen.zdao.home.main.entity.RecommendEntity;
import com.pelrofen.zdao.home.main.entity.RelationEntity;
import com.pelrofen.zdao.home.main.entity.ShortVideoPublishCodeEntity;
import com.pelrofen.zdao.home.main.entity.SubscribeBusinessSettingsEntity;
import com.pelrofen.zdao.home.other.map.QueryCompanyClusterRequestBody;
import com.pelrofen.zdao.home.supercontact.entity.GetTagFilterPhoneList;
import com.pelrofen.zdao.home.supercontact.entity.GetTagLibraryData;
import com.pelrofen.zdao.im.entity.BlockLimitInfo;
import com.pelrofen.zdao.im.entity.RedPacketConfig;
import com.pelrofen.zdao.me.digital.entities.DocumentsEntity;
import com.pelrofen.zdao.me.digital.entities.KnowsCompanyEntity;
import com.pelrofen.zdao.me.digital.entities.SharePersonEntity;
import com.pelrofen.zdao.search.entity.GoodsInfoEntity;
import com.pelrofen.zdao.search.entity.SearchRecommendEntity;
import com.pelrofen.zdao.socket.channel.entity.msg.CommonEntity;
import com.pelrofen.zdao.socket.channel.entity.wallet.BillList;
import com.pelrofen.zdao.uploadcontact.entity.ServerSuperContactData;
import com.pelrofen.zdao.uploadcontact.entity.WechatShareEntity;
import com.pelrofen.zdao.net.ProgressCallback;
import com.pelrofen.zdao.net.ResponseCallback;
import com.pelrofen.zdao.im.file.util.FileDownloader;
import com.pelrofen.zdao.util.BuglyHelper;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.HttpPostUtil;
import com.pelrofen.zdao.util.Md5Util;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.util.ThreadPoolUtils;
import com.pelrofen.zdao.util.UrlEncodeUtil;
import com.pelrofen.zdao.util.ShortUuidUtil;
import com.pelrofen.zdao.util.UriRequestBody;
import com.pelrofen.zdao.vip.OneYuanVip;
import com.pelrofen.zdao.vip.OrderManageEntity;
import com.pelrofen.zdao.wallet.bank2.BankListResult;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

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
 * 夜脉系统提供的相关api
 */
public class YemaiApiClient extends ResponseHandler {
    /**
     * The one shared instance. getInstance creates it lazily, and nothing in this class ever
     * clears it, so it lives for the whole process.
     */
    private static YemaiApiClient sInstance;
    /**
     * Content type for the JSON bodies built in this class. getRadarOverview uses MEDIA_TYPE_JSON
     * instead of this field.
     */
    private final MediaType jsonMediaType = MediaType
            .parse("application/json; charset=utf-8");
    /**
     * Every request goes through this field. It is reassigned by refreshApiService and
     * onLoginStateChanged, so methods read it at call time and never keep their own copy.
     */
    private ZdaoApiService2 mYemaiApiService;
    /**
     * The context passed to HttpPostUtil by uploadFile and uploadFileByDevice. Those two run their
     * uploads on a ThreadPoolUtils thread instead of through Retrofit.
     */
    private Context mContext;
    /**
     * Kept so refreshApiService can compare its base URL with the newly resolved one.
     * onLoginStateChanged replaces only the service, so after a login this field still holds the
     * earlier Retrofit, and later comparisons use its URL.
     */
    private Retrofit mRetrofit;

    /**
     * 获取实例
     */
    public synchronized static YemaiApiClient getInstance() {
        // The method is synchronized on the class, so the null check and the construction happen
        // as one step. Two threads calling at the same moment therefore still get the same object.
        if (sInstance == null) {
            sInstance = new YemaiApiClient(ZDaoApplicationLike.getAppContext());
        }
        return sInstance;
    }

    private YemaiApiClient(Context context) {
        mContext = context;
        // ApiClient resolves "yemai/" against its configured host. refreshApiService and
        // onLoginStateChanged pass the same literal, so all three places must change together.
        mRetrofit = ApiClient.getInstance().createRetrofit("yemai/");
        mYemaiApiService = mRetrofit.create(ZdaoApiService2.class);
    }

    public void updateBusinessOpptyTag(String opptyId, ResponseCallback<BusinessTagInfo> callback) {
        // The "token" sent to the server is the user id from AccountManager2. When it is empty the
        // method returns before enqueueing, and the callback is never called.
        String token = AccountManager2.getInstance().getUserId();
        if (CommonUtils.isEmpty(token)) {
            return;
        }
        mYemaiApiService.updateBusinessOpptyTag(token, opptyId)
                .enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void generateShareUrl(int type, String id, ResponseCallback<JsonObject> callback) {
        final String token = AccountManager2.getInstance().getUserId();
        if (CommonUtils.isEmpty(token)) {
            return;
        }
        // Only a document share (type 0) needs an id. Types 1 and 2 are sent even when id is
        // empty.
        if (type == 0 && TextUtils.isEmpty(id)) {
            return;
        }
        // Turns the numeric type into the server's share name: 0 gives "document_share", 1 gives
        // "invite", 2 gives "invite_cc". Any other type leaves shareType as "", and the request is
        // still sent with that empty value.
        String shareType = "";
        switch (type) {
            case 0:
                shareType = "document_share";
                break;
            case 1:
                shareType = "invite";
                break;
            case 2:
                shareType = "invite_cc";
                break;
        }
        mYemaiApiService.generateShareUrl(token, shareType, id)
                .enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 获取企业服务列表
     *
     * @param callback 回调
     */
    public void getServiceCategory(ResponseCallback<ServiceInfo> callback) {
        // No user id is read or sent here, so the category list can be requested while logged out.
        // onStart runs before enqueue so the caller can show loading state.
        if (callback != null) {
            callback.onStart();
        }
        // The action name and the "app" platform are fixed values that this method always sends.
        mYemaiApiService.getServiceCategory("get_all_category_list", "app")
                .enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void getShortVideoPublishCode(String type, final ResponseCallback<ShortVideoPublishCodeEntity> callback) {
        // There is no guard on the user id, so a missing id is passed to the service as it is.
        String token = AccountManager2.getInstance().getUserId();
        if (callback != null) {
            callback.onStart();
        }
        // The third argument is always 0. Only type varies between callers.
        mYemaiApiService.getShortVideoPublishCode(token, type, 0)
                .enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 获取广告横幅信息
     */
    public void getAdvertisementBannerInfo(final ResponseCallback<AdvertisementBannerList> callback) {
        // With no user id the banner request is skipped, and the callback is not notified.
        String token = AccountManager2.getInstance().getUserId();
        if (CommonUtils.isEmpty(token)) {
            return;
        }
        mYemaiApiService.getAdvertisementBannerInfo(token).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 获取订阅需求配置
     *
     * @param callback
     */
    public void getSubBusinessOppty(final ResponseCallback<SubscribeBusinessSettingsEntity> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (CommonUtils.isEmpty(token)) {
            return;
        }
        mYemaiApiService.getSubscribeBusinessSettings(token).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void getBillDetail(String billId, final ResponseCallback<BillList.Data.Bill> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (CommonUtils.isEmpty(token)) {
            return;
        }
        mYemaiApiService.getBillDetail(token, billId).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * lastSync and offset are passed straight through, so callers page the server address book
     * themselves.
     */
    public void getAddressbook(long lastSync, long offset, final ResponseCallback<ServerSuperContactData.SuperContactData> callback) {
        String token = AccountManager2.getInstance().getUserId();
        // Uses an explicit Callback instead of RetrofitCallbackAdapter. A failure goes to
        // handleFailure and any HTTP response goes to handleResponse, with the caller's callback
        // passed along.
        mYemaiApiService.getAddressbook(token, lastSync, offset).enqueue(new Callback<BaseEntity<ServerSuperContactData.SuperContactData>>() {
            @Override
            public void onFailure(Call<BaseEntity<ServerSuperContactData.SuperContactData>> call, Throwable t) {
                handleFailure(callback, call, t);
            }

            @Override
            public void onResponse(Call<BaseEntity<ServerSuperContactData.SuperContactData>> call, Response<BaseEntity<ServerSuperContactData.SuperContactData>> response) {
                handleResponse(callback, call, response);
            }
        });
    }

    public void getBouncedConfig(ResponseCallback<BounceConfigData> bounceCallback) {
        // onStart comes first, and no user-id guard follows it, so this request is always sent.
        if (bounceCallback != null) {
            bounceCallback.onStart();
        }
        String realVersion = ZDaoApplicationLike.mRealVersion;
        String venderId = ZDaoApplicationLike.mVenderId;
        String token = AccountManager2.getInstance().getUserId();
        // The OS string joins "Android" and the release with no separator. For example, release
        // "11" becomes "Android11".
        String os = "Android" + Build.VERSION.RELEASE;
        String deviceId = CommonUtils.getDeviceId();
        // Arguments go out in the order vendor id, user id, OS, real version, device id. The
        // Retrofit interface decides how each one is sent.
        mYemaiApiService.getBouncedConfig(venderId, token, os, realVersion, deviceId)
                .enqueue(new RetrofitCallbackAdapter<>(bounceCallback));
    }

    public void getSupportBankList(final ResponseCallback<BankListResult> callback) {
        String token = AccountManager2.getInstance().getUserId();
        // A new value from ShortUuidUtil is made on each call and sent as the sequence, alongside
        // the user id, which is not checked here.
        String sequence = ShortUuidUtil.generateShortUuid();
        mYemaiApiService.getSupportBankList(sequence, token).enqueue(new Callback<BaseEntity<BankListResult>>() {
            @Override
            public void onFailure(Call<BaseEntity<BankListResult>> call, Throwable t) {
                handleFailure(callback, call, t);
            }

            @Override
            public void onResponse(Call<BaseEntity<BankListResult>> call, Response<BaseEntity<BankListResult>> response) {
                handleResponse(callback, call, response);
            }
        });
    }

    /**
     * 获取商机详情
     *
     * @param businessId
     * @param companyId
     * @param callback
     */
    public void getBusinessOpptyDetail(final String businessId, int companyId, final ResponseCallback<JsonObject> callback) {
        // There is no guard here. onStart is called and the request is sent even without a user
        // id; the int companyId is passed through unchanged.
        String token = AccountManager2.getInstance().getUserId();
        if (callback != null) {
            callback.onStart();
        }
        mYemaiApiService.getBusinessOpptyDetail(token, businessId, companyId).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 获取标签下的公司列表
     *
     * @param tagId
     * @param page
     * @param length
     * @param callback
     */
    public void getTagCompany(String tagId, String sessionKey, int page, int length, final ResponseCallback<JsonObject> callback) {
        String token = AccountManager2.getInstance().getUserId();
        // Without a user id the tag company page is not requested. sessionKey comes from the
        // caller and is separate from the user id used as the token.
        if (CommonUtils.isEmpty(token)) {
            return;
        }
        mYemaiApiService.getTagCompany(token, tagId, sessionKey, page, length).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 我的发布列表，传入企业id
     *
     * @param firstId
     * @param lastTime
     * @param callback
     */
    public void getCompanyStaffBusinessOpptyList(String firstId, Long lastTime, int type, final ResponseCallback<BusinessOpportunityEntity> callback) {
        String token = AccountManager2.getInstance().getUserId();
        // Both firstId and the user id must be present. lastTime is a boxed Long, so a caller may
        // pass null, and it is forwarded as it is.
        if (CommonUtils.isEmpty(firstId) || CommonUtils.isEmpty(token)) {
            return;
        }
        mYemaiApiService.getCompanyStaffBusinessOpptyList(token, firstId,
                lastTime, type).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void getAllAddressbookTags(final ResponseCallback<GetTagLibraryData> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (CommonUtils.isEmpty(token)) {
            return;
        }
        mYemaiApiService.getAllAddressbookTags(token).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void getMonitorCompanyMembers(String companyId, long lastId,
                                         int page, int pageSize, final ResponseCallback<UserDataList> callback) {
        String token = AccountManager2.getInstance().getUserId();
        // TextUtils.isEmpty treats both null and "" as missing, so either one stops the request.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        mYemaiApiService.getMonitorCompanyMembers(token, companyId, lastId, page, pageSize)
                .enqueue(new RetrofitCallbackAdapter<>(callback));
    }


    public void getZdimGroups(int lastId, int offset, String keyword,
                              final ResponseCallback<GroupListEntity> callback) {
        // The variable is named sessionKey but holds the same user id that other methods call
        // token.
        String sessionKey = AccountManager2.getInstance().getUserId();
        if (CommonUtils.isEmpty(sessionKey)) {
            return;
        }
        mYemaiApiService.getZdimGroups(sessionKey, lastId, offset, keyword).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 通过标签查询联系人
     *
     * @param tagName
     * @param callback
     */
    public void getMyTag(String tagName, final ResponseCallback<ContactBookData2> callback) {
        String sessionKey = AccountManager2.getInstance().getUserId();
        // These are plain null checks, so an empty tagName or user id still sends a request.
        if (sessionKey == null || tagName == null) {
            return;
        }
        mYemaiApiService.getMyTag(sessionKey, tagName).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 获取群信息
     *
     * @param groupId
     * @param callback
     */
    public void getGroupInfo(String groupId, final ResponseCallback<GroupInfoData> callback) {
        String sessionKey = AccountManager2.getInstance().getUserId();
        // The user id is required here but is not sent. Only groupId goes to the service.
        if (CommonUtils.isEmpty(sessionKey) || CommonUtils.isEmpty(groupId)) {
            return;
        }
        mYemaiApiService.getGroupInfo(groupId).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void getDiscoverConfig(ResponseCallback<DiscoverConfigEntity> responseCallback) {
        String sessionKey = AccountManager2.getInstance().getUserId();
        // There is no guard, so the discover config is requested even when the user id is null.
        mYemaiApiService.getDiscoverConfig(sessionKey).enqueue(new RetrofitCallbackAdapter<>(responseCallback));
    }

    public void verifyGroupToken(String token, ResponseCallback<GroupTokenVerifyEntity> callback) {
        // The token here is the caller's group token, not the user id. No account state is read.
        mYemaiApiService.verifyGroupToken(token).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void getDocuments(String userId, String id, String type, ResponseCallback<DocumentsEntity> callback) {
        // The first argument is the signed-in user's id and the second is the userId argument
        // naming whose documents to list. Neither one is checked.
        mYemaiApiService.getDocuments(AccountManager2.getInstance().getUserId(), userId, id, type).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void getTheyFindingDetailByTime(String address, int offset, long lastTime, final ResponseCallback<JsonElement> callback) {
        // onStart runs before the user id is read, and there is no guard, so the request always
        // goes out.
        if (callback != null) {
            callback.onStart();
        }
        String sessionKey = AccountManager2.getInstance().getUserId();
        mYemaiApiService.getTheyFindingDetailByTime(address, sessionKey, offset, lastTime).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 获取展会企业信息
     *
     * @param exhibitionId
     * @param callback
     */
    public void getExhibitorInfo(final String exhibitionId, final ResponseCallback<ExhibitionInfoEntity> callback) {
        String token = AccountManager2.getInstance().getUserId();
        // Both the user id and exhibitionId must be non-empty. Note that exhibitionId is passed
        // before the token.
        if (CommonUtils.isEmpty(token) || CommonUtils.isEmpty(exhibitionId)) {
            return;
        }
        mYemaiApiService.getExhibitorInfo(exhibitionId, token).enqueue(new RetrofitCallbackAdapter<>(callback));
    }


    public void joinGroup(String groupId, ResponseCallback<JsonNull> callback) {
        String sessionKey = AccountManager2.getInstance().getUserId();
        if (CommonUtils.isEmpty(sessionKey) || CommonUtils.isEmpty(groupId)) {
            return;
        }
        // The fixed 1 goes along with every join; callers cannot change it.
        mYemaiApiService.joinGroup(sessionKey, groupId, 1).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 获取展商列表
     *
     * @param exhibitionId
     * @param kw
     * @param callback
     */
    public void getExhibitorList(final String exhibitionId, String kw, String country, String cities, int page, int length, final ResponseCallback<ExhibitionListEntity> callback) {
        String token = AccountManager2.getInstance().getUserId();
        // Only the user id is checked. exhibitionId, kw, country and cities may be null or empty
        // and are forwarded as they are.
        if (CommonUtils.isEmpty(token)) {
            return;
        }
        mYemaiApiService.getExhibitorList(exhibitionId, kw, country, cities, token, page, length).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void updateMyLesson(String openLesson, long mobile, JSONObject options, ResponseCallback<JsonObject> callback) {
        String sessionKey = AccountManager2.getInstance().getUserId();
        if (CommonUtils.isEmpty(sessionKey)) {
            return;
        }
        // onStart is only reached after the user id check passes, so a logged-out caller gets no
        // callback at all.
        if (callback != null) {
            callback.onStart();
        }
        String deviceId = CommonUtils.getDeviceId();
        // A null options object becomes an empty JSON object, so the body is always at least "{}".
        if (options == null) {
            options = new JSONObject();
        }
        // The options are sent as the JSON request body. openLesson, the device id and mobile
        // travel as separate arguments.
        RequestBody requestBody = RequestBody.create(jsonMediaType, options.toString());
        mYemaiApiService.updateMyLesson(sessionKey, openLesson, deviceId, mobile, requestBody).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 获取展商企业展会信息
     *
     * @param exhibitionId
     * @param length
     * @param offset
     * @param callback
     */
    public void getExhibitorCompanies(final String exhibitionId, final int length, final String offset,
                                      final ResponseCallback<ExhibitionCompanyEntity> callback) {
        final String token = AccountManager2.getInstance().getUserId();
        // The offset is a string and must be non-empty even for the first page, or nothing is
        // sent.
        if (CommonUtils.isEmpty(token) || CommonUtils.isEmpty(exhibitionId) || CommonUtils.isEmpty(offset)) {
            return;
        }
        mYemaiApiService.getExhibitorCompanies(token, exhibitionId, length, offset).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public Response<BaseEntity<JsonObject>> loadSensitive(String data) throws IOException {
        // Runs synchronously with execute(), so it blocks the calling thread and throws
        // IOException on network failure. On Android this must not be called on the main thread.
        // No user id is sent.
        return mYemaiApiService.loadSensitive(data).execute();
    }

    /**
     * 获取展商人员信息
     *
     * @param exhibitionId
     * @param length
     * @param offset
     * @param callback
     */
    public void getExhibitorStaff(final String exhibitionId, final int length, final String offset, final ResponseCallback<ExhibitionPeopleEntity> callback) {
        final String token = AccountManager2.getInstance().getUserId();
        // This uses the same three-part guard as getExhibitorCompanies: user id, exhibitionId and
        // offset must all be non-empty.
        if (CommonUtils.isEmpty(token) || CommonUtils.isEmpty(exhibitionId) || CommonUtils.isEmpty(offset)) {
            return;
        }
        mYemaiApiService.getExhibitorStaff(token, exhibitionId, length, offset).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * @param action    订单操作，"create" 时附带商品信息
     * @param productId
     * @param payType
     * @param callback
     */
    public void manageOrder(String action, String productId, String payType, ResponseCallback<OrderManageEntity> callback) {
        final String sessionKey = AccountManager2.getInstance().getUserId();
        // Without a user id, neither onStart nor the request happens.
        if (TextUtils.isEmpty(sessionKey)) {
            return;
        }

        if (callback != null) {
            callback.onStart();
        }
        JSONObject jsonBody = new JSONObject();
        // action must not be null, because equals is called on it directly. Only "create" gets a
        // populated body; every other action sends "{}".
        if (action.equals("create")) {
            // The trace id joins the session key and the current milliseconds with "_". For
            // example, session key "k1" at 1234 ms gives "k1_1234". num is always 1.
            jsonBody = CommonUtils.jsonBuilder()
                    .add("product_id", productId)
                    .add("num", 1)
                    .add("trace_id", AccountManager2.getInstance().getSessionKey() + "_" + System.currentTimeMillis())
                    .get();
        }
        RequestBody requestBody = RequestBody.create(jsonMediaType, jsonBody.toString());
        // The order action, user id and pay type are sent as arguments, and the JSON body built
        // above is sent as the request body.
        mYemaiApiService.manageOrder(action, sessionKey, payType, requestBody)
                .enqueue(new Callback<BaseEntity<OrderManageEntity>>() {
                    @Override
                    public void onFailure(Call<BaseEntity<OrderManageEntity>> call, Throwable t) {
                        handleFailure(callback, call, t);
                    }

                    @Override
                    public void onResponse(Call<BaseEntity<OrderManageEntity>> call, Response<BaseEntity<OrderManageEntity>> response) {
                        handleResponse(callback, call, response);
                    }
                });
    }


    /**
     * 获取日期过滤项
     *
     * @param callback
     */
    public void getDateFilter(final ResponseCallback<List<ContactTreeNode>> callback) {
        // Needs neither a user id nor arguments. The callback receives the list of ContactTreeNode
        // directly.
        mYemaiApiService.getDateFilter().enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 附近企业
     *
     * @param keyWord
     * @param filterUserOptions
     * @param lat
     * @param lng
     * @param radius
     * @param adapterZoom       是否自适应缩放地图
     * @param callback
     */
    public void getNeighbouringCompany(String keyWord, List<SearchOption> filterUserOptions, double lat, double lng,
                                       int radius, boolean adapterZoom, final ResponseCallback<CompanyClusterList> callback) {
        // onStart is called before the body is built, and there is no user-id guard after it.
        if (callback != null) {
            callback.onStart();
        }
        final String token = AccountManager2.getInstance().getUserId();

        final QueryCompanyClusterRequestBody requestBody = new QueryCompanyClusterRequestBody();
        requestBody.setLng(lat);
        requestBody.setLat(lng);
        // With adapterZoom true, the length is always 500.0 and adaptive is 1.0, whatever radius
        // says. With adapterZoom false, a radius of 2000 gives length 2000.0 and adaptive 0.0.
        requestBody.setLength(adapterZoom ? 500.0 : radius);
        requestBody.setAdaptive(adapterZoom ? 1.0 : 0.0);
        // keyWord is stored as the industry code, and the caller's filter options go unchanged
        // into advanceFilter.
        requestBody.setIndustryCode(keyWord);
        requestBody.setAdvanceFilter(filterUserOptions);

        mYemaiApiService.getNeighbouringCompany(token, requestBody)
                .enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 获取行业过滤项
     *
     * @param callback
     */
    public void getIndustryFilter(final ResponseCallback<List<ContactTreeNode>> callback) {
        // Like getDateFilter, this needs no user id and returns a list of ContactTreeNode.
        mYemaiApiService.getIndustryFilter().enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 获取会面地点列表
     *
     * @param appoint
     * @param callback
     */
    public void getGatherApointInfo(String appoint, final ResponseCallback<CompanyList> callback) {
        if (callback != null) {
            callback.onStart();
        }
        // The device id and user id are read after onStart. Neither one is checked before the
        // request.
        String deviceId = CommonUtils.getDeviceId();
        String sessionKey = AccountManager2.getInstance().getUserId();
        // The appoint name is URL-encoded by UrlEncodeUtil before it is handed to the service.
        String appointName = UrlEncodeUtil.encodeUrl(appoint);
        mYemaiApiService.getGatherApointInfo(appointName, deviceId, sessionKey).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 获取标签下人列表
     *
     * @param tagGroup
     * @param tagName
     * @param page
     * @param length   objects per page
     * @param callback
     */
    public void getAddressbookTagPhoneList(final String tagGroup, final String tagName, final int page, final int length,
                                           final ResponseCallback<GetTagFilterPhoneList> callback) {
        String sessionKey = AccountManager2.getInstance().getUserId();
        // No user id means the tag's phone list is not requested.
        if (CommonUtils.isEmpty(sessionKey)) {
            return;
        }
        // page and length are passed through unchanged. The javadoc gives length as objects per
        // page.
        mYemaiApiService.getAddressbookTagPhoneList(sessionKey, tagGroup, tagName, page, length)
                .enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 用于查询用户VIP状态等
     *
     * @param client_app
     * @param callback
     */
    public void queryMemberStatus(String client_app, final ResponseCallback<QueryMemberStatusData> callback) {
        // Only client_app is required. No user id is read, so this works while logged out.
        if (TextUtils.isEmpty(client_app)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        mYemaiApiService.queryMemberStatus(client_app).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 动态关注的公司
     *
     * @param offset
     * @param page
     * @param length
     * @param callback
     */
    public void getMonitorCompanyStatistics(long offset, int page, int length, final ResponseCallback<CompanyBriefList> callback) {
        final String sessionKey = AccountManager2.getInstance().getUserId();
        // As in the other care-field methods, an empty or null user id skips the request.
        if (TextUtils.isEmpty(sessionKey)) {
            return;
        }
        mYemaiApiService.getMonitorCompanyStatistics(sessionKey, offset, page, length).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 获取红包配置信息
     *
     * @param callback
     */
    public void getRedPacketConfig(final ResponseCallback<RedPacketConfig> callback) {
        // The red packet config needs no user id and no arguments.
        mYemaiApiService.getRedPacketConfig().enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 关注领域下的动态
     *
     * @param offset
     * @param page
     * @param length
     * @param callback
     */
    public void getCareFieldCompany(final long offset, final int page, final int length, final ResponseCallback<SearchResult> callback) {
        final String sessionKey = AccountManager2.getInstance().getUserId();
        // If the user id is missing, nothing is sent and the callback stays untouched.
        if (TextUtils.isEmpty(sessionKey)) {
            return;
        }
        mYemaiApiService.getCareFieldCompany(sessionKey, offset, page, length).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void registerJpnToken(String jpnToken) {
        // Registers the push token. The result is ignored, and no callback is taken.
        String versionName = ZDaoApplicationLike.mRealVersion;
        // The user_id in the signature comes from getSessionKey, while most methods use getUserId.
        // The same value is also sent as the request's session argument, so the signature and the
        // request agree.
        String sessionKey = AccountManager2.getInstance().getSessionKey();
        String deviceId = ZDaoApplicationLike.mDevicesId;
        String clientApp = ZDaoApplicationLike.mClientAppSignInfo;
        String venderId = ZDaoApplicationLike.mVenderId;
        String productId = "zdao";

        // TreeMap iterates in key order. Whatever the put order, the entries therefore come out as
        // client_app, client_version, device_id, jpn_token, product_id, user_id, vendor.
        TreeMap<String, String> parameterMap = new TreeMap<>();
        parameterMap.put("client_app", clientApp);
        parameterMap.put("client_version", versionName);
        parameterMap.put("jpn_token", jpnToken);
        parameterMap.put("product_id", productId);
        parameterMap.put("user_id", sessionKey);
        parameterMap.put("device_id", deviceId);
        parameterMap.put("vendor", venderId);

        // LinkedHashMap keeps insertion order, so the salt always comes before the empty body.
        LinkedHashMap<String, String> bodyMap = new LinkedHashMap<>();
        // envType 1 selects one salt, and any other envType selects the other. The signature
        // therefore depends on the environment as well as the parameters.
        if (ApiClient.envType == 1) {
            bodyMap.put("salt", "YOUR_ONLINE_SALT");
        } else {
            bodyMap.put("salt", "YOUR_DEV_SALT");
        }
        bodyMap.put("body", "");

        // The signed string comes from CommonUtils.buildSignSource over both maps, and its MD5 is
        // the value sent as the signature.
        String signSource = CommonUtils.buildSignSource(parameterMap, bodyMap);
        String signValue = Md5Util.md5(signSource);

        // Five values travel as arguments: token, version, session key, vendor and signature.
        // device_id, client_app and product_id are signed but not passed in this call.
        mYemaiApiService.registerJpnToken(jpnToken, versionName, sessionKey, venderId, signValue)
                .enqueue(new Callback<BaseEntity<JsonObject>>() {
                    // Both callbacks are empty, so a failed registration is neither reported nor
                    // retried here.
                    @Override
                    public void onFailure(Call<BaseEntity<JsonObject>> call, Throwable t) {

                    }

                    @Override
                    public void onResponse(Call<BaseEntity<JsonObject>> call, Response<BaseEntity<JsonObject>> response) {

                    }
                });
    }

    /**
     * 关注领域下的动态（个人）
     *
     * @param page
     * @param length
     * @param callback
     */
    public void getCareFieldPerson(final int page, final int length, final ResponseCallback<MixedListResult> callback) {
        final String sessionKey = AccountManager2.getInstance().getUserId();
        // An empty user id stops the request before anything is sent.
        if (TextUtils.isEmpty(sessionKey)) {
            return;
        }
        mYemaiApiService.getCareFieldPerson(sessionKey, page, length).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void checkResume(final ResponseCallback<JsonObject> callback) {
        final String sessionKey = AccountManager2.getInstance().getUserId();
        // The user id is checked before onStart, so a logged-out caller sees no callback at all.
        if (CommonUtils.isEmpty(sessionKey)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        mYemaiApiService.checkResume(sessionKey).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 关注领域查询
     *
     * @param callback
     */
    public void getCareFieldForCompany(final ResponseCallback<FieldListResult> callback) {
        final String sessionKey = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(sessionKey)) {
            return;
        }
        // Reads the company care fields with action "get". setCareFieldCompany writes them through
        // a different service method with "set".
        mYemaiApiService.getCareField(sessionKey, "get", "company").enqueue(new RetrofitCallbackAdapter<>(callback));
    }


    /**
     * 查询地点
     *
     * @param query
     * @param loc
     * @param page
     * @param length
     * @param type
     * @param callback
     */
    public void searchLocation(LatLng query, String loc, int page, String length, int type, final ResponseCallback<PoiListResult> callback) {
        // onStart runs unconditionally. query must not be null, because its coordinates are read
        // directly.
        if (callback != null) {
            callback.onStart();
        }
        // Longitude is passed before latitude, followed by loc, page, the string length, type and
        // a fixed 20.
        mYemaiApiService.searchLocation(query.longitude, query.latitude, loc, page, length, type, 20)
                .enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 关注领域查询
     *
     * @param callback
     */
    public void getCareFieldForPerson(final ResponseCallback<FieldListResult> callback) {
        final String sessionKey = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(sessionKey)) {
            return;
        }
        // This is the person counterpart of getCareFieldForCompany: the same endpoint with
        // "person".
        mYemaiApiService.getCareField(sessionKey, "get", "person").enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 查询地点
     *
     * @param keyword
     * @param location
     * @param callback
     */
    public void searchPlace(final String keyword, final String location, final int offset, int page, final ResponseCallback<PoiSearchResult> callback) {
        // No user id is involved. onStart is called, then the request is sent.
        if (callback != null) {
            callback.onStart();
        }
        // The service takes the arguments in a different order from this method: offset, page,
        // keyword, location.
        mYemaiApiService.searchPlace(offset, page, keyword, location).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void getGoodsInfo(ResponseCallback<GoodsInfoEntity> callback) {
        // There is no guard on the user id. The goods query is always sent for "vip" with the
        // current real version.
        String sessionKey = AccountManager2.getInstance().getUserId();
        if (callback != null) {
            callback.onStart();
        }
        mYemaiApiService.getGoodsInfo("vip", ZDaoApplicationLike.mRealVersion, sessionKey)
                .enqueue(new Callback<BaseEntity<GoodsInfoEntity>>() {
                    @Override
                    public void onFailure(Call<BaseEntity<GoodsInfoEntity>> call, Throwable t) {
                        handleFailure(callback, call, t);
                    }

                    @Override
                    public void onResponse(Call<BaseEntity<GoodsInfoEntity>> call, Response<BaseEntity<GoodsInfoEntity>> response) {
                        handleResponse(callback, call, response);
                    }
                });
    }

    /**
     * 设置关注领域
     *
     * @param fields
     * @param callback
     */
    public void setCareFieldCompany(ArrayList<String> fields, final ResponseCallback<JsonObject> callback) {
        final String sessionKey = AccountManager2.getInstance().getUserId();
        // Without a user id the care fields are not written.
        if (TextUtils.isEmpty(sessionKey)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // A null or empty list leaves the array empty. The request is still sent as {"field":[]}.
        if (!CommonUtils.isEmptyCollection(fields)) {
            for (String s : fields) {
                jsonArray.put(s);
            }
        }
        // A JSONException is only printed. The body then lacks "field" and becomes "{}", which is
        // still sent.
        try {
            jsonObject.put("field", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For fields ["a","b"] the body is {"field":["a","b"]}, sent with action "set" and scope
        // "company".
        RequestBody requestBody = RequestBody.create(jsonMediaType, jsonObject.toString());
        mYemaiApiService.manageCareField(sessionKey, "set", "company", requestBody).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 获取某个群的头像
     *
     * @param groupId
     * @param callback
     */
    public void getGroupAvatar(String groupId, final ResponseCallback<JsonObject> callback) {
        final String sessionKey = AccountManager2.getInstance().getUserId();
        // Both the user id and groupId are checked before onStart, so a bad call gets no callback.
        if (CommonUtils.isEmpty(sessionKey) || CommonUtils.isEmpty(groupId)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        mYemaiApiService.getGroupAvatar(sessionKey, groupId).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 设置关注领域（个人）
     *
     * @param fields
     * @param callback
     */
    public void setCareFieldPerson(ArrayList<String> fields, final ResponseCallback<JsonObject> callback) {
        final String sessionKey = AccountManager2.getInstance().getUserId();
        // This is the person version of setCareFieldCompany and follows the same rules for a
        // missing user id and for null or empty lists.
        if (TextUtils.isEmpty(sessionKey)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        if (!CommonUtils.isEmptyCollection(fields)) {
            for (String s : fields) {
                jsonArray.put(s);
            }
        }
        try {
            jsonObject.put("field", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(jsonMediaType, jsonObject.toString());
        // The body is the same as for companies, but the scope is "person".
        mYemaiApiService.manageCareField(sessionKey, "set", "person", requestBody).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void getReleaseBusinessList(int firstId, int lastTime, long page, int length, final ResponseCallback<BusinessRecommendEntity> callback) {
        // There is no user-id guard, so a null id is forwarded.
        final String sessionKey = AccountManager2.getInstance().getUserId();
        // The service takes lastTime and page before firstId and length, and two fixed 1 values
        // close the argument list.
        mYemaiApiService.getReleaseBusinessList(sessionKey, lastTime, page, firstId, length, 1, 1).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 关注人管理
     *
     * @param invokingFollowManage
     * @param callback
     */
    public void setCareAcquaintanceManage(List<String> invokingFollowManage, final ResponseCallback<JsonObject> callback) {
        // Not guarded. The user id is sent even if it is null.
        final String sessionKey = AccountManager2.getInstance().getUserId();

        JSONArray jsonArray = new JSONArray();
        // invokingFollowManage must not be null, because it is iterated directly. An empty list
        // sends an empty array.
        for (String s : invokingFollowManage) {
            jsonArray.put(s);
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // The phones are sent as {"acquaintance_phone_list":[...]}. A JSONException is only
            // printed, and the body then becomes "{}".
            jsonObject.put("acquaintance_phone_list", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(jsonMediaType, jsonObject.toString());
        mYemaiApiService.setCareAcquaintanceManage(sessionKey, requestBody).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /*
     * @param groupId
     * @param page
     * @param callback
     */
    public void getGroupMemberList(final String groupId, final int page, final ResponseCallback<ShowGroupMemberList> callback) {
        final String sessionKey = AccountManager2.getInstance().getUserId();
        // groupId is only checked for null, so an empty id is still sent.
        if (CommonUtils.isEmpty(sessionKey) || groupId == null) {
            return;
        }
        // The page size is always 20. Callers only pick the page.
        mYemaiApiService.getGroupMemberList(sessionKey, groupId, page, 20).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 获取关注管理人
     *
     * @param callback
     */
    public void getCareAcquaintanceManage(final ResponseCallback<AcquaintancePhoneData> callback) {
        final String sessionKey = AccountManager2.getInstance().getUserId();
        // There is no user-id guard before this request.
        mYemaiApiService.getCareAcquaintanceManage(sessionKey).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void getSubmitList(String id, final ResponseCallback<DeliveryRecordEntity> callback) {
        final String sessionKey = AccountManager2.getInstance().getUserId();
        if (CommonUtils.isEmpty(sessionKey)) {
            return;
        }
        // onStart follows the user id check. A logged-out caller sees no callback.
        if (callback != null) {
            callback.onStart();
        }
        // The size is passed as the string "15".
        mYemaiApiService.getSubmitList(sessionKey, id, "15").enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void getMyGroupList(int offset, Long lastGroupId, ResponseCallback<ContactGroupSyncEntity> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (CommonUtils.isEmpty(token)) {
            return;
        }
        // lastGroupId is a boxed Long, so null may be passed for the first page.
        mYemaiApiService.getMyGroupList(token, offset, lastGroupId)
                .enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void submitResumeToJob(String id, final ResponseCallback<JsonObject> callback) {
        final String sessionKey = AccountManager2.getInstance().getUserId();
        if (CommonUtils.isEmpty(sessionKey)) {
            return;
        }
        // Same order as getSubmitList: the guard first, then onStart, then enqueue.
        if (callback != null) {
            callback.onStart();
        }
        mYemaiApiService.submitResumeToJob(sessionKey, id).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 获取工具配置
     *
     * @param shuffle
     * @param callback
     */
    public void getToolConfig(String shuffle, final ResponseCallback<NavMiddlePageData> callback) {
        final String sessionKey = AccountManager2.getInstance().getUserId();
        // Without a user id the tool config is not fetched.
        if (CommonUtils.isEmpty(sessionKey)) {
            return;
        }
        // shuffle is forwarded unchanged alongside the user id.
        mYemaiApiService.getToolConfig(sessionKey, shuffle).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void getTagDataList(String zdaoDomain, final ResponseCallback<List<Contact>> callback) {
        final String sessionKey = AccountManager2.getInstance().getUserId();
        // These are null checks only. An empty domain still sends the request.
        if (sessionKey == null || zdaoDomain == null) {
            return;
        }
        // The product "zdao" and the scope "address_book" are fixed. Only the domain varies.
        mYemaiApiService.getTagDataList(sessionKey, "zdao", zdaoDomain, "address_book").enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * nearby_ecard
     *
     * @param latitude
     * @param longitude
     * @param lastDistance
     * @param page
     * @param length
     * @param keyword
     * @param filter
     * @param callback
     */
    public void getNearbyEcards(double latitude, double longitude, long lastDistance, int page, int length, String keyword, JsonObject filter, final ResponseCallback<NearPersonData> callback) {
        // onStart runs before anything else, and no user-id guard follows it.
        if (callback != null) {
            callback.onStart();
        }
        // filter must not be null, because toString is called on it to form the JSON body.
        RequestBody requestBody = RequestBody.create(jsonMediaType, filter.toString());
        String sessionKey = AccountManager2.getInstance().getUserId();
        // Longitude goes before latitude in the service call, which is the reverse of this
        // method's parameter order.
        mYemaiApiService.getNearbyEcards(sessionKey, longitude, latitude, lastDistance, page, length, keyword, requestBody).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void downloadTheyFindingDetail(String address, String type) {
        String sessionKey = AccountManager2.getInstance().getUserId();
        // A null user id stops the request. An empty one does not.
        if (sessionKey == null) {
            return;
        }
        // The downloaded body is neither read nor reported. Both callbacks are empty, so nothing
        // reaches the caller.
        mYemaiApiService.downloadTheyFindingDetail(address, sessionKey, type).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            }
        });
    }

    public void uploadAddressbookTag(String contactPhone, List<String> tagIds,
                                     ResponseCallback<CommonEntity> callback) {
        String sessionKey = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(sessionKey)) {
            // Both the user id and the tag list are required. An empty tag list still sends an
            // empty array.
            return;
        } else if (tagIds == null) {
            return;
        }
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < tagIds.size(); ++i) {
            jsonArray.put(tagIds.get(i));
        }
        // For phone "p1" and tags ["t1","t2"] the body is
        // {"phone":"p1","tag_id_list":["t1","t2"]}.
        JSONObject jsonBody = CommonUtils.jsonBuilder()
                .add("phone", contactPhone)
                .add("tag_id_list", jsonArray)
                .get();
        RequestBody requestBody = RequestBody.create(jsonMediaType, jsonBody.toString());
        mYemaiApiService.uploadAddressbookTag(sessionKey, requestBody)
                .enqueue(new RetrofitCallbackAdapter<>(callback));

    }

    public void getOneYuanVip(ResponseCallback<OneYuanVip> callback) {
        String sessionKey = AccountManager2.getInstance().getUserId();
        // The one-yuan VIP offer is only requested when a user id exists.
        if (CommonUtils.isEmpty(sessionKey)) {
            return;
        }
        mYemaiApiService.getOneYuanVip(sessionKey)
                .enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void queryIsAllowTelDirect(String otherKey,
                                      String other_user_phone_number,
                                      ResponseCallback<BlockLimitInfo> callback) {
        // The other user's phone is checked first, then the user id. onStart is reached only when
        // both are present.
        if (TextUtils.isEmpty(other_user_phone_number)) {
            return;
        }
        final String sessionKey = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(sessionKey)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        // otherKey is not checked and is sent last, even if empty.
        mYemaiApiService.queryIsAllowTelDirect(sessionKey, other_user_phone_number, otherKey)
                .enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void submitLesson(String lessonId, ResponseCallback<LessonGroupResponse> callback) {
        String sessionKey = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(sessionKey)) {
            return;
        }
        // "add_lesson" is the action. getLessonList uses the same service method with
        // "lesson_list".
        mYemaiApiService.submitLesson("add_lesson", sessionKey,
                lessonId).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 获取支付签名订单等
     *
     * @param payWay   支付方式：1：支付宝，2：微信
     * @param orderNo  订单编号
     * @param callback 回调
     */
    public void getPayOrder(int payWay, String orderNo, ResponseCallback<PayOrderInfo> callback) {
        // isTest is always false here, so this path never selects the test app id for pay way 1.
        requestPaySign(payWay, orderNo, false, callback);
    }

    /**
     * @param jpnToken 推送token
     */
    public void unregisterJpnToken(String jpnToken) {
        String versionName = ZDaoApplicationLike.mRealVersion;

        // As in registerJpnToken, the signed and sent user value comes from getSessionKey.
        String sessionKey = AccountManager2.getInstance().getSessionKey();
        String deviceId = ZDaoApplicationLike.mDevicesId;
        String clientApp = ZDaoApplicationLike.mClientAppSignInfo;
        String venderId = ZDaoApplicationLike.mVenderId;
        String productId = "zdao";

        // The signing steps are the same as in registerJpnToken: sorted parameters, then salt and
        // empty body, then MD5.
        TreeMap<String, String> parameterMap = new TreeMap<>();
        parameterMap.put("client_app", clientApp);
        parameterMap.put("client_version", versionName);
        parameterMap.put("jpn_token", jpnToken);
        parameterMap.put("product_id", productId);
        parameterMap.put("user_id", sessionKey);
        parameterMap.put("device_id", deviceId);
        parameterMap.put("vendor", venderId);

        LinkedHashMap<String, String> bodyMap = new LinkedHashMap<>();
        if (ApiClient.envType == 1) {
            bodyMap.put("salt", "YOUR_ONLINE_SALT");
        } else {
            bodyMap.put("salt", "YOUR_DEV_SALT");
        }
        bodyMap.put("body", "");

        String signSource = CommonUtils.buildSignSource(parameterMap, bodyMap);
        String signValue = Md5Util.md5(signSource);

        // The outcome is ignored, as with registration: both callbacks below are empty.
        mYemaiApiService.unregisterJpnToken(jpnToken, versionName, sessionKey, venderId, signValue)
                .enqueue(new Callback<BaseEntity<JsonObject>>() {
                    @Override
                    public void onFailure(Call<BaseEntity<JsonObject>> call, Throwable t) {

                    }

                    @Override
                    public void onResponse(Call<BaseEntity<JsonObject>> call, Response<BaseEntity<JsonObject>> response) {

                    }
                });

    }

    /**
     * 绑定支付宝
     *
     * @param authCode     授权码
     * @param alipayUserId 授权的userId
     * @param callback     回调
     */
    public void bindAlipay(String authCode, String alipayUserId, ResponseCallback<JsonNull> callback) {
        String sessionKey = AccountManager2.getInstance().getUserId();
        // Unlike most methods, a null callback also blocks the request, and so do a null auth code
        // or a null user id.
        if (CommonUtils.isEmpty(sessionKey) || callback == null ||
                authCode == null || alipayUserId == null) {
            return;
        }

        // The body is {"auth_code":...,"alipay_user_id":...}, and the user id is sent as a
        // separate argument.
        JSONObject jsonBody = CommonUtils.jsonBuilder()
                .add("auth_code", authCode)
                .add("alipay_user_id", alipayUserId)
                .get();
        RequestBody requestBody = RequestBody.create(jsonMediaType, jsonBody.toString());
        mYemaiApiService.bindAlipay(sessionKey, requestBody)
                .enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * 获取支付签名信息
     *
     * @param payWay    支付方式：1：支付宝，2：微信
     * @param productId 订单编号
     * @param isTest    是否测试环境
     * @param callback  回调
     */
    public void requestPaySign(final int payWay, String productId, boolean isTest, final ResponseCallback<PayOrderInfo> callback) {
        String appId = "101";
        // Pay way 0 keeps "101". Pay way 1 picks the test or live app id from isTest. Pay way 2
        // has one fixed id.
        if (payWay == 1) {
            appId = isTest ? "YOUR_ALIPAY_SANDBOX_APP_ID" : "YOUR_ALIPAY_APP_ID";
        } else if (payWay == 2) {
            appId = "YOUR_WECHAT_APP_ID";
        } else if (payWay == 0) {
            appId = "101";
        } else {
            // Any other payWay, for example 3, throws on the caller's thread before a request is
            // made, and the callback is never told.
            throw new IllegalStateException("un support pay way!");
        }
        // The productId parameter is sent as "order_id", and paytype is always "app". The body
        // carries no user id.
        JSONObject jsonBody = CommonUtils.jsonBuilder()
                .add("payway", payWay)
                .add("paytype", "app")
                .add("app_id", appId)
                .add("order_id", productId)
                .get();
        RequestBody requestBody = RequestBody.create(jsonMediaType, jsonBody.toString());
        mYemaiApiService.getPaySign(requestBody)
                .enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void postSyncAgreement(final int version, final String aPackage, final String apiVersion,
                                  final ResponseCallback<Object> callback) {
        // No guard. A missing user id only leaves "token" out of the body.
        String token = AccountManager2.getInstance().getUserId();
        JSONObject jsonObject = new JSONObject();
        try {
            // Each field is added only when it is non-null. aPackage is stored as "device_id" and
            // apiVersion as "client_app". version is always written, so with only version 3 set
            // the body is {"version":3}.
            if (token != null) jsonObject.put("token", token);
            if (aPackage != null) jsonObject.put("device_id", aPackage);
            if (apiVersion != null) jsonObject.put("client_app", apiVersion);
            jsonObject.put("version", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(jsonMediaType, jsonObject.toString());
        mYemaiApiService.postSyncAgreement(requestBody).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void checkBusinessOpptyDetail(final ResponseCallback<JsonObject> callback) {
        String sessionKey = AccountManager2.getInstance().getUserId();
        // onStart runs, and the request is sent even without a user id.
        if (callback != null) {
            callback.onStart();
        }
        mYemaiApiService.checkBusinessOpptyDetail(sessionKey).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void getTagLibrary(final ResponseCallback<TagIndexData> callback) {
        String sessionKey = AccountManager2.getInstance().getUserId();
        // There is no guard. Failure and response are forwarded to handleFailure and
        // handleResponse.
        mYemaiApiService.getTagLibrary(sessionKey).enqueue(new Callback<BaseEntity<TagIndexData>>() {
            @Override
            public void onFailure(Call<BaseEntity<TagIndexData>> call, Throwable t) {
                handleFailure(callback, call, t);
            }

            @Override
            public void onResponse(Call<BaseEntity<TagIndexData>> call, Response<BaseEntity<TagIndexData>> response) {
                handleResponse(callback, call, response);
            }
        });
    }

    public void uploadFile(final File file, final String fileName,
                           final ProgressCallback callback, final HttpPostUtil.ProgressListener listener) {
        // onStart is called on the caller's thread. The upload itself runs later on a pool thread.
        if (callback != null) {
            callback.onStart();
        }
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // HttpPostUtil does the upload on the pool thread with CommonUtils.getDeviceId.
                // Progress and results reach callback and listener from that thread.
                HttpPostUtil.getInstance().uploadDocument(mContext, CommonUtils.getDeviceId(), fileName, file,
                        callback, listener);
            }
        });
    }

    public void operateBusinessOpptyCollection(String opptyId, int type, String opptyCode, final ResponseCallback<JsonObject> callback) {
        String sessionKey = AccountManager2.getInstance().getUserId();
        // The collection operation is skipped without a user id.
        if (CommonUtils.isEmpty(sessionKey)) {
            return;
        }
        mYemaiApiService.operateBusinessOpptyCollection(sessionKey, opptyId, type, opptyCode).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void viewUserPubGroup(String cpId, long time, final ResponseCallback<GroupListData> callback) {
        String sessionKey = AccountManager2.getInstance().getUserId();
        // Only cpId is checked. The user id may be null and is still sent.
        if (CommonUtils.isEmpty(cpId)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("view_cp_id", cpId);
            jsonObj.put("last_time", time);
            // num is always 10, and last_time is the caller's cursor for the next page.
            jsonObj.put("num", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(jsonMediaType, jsonObj.toString());
        mYemaiApiService.viewUserPubGroup(sessionKey, requestBody).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void uploadDocument(String name, String fileType, Uri imagePath, String folder_id, int vipVersion, MediaType mediaType, ResponseCallback<UploadDocumentData> callback) {
        String sessionKey = AccountManager2.getInstance().getUserId();
        // The device id is read before the user-id check, but it is only used once the check
        // passes.
        String deviceId = CommonUtils.getDeviceId();
        if (TextUtils.isEmpty(sessionKey)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        // UriRequestBody supplies the body from the given Uri with the caller's media type. The
        // style argument is sent as null.
        UriRequestBody requestBody = new UriRequestBody(imagePath, mediaType);
        mYemaiApiService.uploadDocument(deviceId, sessionKey, name,
                fileType, folder_id, null, vipVersion, requestBody).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void setRedPacketPrevent(float wechatMin, final ResponseCallback<JsonObject> callback) {
        String sessionKey = AccountManager2.getInstance().getUserId();
        if (CommonUtils.isEmpty(sessionKey)) {
            return;
        }
        // "upload_set" saves wechatMin. queryRedPacketPrevent sends "query_set" with 0 through the
        // same service method.
        mYemaiApiService.setRedPacketPrevent(sessionKey, "upload_set", wechatMin).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public Response<BaseEntity<GetPhraseResponseData>> getPhrases(int lastId, int offset) {
        String sessionKey = AccountManager2.getInstance().getUserId();
        // A null user id returns null at once. This is a blocking call, so it belongs off the main
        // thread.
        if (sessionKey == null) {
            return null;
        }
        try {
            // HTTP error statuses come back as a Response for the caller to check. Only thrown
            // exceptions are turned into a null result below.
            return mYemaiApiService.getPhrases(sessionKey, lastId, offset).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void uploadFileDocument(String name, String fileType, File file, String folder_id, int vipVersion,
                                   String style, final ResponseCallback<UploadDocumentData> callback) {
        String sessionKey = AccountManager2.getInstance().getUserId();
        String deviceId = CommonUtils.getDeviceId();
        if (TextUtils.isEmpty(sessionKey)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        // The whole file is the request body, labelled multipart/form-data. Unlike uploadDocument,
        // the caller's style is passed through.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        mYemaiApiService.uploadDocument(deviceId, sessionKey, name,
                fileType, folder_id, style, vipVersion, requestBody).enqueue(new Callback<BaseEntity<UploadDocumentData>>() {
            @Override
            public void onFailure(Call<BaseEntity<UploadDocumentData>> call, Throwable t) {
                handleFailure(callback, call, t);
            }

            @Override
            public void onResponse(Call<BaseEntity<UploadDocumentData>> call, Response<BaseEntity<UploadDocumentData>> response) {
                handleResponse(callback, call, response);
            }
        });
    }

    /**
     * After new endpoints were stored (AppPreferences.saveApiList): the next request uses them.
     */
    public void reset() {
        // Delegates to refreshApiService, which rebuilds only when the resolved base URL differs
        // from the current one.
        refreshApiService();
    }

    public void refreshApiService() {
        // If the newly resolved URL equals the current Retrofit's base URL, nothing changes.
        // Otherwise a new Retrofit and service replace both fields.
        String currentUrl = ApiClient.resolveBaseUrl("yemai/");
        String lastUrl = mRetrofit.baseUrl().toString();
        if (!CommonUtils.isEqual(currentUrl, lastUrl)) {
            mRetrofit = ApiClient.getInstance().createRetrofit("yemai/");
            mYemaiApiService = mRetrofit.create(ZdaoApiService2.class);
        }
    }

    /**
     * 获取最新协议编号
     *
     * @param callback
     */
    public void getAgreement(final ResponseCallback<VersionEntity> callback) {
        // Fetching the latest agreement needs no user id. The result goes through handleResponse,
        // and errors through handleFailure.
        mYemaiApiService.getAgreement().enqueue(new Callback<BaseEntity<VersionEntity>>() {
            @Override
            public void onFailure(Call<BaseEntity<VersionEntity>> call, Throwable t) {
                handleFailure(callback, call, t);
            }

            @Override
            public void onResponse(Call<BaseEntity<VersionEntity>> call, Response<BaseEntity<VersionEntity>> response) {
                handleResponse(callback, call, response);
            }
        });
    }

    public void uploadFileByDevice(final String fileName, final File file, final long updateTime,
                                   final ProgressCallback callback) {
        // onStart is called on the caller's thread, before the upload is queued on the pool.
        if (callback != null) {
            callback.onStart();
        }
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Unlike uploadFile, this upload uses ZDaoApplicationLike.mDevicesId and passes
                // updateTime to HttpPostUtil.uploadImage.
                HttpPostUtil.getInstance().uploadImage(mContext, ZDaoApplicationLike.mDevicesId, fileName, file,
                        updateTime, callback);
            }
        });
    }

    public void queryRecord(ResponseCallback<Object> callback) {
        if (callback != null) {
            callback.onStart();
        }
        String sessionKey = AccountManager2.getInstance().getUserId();
        // Sends the service's updateEcardLocation call with the user id. There is no guard, and
        // the callback receives the untyped data.
        mYemaiApiService.updateEcardLocation(sessionKey).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void getRadarOverview(JsonObject params, ResponseCallback<RadarOverViewEntity> callback) {
        if (callback != null) {
            callback.onStart();
        }
        // params must not be null, because its JSON text is the body. This method uses
        // MEDIA_TYPE_JSON rather than jsonMediaType.
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, params.toString());
        mYemaiApiService.getRadarOverview(requestBody)
                .enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void uploadPhrases(PhraseApiData[] phraseDatas, final ResponseCallback<UploadPhraseResponseData> callback) {
        String sessionKey = AccountManager2.getInstance().getUserId();
        // Without a user id, or with a null or empty array, nothing is sent and no callback fires.
        if (TextUtils.isEmpty(sessionKey)) {
            return;
        } else if (phraseDatas == null || phraseDatas.length == 0) {
            return;
        }
        String deviceId = CommonUtils.getDeviceId();
        // Gson turns the whole array into one JSON array, which is sent as the body.
        String requestBody = GsonUtil.getGson().toJson(phraseDatas);
        RequestBody body = RequestBody.create(jsonMediaType, requestBody);

        mYemaiApiService.uploadPhrase(sessionKey, deviceId, body)
                .enqueue(new Callback<BaseEntity<UploadPhraseResponseData>>() {
                    @Override
                    public void onFailure(Call<BaseEntity<UploadPhraseResponseData>> call, Throwable t) {
                        handleFailure(callback, call, t);
                    }

                    @Override
                    public void onResponse(Call<BaseEntity<UploadPhraseResponseData>> call, Response<BaseEntity<UploadPhraseResponseData>> response) {
                        handleResponse(callback, call, response);
                    }
                });

    }

    /**
     * A blocking call with three outcomes: null, an empty AddressbookSyncData, or the server's
     * data.
     */
    public AddressbookSyncData getAcquaintancesLatestInfo(String acquaintancePhone, String knock) {
        String sessionKey = AccountManager2.getInstance().getUserId();
        // No user id returns null without a request.
        if (TextUtils.isEmpty(sessionKey)) {
            return null;
        }
        try {
            // The last sync time recorded by ContactBookManager is sent, so the server can reply
            // with changes since then.
            long lastSyncTime = ContactBookManager.Companion.getInstance().getLastSyncTime();
            Response<BaseEntity<AddressbookSyncData>> response = mYemaiApiService.getAcquaintancesLatestInfo(sessionKey,
                    acquaintancePhone, lastSyncTime, knock).execute();
            // A non-2xx response falls through to the final null. A 2xx response without a body or
            // data gives an empty object instead.
            if (response.isSuccessful()) {
                BaseEntity<AddressbookSyncData> data = response.body();
                if (data == null || data.getData() == null) {
                    return new AddressbookSyncData();
                }
                return data.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions are printed, reported through BuglyHelper, and then turned into a null
            // return.
            BuglyHelper.reportException(e);
        }
        return null;
    }

    public void getReachableCompany(final String type, final String companyId, final ResponseCallback<KnowsCompanyEntity> callback) {
        // There is no guard, so a null user id is passed to the service unchanged.
        mYemaiApiService.getReachableCompany(AccountManager2.getInstance().getUserId(), type, companyId).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * Same contract as getAcquaintancesLatestInfo: null on no user id, HTTP failure or exception;
     * an empty object when data is absent.
     */
    public AddressbookSyncData syncAddressbook(String type, String domain, String knock) {
        String sessionKey = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(sessionKey)) {
            return null;
        }
        try {
            long lastSyncTime = ContactBookManager.Companion.getInstance().getLastSyncTime();
            // The service receives domain before type, followed by knock and the last sync time.
            Response<BaseEntity<AddressbookSyncData>> response = mYemaiApiService.syncAddressbook(sessionKey, domain, type, knock, lastSyncTime).execute();
            if (response.isSuccessful()) {
                BaseEntity<AddressbookSyncData> data = response.body();
                if (data == null || data.getData() == null) {
                    return new AddressbookSyncData();
                }
                return data.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
            BuglyHelper.reportException(e);
        }
        return null;
    }

    public void getHomepageRecommend(String selectId, String knock, final ResponseCallback<RecommendEntity> callback) {
        // onStart runs unconditionally. No user-id guard follows it.
        if (callback != null) {
            callback.onStart();
        }

        String sessionKey = AccountManager2.getInstance().getUserId();
        String venderId = ZDaoApplicationLike.mVenderId;
        String versionName = ZDaoApplicationLike.mRealVersion;
        String network = CommonUtils.getNetworkType();
        String deviceId = ZDaoApplicationLike.mDevicesId;
        // The count is always 15. The two nulls leave the person and company ids out, and knock
        // goes last.
        mYemaiApiService.getHomepageRecommend(selectId, sessionKey, 15, venderId,
                versionName, network, deviceId, null, null, knock).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /** Recommendations of one kind for a person (cp_id) or a company (cid), such as similar companies. */
    public void fetchRecommendList(String operation, String personId, String companyId,
                                   final ResponseCallback<RecommendEntity> callback) {
        if (callback != null) {
            callback.onStart();
        }
        // This uses the same service method as getHomepageRecommend, with the operation in first
        // place and the ids in the two slots before the final knock, which is null here.
        mYemaiApiService.getHomepageRecommend(operation, AccountManager2.getInstance().getUserId(), 15,
                ZDaoApplicationLike.mVenderId, ZDaoApplicationLike.mRealVersion, CommonUtils.getNetworkType(),
                ZDaoApplicationLike.mDevicesId, personId, companyId, null).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * EventBus only calls this while the instance is registered with it. POSTING runs it on the
     * thread that posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLoginStateChanged(LoginStateChangeEvent event) {
        // Only a login rebuilds the service. A logout leaves the current one in place.
        if (event.isLogin()) {
            // A new Retrofit is built for the service, but mRetrofit is not updated, so
            // refreshApiService keeps comparing against the earlier instance's base URL.
            mYemaiApiService = ApiClient.getInstance().createRetrofit("yemai/").create(ZdaoApiService2.class);
        }
    }

    public void createAddressbookTag(String tag_text, ResponseCallback<CommonEntity> callback) {
        String sessionKey = AccountManager2.getInstance().getUserId();
        // No tag is created without a user id. tag_text is sent as it is.
        if (CommonUtils.isEmpty(sessionKey)) {
            return;
        }
        mYemaiApiService.createAddressbookTag(sessionKey, tag_text).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void createTollGroupOrder(String groupId, String traceId, String uniqueId, ResponseCallback<RecommendEntity> callback) {
        // onStart is called with no guard before the request.
        if (callback != null) {
            callback.onStart();
        }

        String sessionKey = AccountManager2.getInstance().getUserId();
        String venderId = ZDaoApplicationLike.mVenderId;
        String versionName = ZDaoApplicationLike.mRealVersion;
        String network = CommonUtils.getNetworkType();
        String deviceId = ZDaoApplicationLike.mDevicesId;
        // This also calls getHomepageRecommend on the service, with groupId first, traceId and
        // uniqueId in the two id slots, and a null last value.
        mYemaiApiService.getHomepageRecommend(groupId, sessionKey, 15, venderId,
                versionName, network, deviceId, traceId, uniqueId, null).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void downloadDocument(String documentId, String userKey, String plat, ResponseCallback<JsonObject> callback) {
        String sessionKey = AccountManager2.getInstance().getUserId();
        // The request is skipped without a user id.
        if (CommonUtils.isEmpty(sessionKey)) {
            return;
        }
        // Sends documentId, userKey and plat through the service's createTollGroupOrder method,
        // the same one createGroupOrder uses.
        mYemaiApiService.createTollGroupOrder(sessionKey, documentId, userKey, plat).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void getRecommendBusinessOppty(int pageSize, final ResponseCallback<BusinessRecommendResult> callback) {
        String sessionKey = AccountManager2.getInstance().getUserId();
        // There is no guard. The two fixed 1 values follow pageSize.
        mYemaiApiService.getRecommendBusinessOppty(sessionKey, pageSize, 1, 1).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void submitRecord(String id, int firstType, int secondType, String firstValue, String secondValue,
                             String thirdValue, String fourthValue, final ResponseCallback<JsonObject> callback) {
        String sessionKey = AccountManager2.getInstance().getUserId();
        // The user id is checked before onStart, so a logged-out caller gets nothing.
        if (CommonUtils.isEmpty(sessionKey)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        // The values go positionally to the service's createRedPacketOrder: id, the two type ints,
        // then the four values in order.
        mYemaiApiService.createRedPacketOrder(sessionKey, id, firstType, secondType, firstValue, secondValue,
                thirdValue, fourthValue).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void getRecommendGroupList(final ResponseCallback<ContactGroupListEntity> callback) {
        // The recommended groups are only fetched with a user id.
        String sessionKey = AccountManager2.getInstance().getUserId();
        if (CommonUtils.isEmpty(sessionKey)) {
            return;
        }
        mYemaiApiService.getRecommendGroupList(sessionKey).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void deleteDocument(String folderId, String[] ids, ResponseCallback<DeleteDocumentData> callback) {
        String sessionKey = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(sessionKey)) {
            return;
        }
        // Gson writes the ids as a JSON array, for example ["d1","d2"]. A null array becomes the
        // text "null".
        String param = GsonUtil.getGson().toJson(ids);
        RequestBody body = RequestBody.create(jsonMediaType, param);
        // The folder id is an argument and the ids are the body. Results go through handleResponse
        // and handleFailure.
        mYemaiApiService.deleteDocument(sessionKey, folderId, body)
                .enqueue(new Callback<BaseEntity<DeleteDocumentData>>() {
                    @Override
                    public void onFailure(Call<BaseEntity<DeleteDocumentData>> call, Throwable t) {
                        handleFailure(callback, call, t);
                    }

                    @Override
                    public void onResponse(Call<BaseEntity<DeleteDocumentData>> call, Response<BaseEntity<DeleteDocumentData>> response) {
                        handleResponse(callback, call, response);
                    }
                });
    }

    public void getFriendRecommendation(ResponseCallback<RecommendFriend> callback) {
        String sessionKey = AccountManager2.getInstance().getUserId();
        // There is no guard before the recommendation request.
        mYemaiApiService.getFriendRecommendation(sessionKey)
                .enqueue(new RetrofitCallbackAdapter<>(callback)
                );
    }

    public void uploadProductInfo(String productId, ResponseCallback<String> callback) {
        // onStart is null-checked here, but the callback is used below without checks, so a null
        // callback leads to a NullPointerException once the response or failure arrives.
        if (callback != null) {
            callback.onStart();
        }
        String sessionKey = AccountManager2.getInstance().getUserId();
        // Every call posts the same operation "delete" with "2" and the current time for the given
        // product.
        ProductPostData productPostData = new ProductPostData(productId, "delete", "2", System.currentTimeMillis());
        String productInfo = GsonUtil.getGson().toJson(productPostData);
        RequestBody requestBody = RequestBody.create(jsonMediaType, productInfo);

        // The raw ResponseBody is read here instead of being parsed by Retrofit, so this method
        // decides success itself.
        mYemaiApiService.uploadProductInfo(requestBody, sessionKey, "operate_product").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onError(t);
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx response ends here without any callback.
                if (response.isSuccessful()) {
                    try {
                        String bodyText = response.body().string();
                        JSONObject responseJson = new JSONObject(bodyText);
                        int status = responseJson.getInt("status");
                        // Only status 1 counts as success. The caller then gets a new BaseEntity
                        // whose data is "1"; any other status gets onError with a plain Exception.
                        if (status == 1) {
                            BaseEntity<String> result = new BaseEntity<String>();
                            result.setData(String.valueOf(status));
                            callback.onSuccess(result);
                        } else {
                            callback.onError(new Exception());
                        }
                    } catch (Exception e) {
                        // Read or parse errors, for example a body without "status", are only
                        // printed, and the callback hears nothing.
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    public void queryRedPacketPrevent(ResponseCallback<JsonObject> callback) {
        String sessionKey = AccountManager2.getInstance().getUserId();
        if (CommonUtils.isEmpty(sessionKey)) {
            return;
        }
        // Reads the setting through the same endpoint as setRedPacketPrevent, with "query_set" and
        // a 0 value that carries no meaning here.
        mYemaiApiService.setRedPacketPrevent(sessionKey, "query_set", 0).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void downloadFile(final String fileName, String documentId, final FileDownloader downloader) {
        String sessionKey = AccountManager2.getInstance().getUserId();
        // Without a user id nothing is downloaded, and the downloader gets no call.
        if (TextUtils.isEmpty(sessionKey)) {
            return;
        }
        mYemaiApiService.downloadDocument(sessionKey, documentId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Any transport failure is reported as onFailure(null, null), with no detail.
                if (downloader != null) {
                    downloader.onFailure(null, null);
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int code = response.code();
                // Only HTTP 200 writes the file. Every other code goes to onFailure(null, null)
                // below.
                if (code == 200) {
                    //DOWNLOAD THE FILE
                    FileOutputStream output = null;
                    try {
                        // The body is copied in 2048-byte chunks until read returns -1.
                        byte[] data = new byte[2048];
                        InputStream input = response.body().byteStream();
                        File file = new File(fileName);
                        // A missing file is created first. FileOutputStream then truncates any
                        // existing content.
                        if (!file.exists()) {
                            file.createNewFile();
                        }

                        output = new FileOutputStream(file);
                        int count;
                        while ((count = input.read(data)) != -1) {
                            output.write(data, 0, count);
                        }

                        output.flush();
                        output.close();
                        input.close();

                        if (downloader != null) {
                            // onComplete is only reached after every chunk has been written and
                            // flushed.
                            downloader.onComplete(file);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (downloader != null) {
                            downloader.onFailure(null, null);
                        }
                    } finally {
                        // closeQuietly runs whether or not the copy finished, so the output stream
                        // is released even after an exception.
                        CommonUtils.closeQuietly(output);
                    }
                } else {
                    if (downloader != null) {
                        downloader.onFailure(null, null);
                    }
                }

            }
        });
    }

    public void getRelationUserList(String browseId, String kw, final ResponseCallback<RelationEntity> callback) {
        String sessionKey = AccountManager2.getInstance().getUserId();
        // The user id is checked before onStart.
        if (CommonUtils.isEmpty(sessionKey)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        // The page size is always 20. browseId and kw are passed unchecked.
        mYemaiApiService.getRelationUserList(sessionKey, 20, browseId, kw).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void exitGroup(String groupIds, final ResponseCallback<JsonNull> callback) {
        String sessionKey = AccountManager2.getInstance().getUserId();
        // Both the user id and groupIds must be non-empty. groupIds is sent as one string.
        if (CommonUtils.isEmpty(sessionKey) || CommonUtils.isEmpty(groupIds)) {
            return;
        }
        mYemaiApiService.exitGroup(sessionKey, groupIds).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void getRenmaiTab(long groupId, int offset, final ResponseCallback<ContactBookData> callback) {
        String sessionKey = AccountManager2.getInstance().getUserId();
        // No user id means the tab is not requested.
        if (CommonUtils.isEmpty(sessionKey)) {
            return;
        }
        // groupId and offset are passed through for paging.
        mYemaiApiService.getRenmaiTab(sessionKey, groupId, offset).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void exportCompanyFile(String name, String tag_json, String email, final ResponseCallback<Object> callback) {
        String sessionKey = AccountManager2.getInstance().getUserId();
        // There is no guard. The name, tag_json and email go to the server unchanged.
        mYemaiApiService.exportCompanyFile(sessionKey, name, tag_json, email)
                .enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void getLessonList(ResponseCallback<LessonGroupResponse> callback) {
        // No user id and no lesson id are passed. The action "lesson_list" alone selects the list.
        mYemaiApiService.submitLesson("lesson_list", null, null).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void exportUserFile(String name, String tag_json, String email, final ResponseCallback<Object> callback) {
        String sessionKey = AccountManager2.getInstance().getUserId();
        // Sends 1 when PermissionUtils.canSyncContacts is true and 0 otherwise, as the
        // contacts-upload flag.
        int contactsUpload = PermissionUtils.canSyncContacts() ? 1 : 0;
        mYemaiApiService.exportUserFile(sessionKey, name, tag_json, email, contactsUpload).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void getSearchWord(int pageSize, final ResponseCallback<SearchRecommendEntity> callback) {
        String sessionKey = AccountManager2.getInstance().getUserId();
        // There is no guard. The explicit Callback forwards to handleFailure and handleResponse.
        mYemaiApiService.getSearchWord(sessionKey, pageSize).enqueue(new Callback<BaseEntity<SearchRecommendEntity>>() {
            @Override
            public void onFailure(Call<BaseEntity<SearchRecommendEntity>> call, Throwable t) {
                handleFailure(callback, call, t);
            }

            @Override
            public void onResponse(Call<BaseEntity<SearchRecommendEntity>> call, Response<BaseEntity<SearchRecommendEntity>> response) {
                handleResponse(callback, call, response);
            }
        });
    }

    public void findCompanyRenmaiHelp(String id, String mKnockMessage, final ResponseCallback<WechatShareEntity> callback) {
        if (callback != null) {
            callback.onStart();
        }
        if (AccountManager2.getInstance().getUserId() == null) {
            return;
        }
        // The user id is read a second time here for the request, after the null check on the
        // first read.
        mYemaiApiService.findCompanyRenmaiHelp(AccountManager2.getInstance().getUserId(), id, mKnockMessage).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void getTheyFindingDetail(String address, final ResponseCallback<ServiceSummaryData> callback) {
        // onStart runs unconditionally, and no user-id guard follows it.
        if (callback != null) {
            callback.onStart();
        }
        String sessionKey = AccountManager2.getInstance().getUserId();
        mYemaiApiService.getTheyFindingDetail(address, sessionKey).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void getAlipayAuthInfo(ResponseCallback<AliPayAuthInfoEntity> callback) {
        String sessionKey = AccountManager2.getInstance().getUserId();
        // The auth info is only requested with a user id.
        if (CommonUtils.isEmpty(sessionKey)) {
            return;
        }
        mYemaiApiService.getAlipayAuthInfo(sessionKey).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void getSharePersonList(String id, String type, ResponseCallback<SharePersonEntity> callback) {
        if (callback != null) {
            callback.onStart();
        }
        // The service receives type before id, which is the reverse of this method's parameters.
        mYemaiApiService.getSharePersonList(AccountManager2.getInstance().getUserId(), type, id).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    // ---- Requests that other screens call and that the methods above do not send. ----

    /** Creates the order for joining a paid group; opId and cpId name who invited. */
    public void createGroupOrder(String groupId, String opId, String cpId, ResponseCallback<JsonObject> callback) {
        // Without a user id no order is created and the callback is not notified.
        String token = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        // Sent through the service's createTollGroupOrder, with groupId, opId and cpId in that
        // order.
        mYemaiApiService.createTollGroupOrder(token, groupId, opId, cpId).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /** The lesson a group belongs to, with its status and group id. */
    public void queryLessonGroup(String groupId, ResponseCallback<LessonGroupResponse> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // The action name "lesson_group" is fixed. Only the group id varies.
        mYemaiApiService.queryLessonGroup("lesson_group", token, groupId).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /** Records a value of the user's (e.g. "record_visitor_subcategory"); the answer is not needed. */
    public void record(String type, String value) {
        String token = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // A DefaultCallback receives the response, so callers get no result.
        mYemaiApiService.recordValue(token, type, value).enqueue(new RetrofitCallbackAdapter<>(new DefaultCallback<JsonObject>()));
    }

    public void getDayRecmdPeople(String type, boolean refresh, ResponseCallback<DayRecmdPeopleEntity> callback) {
        String token = AccountManager2.getInstance().getUserId();
        // The user id is checked before onStart.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        // refresh becomes 1 or 0. For example, true sends 1.
        mYemaiApiService.getDayRecmdPeople(token, type, refresh ? 1 : 0).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    public void getDayRecmdCompany(String type, boolean refresh, String page,
                                   ResponseCallback<DayRecmdCompanyEntity> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        // Same mapping as getDayRecmdPeople for refresh, with the page string added at the end.
        mYemaiApiService.getDayRecmdCompany(token, type, refresh ? 1 : 0, page).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * People of the user's focus area who are online now, one page; params is the JSON body (the
     * last page's "last_idx" cursor and "recmd_word").
     */
    public void getOnlinePeople(String params, ResponseCallback<OnlinePeopleEntity> callback) {
        String token = AccountManager2.getInstance().getUserId();
        if (CommonUtils.isEmpty(token)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        // A null params string is sent as "{}". Any other string is sent as it is, without
        // checking that it is valid JSON.
        RequestBody body = RequestBody.create(jsonMediaType, params == null ? "{}" : params);
        mYemaiApiService.getOnlinePeople(token, body).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /** The user's VIP state with its tip text. */
    public void fetchVipInfo(ResponseCallback<VipInfoEntity> callback) {
        String token = AccountManager2.getInstance().getUserId();
        // The VIP info is only fetched with a user id.
        if (CommonUtils.isEmpty(token)) {
            return;
        }
        mYemaiApiService.getVipInfo(token).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /** The exhibition date filter, a list of ContactTreeNode, for callers that take the data untyped. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void getDateOptions(ResponseCallback<Object> callback) {
        // The raw cast lets an untyped callback use getDateFilter. At run time its data is still a
        // List of ContactTreeNode, so the caller must cast it.
        getDateFilter((ResponseCallback) callback);
    }

    /** The exhibition industry filter, a list of ContactTreeNode, for callers that take the data untyped. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void getIndustryOptions(ResponseCallback<Object> callback) {
        // Same raw-cast pattern as getDateOptions, applied to getIndustryFilter.
        getIndustryFilter((ResponseCallback) callback);
    }
}
