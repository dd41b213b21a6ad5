/*
 * Sets the icon badge count with one broadcast naming the package, the launcher activity's class
 * and the count. An app without a launch intent throws inside the try, and then nothing is sent.
 */
package app.badge;

import android.content.Context;
import android.content.Intent;

/** vivo 手机更新角标逻辑 */
class VivoBadger {

  public static void updateBadge(Context context, int count) {
    try {
      Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
      intent.putExtra("packageName", context.getPackageName());
      intent.putExtra(
        "className",
        context
          .getPackageManager()
          .getLaunchIntentForPackage(context.getPackageName())
          .getComponent()
          .getClassName());
      intent.putExtra("notificationNum", count);
      context.sendBroadcast(intent);
    } catch (Exception ignored) {
    }
  }
}
