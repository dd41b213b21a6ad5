/*
 * Retrofit endpoint that POSTs to query_updates2 with all app and device details sent as
 * short-named query parameters, not a body. It returns the raw ResponseBody for the caller to
 * parse.
 */
package com.pelrofen.zdao.api.retrofit.service;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * @FileName :QueryUpdatesApi.java
 * @PackageName  :com.pelrofen.zdao.api.retrofit.service
 */
public interface QueryUpdatesApi {

    /**
     * Every argument is a String, including flags such as isFirst and isTablet, so callers format
     * them themselves; Retrofit omits any query parameter whose value is null.
     */
    @POST("query_updates2")
    Call<ResponseBody> queryUpdates(
            @Query("ID") String objectID,
            @Query("PL") String platform, //平台类型
            @Query("PV") String projectVersion, //项目客户端版本号
            @Query("P") String appId, //包名
            @Query("D") String deviceNo, //设备型号
            @Query("N") String netType, //网络类型
            @Query("M") String macAddress, //MAC地址
            @Query("L") String isFirst, //是否初次运行
            @Query("LANG") String language, //语言
            @Query("IMEI") String imeil, //国际移动设备标志
            @Query("VE") String projectVersionCode, //项目客户端版本号编码
            @Query("USERID") String userId,
            @Query("OP") String mobileOperator, //手机运营商
            @Query("DT") String isTablet, //设备型号类别
            @Query("PRCH") String channel, //上线渠道
            @Query("GCM") String gcmRegistrationID, //GCM的registration ID
            @Query("AndrSN") String deviceID, //设备序列号
            @Query("AndrID") String androidID //ANDROID_ID
    );
}
