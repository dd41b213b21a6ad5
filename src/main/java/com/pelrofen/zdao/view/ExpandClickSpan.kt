/*
 * Span that, when tapped, lifts the line cap on its ExpandTextView so the full text shows, and
 * draws the link without the default underline.
 */
package com.pelrofen.zdao.view

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * @Package: com.pelrofen.zdao.view
 * @ClassName: ExpandClickSpan
 */
class ExpandClickSpan(textView: ExpandTextView) : ClickableSpan() {
    private val expandTextView = textView

    override fun onClick(widget: View) {
        expandTextView.maxLines = Int.MAX_VALUE
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
