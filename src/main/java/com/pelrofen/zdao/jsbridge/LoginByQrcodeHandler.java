/*
 * Starts a QR scan for page script, logging the user in first when needed. Both paths converge on
 * one LoginSuccessCallback: it runs at once if the user is already logged in, otherwise
 * AccountManager2.login is given it to run after login. The callback opens CaptureActivity with a
 * confirm listener. Only when that listener reports a confirmed scan is the script answered with
 * "1", so a cancelled login or scan leaves it unanswered.
 */
package com.pelrofen.zdao.jsbridge;

import android.app.Activity;

import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.jsbridge.entity.LoginUrlData;
import com.pelrofen.zdao.zxing.activity.CaptureActivity;

import app.jsbridge.JsStringValue;
import app.jsbridge.ServerCallback;
import app.jsbridge.ServerHandler;

public class LoginByQrcodeHandler implements ServerHandler {
    private Activity activity;

    public LoginByQrcodeHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(final ServerCallback serverCallback) {
        // A null callback or activity drops the request without any response.
        if (serverCallback != null && activity != null) {
            String params = serverCallback.getParams();
            LoginUrlData loginUrlData = GsonUtil.getGson().fromJson(params, LoginUrlData.class);
            AccountManager2.LoginSuccessCallback callback = new AccountManager2.LoginSuccessCallback() {
                @Override
                public void onSuccess() {
                    CaptureActivity.ScanConfirmListener confirmListener = new CaptureActivity
                            .ScanConfirmListener() {
                        @Override
                        public void onConfirmed() {
                            serverCallback.respond(null, new JsStringValue("1"));
                        }
                    };
                    CaptureActivity.startWithListener(activity, confirmListener);
                }
            };
            // Choosing the path here keeps the scan flow identical whether or not a login screen
            // was shown first.
            if (AccountManager2.getInstance().isLoggedIn()) {
                callback.onSuccess();
            } else {
                AccountManager2.getInstance().login(activity, callback);
            }
        }
    }

    @Override
    public String getMethodName() {
        return "loginbyqrcode";
    }

}
