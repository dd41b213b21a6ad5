/*
 * Copies text to the system clipboard and reads it back, using the application context so callers
 * need not pass one.
 */
package com.pelrofen.zdao.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.pelrofen.zdao.R
import com.pelrofen.zdao.ZDaoApplicationLike

object ClipboardUtil {
    private val appContext: Context
        get() = ZDaoApplicationLike.getAppContext()

    private val appName: String
        get() = DisplayUtils.getString(R.string.app_name)

    fun copyToClipboard(copyStr: String?) {
        // Null input does nothing: no clip is set and no toast shows.
        if (copyStr == null) {
            return
        }

        // Any failure here is only printed, and the success toast then does not show.
        try {
            val clipboard = appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(appName, copyStr)
            clipboard.setPrimaryClip(clip)
            CommonUtil.showToast(DisplayUtils.getString(R.string.copy_sucess))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** The text on the clipboard, or null when it holds none. */
    fun getText(): String? {
        return try {
            val clipboard = appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = clipboard.primaryClip
            if (clip == null || clip.itemCount == 0) {
                null
            } else {
                // Only the first item is read, and coerceToText turns a URI or intent item into
                // text as well.
                clip.getItemAt(0).coerceToText(appContext)?.toString()
            }
        } catch (e: Exception) {
            null
        }
    }
}
