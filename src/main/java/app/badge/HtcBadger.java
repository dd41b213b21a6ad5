/*
 * Sets the app's icon badge count through launcher broadcasts. It finds the app's launcher
 * activity, then sends two broadcasts with the same count: one keyed by that component's short
 * name and one by package name. Any failure, including an app with no launch intent, is swallowed
 * and no badge is set.
 */
package app.badge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/** 宏达手机更新角标逻辑 */
class HtcBadger {

  public static void updateBadge(Context context, int count) {
    try {
      ComponentName launcher =
        context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent();
      Intent notification = new Intent("com.htc.launcher.action.SET_NOTIFICATION");
      notification.putExtra("com.htc.launcher.extra.COMPONENT", launcher.flattenToShortString());
      notification.putExtra("com.htc.launcher.extra.COUNT", count);
      context.sendBroadcast(notification);

      Intent shortcut = new Intent("com.htc.launcher.action.UPDATE_SHORTCUT");
      shortcut.putExtra("packagename", context.getPackageName());
      shortcut.putExtra("count", count);
      context.sendBroadcast(shortcut);
    } catch (Exception ignored) {
    }
  }
}
