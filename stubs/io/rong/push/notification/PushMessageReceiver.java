// Stand-in for the RongCloud IM SDK, which no public registry serves. Only the members the app calls;
// no push service is reached. The broadcast carries the notification's fields as string extras.
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.rong.push.PushType;

/** Receives push notifications (arrived, clicked) and vendor push state changes. */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String ACTION_MESSAGE_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";
    public static final String ACTION_THIRD_PARTY_PUSH_STATE = "io.rong.push.intent.THIRD_PARTY_PUSH_STATE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        PushType type = PushType.getType(intent.getStringExtra("pushType"));
        switch (intent.getAction()) {
            case ACTION_MESSAGE_ARRIVED:
                onNotificationMessageArrived(context, type, read(intent));
                break;
            case ACTION_MESSAGE_CLICKED:
                onNotificationMessageClicked(context, type, read(intent));
                break;
            case ACTION_THIRD_PARTY_PUSH_STATE:
                onThirdPartyPushState(type, intent.getStringExtra("action"), intent.getLongExtra("resultCode", 0));
                break;
            default:
                break;
        }
    }

    private static PushNotificationMessage read(Intent intent) {
        PushNotificationMessage message = new PushNotificationMessage();
        message.setPushId(intent.getStringExtra("pushId"));
        message.setPushTitle(intent.getStringExtra("pushTitle"));
        message.setPushContent(intent.getStringExtra("pushContent"));
        message.setPushData(intent.getStringExtra("pushData"));
        return message;
    }

    /** Return true when the app shows the notification itself. */
    public abstract boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message);

    /** Return true when the app opens the notification's target itself. */
    public abstract boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message);

    public void onThirdPartyPushState(PushType pushType, String action, long resultCode) {
    }
}
