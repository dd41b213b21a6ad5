// Stand-in for the RongCloud push-permission helper (part of the RongCloud IM SDK), which no public
// registry serves. Only the members the app calls. It checks the real notification setting and shows
// a plain dialog that leads to the system's notification settings.
package io.rong.pushperm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import io.rong.pushperm.perm.PermissionType;

public class RongPushPremissionsCheckHelper {
    private RongPushPremissionsCheckHelper() {
    }

    public static void checkAndShowDialog(final Activity activity, PermissionType type, String title,
                                          String content, final ResultCallback callback) {
        final String name = type.name();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null && nm.areNotificationsEnabled()) {
            if (callback != null) {
                callback.onAreadlyOpened(name);
            }
            return;
        }
        if (callback != null && callback.onBeforeShowDialog(name)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                    try {
                        activity.startActivity(intent);
                        if (callback != null) {
                            callback.onGoToSetting(name);
                        }
                    } catch (RuntimeException e) {
                        if (callback != null) {
                            callback.onFailed(name, ResultCallback.FailedType.NO_SETTING_PAGE);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    if (callback != null) {
                        callback.onFailed(name, ResultCallback.FailedType.CANCEL);
                    }
                })
                .show();
    }
}
