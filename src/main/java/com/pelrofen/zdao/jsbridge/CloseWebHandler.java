/*
 * Lets page script close the hosting screen. The handler logs the request parameters, finishes the
 * activity given at construction, and then answers the script with the string "1".
 */
package com.pelrofen.zdao.jsbridge;

import android.app.Activity;

import com.pelrofen.zdao.util.LogUtil;

import app.jsbridge.JsStringValue;
import app.jsbridge.ServerCallback;

//webview关闭 event
public class CloseWebHandler extends BaseJsHandler {
    private Activity activity;

    public CloseWebHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleOnMainThread(ServerCallback serverCallback) {
        LogUtil.info("ZDaoCloseWebHandler", "ZDaoCloseWebHandler---->" + serverCallback.getParams());
        activity.finish();
        serverCallback.respond(null, new JsStringValue("1"));
    }

    @Override
    public String getMethodName() {
        return "closeweb";
    }
}
