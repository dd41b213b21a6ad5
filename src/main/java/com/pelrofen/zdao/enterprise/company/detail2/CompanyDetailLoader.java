/*
 * Loads a company's detail data for the detail screen, first from a cache and then from the
 * network, and pushes it into the activity. load reads cached basic and main info into a summary.
 * It then fetches contact info plus basic and main info over a socket channel when the user is
 * logged in, or over HTTP otherwise; quote data is always fetched and only cached. The basic and
 * main responses arrive in either order, and two flags hold back the refresh until both have come
 * back. Each fresh result is written back to the cache under its own key.
 */
package com.pelrofen.zdao.enterprise.company.detail2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.QuotedData;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.cache.CacheManager;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.enterprise.company.entity.CompanyBasicInfo;
import com.pelrofen.zdao.enterprise.company.entity.CompanyBasicInfoEntity;
import com.pelrofen.zdao.enterprise.company.entity.CompanyContactInfoEntity;
import com.pelrofen.zdao.enterprise.company.entity.CompanyMainInfo;
import com.pelrofen.zdao.enterprise.company.entity.CompanyMainInfoEntity;
import com.pelrofen.zdao.enterprise.company.entity.CompanySummary;
import com.pelrofen.zdao.home.note.NewestNoteEntity;
import com.pelrofen.zdao.socket.channel.request.ApiCallback;
import com.pelrofen.zdao.socket.channel.request.ApiCallbackImpl;
import com.pelrofen.zdao.socket.channel.request.CompanyRequest;
import com.pelrofen.zdao.util.CommonUtils;

/**
 * Holds the per-company state across repeated load calls: the latest basic and main info, the
 * summary built from them, and the two arrival flags that every callback reads and writes.
 */
public class CompanyDetailLoader {
    private String companyId;
    private CompanyDetailActivity detailActivity;
    private CompanyMainInfo mainInfo;
    private CompanyBasicInfo basicInfo;

    private CompanySummary summary;
    /**
     * Bound to the main looper so the delayed timeout runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    // Tells the activity when the basic info is slow to arrive
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (CommonUtils.isActivityInvalid(detailActivity)) {
                return;
            }
            detailActivity.showLoading();
        }
    };
    /**
     * Set when each part arrives and cleared in the request's onStart and after a combined
     * refresh, so each new round waits for fresh responses.
     */
    private boolean basicLoaded = false;
    private boolean mainLoaded = false;

    public CompanyDetailLoader(String companyId, CompanyDetailActivity detailActivity) {
        this.companyId = companyId;
        this.detailActivity = detailActivity;
    }

    /**
     * The quoted data is not shown here; it is only written to the cache under "quote", and errors
     * fall through to DefaultCallback's own handling.
     */
    private void loadQuoted(final String companyId) {
        SearchApiImpl.getInstance().fetchQuotedData(companyId, new DefaultCallback<QuotedData>() {
            @Override
            public void onSuccess(BaseEntity<QuotedData> quotedData) {
                CacheManager.getInstance().saveCompanyData(quotedData.getData(), companyId, "quote");
            }
        });
    }

    /**
     * Cancels the pending timeout first, so the loading state is not shown once basic info is in.
     * Example: basic arrives first, so only basicLoaded is true and nothing refreshes; when main
     * info arrives, onMainInfoLoaded sees both flags set and does the refresh.
     */
    private void onBasicInfoLoaded(CompanyBasicInfo basicInfo) {
        basicLoaded = true;
        handler.removeCallbacks(timeoutRunnable);
        this.basicInfo = basicInfo;
        if (isDataReady()) {
            resetLoadState();
            updateSummary();
            if (detailActivity != null) {
                detailActivity.refreshModules();
            }
        }
        // The cache write happens whether or not the pair is complete, so the next cold load can
        // show this part.
        CacheManager.getInstance().saveCompanyData(this.basicInfo, companyId, "company_basic");
    }

    /**
     * Creates the summary lazily and only overwrites the parts that are non-null, so a missing
     * cached or fetched part keeps whatever the summary already holds.
     */
    private void updateSummary() {
        if (summary == null) {
            summary = new CompanySummary();
        }
        CompanyBasicInfo basicInfo = this.basicInfo;
        if (basicInfo != null) {
            summary.setCompanyBasicInfo(basicInfo);
        }
        CompanyMainInfo mainInfo = this.mainInfo;
        if (mainInfo != null) {
            summary.setCompanyMainInfo(mainInfo);
        }
        detailActivity.updateSummary(summary);
    }

