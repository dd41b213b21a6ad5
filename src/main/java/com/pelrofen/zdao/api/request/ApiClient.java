/*
 * Builds a Retrofit client for the update-query service and sends one blocking request per call.
 * The constructor sets 30-second read, connect and write timeouts and adds a logging interceptor.
 * It passes the OkHttp builder through ProxyUtils.disableProxy and creates the QueryUpdatesApi
 * service once. queryAppUpdate first checks the INTERNET permission. It then runs the call on the
 * calling thread, logs the raw response and its headers, and returns the response unchanged.
 */
package com.pelrofen.zdao.api.request;

import android.content.Context;

import com.pelrofen.zdao.api.retrofit.BaseUrlProvider;
import com.pelrofen.zdao.api.retrofit.HttpClientManager;
import com.pelrofen.zdao.api.retrofit.ProxyUtils;
import com.pelrofen.zdao.api.retrofit.service.QueryUpdatesApi;
import com.pelrofen.zdao.util.LogUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ApiClient {
    private QueryUpdatesApi apiService;
    /**
     * Kept only for the permission check in queryAppUpdate.
     */
    private Context context;


    public ApiClient(Context context) {
        this.context = context;
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        client.readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(HttpClientManager.createLoggingInterceptor("ApplicationAPIIml"));
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(BaseUrlProvider.getBaseUrl());
        // Timeouts and the interceptor must already be on the builder here, because build() fixes
        // the client the service will use.
        builder.client(ProxyUtils.disableProxy(client).build());
        apiService = builder.build().create(QueryUpdatesApi.class);
    }

    /**
     * Queries the update service; answers with HTTP code 600 when the INTERNET permission is denied.
     *
     * @throws IOException IOException.
     */
    public Response<ResponseBody> queryAppUpdate(String packageName, String serviceName, String versionCode,
                                                 String internalVerName, String termType, String supportMulti,
                                                 String supportPatch, String patchFromCodeNum, String countryCode,
                                                 String langCode, String pm, String android_id, String version_code,
                                                 String sCpuBigcore, String sCpuCores, String sCpuFreqHost,
                                                 String sCpuFreqMax, String sCpuHardware) throws IOException {
        // checkSelfPermission returns -1 (PERMISSION_DENIED) when the permission is not granted
        // and 0 when it is granted.
        int permissionCheckState = androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.INTERNET");
        if (permissionCheckState == -1) {
            // Response.error accepts any code of 400 or more, so callers see isSuccessful() as
            // false and code() as 600, with an empty body and no network call.
            return Response.error(600, ResponseBody.create(MediaType.parse("*/*"), ""));
        }
        // execute() blocks until the server answers or a timeout fires. IOException from the call
        // propagates to the caller, so this must run off the main thread.
        Response<ResponseBody> response = apiService.queryUpdates(packageName, serviceName, versionCode,
                internalVerName, termType, supportMulti, supportPatch, patchFromCodeNum, countryCode, langCode, pm,
                android_id, version_code, sCpuBigcore, sCpuCores, sCpuFreqHost, sCpuFreqMax, sCpuHardware).execute();
        LogUtil.info("ApplicationAPIIml", "queryAppUpdate response-->" + response.raw().toString());
        LogUtil.info("ApplicationAPIIml", "queryAppUpdate response-->" + response.headers());
        return response;
    }
}
