/*
 * Sends one debug-level line to logcat; @JvmStatic lets Java code call Logger.log directly.
 */
package app.log

import android.util.Log

/**
 * Debug log for the app's libraries: one line to logcat under the caller's tag.
 */
object Logger {

    @JvmStatic
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }
}
