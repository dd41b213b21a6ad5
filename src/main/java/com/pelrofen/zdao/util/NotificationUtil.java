/*
 * Answers whether the app may post notifications, through NotificationManagerCompat so it works on
 * every API level; a null context answers false.
 */
package com.pelrofen.zdao.util;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/** Whether the user lets the app post notifications. */
public final class NotificationUtil {

    private NotificationUtil() {
    }

    public static boolean isNotificationEnabled(Context context) {
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
