/*
 * Wraps logcat's debug, info and error levels behind the one instance returned by getInstance.
 * String.valueOf turns a null message into the text "null" instead of passing null on to Log.
 */
package app.jsbridge.log;

import android.util.Log;

/**
 * The JS bridge's logger: one shared instance that writes the bridge's messages to logcat under the
 * caller's tag.
 */
public final class Logger {

    private static final Logger INSTANCE = new Logger();

    private Logger() {}

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
