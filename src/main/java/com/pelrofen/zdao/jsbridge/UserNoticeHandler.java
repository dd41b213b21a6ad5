/*
 * Asks NotificationUtils to check the notification permission for the activity, passing three
 * runnables. Page script is answered from whichever runnable it runs: the first and third answer
 * "1", and the second answers "2".
 */
package com.pelrofen.zdao.jsbridge;

import android.app.Activity;

import com.pelrofen.zdao.util.NotificationUtils;

import app.jsbridge.JsStringValue;
import app.jsbridge.ServerCallback;

/**
 * 描述: 通知打开相关接口处理类
 */
public class UserNoticeHandler extends BaseJsHandler {

    private Activity activity;

    public UserNoticeHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    void handleOnMainThread(ServerCallback serverCallback) {
        // The handler never answers on its own, so the response depends entirely on which runnable
        // NotificationUtils runs.
        NotificationUtils.checkNotifyPermission(activity, new Runnable() {
            @Override
            public void run() {
                serverCallback.respond(null, new JsStringValue("1"));
            }
        }, new Runnable() {
            @Override
            public void run() {
                serverCallback.respond(null, new JsStringValue("2"));
            }
        }, new Runnable() {
            @Override
            public void run() {
                serverCallback.respond(null, new JsStringValue("1"));
            }
        });
    }

    @Override
    public String getMethodName() {
        return "getUserNotice";
    }
}
