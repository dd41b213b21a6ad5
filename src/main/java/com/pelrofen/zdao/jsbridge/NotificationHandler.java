/*
 * Turns a notification message from page script into app-side updates. A failed result carrying
 * the isCCoauthStatus flag shows its message and stops. A bindPhonenum notification re-checks the
 * token and answers "1". A change to live city, industry, work experience, education or company
 * refreshes all user data, and for an add operation it also posts a TextDispatchEvent. Every
 * message not on those first two paths, including a null parse, is broadcast as a
 * WebNotificationEvent and answered "1".
 */
package com.pelrofen.zdao.jsbridge;

import android.app.Activity;

import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.eventbus.TextDispatchEvent;
import com.pelrofen.zdao.eventbus.WebNotificationEvent;
import com.pelrofen.zdao.jsbridge.entity.WebNotificationData;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

import app.jsbridge.JsStringValue;
import app.jsbridge.ServerCallback;

public class NotificationHandler extends BaseJsHandler {

    /**
     * Overwritten on every call, so it only reflects the latest notification.
     */
    private WebNotificationData notificationData;

    public NotificationHandler(Activity activity) {
        super();
    }

    @Override
    public void handleOnMainThread(ServerCallback serverCallback) {
        LogUtil.info("NotificationHandler", "notification ---->" + serverCallback);
        notificationData = GsonUtil.getGson().fromJson(serverCallback.getParams(),
                WebNotificationData.class);
        if (notificationData != null) {
            WebNotificationData.Data data = notificationData.getData();
            if (data != null) {
                // This early return is the only path that leaves the script without a response.
                if (!data.isOK() && notificationData.isCCoauthStatus()) {
                    String errorMessage = data.getMessage();
                    if (!CommonUtil.isEmpty(errorMessage)) {
                        CommonUtil.showToast(errorMessage);
                    }
                    return;
                }
            }
        }
        if (notificationData != null && notificationData.isbindPhonenum()) {
            AccountManager2.getInstance().checkToken();
            serverCallback.respond(null, new JsStringValue("1"));
        } else {
            if (notificationData != null && (notificationData.isLiveCity() || notificationData.isIndustry() || notificationData.isWorkExperienceChanged() || notificationData.isEducationChanged() || notificationData.isCompanyChange())) {
                AccountManager2.getInstance().refreshUserAllData();
                if ("add".equals(notificationData.getOperate())) {
                    TextDispatchEvent textDispatchEvent = new TextDispatchEvent(true);
                    // Industry and education changes append the extra string to the event before
                    // the notification's type is passed to removeText.
                    if (notificationData.isIndustry() || notificationData.isEducationChanged()) {
                        textDispatchEvent.appendText(notificationData.getExtraString());
                    }
                    textDispatchEvent.removeText(notificationData.getType());
                    EventBus.getDefault().post(textDispatchEvent);
                }
            }
            // Posted even when notificationData is null, so subscribers must cope with a null
            // payload.
            EventBus.getDefault().post(new WebNotificationEvent(notificationData));
            serverCallback.respond(null, new JsStringValue("1"));
        }
    }

    @Override
    public String getMethodName() {
        return "notification";
    }
}
