/*
 * Reports foreground state as the negation of CommonUtils.isAppInBackground.
 */
package com.pelrofen.zdao.util;

/** The state of the app as a whole. */
public final class AppUtil {

    private AppUtil() {
    }

    /** True while one of the app's activities is started (visible). */
    public static boolean isAppForeground() {
        return !CommonUtils.isAppInBackground();
    }
}