    /**
     * Also cancels the timeout; the activity check keeps a finished or destroyed screen from being
     * touched.
     */
    private void onLoadFailed(int code) {
        handler.removeCallbacks(timeoutRunnable);
        if (CommonUtils.isActivityInvalid(detailActivity)) {
            return;
        }
        detailActivity.hideLoadingAnimated();
        // Only error code 256 enters this branch: a logged-out user is sent to login and the
        // detail screen is closed, while a logged-in user only loses the header preloading.
        if (code == 256) {
            detailActivity.hideHeaderPreloading();
            if (!AccountManager2.getInstance().isLoggedIn()) {
                AccountManager2.getInstance().login(detailActivity);
                if (CommonUtils.isValidContext(detailActivity)) {
                    detailActivity.finish();
                }
            }
        }
    }

    /**
     * Only the first load arms the timeout, so refreshes never switch the screen back to loading;
     * the delay is 3000 ms.
     */
    private void postTimeout(boolean isFirstLoad) {
        if (isFirstLoad) {
            handler.postDelayed(timeoutRunnable, 3000);
        }
    }

    private void onMainInfoLoaded(CompanyMainInfo mainInfo) {
        this.mainInfo = mainInfo;
        mainLoaded = true;
        // Both flags are cleared before refreshing, so a single later response cannot trigger
        // another refresh on its own.
        if (isDataReady()) {
            resetLoadState();
            updateSummary();
            if (detailActivity != null) {
                detailActivity.refreshModules();
            }
        }
        CacheManager.getInstance().saveCompanyData(this.mainInfo, companyId, "company_main");
    }

    /**
     * Requires the summary to exist; the first load call creates it through updateSummary.
     */
    private void setNoteInfo(NewestNoteEntity noteInfo) {
        summary.setCompanyNoteInfo(noteInfo);
    }

    private boolean isDataReady() {
        return basicLoaded && mainLoaded;
    }


