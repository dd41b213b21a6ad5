/*
 * Clickable span that collapses an ExpandTextView back to a stored line limit and recomputes the
 * truncated text. It drops the underline, and exceptions are printed and reported instead of
 * thrown.
 */
package com.pelrofen.zdao.view

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.pelrofen.zdao.util.BuglyHelper

class ExpandSpan(private val textView: ExpandTextView, private val mMaxLines: Int) :
    ClickableSpan() {

    override fun onClick(widget: View) {
        // Must come before collapseText, which uses maxLines - 1 as the last visible line.
        textView.maxLines = mMaxLines
        try {
            textView.collapseText()
        } catch (ex: Exception) {
            ex.printStackTrace()
            BuglyHelper.reportException(ex)
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
