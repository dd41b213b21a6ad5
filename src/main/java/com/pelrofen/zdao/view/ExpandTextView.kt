/*
 * Text view that shows a long text either truncated with a clickable expand label or in full with
 * a clickable collapse label. A global layout listener calls refreshText after every layout pass.
 * Int.MAX_VALUE for maxLines selects the expanded form, and any other value selects truncation.
 * Collapsing goes through ExpandSpan, which restores limitLineNum and calls collapseText. Errors
 * during measuring are caught and reported.
 */
package com.pelrofen.zdao.view

import android.content.Context
import android.os.Build
import android.text.SpannableString
import android.text.StaticLayout
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatTextView
import com.pelrofen.zdao.util.BuglyHelper

class ExpandTextView(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int
) : AppCompatTextView(context, attrs, defStyle) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Holds the untruncated text. Each refresh rebuilds what is shown from this value.
     */
    private var fullText = ""

    /**
     * The line count that ExpandSpan restores when collapsing. setLimitLineNum updates it together
     * with maxLines.
     */
    private var limitLineNum = 3

    var expandLabel = "...展开"

    var collapsibleLabel = "收起"

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        refreshText()
    }

    init {
        // 每次布局完成后重新计算折叠状态
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    /**
     * Before the first layout there is no width to measure against, so the raw text is shown and
     * the layout listener truncates it later.
     */
    fun setFullText(fullText: String) {
        this.fullText = fullText
        if (layout != null)
            refreshText()
        else setText(fullText)
    }

    fun setLimitLineNum(limitLineNum: Int) {
        this.limitLineNum = limitLineNum
        maxLines = limitLineNum
    }

    /**
     * Puts the collapse label on its own line and makes only that label clickable.
     * LinkMovementMethod is what lets the span receive taps.
     */
    private fun expandText() {
        val ecplandText = "$fullText\n$collapsibleLabel"
        val span = SpannableString(ecplandText)
        // lastIndexOf finds the appended label even if the same words occur inside fullText.
        val collapsibleStart = ecplandText.lastIndexOf(collapsibleLabel)
        span.setSpan(
            ExpandSpan(this, limitLineNum), collapsibleStart, ecplandText.length,
            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        movementMethod = LinkMovementMethod.getInstance()
        setText(span)
    }

    /**
     * Lays out all of fullText at the current view width, ignoring maxLines, so lineCount reflects
     * the whole text. From API 23 the builder's default alignment and spacing are used. Earlier
     * versions copy the current layout's settings.
     */
    private fun createStaticLayout(): StaticLayout {
        val layout = if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            StaticLayout.Builder.obtain(fullText, 0, fullText.length, paint, layout.width).build()
        } else {
            StaticLayout(
                fullText,
                paint, layout.width, layout.alignment, layout.spacingMultiplier, layout.spacingAdd, false
            )

        }
        return layout
    }

    fun collapseText() {
        val staticLayout = createStaticLayout()
        // Index maxLines - 1 is the last line the view shows while collapsed.
        val lastLineStart = staticLayout.getLineStart(maxLines - 1)
        var lastLineEnd = staticLayout.getLineEnd(maxLines - 1)
        var lastLineText = if (lastLineEnd > lastLineStart) paint.measureText(
            fullText,
            lastLineStart,
            lastLineEnd
        ) else 0f
        // The width reserved for the expand label after the truncated text.
        val collapsibleLabelWidth = paint.measureText(expandLabel)
        val currentTvWidth: Int = layout.width
        // Truncate when the text runs past limitLineNum lines, or when it reaches limitLineNum
        // lines and the last visible line plus the label fills the width.
        if (limitLineNum < staticLayout.lineCount || (limitLineNum <= staticLayout.lineCount && currentTvWidth <= lastLineText + collapsibleLabelWidth)) {
            // A line break ending the last visible line would push the label onto a hidden line.
            if (lastLineEnd > lastLineStart && fullText[lastLineEnd - 1] == '\n') lastLineEnd--
            // 最后一行文字长度不足以显示展开按钮，就一定需要在这行截断
            while (currentTvWidth < lastLineText + collapsibleLabelWidth) {
                // Removes one character per pass until the line plus the label fits. For example,
                // in a 320 view with a 60 label, it stops once the line measures 260 or less.
                lastLineEnd--
                lastLineText = paint.measureText(fullText, lastLineStart, lastLineEnd)
            }
            val truncatedText: String =
                fullText.substring(0, lastLineEnd)
            val ecplandText = truncatedText + expandLabel
            val span = SpannableString(ecplandText)
            // The span covers only the appended label, so only the label reacts to taps.
            val expandStart = ecplandText.lastIndexOf(expandLabel)
            span.setSpan(
                ExpandClickSpan(
                    this
                ), expandStart, ecplandText.length,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            movementMethod = LinkMovementMethod.getInstance()
            setText(span)
        } else { // 不需要截断，直接显示全文
            // Also replaces any earlier truncated or labeled text.
            text = fullText
        }
    }

    /**
     * Called after every layout and from setFullText. It picks the expanded or truncated form from
     * the current maxLines.
     */
    private fun refreshText() {
        try {
            if (maxLines == Int.MAX_VALUE) {
                // 已经展开
                expandText()
            } else {
                collapseText()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            BuglyHelper.reportException(ex)
        }
    }
}
