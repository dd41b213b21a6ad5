/*
 * Coordinates requests that carry a token query parameter with a token refresh run elsewhere.
 * While the static refreshing flag is set, such requests, except the update_token call itself,
 * wait on lock for up to 15 seconds. After waiting they either get a local 600 response or are
 * sent with the current user id as token. When no refresh is running, token-bearing requests have
 * their token replaced the same way, except update_token and cancel-delete-account calls.
 */
package com.pelrofen.zdao.api.okhttp;

import android.text.TextUtils;

import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.util.CommonUtil;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class TokenInterceptor implements Interceptor {

    /**
     * Shared across threads. Whoever refreshes the token is expected to clear refreshing, set
     * refreshFailed if needed, and notify on lock.
     */
    public volatile static boolean refreshing;
    /**
     * Read only after a wait; when true the waiting request is answered locally and never reaches
     * the network.
     */
    public volatile static boolean refreshFailed;
    /**
     * Monitor that waiters sleep on and the refresher is expected to notify.
     */
    public static final Object lock = new Object();

    private boolean isCancelDeleteAccount(String urlStr) {
        return urlStr != null && urlStr.contains("/c_cancel_delete_account");
    }

    /**
     * With a non-blank user id the token parameter is set, replacing every existing value; with a
     * blank one the URL keeps its original token.
     */
    private Request addTokenParam(Chain chain) {
        String userId = AccountManager2.getInstance().getUserId();
        HttpUrl.Builder httpUrl = chain.request().url().newBuilder();
        if (!CommonUtil.isBlank(userId)){
            httpUrl.setQueryParameter("token",userId);
        }
        HttpUrl url = httpUrl.build();
        return chain.request().newBuilder().url(url).build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException
    {
        boolean hasTokenParam = !TextUtils.isEmpty(chain.request().url().queryParameter("token"));
        boolean isGetTokenRequest = chain.request().url().toString().contains("/user/update_token");
        // This unsynchronized check keeps the usual path free of the lock; refreshing is read
        // again under the lock so that a refresh ending between the two reads causes no wait.
        if (refreshing && hasTokenParam && !isGetTokenRequest) {
            synchronized (lock) {
                if (refreshing) {
                    try {
                        // max wait 15s
                        lock.wait(15*1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Sets the interrupt flag again so code further up can still see the
                        // interrupt.
                        Thread.currentThread().interrupt();
                    }
                }
            }
            // An empty user id after the wait counts as a failed refresh even if refreshFailed is
            // false.
            if (refreshFailed || TextUtils.isEmpty(AccountManager2.getInstance().getUserId())) {
                // token invalid, response falut to net error.
                return new Response.Builder()
                        .code(600)
                        .request(chain.request())
                        .protocol(Protocol.HTTP_1_1)
                        .message("token invalid")
                        .body(ResponseBody.create(MediaType.parse("text/plain"),"token invalid"))
                        .build();
            } else {
                return chain.proceed(addTokenParam(chain));
            }
        }

        boolean isCancelDelete = isCancelDeleteAccount(chain.request().url().toString());
        // Requests without a token, the update_token call and cancel-delete-account calls are sent
        // unchanged; all others get their token replaced with the current user id.
        return chain.proceed(hasTokenParam && !isGetTokenRequest && !isCancelDelete ? addTokenParam(chain) : chain.request());
    }

}
