/*
 * Answers whether the running Android version asks for dangerous permissions at run time;
 * needRuntimePermission is a second name giving the same result.
 */
package com.pelrofen.zdao.util;

import android.os.Build;

/** Facts about the system the app runs on. */
public final class SystemUtil {

    private SystemUtil() {
    }

    /** Dangerous permissions are asked for at run time from Android 6 (API 23) on. */
    public static boolean needsRuntimePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean needRuntimePermission() {
        return needsRuntimePermission();
    }
}
