/*
 * Sets the icon badge count through the badge content provider. If that call throws, it sends a
 * broadcast instead, carrying the package name and the same count in two extras. Errors from the
 * fallback broadcast are swallowed, so the caller never sees a failure and cannot tell which path
 * was used.
 */
package app.badge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/** OPPO 手机更新角标逻辑 */
class OppoBadger {

  public static void updateBadge(Context context, int count) {
    try {
      Bundle extras = new Bundle();
      extras.putInt("app_badge_count", count);
      context
        .getContentResolver()
        .call(Uri.parse("content://com.android.badge/badge"), "setAppBadgeCount", null, extras);
    } catch (Exception e) {
      // Older launchers take the count by broadcast instead of the provider.
      try {
        Intent intent = new Intent("com.oppo.unsettledevent");
        intent.putExtra("pakeageName", context.getPackageName());
        intent.putExtra("number", count);
        intent.putExtra("upgradeNumber", count);
        context.sendBroadcast(intent);
      } catch (Exception ignored) {
      }
    }
  }
}
