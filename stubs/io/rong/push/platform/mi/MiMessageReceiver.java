// Stand-in for RongCloud's Xiaomi push receiver (io.rong.push.platform.mi.MiMessageReceiver), which
// no public registry serves. Only what the app's XiaomiReceiverCompat uses: a broadcast receiver whose
// notification-click hook the app extends. No push service is reached.
package io.rong.push.platform.mi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushMessage;

public class MiMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Object message = intent.getSerializableExtra("key_message");
        // Any MiPushMessage counts as a click; Xiaomi's receiver also dispatches arrivals and
        // pass-through messages apart.
        if (message instanceof MiPushMessage) {
            onNotificationMessageClicked(context, (MiPushMessage) message);
        }
    }

    /** The user clicked a Xiaomi notification carrying this message. */
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }
}
