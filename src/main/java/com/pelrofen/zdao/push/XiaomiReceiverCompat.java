/*
 * Extends MiMessageReceiver and overrides only notification clicks. A click runs the base
 * handling, logs the message and then hands the same message to a PluginXiaomiPlatformsReceiver.
 * All other callbacks keep the base behaviour alone.
 */
package com.pelrofen.zdao.push;

import android.content.Context;

import cn.jpush.android.service.PluginXiaomiPlatformsReceiver;

import com.pelrofen.zdao.util.LogUtil;
import com.xiaomi.mipush.sdk.MiPushMessage;

import io.rong.push.platform.mi.MiMessageReceiver;

public class XiaomiReceiverCompat extends MiMessageReceiver {

    private PluginXiaomiPlatformsReceiver xiaomiPluginReceiver = new PluginXiaomiPlatformsReceiver();

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        super.onNotificationMessageClicked(context, miPushMessage);
        LogUtil.error("XiaomiReceiverCompat", "小米推送->" + miPushMessage
                .toString());
        xiaomiPluginReceiver.onNotificationMessageClicked(context, miPushMessage);
    }

}
