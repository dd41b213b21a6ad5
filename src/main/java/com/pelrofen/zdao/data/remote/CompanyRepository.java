/*
 * Singleton for the company settings' follow state and bottom bar. getFollowStatus goes through
 * its own Retrofit service on the "search/" prefix, while follow, unfollow and getBottomInfo hand
 * off to SearchApiImpl. The retrofit and service fields are replaced together, so the service
 * always belongs to the current retrofit and its base URL.
 */
package com.pelrofen.zdao.data.remote;

import com.google.gson.JsonObject;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.ResponseHandler;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.CompanyFollowEntity;
import com.pelrofen.zdao.enterprise.company.entity.CompanyDetailBottomEntity;
import com.pelrofen.zdao.net.ResponseCallback;

import com.pelrofen.zdao.util.CommonUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The company requests of the company settings: whether the user follows the company's new
 * members (monitors the company), following and unfollowing them, and the company page's bottom
 * bar (note count).
 */
public class CompanyRepository {
    private static final CompanyRepository INSTANCE = new CompanyRepository();
    private Retrofit retrofit;
    private CompanyService service;

    interface CompanyService {
        /** The user's marks on a company (the company page's bottom bar); only is_monitor is read here. */
        @GET("CCAppService/enterprise/userTagData")
        Call<BaseEntity<CompanyFollowEntity>> getFollowStatus(@Query("token") String token,
                                                              @Query("eid") String companyId);
    }

    private CompanyRepository() {
    }

    public static CompanyRepository getInstance() {
        return INSTANCE;
    }

    private CompanyService service() {
        // Rebuilt when the "search/" base URL changed (new endpoints were stored), as the other
        // clients do.
        if (retrofit == null || !CommonUtils.isSameText(ApiClient.resolveBaseUrl("search/"), retrofit.baseUrl().toString())) {
            retrofit = ApiClient.getInstance().createRetrofit("search/");
            service = retrofit.create(CompanyService.class);
        }
        return service;
    }

    public void getFollowStatus(String companyId, ResponseCallback<CompanyFollowEntity> callback) {
        // onStart runs on the caller's thread before the request is queued, and the token query
        // takes the getUserId value.
        callback.onStart();
        service().getFollowStatus(AccountManager2.getInstance().getUserId(), companyId)
                .enqueue(new ResponseHandler.RetrofitCallbackAdapter<>(callback));
    }

    /**
     * A company's new members reach the user through monitoring it (the monitor list's new-member
     * mark, homepage/monitor_company_member), so following them adds the company to the monitor,
     * as the company page's monitor button does.
     */
    public void follow(String companyId, ResponseCallback<JsonObject> callback) {
        // Passes the action "add_monitor" with an empty tag list; the callback receives the raw
        // JSON answer.
        SearchApiImpl.getInstance().fetchCompanyTags("add_monitor", companyId, new ArrayList<String>(), callback);
    }

    public void unfollow(String companyId, ResponseCallback<JsonObject> callback) {
        // Makes the same call with "del_monitor", so follow and unfollow differ only in that
        // action string.
        SearchApiImpl.getInstance().fetchCompanyTags("del_monitor", companyId, new ArrayList<String>(), callback);
    }

    public void getBottomInfo(String companyId, String queryId, ResponseCallback<CompanyDetailBottomEntity> callback) {
        // Delegates directly; unlike getFollowStatus, this method does not call onStart itself.
        SearchApiImpl.getInstance().fetchCompanyDetailBottom(companyId, queryId, callback);
    }
}
