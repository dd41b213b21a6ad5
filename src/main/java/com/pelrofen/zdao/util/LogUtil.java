/*
 * Sends log calls both to the Logger from LogManager and to Android logcat. Debug messages go to
 * both only outside release builds, while info, warn and error always reach the Logger and add
 * logcat output only outside release. Every method replaces an empty tag with "Default-Tag" first,
 * and the short forms d, log and e just delegate.
 */
package com.pelrofen.zdao.util;

import android.util.Log;

import com.pelrofen.zdao.logging.LogManager;
import com.pelrofen.zdao.logging.Logger;

public class LogUtil {
    private static String TAG = "LogUtil";
    /**
     * One shared Logger, created when the class loads; the caller's tag is passed along with each
     * message instead.
     */
    private static Logger sLogger = LogManager.getLogger(TAG);

    public static void flush() {
        LogManager.flush();
    }

    /** Short form of {@link #debug(String, String)}. */
    public static void d(String tag, String message) {
        debug(tag, message);
    }

    /** Short form of {@link #debug(String, String)}. */
    public static void log(String tag, String message) {
        debug(tag, message);
    }

    public static void debug(String tag, String message) {
        if (CommonUtil.isEmpty(tag)) {
            tag = "Default-Tag";
        }
        // In release builds debug messages are dropped entirely, not even kept by the Logger.
        if (showLogCat()) {
            sLogger.debug(tag, message);
            Log.d(tag, message);
        }
    }

    public static void debug(String tag, String message, Throwable throwable) {
        if (CommonUtil.isEmpty(tag)) {
            tag = "Default-Tag";
        }
        if (showLogCat()) {
            sLogger.debug(tag, message, throwable);
            Log.d(tag, message, throwable);
        }
    }

    public static void info(String tag, String message) {
        if (CommonUtil.isEmpty(tag)) {
            tag = "Default-Tag";
        }
        // Unlike debug, info reaches the Logger in every build; only the logcat copy depends on
        // the build type.
        sLogger.info(tag, message);
        if (showLogCat()) {
            Log.i(tag, message);
        }
    }

    public static void info(String tag, String message, Throwable throwable) {
        if (CommonUtil.isEmpty(tag)) {
            tag = "Default-Tag";
        }
        sLogger.info(tag, message, throwable);
        if (showLogCat()) {
            Log.i(tag, message, throwable);
        }
    }

    public static void warn(String tag, String message) {
        if (CommonUtil.isEmpty(tag)) {
            tag = "Default-Tag";
        }
        sLogger.warn(tag, message);
        if (showLogCat()) {
            Log.w(tag, message);
        }
    }

    public static void warn(String tag, String message, Throwable throwable) {
        if (CommonUtil.isEmpty(tag)) {
            tag = "Default-Tag";
        }
        // Same split as info: always to the Logger, and to logcat with the throwable's stack trace
        // only outside release.
        sLogger.warn(tag, message, throwable);
        if (showLogCat()) {
            Log.w(tag, message, throwable);
        }
    }

    /** Short form of {@link #error(String, String)}. */
    public static void e(String tag, String message) {
        error(tag, message);
    }

    public static void error(String tag, String message) {
        if (CommonUtil.isEmpty(tag)) {
            tag = "Default-Tag";
        }
        sLogger.error(tag, message);
        if (showLogCat()) {
            Log.e(tag, message);
        }


    }

    public static void error(String tag, String message, Throwable throwable) {
        if (CommonUtil.isEmpty(tag)) {
            tag = "Default-Tag";
        }
        // Errors follow the same rule, so release builds keep them only through the Logger.
        sLogger.error(tag, message, throwable);
        if (showLogCat()) {
            Log.e(tag, message, throwable);
        }
    }

    /**
     * True in any build that CommonUtil.isRelease does not report as release.
     */
    private static boolean showLogCat() {
        return !CommonUtil.isRelease();
    }

}
