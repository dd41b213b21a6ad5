/*
 * Draws a rounded outline around a text view, on top of the normal text drawing. The outline uses
 * the text's default color, is 1dp wide and has 2dp corners.
 */
package com.pelrofen.zdao.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.pelrofen.zdao.util.DisplayUtils

/**
 * 带边框的文字View
 */
class BorderTextView(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A new Paint is built on every draw. Stroke width and corner radius go through dp2px, so
        // the border scales with screen density.
        val paint = Paint().apply {
            color = textColors.defaultColor
            this.strokeWidth = DisplayUtils.dp2px(1) * 1f
            style = Paint.Style.STROKE
            this.isAntiAlias = true
        }
        // The rectangle is inset by 2px on each side because a stroke is centered on its path and
        // would otherwise be partly cut off at the view edge.
        canvas?.drawRoundRect(
            2f,
            2f,
            width * 1.0f - 2,
            height * 1.0f - 2,
            DisplayUtils.dp2px(2) * 1f,
            DisplayUtils.dp2px(2) * 1f,
            paint
        )
    }

}
