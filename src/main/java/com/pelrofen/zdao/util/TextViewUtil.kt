/*
 * Adds a long-press copy dialog to a text view, and gives its text a light fake bold.
 */
package com.pelrofen.zdao.util

import android.graphics.Paint
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

object TextViewUtil {
    @JvmStatic
    fun setCopyOnLongClick(textView: TextView?) {
        if (textView == null) {
            return
        }
        textView.setOnLongClickListener(View.OnLongClickListener {
            // The text is read when the long press happens, so the dialog shows and copies
            // whatever the view holds at that moment.
            val copyStr = textView.text.toString()
            val builder = AlertDialog.Builder(it.context)
            builder.setMessage(copyStr)
            builder.setPositiveButton(
                "复制"
            ) { _, _ -> ClipboardUtil.copyToClipboard(copyStr) }
            builder.setNegativeButton(
                "取消",
                null
            )
            builder.show()
            // Returning true consumes the long press.
            true
        })
    }

    @JvmStatic
    fun setBoldText(view: TextView?) {
        try {
            // Stroking the glyph outlines by 0.5 thickens the text without a bold typeface, and
            // any exception is ignored.
            view?.paint?.style = Paint.Style.FILL_AND_STROKE
            view?.paint?.strokeWidth = 0.5f
        } catch (thr: Exception) {
        }
    }
}
