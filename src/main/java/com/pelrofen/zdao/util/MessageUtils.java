/*
 * Cancels notifications through NotificationUtils.cancelNotifications by key: the system
 * conversation uses RongIMManager.ENV_KEY_1, and a chat uses its message id.
 */
package com.pelrofen.zdao.util;

import android.content.Context;

import com.pelrofen.zdao.rongim.RongIMManager;

/**
 * Clears the notifications of a conversation once the user opens it from the message list.
 * Notifications are posted per sender id (NotificationUtils), so a conversation's are cancelled by
 * its id; the system messages come from the system conversation.
 */
public final class MessageUtils {

    private MessageUtils() {
    }

    /** Cancels the notifications of the system conversation (the same ones its list screen clears). */
    public static void clearSystemNotification(Context context) {
        if (context == null) {
            return;
        }
        NotificationUtils.cancelNotifications(context, RongIMManager.ENV_KEY_1);
    }

    /** Cancels the notifications posted for one chat. */
    public static void clearChatNotification(Context context, String msgId) {
        // An empty id is ignored rather than passed on, so nothing is cancelled under an empty
        // key.
        if (context == null || CommonUtil.isEmpty(msgId)) {
            return;
        }
        NotificationUtils.cancelNotifications(context, msgId);
    }
}
