/*
 * Base clickable span whose empty updateDrawState leaves the text paint unchanged, so there is no
 * underline or link color.
 */
package com.pelrofen.zdao.discover.circle.adapter

import android.text.TextPaint
import android.text.style.ClickableSpan

abstract class NoUnderlineClickableSpan : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        // ignore
    }
}
