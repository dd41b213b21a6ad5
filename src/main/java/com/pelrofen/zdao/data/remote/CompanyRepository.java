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

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The company requests of the company settings: whether the user follows the company's new
 * members, following and unfollowing them, and the company page's bottom bar (note count).
 */
public class CompanyRepository {
    private static final CompanyRepository INSTANCE = new CompanyRepository();
    private CompanyService service;

    interface CompanyService {
        @GET("CCAppService/enterprise/follow?type=get_member_follow")
        Call<BaseEntity<CompanyFollowEntity>> getFollowStatus(@Query("token") String token,
                                                              @Query("company_id") String companyId);

        @POST("CCAppService/enterprise/follow?type=follow_member")
        Call<BaseEntity<JsonObject>> follow(@Query("token") String token, @Query("company_id") String companyId);

        @POST("CCAppService/enterprise/follow?type=unfollow_member")
        Call<BaseEntity<JsonObject>> unfollow(@Query("token") String token, @Query("company_id") String companyId);
    }

    private CompanyRepository() {
    }

    public static CompanyRepository getInstance() {
        return INSTANCE;
    }

    private CompanyService service() {
        if (service == null) {
            service = ApiClient.getInstance().createRetrofit("search/").create(CompanyService.class);
        }
        return service;
    }

    public void getFollowStatus(String companyId, ResponseCallback<CompanyFollowEntity> callback) {
        callback.onStart();
        service().getFollowStatus(AccountManager2.getInstance().getUserId(), companyId)
                .enqueue(new ResponseHandler.RetrofitCallbackAdapter<>(callback));
    }

    public void follow(String companyId, ResponseCallback<JsonObject> callback) {
        callback.onStart();
        service().follow(AccountManager2.getInstance().getUserId(), companyId)
                .enqueue(new ResponseHandler.RetrofitCallbackAdapter<>(callback));
    }

    public void unfollow(String companyId, ResponseCallback<JsonObject> callback) {
        callback.onStart();
        service().unfollow(AccountManager2.getInstance().getUserId(), companyId)
                .enqueue(new ResponseHandler.RetrofitCallbackAdapter<>(callback));
    }

    public void getBottomInfo(String companyId, String queryId, ResponseCallback<CompanyDetailBottomEntity> callback) {
        SearchApiImpl.getInstance().fetchCompanyDetailBottom(companyId, queryId, callback);
    }
}
