/*
 * Lets a single request override OkHttp's connect, read and write timeouts through
 * CONNECT_TIMEOUT, READ_TIMEOUT and WRITE_TIMEOUT headers that hold milliseconds. An absent
 * header, or one that does not parse to a positive number, keeps the chain's current value for
 * that timeout.
 */
package com.pelrofen.zdao.api.okhttp;

import com.pelrofen.zdao.util.NumberUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TimeoutInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        int connectTimeoutMillis = chain.connectTimeoutMillis();
        int readTimeoutMillis = chain.readTimeoutMillis();
        int writeTimeoutMillis = chain.writeTimeoutMillis();

        String connectTimeoutStr = request.header("CONNECT_TIMEOUT");
        String readTimeoutStr = request.header("READ_TIMEOUT");
        String writeTimeoutStr = request.header("WRITE_TIMEOUT");

        // Only a positive parsed value replaces the default, e.g. "5000" gives 5000 ms, while "0"
        // or "-3" falls back to connectTimeoutMillis; the same rule holds for read and write
        // below.
        int connectNewTimeout = (connectTimeoutStr != null && NumberUtils.parseInt(connectTimeoutStr) > 0) ? NumberUtils.parseInt(connectTimeoutStr) : connectTimeoutMillis;
        int readNewTimeout = (readTimeoutStr != null && NumberUtils.parseInt(readTimeoutStr) > 0) ? NumberUtils.parseInt(readTimeoutStr) : readTimeoutMillis;
        int writeNewTimeout = (writeTimeoutStr != null && NumberUtils.parseInt(writeTimeoutStr) > 0) ? NumberUtils.parseInt(writeTimeoutStr) : writeTimeoutMillis;

        // The with*Timeout calls give a chain copy that applies only to this call, and the request
        // is passed on unchanged, so the three headers are still sent.
        return chain
                .withConnectTimeout(connectNewTimeout, TimeUnit.MILLISECONDS)
                .withReadTimeout(readNewTimeout, TimeUnit.MILLISECONDS)
                .withWriteTimeout(writeNewTimeout, TimeUnit.MILLISECONDS)
                .proceed(request);
    }
}
