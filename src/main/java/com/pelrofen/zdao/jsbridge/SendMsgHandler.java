/*
 * Registers the bridge method name sendmsg; its handler takes no action and sends no response.
 */
package com.pelrofen.zdao.jsbridge;

import android.app.Activity;

import app.jsbridge.ServerCallback;

public class SendMsgHandler extends BaseJsHandler {
    public SendMsgHandler(Activity activity) {}

    @Override
    public String getMethodName() {
        return "sendmsg";
    }

    @Override
    public void handleOnMainThread(ServerCallback callback) {
    }
}
