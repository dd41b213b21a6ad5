/*
 * Answers page script with the current user id, held here in accessToken, together with the device
 * id stored in ZDaoApplicationLike.
 */
package com.pelrofen.zdao.jsbridge;

import android.app.Activity;

import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.jsbridge.model.GetTokenCallbackData;

import app.jsbridge.ServerCallback;

/**
 * 获取三方token事件类  event
 *
 */

public class UserInfoHandler extends BaseJsHandler {

    public UserInfoHandler(Activity activity) {
        super();
    }

    @Override
    public void handleOnMainThread(ServerCallback serverCallback) {
        String accessToken = AccountManager2.getInstance().getUserId();
        // With no user id, the script receives an empty string rather than null.
        if (accessToken == null) {
            accessToken = "";
        }
        if (serverCallback != null) {
            serverCallback.respond(null, new GetTokenCallbackData(accessToken,
                    ZDaoApplicationLike.mDevicesId));
        }
    }

    @Override
    public String getMethodName() {
        return "getUserInfo";
    }

}
