// Stand-in for JPush's Xiaomi channel plug-in receiver (cn.jpush.android.service), not served by any
// public registry. Only the members the app calls: a click on a Xiaomi notification is reported to
// JPush as opened through the Xiaomi channel.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import com.xiaomi.mipush.sdk.MiPushMessage;

public class PluginXiaomiPlatformsReceiver extends BroadcastReceiver {
    /** The ROM channel number JPush gives Xiaomi. */
    public static final byte ROM_TYPE_XIAOMI = 1;

    /**
     * Empty here, unlike the JPush plug-in, which handles the MiPush broadcasts it receives.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        if (message != null) {
            JPushInterface.reportNotificationOpened(context, message.getMessageId(), ROM_TYPE_XIAOMI);
        }
    }
}
