// Stand-in for the RongCloud IM SDK, which no public registry serves. Only the members the app calls;
// no push service is reached, and the stand-in posts no notifications of its own.
package io.rong.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.rong.push.pushconfig.PushConfig;

public class RongPushClient {
    private RongPushClient() {
    }

    /** Switches vendor push channels on; there is no push service to configure. */
    public static void setPushConfig(PushConfig config) {
    }

    /** Clears the notifications this client posted; the stand-in posts none. */
    public static void clearAllNotifications(Context context) {
    }

    /** Records that a Huawei notification was opened; there is no push service to tell. */
    public static void recordHWNotificationEvent(Intent intent) {
    }

    /** Asks Huawei's HMS Core to update itself; there is no HMS Core here. */
    public static void resolveHMSCoreUpdate(Activity activity) {
    }
}
