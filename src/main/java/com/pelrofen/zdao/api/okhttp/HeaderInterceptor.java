/*
 * Rewrites each outgoing OkHttp request before it goes down the chain. It stamps identifying
 * headers drawn from app-wide static fields, stored preferences and device helpers. It appends the
 * client_app and device_id query parameters only when the caller has not set them, and it sends
 * URLs containing CC_API/ to the API host instead. Every value is read again on each request, so a
 * change to those globals applies from the next call on.
 */
package com.pelrofen.zdao.api.okhttp;

import android.text.TextUtils;

import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.util.AvoidReptileToken;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.DeviceUtil;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder builder = originalRequest.newBuilder();
        String ua = ZDaoApplicationLike.mUserAgent;
        if (ua != null) {
            // header() replaces any User-Agent already on the request rather than adding a second
            // one; with a null agent the original header, if any, is kept.
            builder.header("User-Agent", ua);
        }
        String userId = AvoidReptileToken.getToken();
        if (userId != null) {
            builder.header("user-id", userId);
        }
        // Always set to the current wall-clock time in milliseconds, whatever the other headers
        // hold.
        builder.header("timestamp", String.valueOf(System.currentTimeMillis()));
        String androidId = CommonUtil.getAndroidId();
        if (!TextUtils.isEmpty(androidId)) {
            // addHeader appends, so a request that already carries Android-Id or Mac-Address ends
            // up with two values, unlike the header() calls above, which overwrite.
            builder.addHeader("Android-Id", androidId);
        }
        String macAddress = DeviceUtil.getDeviceIdentifier();
        if (!TextUtils.isEmpty(macAddress)) {
            builder.addHeader("Mac-Address", macAddress);
        }
        String acId = AppPreferences.getAcId();
        // A blank id per CommonUtil.isBlank leaves any caller-set PELROFEN-AC-ID header in place.
        if (!CommonUtil.isBlank(acId)) {
            builder = builder.header("PELROFEN-AC-ID", acId);
        }

        HttpUrl url = originalRequest.url();
        String param = url.queryParameter("client_app");
        // A caller-supplied client_app, even an empty one, wins because only an absent parameter
        // triggers the addition.
        if (param == null) {
            url = url.newBuilder().addQueryParameter("client_app", ZDaoApplicationLike.mClientAppSignInfo).build();
        }
        param = url.queryParameter("device_id");
        if (param == null) {
            url = url.newBuilder().addQueryParameter("device_id", ZDaoApplicationLike.mDevicesId).build();
        }

        // CC_API/ requests are redirected to the API host without that path segment
        if (url.toString().contains("CC_API/")) {
            url = HttpUrl.parse(url.toString().replaceAll("CC_API/", "").replaceFirst(url.host(), ApiClient.getApiHost()));
        }

        // The header edits and the rewritten URL are applied together in one rebuilt request.
        return chain.proceed(builder.url(url).build());
    }

}
