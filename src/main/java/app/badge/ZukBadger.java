/*
 * Sets the icon badge count through the badge provider's "setAppBadgeCount" call. There is no
 * broadcast fallback; any failure is silently ignored.
 */
package app.badge;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/** ZUK 手机更新角标逻辑 */
class ZukBadger {

  public static void updateBadge(Context context, int count) {
    try {
      Bundle extra = new Bundle();
      extra.putInt("app_badge_count", count);
      context
        .getContentResolver()
        .call(Uri.parse("content://com.android.badge/badge"), "setAppBadgeCount", null, extra);
    } catch (Exception ignored) {
    }
  }
}
