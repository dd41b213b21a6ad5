/*
 * Handles RongCloud push callbacks. On arrival, a notification with empty content gets true back,
 * and one with content gets false after a missing title is filled with the app name. A click hands
 * the payload to dealPushData. dealPushData routes the payload's url to HomeActivity, loads the
 * message by push id, and logs a click event whose log_trace is tagged with the push channel.
 * State changes from Huawei push also trigger an HMS Core update check against the resumed
 * activity.
 */
package com.pelrofen.zdao.rongim;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.activity.HomeActivity;
import com.pelrofen.zdao.broadcast.MessageClickReceiver;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.BuglyHelper;

import io.rong.push.PushType;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class RongNotificationReceiver extends PushMessageReceiver {
    static String TAG = "RongNotificationReceiver";

    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        LogUtil.error(TAG, "onNotificationMessageArrived" + pushType.getName());
        // Content is checked before the title, so an empty-content notification keeps its empty
        // title.
        if (TextUtils.isEmpty(pushNotificationMessage.getPushContent())) return true;
        if (TextUtils.isEmpty(pushNotificationMessage.getPushTitle())) {
            pushNotificationMessage.setPushTitle(CommonUtils.getString(R.string.app_name));
        }
        try {
            JSONObject logTrace = new JSONObject(pushNotificationMessage.getPushData()).optJSONObject("log_trace");
            if (logTrace == null) logTrace = new JSONObject();
            logTrace.put("apn_channel", "rc");
            if (TextUtils.isEmpty(logTrace.optString("apn_type"))) {
                logTrace.put("apn_type", "rc_im_apns");
            }
        } catch (Exception e) {
        }

        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        String pushData = pushNotificationMessage.getPushData();
        String pushId = pushNotificationMessage.getPushId();
        dealPushData(context, pushId, pushData);
        return true;
    }

    /**
     * Static, so it needs no receiver instance. Malformed or missing pushData is reported through
     * BuglyHelper and replaced by an empty object. optString then yields an empty url, yet
     * HomeActivity is still reached.
     */
    public static void dealPushData(Context context, String pushId, String pushData) {
        LogUtil.error(TAG, "dealPushData: " + pushData);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(pushData);
        } catch (Exception e) {
            jsonObject = new JSONObject();
            e.printStackTrace();
            BuglyHelper.reportException(e);
        }
        String url = jsonObject.optString("url");
        String product = Build.PRODUCT;
        // On builds whose Build.PRODUCT contains meizu, the url is only stored as HomeActivity's
        // pending url. Elsewhere HomeActivity is started with the url under EXTRA_JUMP_URL.
        if (product != null && product.contains("meizu")) {
            HomeActivity.setPendingUrl(url);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("EXTRA_JUMP_URL", url);
            HomeActivity.startWithBundle(context, 2, bundle);
        }
        // optString returns an empty string rather than null, so this check passes for an empty
        // url. Loading is skipped only for urls containing systemmsg.
        if (url != null && !url.contains("systemmsg")) {
            MessageClickReceiver.loadMessageByUid(pushId);
        }

        JSONObject log_trace = jsonObject.optJSONObject("log_trace");
        // The payload's own log_trace is reused when present. apn_channel is always overwritten,
        // while apn_type is set only if the payload left it empty.
        if (log_trace == null) log_trace = new JSONObject();
        try {
            log_trace.put("apn_channel", "rc");
            if (TextUtils.isEmpty(log_trace.optString("apn_type"))) {
                log_trace.put("apn_type", "rc_im_apns");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            BuglyHelper.reportException(e);
        }
        LogAgent.action("APN", "apn_notification_click", log_trace);
    }

    @Override
    public void onThirdPartyPushState(PushType pushType, String action, long resultCode) {
        super.onThirdPartyPushState(pushType, action, resultCode);
        LogUtil.error(TAG, "->" + action + " -- " + resultCode);
        // Only Huawei push results trigger the HMS Core update. Any exception from it is printed
        // and otherwise ignored.
        if (PushType.HUAWEI == pushType) {
            try {
                RongPushClient.resolveHMSCoreUpdate(ZDaoApplicationLike.getInstance().getResumedActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
