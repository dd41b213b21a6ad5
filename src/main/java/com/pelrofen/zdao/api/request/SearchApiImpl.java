/*
 * Sends the app's search-side requests through Retrofit and hands each result to a caller's
 * ResponseCallback. A single instance, created on first use, builds a ZdaoApiService from a
 * Retrofit made by ApiClient for the "search/" base path. Most methods follow one pattern: read
 * the account user id from AccountManager2, return with no callback at all when a required id or
 * argument is empty, call onStart, build any JSON body, then enqueue the call. Results reach the
 * caller either through an anonymous Callback that forwards to the inherited handleFailure and
 * handleResponse, or through a RetrofitCallbackAdapter. The service is rebuilt when refreshApi
 * finds that the resolved base URL has changed, and on every login event; calls made after that go
 * to the new service.
 */
package com.pelrofen.zdao.api.request;

import com.pelrofen.zdao.enterprise.company.entity.CompanySummary;
import com.pelrofen.zdao.api.retrofit.entity.BootTipEntity;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonNull;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.entity.SuggestCompanyEntity;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.SearchNearCompanyData;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.CompanyInfo;
import com.pelrofen.zdao.api.retrofit.entity.ContactData;
import com.pelrofen.zdao.api.retrofit.entity.ContactDecodeData;
import com.pelrofen.zdao.api.retrofit.entity.FeedBackData;
import com.pelrofen.zdao.api.retrofit.entity.FilterData;
import com.pelrofen.zdao.api.retrofit.entity.NewsData;
import com.pelrofen.zdao.api.retrofit.entity.ProductAllInfo;
import com.pelrofen.zdao.api.retrofit.entity.QuotedData;
import com.pelrofen.zdao.api.retrofit.entity.SchoolFellowData;
import com.pelrofen.zdao.api.retrofit.entity.SearchCompany;
import com.pelrofen.zdao.api.retrofit.entity.SearchJob;
import com.pelrofen.zdao.api.retrofit.entity.SearchOption;
import com.pelrofen.zdao.api.retrofit.entity.SearchProduct;
import com.pelrofen.zdao.api.retrofit.entity.SearchUser;
import com.pelrofen.zdao.api.retrofit.entity.SubscribeBusinessEntity;
import com.pelrofen.zdao.api.retrofit.entity.VipExportData;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.api.retrofit.service.ZdaoApiService;
import com.pelrofen.zdao.enterprise.boss.BossInfo;
import com.pelrofen.zdao.enterprise.company.entity.BeneficiaryPageEntity;
import com.pelrofen.zdao.enterprise.company.entity.BusinessPartnerEntity;
import com.pelrofen.zdao.enterprise.company.entity.CompanyDetailBottomEntity;
import com.pelrofen.zdao.enterprise.company.entity.CompanyModuleInfo;
import com.pelrofen.zdao.enterprise.company.entity.CompanyNameEntity;
import com.pelrofen.zdao.enterprise.company.entity.CompanyPartnerEntity;
import com.pelrofen.zdao.enterprise.company.entity.FansListEntity;
import com.pelrofen.zdao.enterprise.company.entity.FinanceHistory;
import com.pelrofen.zdao.enterprise.company.entity.FollowJudgeEntity;
import com.pelrofen.zdao.enterprise.company.entity.InterestData;
import com.pelrofen.zdao.enterprise.company.entity.JobsPagingEntity;
import com.pelrofen.zdao.enterprise.company.entity.LawsCase;
import com.pelrofen.zdao.enterprise.company.entity.LawsCustomers;
import com.pelrofen.zdao.enterprise.company.entity.LawsPatent;
import com.pelrofen.zdao.enterprise.company.entity.LawsTrademark;
import com.pelrofen.zdao.enterprise.company.entity.MonitorDetailEntity;
import com.pelrofen.zdao.enterprise.company.entity.MonitorSettingEntity;
import com.pelrofen.zdao.enterprise.company.entity.RelatedCompanyEntity;
import com.pelrofen.zdao.enterprise.company.near.NearCompanyEntity;
import com.pelrofen.zdao.enterprise.jobs.JobDetail;
import com.pelrofen.zdao.enterprise.partner.PartnerEntityList;
import com.pelrofen.zdao.eventbus.LoginStateChangeEvent;
import com.pelrofen.zdao.home.contactbook.model.ContactPage;
import com.pelrofen.zdao.home.main.entity.CompanyDynamicsEntity;
import com.pelrofen.zdao.home.main.entity.RecommendKeyEntity;
import com.pelrofen.zdao.im.entity.ProductListEntity;
import com.pelrofen.zdao.im.monitorreport.MonitorListFragment;
import com.pelrofen.zdao.me.digital.entities.FilterFollowingCompanyEntity;
import com.pelrofen.zdao.me.history.BrowseHistoryEntity;
import com.pelrofen.zdao.net.CallbackMarker;
import com.pelrofen.zdao.net.ResponseCallback;
import com.pelrofen.zdao.persondetails.entity.LikeListEntity;
import com.pelrofen.zdao.persondetails.entity.MutualFeatureEntity;
import com.pelrofen.zdao.relationship.visitor.VisitorEntity;
import com.pelrofen.zdao.search.entity.CheckLimitOfAddWeChatResult;
import com.pelrofen.zdao.search.entity.CallHistoryData;
import com.pelrofen.zdao.search.entity.ExportWebResultEntity;
import com.pelrofen.zdao.search.entity.MultiSearchEntity;
import com.pelrofen.zdao.search.entity.RankListEntity;
import com.pelrofen.zdao.search.entity.SearchEntranceEntity;
import com.pelrofen.zdao.search.entity.SearchHistoryEntity;
import com.pelrofen.zdao.search.entity.SearchWebResultEntity;
import com.pelrofen.zdao.search.filterview2.entity.GetSearchFilter;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.util.ShortUuidUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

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
 * MEDIA_TYPE_JSON, handleFailure and handleResponse are used without being declared in this class
 * body, so they come from ResponseHandler or CallbackMarker. The constructor is private, so the
 * only instance is the one getInstance creates.
 */
public class SearchApiImpl extends ResponseHandler implements CallbackMarker {
    /**
     * Typed as CallbackMarker but only ever assigned a SearchApiImpl, which is why getInstance can
     * cast it back without a check.
     */
    private static CallbackMarker sInstance;
    /**
     * Read afresh by every request method, so a replacement by refreshApi or onLoginStateChanged
     * affects only calls made after it; calls already enqueued keep running on the old service.
     */
    private ZdaoApiService searchService;
    /**
     * Kept only so refreshApi can compare its base URL with the currently resolved one;
     * onLoginStateChanged does not replace it.
     */
    private Retrofit retrofit;

    /**
     * Runs once per process, inside the synchronized getInstance, so the EventBus registration
     * below also happens only once.
     */
    private SearchApiImpl() {
        Retrofit retrofit = ApiClient.getInstance().createRetrofit("search/");
        this.retrofit = retrofit;
        searchService = retrofit.create(ZdaoApiService.class);
        // Registration needs at least one @Subscribe method on the class; onLoginStateChanged is
        // that method, and no unregister call appears, so the singleton stays subscribed for the
        // life of the process.
        EventBus.getDefault().register(this);
    }

    /**
     * Synchronized so that two threads calling at the same time cannot each build a Retrofit, a
     * service and an EventBus registration.
     */
    public static synchronized SearchApiImpl getInstance() {
        if (sInstance == null) {
            sInstance = new SearchApiImpl();
        }
        return (SearchApiImpl) sInstance;
    }

