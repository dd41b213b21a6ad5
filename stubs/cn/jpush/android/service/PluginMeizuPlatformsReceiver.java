// Stand-in for JPush's Meizu channel plug-in receiver (cn.jpush.android.service), not served by any
// public registry. Only the members the app calls: a Meizu notification click intent carrying a
// message id is reported to JPush as opened through the Meizu channel.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

public class PluginMeizuPlatformsReceiver extends BroadcastReceiver {
    /** The ROM channel number JPush gives Meizu. */
    public static final byte ROM_TYPE_MEIZU = 3;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String msgId = intent.getStringExtra("msg_id");
        if (msgId != null) {
            JPushInterface.reportNotificationOpened(context, msgId, ROM_TYPE_MEIZU);
        }
    }
}
