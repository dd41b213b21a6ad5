package com.pelrofen.zdao.api.retrofit;

import com.pelrofen.zdao.api.okhttp.AntiCrawlingInterceptor;
import com.pelrofen.zdao.api.okhttp.HeaderInterceptor;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpClientManager {
    private static HttpClientManager instance;
    private OkHttpClient redirectClient;
    private OkHttpClient noRedirectClient;

    private HttpClientManager() {
    }

    /**
     * 创建OkHttpClient.
     */
    private OkHttpClient buildClient(boolean followRedirects) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        // 设置超时时间
        clientBuilder.readTimeout(30, TimeUnit.SECONDS);
        clientBuilder.connectTimeout(30, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(30, TimeUnit.SECONDS);
        ProxyUtils.disableProxy(clientBuilder);
        // 添加默认拦截器
        clientBuilder.addInterceptor(new HeaderInterceptor());
        // 添加日志拦截器
        clientBuilder.addInterceptor(createLoggingInterceptor("DefaultOkHttp"));
        // 添加防爬虫拦截器
        clientBuilder.addInterceptor(new AntiCrawlingInterceptor());

        clientBuilder.followRedirects(followRedirects);
        return clientBuilder.build();
    }

    public static HttpClientManager getInstance() {
        if (instance == null) {
            instance = new HttpClientManager();
        }
        return instance;
    }

    /**
     * 创建日志拦截器.
     */
    public static HttpLoggingInterceptor createLoggingInterceptor(String tag) {
        HttpLoggingInterceptor.Logger logger = message -> LogUtil.info(tag, message);

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(logger);
        if (CommonUtils.isDebugMode()) {
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        }
        return loggingInterceptor;
    }

    public OkHttpClient getRedirectClient() {
        if (redirectClient == null) {
            redirectClient = buildClient(true);
        }
        return redirectClient;
    }

    public OkHttpClient getNoRedirectClient() {
        if (noRedirectClient == null) {
            noRedirectClient = buildClient(false);
        }
        return noRedirectClient;
    }
}
