/*
 * Switches an OkHttp builder to direct connections with no proxy and returns that same builder.
 */
package com.pelrofen.zdao.api.retrofit;

import java.net.Proxy;

import okhttp3.OkHttpClient;

public class ProxyUtils {

    /**
     * 禁用代理
     */
    public static OkHttpClient.Builder disableProxy(OkHttpClient.Builder builder) {
        builder.proxy(Proxy.NO_PROXY);
        return builder;
    }
}
