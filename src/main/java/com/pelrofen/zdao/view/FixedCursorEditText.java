/*
 * EditText that draws its own hint, right-aligned at the right padding edge and centered
 * vertically. The platform hint is kept empty so only the custom one shows. The custom hint
 * appears only while the text is empty, and its color follows the hint color state list.
 */
package com.pelrofen.zdao.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.pelrofen.zdao.R;

public class FixedCursorEditText extends AppCompatEditText{
    private CharSequence hintText;
    private Paint hintPaint;
    private int hintColor;

    public FixedCursorEditText(Context context, AttributeSet attrs) {
        this(context, attrs,R.attr.editTextStyle);
    }

    /**
     * The platform hint is cleared again so it never shows beside the custom one.
     */
    public void setHintCustom(String hintText){
        this.hintText = hintText;
        setHint("");
        invalidate();
    }


    public FixedCursorEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHint(context, attrs, defStyleAttr);
    }


    private void initHint(Context context, AttributeSet attrs, int defStyle) {
        // Takes the XML hint as the custom hint, then clears the platform one.
        hintText = getHint();
        setHint("");
        hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        // The size is copied once here from the current text size.
        hintPaint.setTextSize(getTextSize());
        hintPaint.setTextAlign(Paint.Align.RIGHT);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(hintText) && TextUtils.isEmpty(getText())) {
            canvas.save();

            final ColorStateList hintColor = getHintTextColors();
            if (hintColor != null) {
                final int hintCurrentColor = hintColor.getColorForState(getDrawableState(), 0);
                // The paint color changes only when the state color changes.
                if (hintCurrentColor != this.hintColor) {
                    this.hintColor = hintCurrentColor;
                    hintPaint.setColor(hintCurrentColor);
                }
            }
            Paint.FontMetricsInt fontMetricsInt = hintPaint.getFontMetricsInt();
            // Centers the font box vertically. Example: height 100, top -30, bottom 8 gives (100 -
            // 8 - 30) / 2 = 31, and 31 + 30 = 61 for the baseline.
            int y = (getHeight() - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top;
            // Right alignment anchors the text's end at x. Adding scrollX keeps the hint fixed in
            // view when the content scrolls.
            canvas.drawText(hintText, 0, hintText.length(), getWidth() - getPaddingRight() + getScrollX(), y, hintPaint);
            canvas.restore();
        }
    }
}
