/*
 * Turns a string into styled text that blurs everything from its first '*' to its last. Strings
 * without '*' come back without styling.
 */
package com.pelrofen.zdao.enterprise.boss

import android.graphics.BlurMaskFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.MaskFilterSpan

object MaskedTextFormatter {
    /**
     * Null or empty input gives an empty builder. For example, "ab*c*d" has its first '*' at 2 and
     * its last at 4, so the span covers indices 2 to 4 (end 5 exclusive), which is "*c*". A single
     * '*' at index 3 blurs only that character.
     */
    fun applyMaskBlur(text: String?): SpannableStringBuilder {
        if (text.isNullOrEmpty()) return SpannableStringBuilder("")
        if (text.contains("*")) {
            var startIndex = -1
            for (i in text.indices) {
                if (text[i].toString() == "*") {
                    startIndex = i
                    break
                }
            }
            var endIndex = -1
            for (i in text.length - 1 downTo 0) {
                if (text[i].toString() == "*") {
                    endIndex = i
                    break
                }
            }
            // 对第一个到最后一个 "*" 之间的文字做模糊处理（模糊半径 20，NORMAL 模式）
            val mask = BlurMaskFilter(20.0f, BlurMaskFilter.Blur.NORMAL)
            val spannable = SpannableString(text)
            spannable.setSpan(
                MaskFilterSpan(mask),
                startIndex,
                endIndex + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Both branches return a SpannableStringBuilder, and copying the SpannableString into
            // it keeps the blur span.
            return SpannableStringBuilder(spannable)
        } else {
            return SpannableStringBuilder(text)
        }
    }
}
