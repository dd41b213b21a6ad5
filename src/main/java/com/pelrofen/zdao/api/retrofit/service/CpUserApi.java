/*
 * Declares Retrofit HTTP endpoints for contact checks, group lists and group settings, user info,
 * and IM token and account-id lookups, each path relative to the service's base URL. Every method
 * takes the token as a query parameter and returns an unstarted Call whose body is a BaseEntity
 * wrapping either a raw JsonObject or a typed payload. POST bodies are passed in as prebuilt
 * RequestBody values, so the caller chooses their content and encoding.
 */
package com.pelrofen.zdao.api.retrofit.service;

import com.google.gson.JsonObject;
import com.pelrofen.zdao.api.retrofit.entity.AccidMapData;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.home.supercontact.entity.GrouplistEntity;
import com.pelrofen.zdao.im.entity.IMTokenData;
import com.pelrofen.zdao.im.entity.UserInfo2;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CpUserApi {
    @GET("c_zdim_check_contact_cpuser")
    Call<BaseEntity<JsonObject>> checkContactCpUser(@Query("token") String token, @Query("to_cc_cp_id") String to_cc_cp_id);

    /**
     * The op_type value is fixed inside the path string, and Retrofit appends token and entry to
     * that existing query string.
     */
    @POST("my_lession_set_info?op_type=get_set_info")
    Call<BaseEntity<JsonObject>> getLessionSetInfo(@Query("token") String token, @Query("entry") String entry, @Body RequestBody body);

    @POST("c_group_set_is_public")
    Call<BaseEntity<JsonObject>> setGroupPublic(@Query("token") String token, @Body RequestBody body);

    /**
     * A POST that carries all of its inputs as query parameters and sends no body.
     */
    @POST("c_group_list_v2")
    Call<BaseEntity<GrouplistEntity>> getGroupList(@Query("token") String token, @Query("num") int num, @Query("last_time") long last_time, @Query("type") String type);

    /**
     * Same endpoint as getLessionSetInfo, but here the caller supplies op_type as a parameter.
     */
    @POST("my_lession_set_info")
    Call<BaseEntity<JsonObject>> setLessionInfo(@Query("token") String token, @Query("op_type") String op_type, @Body RequestBody body);

    @POST("c_group_add_recmd_batch")
    Call<BaseEntity<JsonObject>> addRecmdBatch(@Query("token") String token, @Body RequestBody body);

    @GET("get_cpinfo")
    Call<BaseEntity<UserInfo2>> getCpInfo(@Query("token") String token, @Query("cp_id") String cp_id, @Query("accid") String accid);

    @GET("get_im_token")
    Call<BaseEntity<IMTokenData>> getImToken(@Query("token") String token);

    @POST("c_zdim_contact_cpuser_v2")
    Call<BaseEntity<JsonObject>> contactCpUser(@Query("token") String token, @Body RequestBody body);

    @POST("c_get_accid_by_cp_id_batch")
    Call<BaseEntity<AccidMapData>> getAccidByCpIdBatch(@Query("token") String token, @Body RequestBody body);
}