    /**
     * Socket path for contact info; an empty company id skips the request, and failures leave the
     * current contact info as it is.
     */
    private void loadEmployeeBySocket() {
        if (TextUtils.isEmpty(companyId)) {
            return;
        }
        CompanyRequest.getCompanyContactInfo(companyId)
                .enqueue(new ApiCallback<CompanyContactInfoEntity>() {
                    @Override
                    public void onSuccess(CompanyContactInfoEntity companyContactInfoEntity) {
                        if (companyContactInfoEntity != null) {
                            detailActivity.updateContactInfo(companyContactInfoEntity.getData());
                            CacheManager.getInstance().saveCompanyData(companyContactInfoEntity.getData(), companyId, "company_employee");
                        }
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailure(CompanyContactInfoEntity data, int errCode, String error) {

                    }
                });
    }

    /**
     * HTTP path for contact info: the raw JSON data is parsed with the shared Gson into a
     * CompanyContactInfo before it is shown and cached.
     */
    private void loadEmployeeByHttp() {
        SearchApiImpl.getInstance().fetchContactDetail(companyId, "ContcactList", new DefaultCallback<JsonObject>() {
            @Override
            public void onSuccess(BaseEntity<JsonObject> response) {
                super.onSuccess(response);
                JsonObject element = response.getData();
                if (element != null) {
                    CompanyContactInfoEntity.CompanyContactInfo info = GsonUtil.getGson().fromJson(element, 
                            CompanyContactInfoEntity.CompanyContactInfo.class);
                    detailActivity.updateContactInfo(info);
                    CacheManager.getInstance().saveCompanyData(info, companyId, "company_employee");
                }
            }
        });
    }

    /**
     * Sends the basic and main requests back to back without waiting, so their callbacks can
     * finish in either order; the flags in onBasicInfoLoaded and onMainInfoLoaded handle that.
     */
    private void loadCompanyInfo(String companyId, final boolean isFirstLoad) {
        SearchApiImpl.getInstance().fetchContactDetail(companyId, "BaseInfo", new DefaultCallback<JsonObject>() {
            @Override
            public void onStart() {
                super.onStart();
                basicLoaded = false;
                postTimeout(isFirstLoad);
            }

            @Override
            public void onSuccess(BaseEntity<JsonObject> response) {
                super.onSuccess(response);
                if (response != null && response.getData() != null) {
                    JsonObject element = response.getData();
                    CompanyBasicInfo basicInfo = GsonUtil.getGson().fromJson(element, CompanyBasicInfo.class);
                    onBasicInfoLoaded(basicInfo);
                }
            }

            @Override
            public void onErrorResponse(int code, ErrorData error) {
                super.onErrorResponse(code, error);
                // Only the basic request reports failure to the screen; a failed main request
                // below just runs the default handling and leaves mainLoaded false, so that round
                // never does the combined refresh.
                onLoadFailed(error.getErrCode());
            }
        });

        SearchApiImpl.getInstance().fetchContactDetail(companyId, "CompanyInfo", new DefaultCallback<JsonObject>() {
            @Override
            public void onStart() {
                super.onStart();
                mainLoaded = false;
            }

            @Override
            public void onSuccess(BaseEntity<JsonObject> response) {
                super.onSuccess(response);
                JsonObject element = response.getData();
                CompanyMainInfo mainInfo = GsonUtil.getGson().fromJson(element, CompanyMainInfo.class);
                onMainInfoLoaded(mainInfo);
            }

            @Override
            public void onErrorResponse(int code, ErrorData error) {
                super.onErrorResponse(code, error);
            }
        });
    }

    private void resetLoadState() {
        mainLoaded = false;
        basicLoaded = false;
    }

    public String getCompanyId() {
        return companyId;
    }


    public CompanyMainInfo getMainInfo() {
        return mainInfo;
    }

    public CompanySummary getSummary() {
        return summary;
    }

    /**
     * On the first call the summary is null, so cached basic and main info are shown at once,
     * before any network reply. The companyId argument drives the cache reads, info requests and
     * quote, while contact requests and cache writes use the field set in the constructor.
     */
    public void load(String companyId, boolean isFirstLoad) {
        if (summary == null) {
            basicInfo = CacheManager.getInstance().readCompanyData(CompanyBasicInfo.class,
                    companyId, "company_basic");
            mainInfo = CacheManager.getInstance().readCompanyData(CompanyMainInfo.class,
                    companyId, "company_main");
            updateSummary();
        }
        // Login state picks the transport: logged-in users go through the socket channel, others
        // through HTTP.
        if (AccountManager2.getInstance().isLoggedIn()) {
            loadEmployeeBySocket();
            loadBySocket(companyId, isFirstLoad);
        } else {

            loadEmployeeByHttp();
            loadCompanyInfo(companyId, isFirstLoad);
        }

        loadQuoted(companyId);
    }

    /**
     * Fetches the newest notes, passing 2 to the request, and stores them in the summary; a thrown
     * error or a server error response sets the note info to null.
     */
    public void loadNote(String companyId, final boolean isFirstLoad) {
        if (CommonUtils.isEmptyString(companyId)) {
            return;
        }
        UserApiClient.getInstance().loadNewestNotes(companyId, 2, new DefaultCallback<NewestNoteEntity>() {
            @Override
            public void onStart() {
                super.onStart();
                basicLoaded = false;
                postTimeout(isFirstLoad);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                setNoteInfo(null);
            }

            @Override
            public void onSuccess(BaseEntity<NewestNoteEntity> response) {
                super.onSuccess(response);
                if (response != null && response.getData() != null) {
                    setNoteInfo(response.getData());
                }
            }

            @Override
            public void onErrorResponse(int code, ErrorData error) {
                super.onErrorResponse(code, error);
                onLoadFailed(error.getErrCode());
                setNoteInfo(null);
            }

        });
    }

    /**
     * Socket counterpart of loadCompanyInfo: the same two requests, the same flag resets in
     * onStart and the same first-load timeout; only the basic request reports failure through
     * onLoadFailed.
     */
    public void loadBySocket(final String companyId, final boolean isFirstLoad) {
        CompanyRequest.getCompanyBasicInfo(companyId)
                .enqueue(new ApiCallbackImpl<CompanyBasicInfoEntity>() {
                    @Override
                    public void onStart() {
                        basicLoaded = false;
                        postTimeout(isFirstLoad);
                    }

                    @Override
                    public void onSuccess(CompanyBasicInfoEntity basicInfoEntity) {
                        onBasicInfoLoaded(basicInfoEntity.getData());
                    }

                    @Override
                    public void onFailure(CompanyBasicInfoEntity basicInfoEntity, int errCode, String error) {
                        onLoadFailed(errCode);
                    }
                });

        CompanyRequest.getCompanyMainInfo(companyId)
                .enqueue(new ApiCallback<CompanyMainInfoEntity>() {
                    @Override
                    public void onStart() {
                        mainLoaded = false;
                    }

                    @Override
                    public void onSuccess(CompanyMainInfoEntity mainInfoEntity) {
                        onMainInfoLoaded(mainInfoEntity.getData());
                    }

                    @Override
                    public void onFailure(CompanyMainInfoEntity data, int errCode, String error) {

                    }
                });
    }

    /**
     * Only writes the current main info back to the cache, and only once a summary exists, that is
     * after load has run.
     */
    public void refresh() {
        if (summary != null) {
            CacheManager.getInstance().saveCompanyData(mainInfo, companyId, "company_main");
        }
    }
}
