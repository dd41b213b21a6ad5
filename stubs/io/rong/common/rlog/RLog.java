// Stand-in for the RongCloud IM SDK, which no public registry serves. Only the members the app calls;
// no IM server is reached.
package io.rong.common.rlog;

import android.util.Log;

/** The SDK's log: written to the Android log. */
public class RLog {
    private RLog() {
    }

    public static int e(String tag, String msg) {
        return Log.e(tag, msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return Log.e(tag, msg, tr);
    }
}
