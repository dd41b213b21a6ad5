/*
 * Extension functions that colour every match of a pattern in a text and can make each match
 * clickable. getHighLightSpanned finds matches through findMatches and sets spans on a
 * SpannableString copy, leaving the receiver unchanged.
 */
@file:JvmName("SpanUtil")

package com.pelrofen.zdao.util

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.annotation.ColorInt
import java.util.regex.Matcher
import java.util.regex.Pattern

// 将所有数字用指定颜色高亮
fun CharSequence.getNumberHighLightSpanned(@ColorInt rgb: Int): Spanned {
    // \\d+ takes each unbroken run of digits, so "a12b3" gives the ranges 1 to 3 and 4 to 5.
    return getHighLightSpanned("\\d+", rgb, true)
}

fun CharSequence.getHighLightSpanned(
    patternStr: String,
    @ColorInt rgb: Int,
    isRegex: Boolean = false,
    span: ClickableSpan? = null
): Spanned {
    val spannable = SpannableString(this)
    // Without isRegex the text is quoted, so "1+1" matches only those three literal characters.
    val pat = if (isRegex) patternStr else Pattern.quote(patternStr)
    findMatches(this, pat).forEach { pair ->
        spannable.setSpan(
            ForegroundColorSpan(rgb), pair.first, pair.second,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Each match gets its own span delegating to the given ClickableSpan, so all matches share one
        // click handler.
        if (span != null) {
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = span.onClick(widget)
                override fun updateDrawState(ds: TextPaint) = span.updateDrawState(ds)
            }, pair.first, pair.second,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    return spannable
}

private fun findMatches(input: CharSequence, pattern: String): List<Pair<Int, Int>> {
    val pat: Pattern = Pattern.compile(pattern)
    val mat: Matcher = pat.matcher(input)
    val ret = mutableListOf<Pair<Int, Int>>()
    // Matches are found left to right without overlap. Each pair holds a start that is inclusive
    // and an end that is exclusive.
    while (mat.find()) {
        ret.add(Pair(mat.start(), mat.end()))
    }
    return ret
}
