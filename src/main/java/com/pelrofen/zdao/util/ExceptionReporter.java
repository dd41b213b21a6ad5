/*
 * Logs a handled throwable at error level with its stack trace; report is the only entry point,
 * and it does nothing for null.
 */
package com.pelrofen.zdao.util;

import android.util.Log;

/**
 * Reports an exception that was caught and handled, so it is not lost: it goes to the log with its
 * stack trace under the tag "ExceptionReporter".
 */
public final class ExceptionReporter {

    private static final String TAG = "ExceptionReporter";

    private ExceptionReporter() {
    }

    public static void report(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        // The message holds the throwable's toString, and passing the throwable as the third
        // argument makes Log print its stack trace.
        Log.e(TAG, "caught: " + throwable, throwable);
    }
}