    /**
     * Returns with no call to the callback at all when no user id is stored, and never calls
     * onStart, so a caller that shows a loader on onStart sees nothing for this request. The
     * userId argument is sent next to the account id, which goes first.
     */
    public void fetchMonitorList(int offset, int length, final String userId, final ResponseCallback<JsonObject> callback) {
        String searchUserId = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(searchUserId)) {
            return;
        }
        searchService.getMonitorList(searchUserId, offset, length, userId).enqueue(new Callback<BaseEntity<JsonObject>>() {
            @Override
            public void onFailure(Call<BaseEntity<JsonObject>> call, Throwable t) {
                handleFailure(callback, call, t);
            }

            @Override
            public void onResponse(Call<BaseEntity<JsonObject>> call, Response<BaseEntity<JsonObject>> response) {
                handleResponse(callback, call, response);
            }
        });
    }

    /**
     * Returns the enqueued Call so the caller can cancel a suggestion request that a newer
     * keystroke has made stale; returns null, without onStart, when no user id is stored, so
     * callers must check for null before cancelling.
     */
    public Call fetchSuggestCompanyCall(String keyword, final ResponseCallback<SuggestCompanyEntity>
            callback) {
        String userId = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        if (callback != null) {
            callback.onStart();
        }
        // The third argument is the constant "0"; fetchSuggestCompaniesSync sends the same
        // constant, so both paths ask the same endpoint the same way.
        Call<BaseEntity<SuggestCompanyEntity>> call = this.searchService.getCompanyInstantList(userId, keyword, "0");
        call.enqueue(new Callback<BaseEntity<SuggestCompanyEntity>>() {
            @Override
            public void onFailure(Call<BaseEntity<SuggestCompanyEntity>> call, Throwable t) {
                handleFailure(callback, call, t);
            }

            @Override
            public void onResponse(Call<BaseEntity<SuggestCompanyEntity>> call, Response<BaseEntity<SuggestCompanyEntity>>
                    response) {
                handleResponse(callback, call, response);
            }
        });
        return call;
    }

    /**
     * Page size is fixed at 15, so a caller paging through tags advances offset by 15 (0, 15, 30).
     * The command "get_company_by_tag" is sent with every call; an empty user id skips the request
     * and the callback.
     */
    public void fetchFollowingCompaniesByTag(final String tagName, final int offset, final
    ResponseCallback<FilterFollowingCompanyEntity> callback) {
        final String userId = AccountManager2.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onStart();
            }
            this.searchService.getCompaniesByTag(userId, "get_company_by_tag", tagName,
                    offset, 15).enqueue(new Callback<BaseEntity<FilterFollowingCompanyEntity>>() {
                @Override
                public void onFailure(Call<BaseEntity<FilterFollowingCompanyEntity>> call, Throwable t) {
                    handleFailure(callback, call, t);
                }

                @Override
                public void onResponse(Call<BaseEntity<FilterFollowingCompanyEntity>> call, Response<BaseEntity<FilterFollowingCompanyEntity>>
                        response) {
                    handleResponse(callback, call, response);
                }
            });
        }
    }

    /**
     * Runs the request on the calling thread with execute(), so it blocks until the server answers
     * and must not run on Android's main thread; an I/O error is thrown to the caller as
     * IOException rather than reaching any callback. Returns null with no user id.
     */
    public Response<BaseEntity<SuggestCompanyEntity>> fetchSuggestCompaniesSync(String name) throws IOException {
        String userId = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        return searchService.getCompanyInstantList(userId, name, "0").execute();
    }

    /**
     * Results go through RetrofitCallbackAdapter instead of the handleFailure/handleResponse pair,
     * and onStart is never called here; the request is skipped when CommonUtils.isEmptyText
     * reports no account id.
     */
    public void fetchCompanyDetailBottom(String companyId, String userId, ResponseCallback<CompanyDetailBottomEntity> callback) {
        String searchUserId = AccountManager2.getInstance().getUserId();
        if (CommonUtils.isEmptyText(searchUserId)) {
            return;
        }
        searchService.getUserTagData(searchUserId, companyId,
                userId)
                .enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * Sends postContent as the JSON body together with the paging and time-range query values;
     * startTime and endTime are longs and are passed through unchanged.
     */
    public void fetchMonitorDetail(String postContent, String keywordId, String packageName, String pkgSource, int offset, int length, final long startTime, final long endTime, final ResponseCallback<MonitorDetailEntity> callback) {
        String userId = AccountManager2.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onStart();
            }
            // RequestBody.create cannot take a null string, so a null postContent is sent as an
            // empty body instead.
            if (postContent == null) {
                postContent = "";
            }
            RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, postContent);
            this.searchService.updateFollow(requestBody, userId, keywordId,
                    packageName, pkgSource, offset, length, startTime, endTime).enqueue(new Callback<BaseEntity<MonitorDetailEntity>>() {
                @Override
                public void onFailure(Call<BaseEntity<MonitorDetailEntity>> call, Throwable t) {
                    handleFailure(callback, call, t);
                }

                @Override
                public void onResponse(Call<BaseEntity<MonitorDetailEntity>> call, Response<BaseEntity<MonitorDetailEntity>>
                        response) {
                    handleResponse(callback, call, response);
                }
            });
        }
    }

    /**
     * Guarded on companyId only; the account user id is read inline below and may be empty when
     * sent. type is passed as callMiddlewareWithBody's first argument, the same slot
     * fetchInvestList fills with "ListInvest".
     */
    public void postMonitorCompany(String type, String companyName, String companyId, String postContent, final int offset, final int length, String userIdReal, final ResponseCallback<JsonObject> callback) {
        if (!TextUtils.isEmpty(companyId)) {
            if (callback != null) {
                callback.onStart();
            }
            if (postContent == null) {
                postContent = "";
            }
            RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, postContent);
            // Argument order for callMiddlewareWithBody: type, companyName, account id, companyId,
            // body, offset, length, userIdReal.
            this.searchService.callMiddlewareWithBody(type, companyName, AccountManager2
                    .getInstance().getUserId(), companyId, requestBody, offset,
                    length, userIdReal).enqueue(new Callback<BaseEntity<JsonObject>>() {
                @Override
                public void onFailure(Call<BaseEntity<JsonObject>> call, Throwable t) {
                    handleFailure(callback, call, t);
                }

                @Override
                public void onResponse(Call<BaseEntity<JsonObject>> call, Response<BaseEntity<JsonObject>> response) {
                    handleResponse(callback, call, response);
                }
            });
        }
    }

    /**
     * Needs a user id, tagId and companyName all non-empty, otherwise nothing is sent and the
     * callback hears nothing; onStart is never called. The app version, the constant "zdao" and
     * the language are added to every call.
     */
    public void updateCompanyTag(String tagId, String companyName, final ResponseCallback<JsonObject> callback) {
        String userId = AccountManager2.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(tagId) &&
                !TextUtils.isEmpty(companyName)) {
            this.searchService.checkModuleAccess(userId, tagId, companyName, CommonUtils.getAppVersion(), "zdao",
                    CommonUtils.getLanguage()).enqueue(new Callback<BaseEntity<JsonObject>>() {
                @Override
                public void onFailure(Call<BaseEntity<JsonObject>> call, Throwable t) {
                    handleFailure(callback, call, t);
                }

                @Override
                public void onResponse(Call<BaseEntity<JsonObject>> call, Response<BaseEntity<JsonObject>> response) {
                    handleResponse(callback, call, response);
                }
            });
        }
    }

    /**
     * Has no guard: onStart fires and the request is sent even when the account id is empty or any
     * argument is null.
     */
    public void fetchCompanyRelation(String companyName, String companyId, final String
            platformId, String zdaoId, final ResponseCallback<JsonObject> callback) {
        String userId = AccountManager2.getInstance().getUserId();
        if (callback != null) {
            callback.onStart();
        }
        this.searchService.callMiddlewareApi(companyName, userId, companyId, platformId, zdaoId).enqueue(new Callback<BaseEntity<JsonObject>>() {
            @Override
            public void onFailure(Call<BaseEntity<JsonObject>> call, Throwable t) {
                handleFailure(callback, call, t);
            }

            @Override
            public void onResponse(Call<BaseEntity<JsonObject>> call, Response<BaseEntity<JsonObject>> response) {
                handleResponse(callback, call, response);
            }
        });
    }

    /**
     * Sends only when both the account id (userId1) and keyword are non-empty. The JSON array
     * holds the userId argument, not keyword: userId "u1" gives the body {"keyword":["u1"]}, while
     * keyword goes to postZdaoApi as its own argument.
     */
    public void addKeywordSubscription(String packageName, String userId, String keyword, final ResponseCallback<JsonObject> callback) {
        String userId1 = AccountManager2.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId1) && !TextUtils.isEmpty(keyword)) {
            ArrayList<String> keywords = new ArrayList<>();
            keywords.add(userId);
            JSONArray keywordArray = new JSONArray(keywords);
            JSONObject keywordObject = new JSONObject();
            try {
                // A JSONException here only prints its stack trace; the object, then possibly
                // still empty, is sent as {}.
                keywordObject.put("keyword", keywordArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON,
                    keywordObject.toString());
            this.searchService.postZdaoApi(packageName, requestBody, keyword,
                    userId1).enqueue(new Callback<BaseEntity<JsonObject>>() {
                @Override
                public void onFailure(Call<BaseEntity<JsonObject>> call, Throwable t) {
                    handleFailure(callback, call, t);
                }

                @Override
                public void onResponse(Call<BaseEntity<JsonObject>> call, Response<BaseEntity<JsonObject>> response) {
                    handleResponse(callback, call, response);
                }
            });
        }
    }

    /**
     * startTime and endTime are ints passed straight through; the request is skipped without
     * onStart when no user id is stored.
     */
    public void fetchFansList(String keyword, int startTime, final int endTime, final ResponseCallback<FansListEntity> callback) {
        String userId = AccountManager2.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onStart();
            }
            this.searchService.getFansList(userId, keyword, startTime, endTime).enqueue(new Callback<BaseEntity<FansListEntity>>() {
                @Override
                public void onFailure(Call<BaseEntity<FansListEntity>> call, Throwable t) {
                    handleFailure(callback, call, t);
                }

                @Override
                public void onResponse(Call<BaseEntity<FansListEntity>> call, Response<BaseEntity<FansListEntity>>
                        response) {
                    handleResponse(callback, call, response);
                }
            });
        }
    }

    /**
     * Despite the name, the call made is searchService.likeCompany with the account id, monitorId,
     * companyName and the constant "zdao"; nothing is sent without a user id.
     */
    public void deleteSubscription(String monitorId, String companyName, final ResponseCallback<JsonObject> callback) {
        String useId = AccountManager2.getInstance().getUserId();
        if (!TextUtils.isEmpty(useId)) {
            if (callback != null) {
                callback.onStart();
            }
            this.searchService.likeCompany(useId, monitorId, companyName, "zdao").enqueue(new Callback<BaseEntity<JsonObject>>() {
                @Override
                public void onFailure(Call<BaseEntity<JsonObject>> call, Throwable t) {
                    handleFailure(callback, call, t);
                }

                @Override
                public void onResponse(Call<BaseEntity<JsonObject>> call, Response<BaseEntity<JsonObject>> response) {
                    handleResponse(callback, call, response);
                }
            });
        }
    }

    /**
     * Fixed module name "ListInvest" and page size 20, so offset should advance by 20. A network
     * error reaches the callback through handleFailure.
     */
    public void fetchInvestList(String type, String companyId, int offset, final ResponseCallback<JsonObject> callback) {
        // The "0" sent in the last argument fills the slot that postMonitorCompany uses for
        // userIdReal.
        if (!TextUtils.isEmpty(companyId)) {
            if (callback != null) {
                callback.onStart();
            }
            String userId = AccountManager2.getInstance().getUserId();
            // The body is an empty string, not {}, which is what postMonitorCompany also sends
            // when its postContent is null.
            RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, "");
            this.searchService.callMiddlewareWithBody("ListInvest", type, userId, companyId,
                    requestBody, offset, 20, "0").enqueue(new Callback<BaseEntity<JsonObject>>() {
                @Override
                public void onFailure(Call<BaseEntity<JsonObject>> call, Throwable t) {
                    handleFailure(callback, call, t);
                }

                @Override
                public void onResponse(Call<BaseEntity<JsonObject>> call, Response<BaseEntity<JsonObject>> response) {
                    handleResponse(callback, call, response);
                }
            });
        }
    }

    /**
     * tagId holds the account user id. All of tagId, matchId and companyName must be non-empty;
     * matchType is accepted but not sent.
     */
    public void fetchCompanyTags(String companyName, String matchId, List<String> matchType, final ResponseCallback<JsonObject> callback) {
        String tagId = AccountManager2.getInstance().getUserId();
        if (!TextUtils.isEmpty(tagId) && !TextUtils.isEmpty(matchId) &&
                !TextUtils.isEmpty(companyName)) {
            if (callback != null) {
                callback.onStart();
            }
            new JSONObject();
            // The request has an empty body; results go through RetrofitCallbackAdapter after
            // onStart.
            RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, "");
            this.searchService.followCompany(tagId, companyName, matchId,
                    requestBody).enqueue(new RetrofitCallbackAdapter<>(callback));
        }
    }

    /**
     * Same shape as fetchFansList with getLikeList in its place: int time bounds, skipped without
     * a user id.
     */
    public void fetchLikeList(String keyword, int startTime, final int endTime, final ResponseCallback<LikeListEntity> callback) {
        String userId = AccountManager2.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onStart();
            }
            this.searchService.getLikeList(userId, keyword, startTime, endTime).enqueue(new Callback<BaseEntity<LikeListEntity>>() {
                @Override
                public void onFailure(Call<BaseEntity<LikeListEntity>> call, Throwable t) {
                    handleFailure(callback, call, t);
                }

                @Override
                public void onResponse(Call<BaseEntity<LikeListEntity>> call, Response<BaseEntity<LikeListEntity>>
                        response) {
                    handleResponse(callback, call, response);
                }
            });
        }
    }

    /**
     * Unlike fetchSuggestCompanyCall there is no user-id guard, so this never returns null;
     * onStart fires first and the returned Call can be cancelled by the caller.
     */
    public Call searchSuggestCompanyMulti(String name, final ResponseCallback<MultiSearchEntity> callback) {
        if (callback != null) {
            callback.onStart();
        }
        String userId = AccountManager2.getInstance().getUserId();
        Call<BaseEntity<MultiSearchEntity>> call = this.searchService.searchMulti(name, userId, "zdao");
        call.enqueue(new Callback<BaseEntity<MultiSearchEntity>>() {
            @Override
            public void onFailure(Call<BaseEntity<MultiSearchEntity>> call, Throwable t) {
                handleFailure(callback, call, t);
            }

            @Override
            public void onResponse(Call<BaseEntity<MultiSearchEntity>> call, Response<BaseEntity<MultiSearchEntity>>
                    response) {
                handleResponse(callback, call, response);
            }
        });
        return call;
    }

    /**
     * Needs no user id: only companyId is sent, and a null companyId is passed through unchecked.
     */
    public void fetchCompanyName(String companyId, final ResponseCallback<CompanyNameEntity> callback) {
        if (callback != null) {
            callback.onStart();
        }
        this.searchService.getCompanyName(companyId).enqueue(new Callback<BaseEntity<CompanyNameEntity>>() {
            @Override
            public void onFailure(Call<BaseEntity<CompanyNameEntity>> call, Throwable t) {
                handleFailure(callback, call, t);
            }

            @Override
            public void onResponse(Call<BaseEntity<CompanyNameEntity>> call, Response<BaseEntity<CompanyNameEntity>>
                    response) {
                handleResponse(callback, call, response);
            }
        });
    }

    /**
     * A null postContent becomes an empty body. Argument order for saveFollowSetting: companyName,
     * account id, type, companyId, endTime, body.
     */
    public void updateMonitorSetting(String postContent, String companyName, String type, String companyId, int endTime, final ResponseCallback<MonitorSettingEntity> callback) {
        String userId = AccountManager2.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onStart();
            }
            if (postContent == null) {
                postContent = "";
            }
            RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, postContent);
            this.searchService.saveFollowSetting(companyName, userId, type, companyId,
                    endTime, requestBody).enqueue(new Callback<BaseEntity<MonitorSettingEntity>>() {
                @Override
                public void onFailure(Call<BaseEntity<MonitorSettingEntity>> call, Throwable t) {
                    handleFailure(callback, call, t);
                }

                @Override
                public void onResponse(Call<BaseEntity<MonitorSettingEntity>> call, Response<BaseEntity<MonitorSettingEntity>>
                        response) {
                    handleResponse(callback, call, response);
                }
            });
        }
    }

    /**
     * Guarded on the companyId argument, not on the account id. userId, the account id, may be
     * empty when the request is sent.
     */
    public void fetchRelatedCompanies(String companyId, final ResponseCallback<List<RelatedCompanyEntity>> callback) {
        String userId = AccountManager2.getInstance().getUserId();
        if (!CommonUtils.isEmptyText(companyId)) {
            if (callback != null) {
                callback.onStart();
            }
            // The account id goes second, after companyId, and is sent even when empty.
            this.searchService.getRelatedCompaniesV2(companyId, userId).enqueue(new Callback<BaseEntity<List<RelatedCompanyEntity>>>() {
                @Override
                public void onFailure(Call<BaseEntity<List<RelatedCompanyEntity>>> call, Throwable t) {
                    handleFailure(callback, call, t);
                }

                @Override
                public void onResponse(Call<BaseEntity<List<RelatedCompanyEntity>>> call, Response<BaseEntity<List<RelatedCompanyEntity>>>
                        response) {
                    handleResponse(callback, call, response);
                }
            });
        }
    }

    /**
     * Page size fixed at 10, with the offset-like position fixed at 0. The body is {"filter": ...}
     * only when filter is non-null; otherwise it is {}.
     */
    public void searchCompaniesByFilter(String userId, int companyId, String postContent, String version, final String sort, JsonObject filter, String direction, final ResponseCallback<JsonObject> callback) {
        if (callback != null) {
            callback.onStart();
        }
        String appVersion = CommonUtils.getAppVersion();
        // Two ids reach the server: the userId argument from the caller and userId1, the account
        // id read here.
        String userId1 = AccountManager2.getInstance().getUserId();
        String language = CommonUtils.getLanguage();
        JsonObject requestJson = new JsonObject();
        if (filter != null) {
            requestJson.add("filter", filter);
        }
        String postBodyContent = requestJson.toString();
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, postBodyContent);
        // Beyond the existing constants, language, "zdao", direction and sort are sent, and one
        // argument is passed as null.
        this.searchService.searchPersonsByType(userId, userId1, appVersion, postContent, companyId, 10, version, language, 0, "zdao", direction, sort, null, requestBody).enqueue(new Callback<BaseEntity<JsonObject>>() {
            @Override
            public void onFailure(Call<BaseEntity<JsonObject>> call, Throwable t) {
                handleFailure(callback, call, t);
            }

            @Override
            public void onResponse(Call<BaseEntity<JsonObject>> call, Response<BaseEntity<JsonObject>> response) {
                handleResponse(callback, call, response);
            }
        });
    }

    /**
     * The id must be non-empty; source is used twice, as the "type" field in the body and as
     * postEnterpriseApi's first argument.
     */
    public void fetchContactDetail(String id, String source, final ResponseCallback<JsonObject> callback) {
        if (!TextUtils.isEmpty(id)) {
            if (callback != null) {
                callback.onStart();
            }
            // For id "42" and source "person" the body is {"id":"42","type":"person"}; a
            // JSONException only prints its trace and the partial object is still sent.
            JSONObject postJson = new JSONObject();
            try {
                postJson.put("id", id);
                postJson.put("type", source);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, postJson.toString());
            this.searchService.postEnterpriseApi(source, requestBody, id).enqueue(new Callback<BaseEntity<JsonObject>>() {
                @Override
                public void onFailure(Call<BaseEntity<JsonObject>> call, Throwable t) {
                    handleFailure(callback, call, t);
                }

                @Override
                public void onResponse(Call<BaseEntity<JsonObject>> call, Response<BaseEntity<JsonObject>> response) {
                    handleResponse(callback, call, response);
                }
            });
        }
    }

    /**
     * Sent only when an account id (useId) exists. The userId argument and companyId are passed
     * separately, and "company_staff" names the search type.
     */
    public void fetchCompanyStaff(String userId, String companyId, String name, int endTime, final ResponseCallback<JsonObject> callback) {
        String useId = AccountManager2.getInstance().getUserId();
        if (!TextUtils.isEmpty(useId)) {
            if (callback != null) {
                callback.onStart();
            }
            JSONObject postJson = new JSONObject();
            // The filter is added only for a non-empty name: name "Sales" gives
            // {"filter":{"job_function":["Sales"]}}, while an empty name gives {}.
            if (!CommonUtils.isEmptyText(name)) {
                try {
                    JSONObject filter = new JSONObject();
                    JSONArray jobFunctionArray = new JSONArray();
                    jobFunctionArray.put(name);
                    filter.put("job_function", jobFunctionArray);
                    postJson.put("filter", filter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, postJson.toString());
            this.searchService.searchPersonsById(useId, userId, companyId, endTime, "company_staff", requestBody).enqueue(new RetrofitCallbackAdapter<>(callback));
        }
    }

    /**
     * enterpriseId holds the account user id and is the guard; page size is fixed at 10, and
     * beforeTime (a long) is passed as the paging cursor.
     */
    public void fetchVisitors(String id, long beforeTime, String userType, final ResponseCallback<VisitorEntity> callback) {
        String enterpriseId = AccountManager2.getInstance().getUserId();
        if (!TextUtils.isEmpty(enterpriseId)) {
            if (callback != null) {
                callback.onStart();
            }
            // An empty id falls back to AccountManager2.getCurrentUserId(), a different accessor
            // from the getUserId used for the guard, so the request always carries some subject
            // id.
            if (TextUtils.isEmpty(id)) {
                id = AccountManager2.getInstance().getCurrentUserId();
            }
            this.searchService.getCompanyVisitors(enterpriseId, id, beforeTime, 10, userType).enqueue(new Callback<BaseEntity<VisitorEntity>>() {
                @Override
                public void onFailure(Call<BaseEntity<VisitorEntity>> call, Throwable t) {
                    handleFailure(callback, call, t);
                }

                @Override
                public void onResponse(Call<BaseEntity<VisitorEntity>> call, Response<BaseEntity<VisitorEntity>>
                        response) {
                    handleResponse(callback, call, response);
                }
            });
        }
    }

    /**
     * Has no user-id guard and never calls onStart; the result goes through
     * RetrofitCallbackAdapter with "same_town" as the search type.
     */
    public void searchSameTown(int offset, String province, String city, final ResponseCallback<SearchUser> callback) {
        String userId = AccountManager2.getInstance().getUserId();
        JSONObject postJson = new JSONObject();
        try {
            JSONObject filter = new JSONObject();
            JSONArray locationArray = new JSONArray();
            // City wins over province: city "Hangzhou" with province "Zhejiang" gives
            // "same_town_switch":["Hangzhou"], an empty city gives ["Zhejiang"], and both empty
            // send an empty array.
            if (!CommonUtils.isEmptyText(city)) {
                locationArray.put(city);
            } else if (!CommonUtils.isEmptyText(province)) {
                locationArray.put(province);
            }
            filter.put("same_town_switch", locationArray);
            postJson.put("filter", filter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, postJson.toString());
        this.searchService.searchPersonsPage(userId, offset, "same_town", requestBody).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * Same fallback for an empty id as fetchVisitors, but it calls getCompanyVisitorsV3, takes an
     * int cursor and sends no userType; page size is 10.
     */
    public void fetchVisitorsPaged(String id, int beforeTime, final ResponseCallback<VisitorEntity> callback) {
        String enterpriseId = AccountManager2.getInstance().getUserId();
        if (!TextUtils.isEmpty(enterpriseId)) {
            if (callback != null) {
                callback.onStart();
            }
            if (TextUtils.isEmpty(id)) {
                id = AccountManager2.getInstance().getCurrentUserId();
            }
            this.searchService.getCompanyVisitorsV3(enterpriseId, id, beforeTime, 10).enqueue(new Callback<BaseEntity<VisitorEntity>>() {
                @Override
                public void onFailure(Call<BaseEntity<VisitorEntity>> call, Throwable t) {
                    handleFailure(callback, call, t);
                }

                @Override
                public void onResponse(Call<BaseEntity<VisitorEntity>> call, Response<BaseEntity<VisitorEntity>>
                        response) {
                    handleResponse(callback, call, response);
                }
            });
        }
    }

    /**
     * A null filter is sent as {}. CommonUtils.getAppVersion is passed twice, as both userChannel
     * and appVersion, so both parameters carry the app version. The body is logged at error level
     * on every call.
     */
    public void searchCompany(JsonObject filter, String keyword, int offset, String projectName, String sort, int endTime, String phoneNumber, final ResponseCallback<SearchCompany> callback) {
        if (callback != null) {
            callback.onStart();
        }
        String userId = AccountManager2.getInstance().getUserId();
        // mUserAgent is a static field read at call time, so its value when the request is built
        // is what gets sent.
        String userAgent = ZDaoApplicationLike.mUserAgent;
        String userChannel = CommonUtils.getAppVersion();
        String appVersion = CommonUtils.getAppVersion();
        if (filter == null) {
            filter = new JsonObject();
        }
        String postBodyContent = filter.toString();
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, postBodyContent);
        LogUtil.error("companySearch", "The-Post-Body:" + postBodyContent);
        // "zdao" is a constant sent with every company search; phoneNumber may be null, as
        // searchCompanyByLocation passes it.
        this.searchService.searchCompany(requestBody, userId, keyword, offset, "zdao", endTime, userChannel, appVersion, userAgent, projectName, sort, phoneNumber).enqueue(new Callback<BaseEntity<SearchCompany>>() {
            @Override
            public void onFailure(Call<BaseEntity<SearchCompany>> call, Throwable t) {
                handleFailure(callback, call, t);
            }

            @Override
            public void onResponse(Call<BaseEntity<SearchCompany>> call, Response<BaseEntity<SearchCompany>>
                    response) {
                handleResponse(callback, call, response);
            }
        });
    }

    /**
     * The local named iv holds the account user id. It is sent with key, data and the userId
     * argument, with no guard, and the result goes through RetrofitCallbackAdapter.
     */
    public void fetchContactDecode(String key, String data, String userId, final ResponseCallback<ContactDecodeData>
            callback) {
        if (callback != null) {
            callback.onStart();
        }
        String iv = AccountManager2.getInstance().getUserId();
        this.searchService.getContactUnlocked(key, data, iv, userId).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * Derives an int from the account type and hands everything to searchCompany. Logged out gives
     * 0; type 1 gives 1, type 2 gives 3, and type 0 or any other value gives 0.
     */
    public void searchCompanyByLocation(JsonObject filter, String keyword, int offset, String projectName, String sort, final ResponseCallback<SearchCompany> callback) {
        int accountType;
        if (AccountManager2.getInstance().isLoggedIn()) {
            int type = AccountManager2.getInstance().getAccountType();
            if (type != 0) {
                if (type == 1) {
                    accountType = 1;
                } else if (type == 2) {
                    accountType = 3;
                } else {
                    accountType = 0;
                }
            } else {
                accountType = 0;
            }
        } else {
            accountType = 0;
        }
        // The derived value fills searchCompany's sixth parameter, endTime, and phoneNumber is
        // passed as null.
        searchCompany(filter, keyword, offset, projectName, sort, accountType, null, callback);
    }

    /**
     * No guard: the account id goes first, followed by the userId argument, even when the account
     * id is empty.
     */
    public void fetchContactData(String userId, final ResponseCallback<ContactData>
            callback) {
        if (callback != null) {
            callback.onStart();
        }
        this.searchService.getContactList(AccountManager2.getInstance().getUserId(), userId).enqueue(new Callback<BaseEntity<ContactData>>() {
            @Override
            public void onFailure(Call<BaseEntity<ContactData>> call, Throwable t) {
                handleFailure(callback, call, t);
            }

            @Override
            public void onResponse(Call<BaseEntity<ContactData>> call, Response<BaseEntity<ContactData>> response) {
                handleResponse(callback, call, response);
            }
        });
    }

    /**
     * Contacts permission is sent as 1 or 0. Page size is fixed at 20, and a null filter becomes
     * {}.
     */
    public void fetchContactBookStaff(String keyword, String cursor, int offset, String sort, JsonObject filter, final ResponseCallback<ContactPage> callback) {
        // Never calls onStart and has no user-id guard; the result goes through
        // RetrofitCallbackAdapter.
        String userId = AccountManager2.getInstance().getUserId();
        String regionCode = CommonUtils.getRegionCode();
        int hasContactPermission = PermissionUtils.hasContactsPermission() ? 1 : 0;
        if (filter == null) {
            filter = new JsonObject();
        }
        String postBodyContent = filter.toString();
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, postBodyContent);
        this.searchService.searchRenmai(userId, keyword, cursor, offset, 20, sort, regionCode, hasContactPermission, requestBody).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * Calls getCountHistory with the userId argument first and the account id second.
     */
    public void fetchCompanyModule(String userId, final ResponseCallback<CompanyModuleInfo> callback) {
        if (callback != null) {
            callback.onStart();
        }
        String id = AccountManager2.getInstance().getUserId();
        this.searchService.getCountHistory(userId, id).enqueue(new Callback<BaseEntity<CompanyModuleInfo>>() {
            @Override
            public void onFailure(Call<BaseEntity<CompanyModuleInfo>> call, Throwable t) {
                handleFailure(callback, call, t);
            }

            @Override
            public void onResponse(Call<BaseEntity<CompanyModuleInfo>> call,
                          Response<BaseEntity<CompanyModuleInfo>>
                                  response) {
                handleResponse(callback, call, response);
            }
        });
    }

    /**
     * Every argument is passed straight through to searchService.searchPersons, together with the
     * account id, the app version, the static user agent and the constant "zdao".
     */
    public void searchPerson(JsonObject filter, String keyword, String cursor, int offset, int endTime, String sort, String projectName, int version, String direction, String phoneNumber, final ResponseCallback<SearchUser> callback) {
        if (callback != null) {
            callback.onStart();
        }
        String userId = AccountManager2.getInstance().getUserId();
        String userAgent = ZDaoApplicationLike.mUserAgent;
        String appVersion = CommonUtils.getAppVersion();
        if (filter == null) {
            filter = new JsonObject();
        }
        String postBodyContent = filter.toString();
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, postBodyContent);
        // The whole body is written to the log at error level on every call, as companySearch and
        // jobSearch also do.
        LogUtil.error("personSearch", "The-Post-Body:" + postBodyContent);
        this.searchService.searchPersons(requestBody, userId, keyword, cursor, offset, endTime, appVersion, userAgent, version, "zdao", phoneNumber, sort, projectName, direction).enqueue(new Callback<BaseEntity<SearchUser>>() {
            @Override
            public void onFailure(Call<BaseEntity<SearchUser>> call, Throwable t) {
                handleFailure(callback, call, t);
            }

            @Override
            public void onResponse(Call<BaseEntity<SearchUser>> call, Response<BaseEntity<SearchUser>>
                    response) {
                handleResponse(callback, call, response);
            }
        });
    }

    /**
     * Guarded on officialId, not on the user id. Page size is fixed at 20, so the next page starts
     * at offset + 20.
     */
    public void fetchFinanceHistory(String officialId, int offset, final ResponseCallback<FinanceHistory> callback) {
        if (!TextUtils.isEmpty(officialId)) {
            String userId = AccountManager2.getInstance().getUserId();
            if (callback != null) {
                callback.onStart();
            }
            this.searchService.getFinanceInfo(userId, officialId, offset, 20).enqueue(new Callback<BaseEntity<FinanceHistory>>() {
                @Override
                public void onFailure(Call<BaseEntity<FinanceHistory>> call, Throwable t) {
                    handleFailure(callback, call, t);
                }

                @Override
                public void onResponse(Call<BaseEntity<FinanceHistory>> call, Response<BaseEntity<FinanceHistory>>
                        response) {
                    handleResponse(callback, call, response);
                }
            });
        }
    }

    /**
     * Computes the same account-type code as searchCompanyByLocation and passes it to searchPerson
     * as its version argument.
     */
    public void searchPersonByLocation(JsonObject filter, String keyword, String cursor, int offset, int endTime, String sort, String projectName, String direction, String phoneNumber, final ResponseCallback<SearchUser> callback) {
        if (callback != null) {
            callback.onStart();
        }
        int accountType;
        if (AccountManager2.getInstance().isLoggedIn()) {
            int type = AccountManager2.getInstance().getAccountType();
            if (type != 0) {
                if (type == 1) {
                    accountType = 1;
                } else if (type == 2) {
                    accountType = 3;
                } else {
                    accountType = 0;
                }
            } else {
                accountType = 0;
            }
        } else {
            accountType = 0;
        }
        searchPerson(filter, keyword, cursor, offset, endTime, sort, projectName, accountType, direction, phoneNumber, callback);
    }

    /**
     * No guard and no onStart; the account id is sent even when empty.
     */
    public void fetchFollowJudge(ResponseCallback<FollowJudgeEntity> callback) {
        this.searchService.judgeFollow(AccountManager2.getInstance()
                .getUserId()).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * Sends the action, account id and token; the callback's type parameter is JsonNull.
     */
    public void reportDeviceToken(String action, String token, final ResponseCallback<JsonNull> callback) {
        if (callback != null) {
            callback.onStart();
        }
        this.searchService.reportDeviceToken(action, AccountManager2
                .getInstance().getUserId(), token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody>
                    response) {
            }
        });
    }

    /**
     * Guarded on id, and calls getJobFunctionFilter with id first and the account id second.
     */
    public void fetchUserSearch(String id, ResponseCallback<SearchUser> callback) {
        if (!CommonUtils.isEmptyText(id)) {
            if (callback != null) {
                callback.onStart();
            }
            String userId = AccountManager2.getInstance().getUserId();
            this.searchService.getJobFunctionFilter(id, userId).enqueue(new RetrofitCallbackAdapter<>(callback));
        }
    }

    /**
     * Calls searchService.deductWechatBalance with the account id, status and companyId, and only
     * when an account id exists; there is no onStart.
     */
    public void fetchBusinessFollowStatus(int status, String companyId, ResponseCallback<JsonNull> callback) {
        String userId = AccountManager2.getInstance().getUserId();
        if (!CommonUtils.isEmptyText(userId)) {
            this.searchService.deductWechatBalance(userId, status, companyId).enqueue(new RetrofitCallbackAdapter<>(callback));
        }
    }

    /**
     * No guard: onStart fires and the request goes out with whatever account id is stored, empty
     * or not.
     */
    public void fetchBusinessPartners(String customerId, final ResponseCallback<BusinessPartnerEntity>
            callback) {
        String userId = AccountManager2.getInstance().getUserId();
        if (callback != null) {
            callback.onStart();
        }
        this.searchService.getBusinessPartners(userId, customerId).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * Calls searchWebPages with the account id and saveKey, without a guard.
     */
    public void fetchHomeEntity(String saveKey, final ResponseCallback<RecommendKeyEntity> callback) {
        if (callback != null) {
            callback.onStart();
        }
        this.searchService.searchWebPages(AccountManager2.getInstance().getUserId(), saveKey).enqueue(new Callback<BaseEntity<RecommendKeyEntity>>() {
            @Override
            public void onFailure(Call<BaseEntity<RecommendKeyEntity>> call, Throwable t) {
                handleFailure(callback, call, t);
            }

            @Override
            public void onResponse(Call<BaseEntity<RecommendKeyEntity>> call, Response<BaseEntity<RecommendKeyEntity>>
                    response) {
                handleResponse(callback, call, response);
            }
        });
    }

    /**
     * The guard checks only for null, so an empty-string user id still sends the request; onStart
     * is never called.
     */
    public void fetchEnterpriseJobs(String name, ResponseCallback<JobDetail> callback) {
        String userId = AccountManager2.getInstance().getUserId();
        if (userId != null) {
            this.searchService.getJobDetail(name, userId).enqueue(new RetrofitCallbackAdapter<>(callback));
        }
    }

    /**
     * The language and the region code are sent, while the caller's phoneNumber is sent
     * separately. A null filter becomes {}, and the body is logged at error level.
     */
    public void searchJobs(String platform, int offset, int endTime, JsonObject filter, String projectName, String phoneNumber, int version, String sort, final ResponseCallback<SearchJob> callback) {
        if (callback != null) {
            callback.onStart();
        }
        // The caller's userId is not a parameter here; the account id is read afresh on every
        // call.
        String userId = AccountManager2.getInstance().getUserId();
        String language = CommonUtils.getLanguage();
        String regionCode = CommonUtils.getRegionCode();
        if (filter == null) {
            filter = new JsonObject();
        }
        String postBodyContent = filter.toString();
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, postBodyContent);
        LogUtil.error("jobSearch", "The-Post-Body:" + postBodyContent);
        // Argument order for the service: platform, account id, offset, endTime, region code,
        // phoneNumber, language, version, projectName, sort, body.
        this.searchService.searchJobs(platform, userId, offset, endTime, regionCode, phoneNumber, language, version, projectName, sort, requestBody).enqueue(new Callback<BaseEntity<SearchJob>>() {
            @Override
            public void onFailure(Call<BaseEntity<SearchJob>> call, Throwable t) {
                handleFailure(callback, call, t);
            }

            @Override
            public void onResponse(Call<BaseEntity<SearchJob>> call, Response<BaseEntity<SearchJob>>
                    response) {
                handleResponse(callback, call, response);
            }
        });
    }

    /**
     * Uses the same account-type derivation as the other ByLocation methods. Arguments go to
     * searchJobs by position: conditions becomes platform, and the derived int, in the seventh
     * slot, becomes version.
     */
    public void searchJobsByLocation(String conditions, int offset, int endTime, JsonObject filter, String projectName, String sort, String version, final ResponseCallback<SearchJob> callback) {
        int accountType;
        if (AccountManager2.getInstance().isLoggedIn()) {
            int type = AccountManager2.getInstance().getAccountType();
            if (type != 0) {
                if (type == 1) {
                    accountType = 1;
                } else if (type == 2) {
                    accountType = 3;
                } else {
                    accountType = 0;
                }
            } else {
                accountType = 0;
            }
        } else {
            accountType = 0;
        }
        searchJobs(conditions, offset, endTime, filter, projectName, sort, accountType, version, callback);
    }

    /**
     * Page size is fixed at 10. There is no user-id guard.
     */
    public void fetchJobsPaging(String saveKey, int last, final ResponseCallback<JobsPagingEntity> callback) {
        if (callback != null) {
            callback.onStart();
        }
        // Language is sent so that results can come back localized; last is the paging cursor and
        // 10 the page size.
        String language = CommonUtils.getLanguage();
        this.searchService.getJobs(saveKey, last, 10, AccountManager2
                .getInstance().getUserId(), language).enqueue(new Callback<BaseEntity<JobsPagingEntity>>() {
            @Override
            public void onFailure(Call<BaseEntity<JobsPagingEntity>> call, Throwable t) {
                handleFailure(callback, call, t);
            }

            @Override
            public void onResponse(Call<BaseEntity<JobsPagingEntity>> call, Response<BaseEntity<JobsPagingEntity>>
                    response) {
                handleResponse(callback, call, response);
            }
        });
    }

    /**
     * endTime here is a String, while startTime and endTimePlus are ints; all three go to
     * getLawsCases in that order, after the account id and officialId.
     */
    public void fetchLawsCases(String officialId, String endTime, int startTime, int endTimePlus, List<String> typeList, final ResponseCallback<LawsCase> callback) {
        String userId = AccountManager2.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onStart();
            }
            // typeList ["civil","criminal"] gives {"filter":{"type":["civil","criminal"]}}; a
            // JSONException only prints its trace.
            JSONObject filterObj = new JSONObject();
            try {
                JSONArray typeArray = new JSONArray(typeList);
                JSONObject filter = new JSONObject();
                filter.put("type", typeArray);
                filterObj.put("filter", filter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, filterObj.toString());
            this.searchService.getLawsCases(userId, officialId, endTime, startTime, endTimePlus, requestBody).enqueue(new Callback<BaseEntity<LawsCase>>() {
                @Override
                public void onFailure(Call<BaseEntity<LawsCase>> call, Throwable t) {
                    handleFailure(callback, call, t);
                }

                @Override
                public void onResponse(Call<BaseEntity<LawsCase>> call, Response<BaseEntity<LawsCase>>
                        response) {
                    handleResponse(callback, call, response);
                }
            });
        }
    }

    /**
     * Like fetchLawsCases, but with no body and only the two int time bounds.
     */
    public void fetchLawsCustomers(String officialId, int startTime, int endTimePlus, final ResponseCallback<LawsCustomers> callback) {
        String userId = AccountManager2.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onStart();
            }
            this.searchService.getLawsCustomers(userId, officialId, startTime, endTimePlus).enqueue(new Callback<BaseEntity<LawsCustomers>>() {
                @Override
                public void onFailure(Call<BaseEntity<LawsCustomers>> call, Throwable t) {
                    handleFailure(callback, call, t);
                }

                @Override
                public void onResponse(Call<BaseEntity<LawsCustomers>> call, Response<BaseEntity<LawsCustomers>>
                        response) {
                    handleResponse(callback, call, response);
                }
            });
        }
    }

    /**
     * Builds the same {"filter":{"type":[...]}} body as fetchLawsCases but calls getLawsPatent,
     * which has no String endTime.
     */
    public void fetchLawsPatents(String officialId, int startTime, int endTimePlus, List<String> typeList, final ResponseCallback<LawsPatent> callback) {
        String userId = AccountManager2.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onStart();
            }
            JSONObject filterObj = new JSONObject();
            try {
                JSONArray typeArray = new JSONArray(typeList);
                JSONObject filter = new JSONObject();
                filter.put("type", typeArray);
                filterObj.put("filter", filter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, filterObj.toString());
            this.searchService.getLawsPatent(userId, officialId, startTime, endTimePlus, requestBody).enqueue(new Callback<BaseEntity<LawsPatent>>() {
                @Override
                public void onFailure(Call<BaseEntity<LawsPatent>> call, Throwable t) {
                    handleFailure(callback, call, t);
                }

                @Override
                public void onResponse(Call<BaseEntity<LawsPatent>> call, Response<BaseEntity<LawsPatent>>
                        response) {
                    handleResponse(callback, call, response);
                }
            });
        }
    }

    /**
     * Body-less twin of fetchLawsPatents for trademarks; skipped with no callback when no user id
     * is stored.
     */
    public void fetchLawsTrademarks(String officialId, int startTime, int endTimePlus, final ResponseCallback<LawsTrademark> callback) {
        String userId = AccountManager2.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onStart();
            }
            this.searchService.getLawsTrademark(userId, officialId, startTime, endTimePlus).enqueue(new Callback<BaseEntity<LawsTrademark>>() {
                @Override
                public void onFailure(Call<BaseEntity<LawsTrademark>> call, Throwable t) {
                    handleFailure(callback, call, t);
                }

                @Override
                public void onResponse(Call<BaseEntity<LawsTrademark>> call, Response<BaseEntity<LawsTrademark>>
                        response) {
                    handleResponse(callback, call, response);
                }
            });
        }
    }

    /**
     * Takes no parameters and needs no user id, so it can run before login; onStart always fires.
     */
    public void fetchSearchTags(final ResponseCallback<List<SearchEntranceEntity>> callback) {
        if (callback != null) {
            callback.onStart();
        }
        this.searchService.getModuleMiddle().enqueue(new Callback<BaseEntity<List<SearchEntranceEntity>>>() {
            @Override
            public void onFailure(Call<BaseEntity<List<SearchEntranceEntity>>> call, Throwable t) {
                handleFailure(callback, call, t);
            }

            @Override
            public void onResponse(Call<BaseEntity<List<SearchEntranceEntity>>> call, Response<BaseEntity<List<SearchEntranceEntity>>>
                    response) {
                handleResponse(callback, call, response);
            }
        });
    }

    /**
     * Fire-and-forget: the result goes to a new DefaultCallback, so the caller gets no notice;
     * nothing is sent without an account id.
     */
    public void removeSearchHistory(String userIdStr) {
        String id = AccountManager2.getInstance().getUserId();
        if (!CommonUtils.isEmptyText(id)) {
            this.searchService.removeSearchHistory(id, userIdStr).enqueue(new RetrofitCallbackAdapter<>(new DefaultCallback<>()));
        }
    }

    /**
     * No onStart call; skipped without a user id. startTime and endTime are longs.
     */
    public void fetchVisitorHistoryByTime(long startTime, long endTime, final ResponseCallback<JsonObject> callback) {
        String userId = AccountManager2.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            this.searchService.getMonitorByTime(userId, startTime, endTime).enqueue(new Callback<BaseEntity<JsonObject>>() {
                @Override
                public void onFailure(Call<BaseEntity<JsonObject>> call, Throwable t) {
                    handleFailure(callback, call, t);
                }

                @Override
                public void onResponse(Call<BaseEntity<JsonObject>> call, Response<BaseEntity<JsonObject>> response) {
                    handleResponse(callback, call, response);
                }
            });
        }
    }

    /** The unfollow of CompanyFollowManager: deletes the followed company (enterprise/collect/del). */
    public void followCompany(String id, final ResponseCallback<JsonObject> callback) {
        String userId = AccountManager2.getInstance().getUserId();
        // Both the account id and id must be non-empty; when either is empty nothing is sent and
        // the callback hears nothing.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(id)) {
            if (callback != null) {
                callback.onStart();
            }
            this.searchService.deleteCollect(userId, id).enqueue(new RetrofitCallbackAdapter<>(callback));
        }
    }

    /**
     * No onStart. searchId goes first, then the account id, offset and length.
     */
    public void fetchMonitorKeywords(String searchId, int offset, int length, final ResponseCallback<MonitorListFragment.MonitorKeywordData> callback) {
        String userId = AccountManager2.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            this.searchService.getMonitorWords(searchId, userId, offset, length).enqueue(new Callback<BaseEntity<MonitorListFragment.MonitorKeywordData>>() {
                @Override
                public void onFailure(Call<BaseEntity<MonitorListFragment.MonitorKeywordData>> call, Throwable t) {
                    handleFailure(callback, call, t);
                }

                @Override
                public void onResponse(Call<BaseEntity<MonitorListFragment.MonitorKeywordData>> call, Response<BaseEntity<MonitorListFragment.MonitorKeywordData>>
                        response) {
                    handleResponse(callback, call, response);
                }
            });
        }
    }

    /**
     * An empty list returns before onStart, so the callback hears nothing. The ids are sent as a
     * bare JSON array in list order: ["3","1"] stays ["3","1"].
     */
    public void submitTags(List<String> sortedIds, final ResponseCallback<JsonObject> callback) {
        String userId = AccountManager2.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            if (CommonUtils.isEmptyList(sortedIds)) {
                return;
            }
            if (callback != null) {
                callback.onStart();
            }
            JSONArray postJson = new JSONArray(sortedIds);
            RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, postJson.toString());
            // The call made is searchService.deleteMonitor, with the account id and the array
            // body.
            this.searchService.deleteMonitor(userId, requestBody).enqueue(new Callback<BaseEntity<JsonObject>>() {
                @Override
                public void onFailure(Call<BaseEntity<JsonObject>> call, Throwable t) {
                    handleFailure(callback, call, t);
                }

                @Override
                public void onResponse(Call<BaseEntity<JsonObject>> call, Response<BaseEntity<JsonObject>> response) {
                    handleResponse(callback, call, response);
                }
            });
        }
    }

    /**
     * The response type is an array of CompanyInfo. Six trailing arguments of getMultiCompany are
     * passed as null; only the userId argument and the account id carry values.
     */
    public void fetchCompanyInfoArray(String userId, final ResponseCallback<CompanyInfo[]>
            callback) {
        if (callback != null) {
            callback.onStart();
        }
        String id = AccountManager2.getInstance().getUserId();
        this.searchService.getMultiCompany(userId, id, null, null, null, null, null, null).enqueue(new Callback<BaseEntity<CompanyInfo[]>>() {
            @Override
            public void onFailure(Call<BaseEntity<CompanyInfo[]>> call, Throwable t) {
                handleFailure(callback, call, t);
            }

            @Override
            public void onResponse(Call<BaseEntity<CompanyInfo[]>> call, Response<BaseEntity<CompanyInfo[]>> response) {
                handleResponse(callback, call, response);
            }
        });
    }

    /**
     * Despite the name, it calls checkWechatBalance with the account id and last; the result type
     * is CheckLimitOfAddWeChatResult, and there is no onStart.
     */
    public void fetchSearchHistory(int last, ResponseCallback<CheckLimitOfAddWeChatResult> callback) {
        String userId = AccountManager2.getInstance().getUserId();
        if (!CommonUtils.isEmptyText(userId)) {
            this.searchService.checkWechatBalance(userId, last).enqueue(new RetrofitCallbackAdapter<>(callback));
        }
    }

    /**
     * No user id is sent or checked; friendId, keyword, method and endTime go through with a page
     * size of 10.
     */
    public void fetchMutualFeatures(String friendId, String keyword, String method, int endTime, final ResponseCallback<MutualFeatureEntity> callback) {
        if (callback != null) {
            callback.onStart();
        }
        this.searchService.getCompanyCommon(friendId, keyword, method, endTime, 10).enqueue(new Callback<BaseEntity<MutualFeatureEntity>>() {
            @Override
            public void onFailure(Call<BaseEntity<MutualFeatureEntity>> call, Throwable t) {
                handleFailure(callback, call, t);
            }

            @Override
            public void onResponse(Call<BaseEntity<MutualFeatureEntity>> call, Response<BaseEntity<MutualFeatureEntity>>
                    response) {
                handleResponse(callback, call, response);
            }
        });
    }

    /**
     * After new endpoints were stored (AppPreferences.saveApiList): the next request uses them.
     */
    public void reset() {
        // Delegates entirely, so it rebuilds only when the resolved base URL has changed.
        refreshApi();
    }

    /**
     * Rebuilds both retrofit and searchService only when the base URL that ApiClient now resolves
     * for "search/" differs from the one the current Retrofit was built with. For example, if the
     * stored endpoint list now resolves to another host, the next request goes there; if the URL
     * is unchanged, nothing is rebuilt.
     */
    public void refreshApi() {
        // baseUrl() returns an HttpUrl, and its string form is what is compared with the resolved
        // URL.
        if (!CommonUtils.isSameText(ApiClient.resolveBaseUrl("search/"), this.retrofit.baseUrl().toString())) {
            this.retrofit = ApiClient.getInstance().createRetrofit("search/");
            this.searchService = this.retrofit.create(ZdaoApiService.class);
        }
    }

    /**
     * Posts a Gson-serialized SearchNearCompanyData with the account id; there is no user-id
     * guard, and onStart always fires.
     */
    public void searchNearCompanies(String companyId, int offset, int endTime, int length, List<SearchOption> searchOptionList, final ResponseCallback<NearCompanyEntity> callback) {
        if (callback != null) {
            callback.onStart();
        }
        // A null option list becomes an empty list, so advance_filter is serialized as [] rather
        // than omitted or sent as null.
        if (searchOptionList == null) {
            searchOptionList = new ArrayList<>(1);
        }
        SearchNearCompanyData searchNearCompanyBean = new SearchNearCompanyData();
        searchNearCompanyBean.advance_filter = searchOptionList;
        searchNearCompanyBean.company_id = companyId;
        // All numbers are sent as strings: offset 20 gives "20".
        searchNearCompanyBean.offset = String.valueOf(offset);
        // page_size takes the endTime argument and length takes the length argument, so both
        // values reach the server.
        searchNearCompanyBean.page_size = String.valueOf(endTime);
        searchNearCompanyBean.length = String.valueOf(length);
        String postContent = GsonUtil.getGson().toJson(searchNearCompanyBean);
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, postContent);
        // The full body is logged at info level under the tag "SearchApiIml".
        LogUtil.info("SearchApiIml", "getCompany: " + postContent);
        this.searchService.getNeighbouringIndustry(requestBody, AccountManager2.getInstance().getUserId()).enqueue(new Callback<BaseEntity<NearCompanyEntity>>() {
            @Override
            public void onFailure(Call<BaseEntity<NearCompanyEntity>> call, Throwable t) {
                handleFailure(callback, call, t);
            }

            @Override
            public void onResponse(Call<BaseEntity<NearCompanyEntity>> call, Response<BaseEntity<NearCompanyEntity>>
                    response) {
                handleResponse(callback, call, response);
            }
        });
    }

    /**
     * Needs both an account id and a keyword. The list becomes {"tag_name":[...]}; for example
     * ["vip","lead"] gives {"tag_name":["vip","lead"]}.
     */
    public void addTags(String keyword, List<String> list, final ResponseCallback<JsonObject> callback) {
        String userId = AccountManager2.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(keyword)) {
            if (callback != null) {
                callback.onStart();
            }
            JSONObject personLabelPost = new JSONObject();
            JSONArray tagNames = new JSONArray(list);
            try {
                personLabelPost.put("tag_name", tagNames);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String postContent = personLabelPost.toString();
            RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, postContent);
            this.searchService.addCollect(userId, keyword, requestBody).enqueue(new RetrofitCallbackAdapter<>(callback));
        }
    }

    /**
     * No guard; the language is sent with the type so partner names can be localized.
     */
    public void fetchPartners(String type, final ResponseCallback<PartnerEntityList> callback) {
        String userId = AccountManager2.getInstance().getUserId();
        if (callback != null) {
            callback.onStart();
        }
        this.searchService.getPartnerListV2(userId, type, CommonUtils.getLanguage()).enqueue(new Callback<BaseEntity<PartnerEntityList>>() {
            @Override
            public void onFailure(Call<BaseEntity<PartnerEntityList>> call, Throwable t) {
                handleFailure(callback, call, t);
            }

            @Override
            public void onResponse(Call<BaseEntity<PartnerEntityList>> call, Response<BaseEntity<PartnerEntityList>>
                    response) {
                handleResponse(callback, call, response);
            }
        });
    }

    /**
     * The app version is passed as both userId and appVersion. Page size is fixed at 10.
     */
    public void searchWithFilter(String keyword, int offset, int startTime, String keywordField, String sort, String channel, String version, JsonObject filter, final ResponseCallback<JsonObject> callback) {
        // Unlike most methods, this one never checks the user id; the account id goes out as
        // userIdParam even when empty.
        if (callback != null) {
            callback.onStart();
        }
        String appVersion = CommonUtils.getAppVersion();
        String userId = CommonUtils.getAppVersion();
        String userIdParam = AccountManager2.getInstance().getUserId();
        String language = CommonUtils.getLanguage();
        if (filter == null) {
            filter = new JsonObject();
        }
        String postBodyContent = filter.toString();
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, postBodyContent);
        // Offset comes from offset, the page size is 10, and startTime fills the slot after it;
        // two arguments are null, and "zdao" is constant.
        this.searchService.searchCommon(keyword, userIdParam, keywordField, offset, 10, startTime, "zdao", userId, appVersion, channel, version, null, null, sort, language, requestBody).enqueue(new Callback<BaseEntity<JsonObject>>() {
            @Override
            public void onFailure(Call<BaseEntity<JsonObject>> call, Throwable t) {
                handleFailure(callback, call, t);
            }

            @Override
            public void onResponse(Call<BaseEntity<JsonObject>> call, Response<BaseEntity<JsonObject>> response) {
                handleResponse(callback, call, response);
            }
        });
    }

    /**
     * offset is a fixed 0 and the page size is 10, so only the first 10 items are ever requested.
     */
    public void fetchNews(String id, final ResponseCallback<NewsData> callback) {
        int offset = 0;
        if (callback != null) {
            callback.onStart();
        }
        // When logged out, the user id is sent as null instead of whatever getUserId would return.
        String userId = AccountManager2.getInstance().isLoggedIn() ? AccountManager2.getInstance().getUserId() : null;
        this.searchService.getNews(id, offset, 10, userId).enqueue(new Callback<BaseEntity<NewsData>>() {
            @Override
            public void onFailure(Call<BaseEntity<NewsData>> call, Throwable t) {
                handleFailure(callback, call, t);
            }

            @Override
            public void onResponse(Call<BaseEntity<NewsData>> call, Response<BaseEntity<NewsData>> response) {
                handleResponse(callback, call, response);
            }
        });
    }

    /**
     * Sends a searchCommon request like searchWithFilter, but filter is not replaced when null, so
     * callers must pass a non-null filter or toString throws. userChannel stays null and is passed
     * in two slots.
     */
    public void searchPeopleFilter(String id, int startTime, String schoolName, String key, String productName, String business, JsonObject filter, final ResponseCallback<JsonObject> callback) {
        String userChannel = null;
        if (callback != null) {
            callback.onStart();
        }
        // token and version both hold the app version, and carrier holds the language; they fill
        // searchCommon's version, app-version and language slots.
        String token = CommonUtils.getAppVersion();
        String version = CommonUtils.getAppVersion();
        String userId = AccountManager2.getInstance().getUserId();
        String carrier = CommonUtils.getLanguage();
        String postBodyContent = filter.toString();
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, postBodyContent);
        // Here id fills the keyword slot, schoolName the keyword-field slot, startTime the offset
        // slot, with a page size of 10 and 0 after it.
        this.searchService.searchCommon(id, userId, schoolName, startTime, 10, 0, "zdao", version, token, userChannel, userChannel, productName, business, key, carrier, requestBody).enqueue(new Callback<BaseEntity<JsonObject>>() {
            @Override
            public void onFailure(Call<BaseEntity<JsonObject>> call, Throwable t) {
                handleFailure(callback, call, t);
            }

            @Override
            public void onResponse(Call<BaseEntity<JsonObject>> call, Response<BaseEntity<JsonObject>> response) {
                handleResponse(callback, call, response);
            }
        });
    }

    /**
     * Needs a non-empty id and account id. The language is sent as well; this calls
     * getPartnerList, while fetchPartners calls getPartnerListV2.
     */
    public void fetchCompanyPartners(String id, final ResponseCallback<CompanyPartnerEntity> callback) {
        String userId = AccountManager2.getInstance().getUserId();
        if (!TextUtils.isEmpty(id) && !CommonUtils.isEmptyText(userId)) {
            if (callback != null) {
                callback.onStart();
            }
            String language = CommonUtils.getLanguage();
            this.searchService.getPartnerList(userId, id, language).enqueue(new Callback<BaseEntity<CompanyPartnerEntity>>() {
                @Override
                public void onFailure(Call<BaseEntity<CompanyPartnerEntity>> call, Throwable t) {
                    handleFailure(callback, call, t);
                }

                @Override
                public void onResponse(Call<BaseEntity<CompanyPartnerEntity>> call, Response<BaseEntity<CompanyPartnerEntity>>
                        response) {
                    handleResponse(callback, call, response);
                }
            });
        }
    }

    /**
     * A null filter becomes {}. The app version is passed as both appVersion and product.
     */
    public void searchCompanyDetail(JsonObject filter, String officialName, String postContent, int startTime, int endTime, int requestType, final ResponseCallback<ExportWebResultEntity> callback) {
        if (callback != null) {
            callback.onStart();
        }
        // No user-id guard: the account id, static user agent and constant "zdao" are sent even
        // when logged out.
        String userId = AccountManager2.getInstance().getUserId();
        String userAgent = ZDaoApplicationLike.mUserAgent;
        String appVersion = CommonUtils.getAppVersion();
        String product = CommonUtils.getAppVersion();
        if (filter == null) {
            filter = new JsonObject();
        }
        String postBodyContent = filter.toString();
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, postBodyContent);
        // requestType and postContent go last; endTime comes right after the body, ahead of the
        // account id.
        this.searchService.exportCompanySearchToWechat(requestBody, endTime, userId, officialName, "zdao", startTime, appVersion, product, userAgent, postContent, requestType).enqueue(new Callback<BaseEntity<ExportWebResultEntity>>() {
            @Override
            public void onFailure(Call<BaseEntity<ExportWebResultEntity>> call, Throwable t) {
                handleFailure(callback, call, t);
            }

            @Override
            public void onResponse(Call<BaseEntity<ExportWebResultEntity>> call, Response<BaseEntity<ExportWebResultEntity>>
                    response) {
                handleResponse(callback, call, response);
            }
        });
    }

    /**
     * Page size is fixed at 10.
     */
    public void fetchVisitorsByDate(long endTime, final ResponseCallback<VisitorEntity> callback) {
        String userId = AccountManager2.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onStart();
            }
            // The language and app version go with the cursor endTime and the constant "zdao".
            String language = CommonUtils.getLanguage();
            String appVersion = CommonUtils.getAppVersion();
            this.searchService.getPersonVisitors(userId, endTime, 10, "zdao", appVersion, language).enqueue(new Callback<BaseEntity<VisitorEntity>>() {
                @Override
                public void onFailure(Call<BaseEntity<VisitorEntity>> call, Throwable t) {
                    handleFailure(callback, call, t);
                }

                @Override
                public void onResponse(Call<BaseEntity<VisitorEntity>> call, Response<BaseEntity<VisitorEntity>>
                        response) {
                    handleResponse(callback, call, response);
                }
            });
        }
    }

    /**
     * Skipped without an account id; language, platformName and taskEntity follow it, and the
     * result goes through RetrofitCallbackAdapter.
     */
    public void fetchPaymentEntity(String platformName, String taskEntity, final ResponseCallback<VipExportData>
            callback) {
        String userId = AccountManager2.getInstance().getUserId();
        if (!CommonUtils.isEmptyText(userId)) {
            if (callback != null) {
                callback.onStart();
            }
            String language = CommonUtils.getLanguage();
            this.searchService.getCompanyExportInfo(userId, language, platformName, taskEntity).enqueue(new RetrofitCallbackAdapter<>(callback));
        }
    }

    /**
     * No guard: onStart fires and the account id goes first even when empty.
     */
    public void fetchProductInfo(String companyId, String productId, ResponseCallback<ProductAllInfo> callback) {
        if (callback != null) {
            callback.onStart();
        }
        String userId = AccountManager2.getInstance().getUserId();
        this.searchService.getProductInfo(userId, companyId, productId).enqueue(new Callback<BaseEntity<ProductAllInfo>>() {
            @Override
            public void onFailure(Call<BaseEntity<ProductAllInfo>> call, Throwable t) {
                handleFailure(callback, call, t);
            }

            @Override
            public void onResponse(Call<BaseEntity<ProductAllInfo>> call, Response<BaseEntity<ProductAllInfo>>
                    response) {
                handleResponse(callback, call, response);
            }
        });
    }

    /**
     * No onStart; skipped without an account id. requestType selects the kind of export on the
     * server.
     */
    public void fetchCompanyIdentity(String name, int requestType, ResponseCallback<ExportWebResultEntity> callback) {
        String userId = AccountManager2.getInstance().getUserId();
        if (!CommonUtils.isEmptyText(userId)) {
            this.searchService.exportWebPageSearchToWechat(userId, name, requestType).enqueue(new RetrofitCallbackAdapter<>(callback));
        }
    }

    /**
     * The userId argument goes first and the account id (useId) second; position is the offset and
     * 10 the page size.
     */
    public void fetchProductList(String userId, final int position, final ResponseCallback<ProductListEntity> callback) {
        if (callback != null) {
            callback.onStart();
        }
        String useId = AccountManager2.getInstance().getUserId();
        this.searchService.getProducts(userId, useId, position, 10).enqueue(new Callback<BaseEntity<ProductListEntity>>() {
            @Override
            public void onFailure(Call<BaseEntity<ProductListEntity>> call, Throwable t) {
                handleFailure(callback, call, t);
            }

            @Override
            public void onResponse(Call<BaseEntity<ProductListEntity>> call, Response<BaseEntity<ProductListEntity>>
                    response) {
                handleResponse(callback, call, response);
            }
        });
    }

    /**
     * POSTING runs this on whatever thread posted the event, so the service is replaced on that
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLoginStateChanged(LoginStateChangeEvent event) {
        // Only login events rebuild the service; a logout leaves it in place. The retrofit field
        // is not touched, so refreshApi keeps comparing against the Retrofit built earlier.
        if (event.isLogin()) {
            this.searchService = ApiClient.getInstance().createRetrofit("search/").create(ZdaoApiService.class);
        }
    }

    /**
     * No user-id guard. The constant "contact" is sent as the third argument.
     */
    public void submitFeedback(FeedBackData feedbackEntity, final ResponseCallback<String> callback) {
        if (callback != null) {
            callback.onStart();
        }
        // A null entity is replaced by a new FeedBackData, so Gson serializes its default field
        // values instead of the string null.
        if (feedbackEntity == null) {
            feedbackEntity = new FeedBackData();
        }
        String userId = AccountManager2.getInstance().getUserId();
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON,
                GsonUtil.getGson().toJson(feedbackEntity));
        this.searchService.submitFeedBack(requestBody, userId, "contact").enqueue(new Callback<BaseEntity<String>>() {
            @Override
            public void onFailure(Call<BaseEntity<String>> call, Throwable t) {
                handleFailure(callback, call, t);
            }

            @Override
            public void onResponse(Call<BaseEntity<String>> call, Response<BaseEntity<String>> response) {
                handleResponse(callback, call, response);
            }
        });
    }

    /**
     * A null filter becomes {}. The language and the region code are sent as well.
     */
    public void searchProducts(String keyword, int offset, int length, JsonObject filter, String sort, String channel, int endTime, String projectName, final ResponseCallback<SearchProduct> callback) {
        if (callback != null) {
            callback.onStart();
        }
        String userId = AccountManager2.getInstance().getUserId();
        String language = CommonUtils.getLanguage();
        String regionCode = CommonUtils.getRegionCode();
        if (filter == null) {
            filter = new JsonObject();
        }
        String postBodyContent = filter.toString();
        // The caller's length is passed straight to the service as the page size.
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, postBodyContent);
        this.searchService.searchProducts(keyword, userId, offset, length, regionCode, channel, language, endTime, sort, projectName, requestBody).enqueue(new Callback<BaseEntity<SearchProduct>>() {

            @Override
            public void onFailure(Call<BaseEntity<SearchProduct>> call, Throwable t) {
                handleFailure(callback, call, t);
            }

            @Override
            public void onResponse(Call<BaseEntity<SearchProduct>> call, Response<BaseEntity<SearchProduct>>
                    response) {
                handleResponse(callback, call, response);
            }
        });
    }

    /**
     * A null postContent becomes an empty body. opName, setSize and requestType go through with
     * the long time range.
     */
    public void updateMonitorKeyword(String postContent, String keywordId, String opName, int setSize, int requestType, long startTime, long endTime, final ResponseCallback<JsonObject> callback) {
        String userId = AccountManager2.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onStart();
            }
            if (postContent == null) {
                postContent = "";
            }
            RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, postContent);
            this.searchService.followCompanyWords(requestBody, userId, keywordId, opName, setSize, requestType, startTime, endTime).enqueue(new Callback<BaseEntity<JsonObject>>() {
                @Override
                public void onFailure(Call<BaseEntity<JsonObject>> call, Throwable t) {
                    handleFailure(callback, call, t);
                }

                @Override
                public void onResponse(Call<BaseEntity<JsonObject>> call, Response<BaseEntity<JsonObject>> response) {
                    handleResponse(callback, call, response);
                }
            });
        }
    }

    /**
     * Derives the account-type code as the other ByLocation methods do. Arguments map to
     * searchProducts by position: endTime becomes length, requestJson becomes filter, projectName
     * becomes channel, the derived int becomes endTime, and phoneNumber becomes projectName.
     */
    public void searchProductsByLocation(String keyword, int offset, int endTime, JsonObject requestJson, String sort, String projectName, String phoneNumber, final ResponseCallback<SearchProduct> callback) {
        int accountType;
        if (AccountManager2.getInstance().isLoggedIn()) {
            int type = AccountManager2.getInstance().getAccountType();
            if (type != 0) {
                if (type == 1) {
                    accountType = 1;
                } else if (type == 2) {
                    accountType = 3;
                } else {
                    accountType = 0;
                }
            } else {
                accountType = 0;
            }
        } else {
            accountType = 0;
        }
        searchProducts(keyword, offset, endTime, requestJson, sort, projectName, accountType, phoneNumber, callback);
    }

    /**
     * An empty list returns before onStart. It posts to the same postZdaoApi endpoint as
     * addKeywordSubscription, with name as the first argument and cmd as the third.
     */
    public void addCompanyKeyword(String name, String cmd, List<String> list, final ResponseCallback<JsonObject> callback) {
        String userId = AccountManager2.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            if (CommonUtils.isEmptyList(list)) {
                return;
            }
            if (callback != null) {
                callback.onStart();
            }
            // ["a","b"] gives the body {"keyword":["a","b"]}; a JSONException only prints its
            // trace and the partial object is sent.
            JSONArray postJson = new JSONArray(list);
            JSONObject monitorKeywordPost = new JSONObject();
            try {
                monitorKeywordPost.put("keyword", postJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, monitorKeywordPost.toString());
            this.searchService.postZdaoApi(name, requestBody, cmd, userId).enqueue(new Callback<BaseEntity<JsonObject>>() {
                @Override
                public void onFailure(Call<BaseEntity<JsonObject>> call, Throwable t) {
                    handleFailure(callback, call, t);
                }

                @Override
                public void onResponse(Call<BaseEntity<JsonObject>> call, Response<BaseEntity<JsonObject>> response) {
                    handleResponse(callback, call, response);
                }
            });
        }
    }

    /**
     * ids is a single string, passed through as is; no user-id guard.
     */
    public void fetchQuotedData(String ids, final ResponseCallback<QuotedData> callback) {
        if (callback != null) {
            callback.onStart();
        }
        String userId = AccountManager2.getInstance().getUserId();
        this.searchService.getQuotedDetail(ids, userId).enqueue(new Callback<BaseEntity<QuotedData>>() {
            @Override
            public void onFailure(Call<BaseEntity<QuotedData>> call, Throwable t) {
                handleFailure(callback, call, t);
            }

            @Override
            public void onResponse(Call<BaseEntity<QuotedData>> call, Response<BaseEntity<QuotedData>> response) {
                handleResponse(callback, call, response);
            }
        });
    }

    /**
     * Sends the static user agent, the caller's version and the account id, with no guard.
     */
    public void fetchUserConfig(int version, final ResponseCallback<FilterData> callback) {
        if (callback != null) {
            callback.onStart();
        }
        String userId = AccountManager2.getInstance().getUserId();
        this.searchService.getAdvanceFilter(ZDaoApplicationLike.mUserAgent, version, userId)
                .enqueue(new Callback<BaseEntity<FilterData>>() {
                    @Override
                    public void onFailure(Call<BaseEntity<FilterData>> call, Throwable t) {
                        handleFailure(callback, call, t);
                    }

                    @Override
                    public void onResponse(Call<BaseEntity<FilterData>> call, Response<BaseEntity<FilterData>> response) {
                        handleResponse(callback, call, response);
                    }
                });
    }

    /**
     * Page size is fixed at 20, so the next page starts at position + 20; imgName goes last.
     */
    public void fetchSearchCategory(int position, String imgName, final ResponseCallback<RankListEntity> callback) {
        if (callback != null) {
            callback.onStart();
        }
        this.searchService.searchRank(AccountManager2.getInstance().getUserId(), position, 20, imgName).enqueue(new Callback<BaseEntity<RankListEntity>>() {
            @Override
            public void onFailure(Call<BaseEntity<RankListEntity>> call, Throwable t) {
                handleFailure(callback, call, t);
            }

            @Override
            public void onResponse(Call<BaseEntity<RankListEntity>> call, Response<BaseEntity<RankListEntity>>
                    response) {
                handleResponse(callback, call, response);
            }
        });
    }

    /**
     * No onStart; skipped without an account id. title is an int.
     */
    public void fetchStatus(String platformName, int title, ResponseCallback<BrowseHistoryEntity> callback) {
        String userId = AccountManager2.getInstance().getUserId();
        if (!CommonUtils.isEmptyText(userId)) {
            this.searchService.getBrowsingHistory(userId, platformName, title).enqueue(new RetrofitCallbackAdapter<>(callback));
        }
    }

    /**
     * Skipped without a user id; startTime is the cursor and 10 the page size.
     */
    public void fetchInterestData(int startTime, ResponseCallback<InterestData> callback) {
        String userId = AccountManager2.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onStart();
            }
            this.searchService.getRecommendedMonitorCompanies(userId, startTime, 10).enqueue(new Callback<BaseEntity<InterestData>>() {
                @Override
                public void onFailure(Call<BaseEntity<InterestData>> call, Throwable t) {
                    handleFailure(callback, call, t);
                }

                @Override
                public void onResponse(Call<BaseEntity<InterestData>> call, Response<BaseEntity<InterestData>>
                        response) {
                    handleResponse(callback, call, response);
                }
            });
        }
    }

    /**
     * The account id (useId) is the guard and goes first; the userId argument and the last cursor
     * follow.
     */
    public void fetchBusinessTimeline(String userId, int last, ResponseCallback<CompanyDynamicsEntity> callback) {
        String useId = AccountManager2.getInstance().getUserId();
        if (!CommonUtils.isEmptyText(useId)) {
            this.searchService.getRecentEnterprises(useId, userId, last).enqueue(new RetrofitCallbackAdapter<>(callback));
        }
    }

    /**
     * Guarded on postContent, not on the account id, which may be sent empty; postContent goes as
     * the first argument, not as a body.
     */
    public void fetchRelatedCompanyList(String postContent, final ResponseCallback<List<RelatedCompanyEntity>> callback) {
        String userId = AccountManager2.getInstance().getUserId();
        if (!CommonUtils.isEmptyText(postContent)) {
            if (callback != null) {
                callback.onStart();
            }
            this.searchService.getCheckRelatedCompany(postContent, userId).enqueue(new Callback<BaseEntity<List<RelatedCompanyEntity>>>() {
                @Override
                public void onFailure(Call<BaseEntity<List<RelatedCompanyEntity>>> call, Throwable t) {
                    handleFailure(callback, call, t);
                }

                @Override
                public void onResponse(Call<BaseEntity<List<RelatedCompanyEntity>>> call, Response<BaseEntity<List<RelatedCompanyEntity>>>
                        response) {
                    handleResponse(callback, call, response);
                }
            });
        }
    }

    /** One page of the user's search keyword history, older than lastTime, num entries. */
    public void fetchSearchEntity(String lastTime, int num, ResponseCallback<SearchHistoryEntity> callback) {
        String userId = AccountManager2.getInstance().getUserId();
        if (!CommonUtils.isEmptyText(userId)) {
            this.searchService.getSearchKeywordHistory(userId, lastTime, num).enqueue(new RetrofitCallbackAdapter<>(callback));
        }
    }

    /**
     * Guarded on keyword; the account id is sent without a check, and pageIndex and pageSize are
     * passed as given.
     */
    public void fetchSchoolFellows(String keyword, int pageIndex, int pageSize, final ResponseCallback<SchoolFellowData> callback) {
        if (!TextUtils.isEmpty(keyword)) {
            if (callback != null) {
                callback.onStart();
            }
            this.searchService.getSchoolFellows(AccountManager2.getInstance().getUserId(), pageIndex, pageSize, keyword).enqueue(new Callback<BaseEntity<SchoolFellowData>>() {
                @Override
                public void onFailure(Call<BaseEntity<SchoolFellowData>> call, Throwable t) {
                    handleFailure(callback, call, t);
                }

                @Override
                public void onResponse(Call<BaseEntity<SchoolFellowData>> call, Response<BaseEntity<SchoolFellowData>>
                        response) {
                    handleResponse(callback, call, response);
                }
            });
        }
    }

    /**
     * zdaoId holds the account id and is the guard; name, taxNumber and the userId argument
     * follow.
     */
    public void fetchEnterpriseDetails(String name, String taxNumber, String userId, final ResponseCallback<BeneficiaryPageEntity> callback) {
        String zdaoId = AccountManager2.getInstance().getUserId();
        if (!CommonUtils.isEmptyText(zdaoId)) {
            this.searchService.getServingBeneficiary(zdaoId, name, taxNumber, userId).enqueue(new RetrofitCallbackAdapter<>(callback));
        }
    }

    /**
     * Takes no parameters and sends no user id.
     */
    public void fetchSearchFilter(final ResponseCallback<GetSearchFilter> callback) {
        if (callback != null) {
            callback.onStart();
        }
        this.searchService.getSearchFilter().enqueue(new Callback<BaseEntity<GetSearchFilter>>() {
            @Override
            public void onFailure(Call<BaseEntity<GetSearchFilter>> call, Throwable t) {
                handleFailure(callback, call, t);
            }

            @Override
            public void onResponse(Call<BaseEntity<GetSearchFilter>> call, Response<BaseEntity<GetSearchFilter>>
                    response) {
                handleResponse(callback, call, response);
            }
        });
    }

    /**
     * No guard: onStart fires even when no account id is stored.
     */
    public void fetchBossInfo(String companyId, ResponseCallback<BossInfo> callback) {
        if (callback != null) {
            callback.onStart();
        }
        String zdaoId = AccountManager2.getInstance().getUserId();
        this.searchService.getExecutiveDetails(zdaoId, companyId).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * onStart fires before the guard, so when the account id, the language or the static device id
     * is empty, the callback gets onStart and then nothing.
     */
    public void searchCompanyWithDevice(String filter, int startTime, int endTime, ResponseCallback<SearchWebResultEntity> callback) {
        if (callback != null) {
            callback.onStart();
        }
        String userId = AccountManager2.getInstance().getUserId();
        String language = CommonUtils.getLanguage();
        String device = ZDaoApplicationLike.mDevicesId;
        if (!CommonUtils.isEmptyText(userId) && !CommonUtils.isEmptyText(language) && !CommonUtils.isEmptyText(device)) {
            this.searchService.searchWithDevice(userId, filter, language, device, startTime, endTime).enqueue(new RetrofitCallbackAdapter<>(callback));
        }
    }

    /**
     * Calls getHistoryBusinessPartners with no guard.
     */
    public void fetchBusinessPartnerByName(String name, ResponseCallback<BusinessPartnerEntity> callback) {
        String useId = AccountManager2.getInstance().getUserId();
        if (callback != null) {
            callback.onStart();
        }
        this.searchService.getHistoryBusinessPartners(useId, name).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * Every call builds fresh sessionId and searchId values, so two calls never share them; the
     * body is always {}.
     */
    public void subscribeBusiness(int type, int status, ResponseCallback<SubscribeBusinessEntity> callback) {
        if (callback != null) {
            callback.onStart();
        }
        // Contacts permission is sent as 1 or 0, as in fetchContactBookStaff.
        int hasContactPermission = PermissionUtils.hasContactsPermission() ? 1 : 0;
        String sessionId = ShortUuidUtil.generateShortUuid();
        String searchId = ShortUuidUtil.generateShortUuid();
        String appVersion = CommonUtils.getAppVersion();
        String userId = AccountManager2.getInstance().getUserId();
        String language = CommonUtils.getLanguage();
        String regionCode = CommonUtils.getRegionCode();
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, new JsonObject().toString());
        // "business_subscribe" is the constant sent in the slot just before searchId.
        this.searchService.subscribeBusiness(requestBody, userId, type, status, regionCode, sessionId, language, hasContactPermission, appVersion, "business_subscribe", searchId).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /**
     * No onStart; skipped without an account id. callPage is the page and endTime the cursor.
     */
    public void fetchCallRecords(int callPage, int endTime, final ResponseCallback<List<CallHistoryData>> callback) {
        String userId = AccountManager2.getInstance().getUserId();
        if (!CommonUtils.isEmptyText(userId)) {
            this.searchService.getCallRecords(userId, callPage, endTime).enqueue(new Callback<BaseEntity<List<CallHistoryData>>>() {
                @Override
                public void onFailure(Call<BaseEntity<List<CallHistoryData>>> call, Throwable t) {
                    handleFailure(callback, call, t);
                }

                @Override
                public void onResponse(Call<BaseEntity<List<CallHistoryData>>> call, Response<BaseEntity<List<CallHistoryData>>>
                        response) {
                    handleResponse(callback, call, response);
                }
            });
        }
    }

    /**
     * Returns the Call so the caller can cancel it. overSeas is sent as 1 or 0, with the device
     * id, "0" and "valid".
     */
    public Call fetchSuggestCompaniesByFilter(String name, boolean overSeas, int location, ResponseCallback<SuggestCompanyEntity> callback) {
        String userId = AccountManager2.getInstance().getUserId();
        // A missing user id blocks the request only when location is 1; for location 0 the request
        // goes out with the empty id, so null is returned only in that one case.
        if (location == 1 && TextUtils.isEmpty(userId)) {
            return null;
        }
        if (callback != null) {
            callback.onStart();
        }
        Call<BaseEntity<SuggestCompanyEntity>> call = this.searchService.getAutoComplete(userId, name, ZDaoApplicationLike.mDevicesId, "0", "valid", overSeas ? 1 : 0, location);
        call.enqueue(new Callback<BaseEntity<SuggestCompanyEntity>>() {
            @Override
            public void onFailure(Call<BaseEntity<SuggestCompanyEntity>> call, Throwable t) {
                handleFailure(callback, call, t);
            }

            @Override
            public void onResponse(Call<BaseEntity<SuggestCompanyEntity>> call, Response<BaseEntity<SuggestCompanyEntity>>
                    response) {
                handleResponse(callback, call, response);
            }
        });
        return call;
    }

    /** The guide tip of a page (e.g. "me_page"). */
    public void fetchBootTip(String page, ResponseCallback<BootTipEntity> callback) {
        // Returns with no callback at all when no user id is stored; otherwise onStart fires and
        // the result goes through RetrofitCallbackAdapter.
        String userId = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        this.searchService.getBootTip(userId, page).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /** Name, logo and short facts of a company; source names where it was asked from (may be null). */
    public void fetchCompanySummary(String companyId, String source, ResponseCallback<CompanySummary> callback) {
        // Both the user id and companyId must be non-empty; otherwise nothing is sent and the
        // callback hears nothing.
        String userId = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(companyId)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        this.searchService.getCompanySummary(userId, companyId, source).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    /** How many exports the user has left, of one kind ("all"). */
    public void fetchExportLimit(String type, ResponseCallback<JsonObject> callback) {
        // Skipped without a user id. type goes through as given, and the result arrives as a raw
        // JsonObject through RetrofitCallbackAdapter.
        String userId = AccountManager2.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        this.searchService.getExportLimit(userId, type).enqueue(new RetrofitCallbackAdapter<>(callback));
    }

    // ---- The same requests under the names other screens call them by. ----

    /**
     * Job search, one page of length from offset; requestId ties the pages of one search together,
     * a non-empty exportTaskId makes it an export of the results.
     */
    public void searchJob(String keyword, int offset, int length, JsonObject filter, String exportTaskId,
                          String requestId, String exportRecord, ResponseCallback<SearchJob> callback) {
        // Maps by position into searchJobs: keyword becomes platform, length becomes endTime,
        // exportTaskId becomes projectName, requestId becomes phoneNumber, version is 0, and
        // exportRecord becomes sort.
        searchJobs(keyword, offset, length, filter, exportTaskId, requestId, 0, exportRecord, callback);
    }

    /**
     * Product search, one page of length from offset; requestId ties the pages of one search
     * together, a non-empty exportTaskId makes it an export of the results.
     */
    public void searchProduct(String keyword, int offset, int length, JsonObject filter, String exportTaskId,
                              String requestId, String exportRecord, ResponseCallback<SearchProduct> callback) {
        // Maps by position into searchProducts: exportTaskId becomes sort, requestId becomes
        // channel, endTime is 0, and exportRecord becomes projectName.
        searchProducts(keyword, offset, length, filter, exportTaskId, requestId, 0, exportRecord, callback);
    }

    /**
     * Fire-and-forget: adds keyword to the user's server-side search keyword history; the result
     * goes to a DefaultCallback.
     */
    public void addSearchHistory(String keyword) {
        String id = AccountManager2.getInstance().getUserId();
        // keyword itself is not checked, so an empty or null keyword is still sent when an account
        // id exists.
        if (!CommonUtils.isEmptyText(id)) {
            this.searchService.addSearchKeywordHistory(id, keyword).enqueue(new RetrofitCallbackAdapter<>(new DefaultCallback<>()));
        }
    }
}
