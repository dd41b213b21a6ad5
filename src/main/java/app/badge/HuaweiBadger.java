/*
 * Sets the icon badge count through the launcher's content provider. A bundle holding the package,
 * the launcher activity's class and the count goes to the provider's "change_badge" call. When the
 * app has no launch intent or the provider is missing, the exception is swallowed and the badge is
 * left as it was.
 */
package app.badge;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/** 华为/荣耀手机更新角标逻辑 */
class HuaweiBadger {

  public static void updateBadge(Context context, int count) {
    try {
      Bundle extra = new Bundle();
      extra.putString("package", context.getPackageName());
      // The launcher needs the launcher activity's class; without one there is nothing to badge.
      extra.putString(
        "class",
        context
          .getPackageManager()
          .getLaunchIntentForPackage(context.getPackageName())
          .getComponent()
          .getClassName());
      extra.putInt("badgenumber", count);
      context
        .getContentResolver()
        .call(
          Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
          "change_badge",
          null,
          extra);
    } catch (Exception ignored) {
    }
  }
}
