/*
 * Text view held to a fixed number of lines, two by default. After each layout it decides whether
 * to cut the text and append a theme-colored "...全部" label. The label is only colored and has no
 * click handling, so the text stays collapsed. setFullText stores the text, and refreshText waits
 * until a layout exists before measuring. truncateText measures fullText with an unlimited
 * StaticLayout.
 */
package com.pelrofen.zdao.view

import android.content.Context
import android.os.Build
import android.text.SpannableString
import android.text.StaticLayout
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatTextView
import com.pelrofen.zdao.R
import com.pelrofen.zdao.util.BuglyHelper
import com.pelrofen.zdao.util.CommonUtils

/**
 * 超过指定行时收起的TextView
 */
class OnlyCollapsibleTextView(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int
) : AppCompatTextView(context, attrs, defStyle) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private var fullText = ""

    private var limitLineNum = 2

    /**
     * The label is appended after truncation. Only its color is changed.
     */
    private var expandLabel = "...全部"

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        refreshText()
    }

    init {
        // 每次布局完成后重新计算折叠状态
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        // Fixes the visible lines to limitLineNum, and truncateText then treats line maxLines - 1
        // as the last one shown.
        maxLines = limitLineNum
    }

    /**
     * Without a layout there is no width yet, so the raw text is set and the layout listener trims
     * it afterwards.
     */
    fun setFullText(fullText: String) {
        this.fullText = fullText
        if (layout != null)
            refreshText()
        else setText(fullText)
    }

    /**
     * Measures the whole text at the current width, independent of maxLines, so line counts and
     * line bounds cover every line.
     */
    private fun createStaticLayout(): StaticLayout {
        val layout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StaticLayout.Builder.obtain(fullText, 0, fullText.length, paint, layout.width).build()
        } else {
            StaticLayout(
                fullText,
                paint, layout.width, layout.alignment, layout.spacingMultiplier,
                layout.spacingAdd, false
            )

        }
        return layout
    }

    private fun truncateText() {
        val staticLayout = createStaticLayout()
        val lastLineStart = staticLayout.getLineStart(maxLines - 1)
        var lastLineEnd = staticLayout.getLineEnd(maxLines - 1)
        var lastLineText = if (lastLineEnd > lastLineStart) paint.measureText(
            fullText,
            lastLineStart, lastLineEnd
        ) else 0f
        val collapsibleLabelWidth = paint.measureText(expandLabel)
        val currentTvWidth: Int = layout.width
        // Cuts only when the text has at least limitLineNum lines and the last visible line plus
        // the label fills the width. For example, with limit 2 and a view width of 320, a second
        // line of 280 plus a 60 label gives 340, which triggers the cut.
        if (limitLineNum <= staticLayout.lineCount && currentTvWidth <= lastLineText + collapsibleLabelWidth) {
            // 最后一行文字长度不足以显示展开按钮，就一定需要在这行截断
            while (currentTvWidth < lastLineText + collapsibleLabelWidth) {
                lastLineEnd--
                lastLineText = paint.measureText(fullText, lastLineStart, lastLineEnd)
            }
            val truncatedText: String =
                fullText.substring(0, lastLineEnd)
            val ecplandText = truncatedText + expandLabel
            val span = SpannableString(ecplandText)
            val expandStart = ecplandText.lastIndexOf(expandLabel)
            // Only the appended label takes the color_theme color. The truncated text keeps the
            // normal text color.
            span.setSpan(
                ForegroundColorSpan(CommonUtils.getColor(R.color.color_theme)), expandStart,
                ecplandText.length,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            text = span
        } else { // 不需要截断，直接显示全文
            text = fullText
        }
    }

    /**
     * Skips measuring until the view has a layout to take its width from. Exceptions are printed
     * and reported rather than thrown.
     */
    private fun refreshText() {
        try {
            if (layout != null) {
                truncateText()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            BuglyHelper.reportException(ex)
        }
    }
}
