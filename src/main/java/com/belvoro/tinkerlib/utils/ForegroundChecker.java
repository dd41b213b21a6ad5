/*
 * Reads this process's importance from ActivityManager.getMyMemoryState. Every level other than
 * foreground and visible, such as service or cached, counts as background.
 */
package com.belvoro.tinkerlib.utils;

import android.app.ActivityManager;

/**
 * Tells whether this process is out of the user's sight, so a patched app can restart without
 * being noticed.
 */
public final class ForegroundChecker {

    private ForegroundChecker() {}

    /** True unless this process is the foreground (or a visible) one. */
    public static boolean isInBackground() {
        // getMyMemoryState fills this object in place.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                && info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }
}
