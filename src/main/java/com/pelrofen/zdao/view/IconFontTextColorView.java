/*
 * TextView in the shared icon font whose text is painted with a horizontal two-color gradient
 * across the view's width. onDraw does not call super and draws the whole text itself, centered on
 * the view, so TextView's own text drawing, gravity and padding play no part.
 */
package com.pelrofen.zdao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class IconFontTextColorView extends TextView {

    /**
     * Shared by all instances in a static field and loaded from assets on first use.
     */
    private static Typeface iconTypeface;
    private LinearGradient gradient;
    private Rect textBounds = new Rect();
    private int measuredWidth = 0;
    private Paint paint;


    public IconFontTextColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFont(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        measuredWidth = getMeasuredWidth();
        paint = getPaint();

        String text = getText().toString();

        paint.getTextBounds(text, 0, text.length(), textBounds);

        // Rebuilt on every draw so the gradient tracks the current width. It spans x from 0 to the
        // measured width regardless of where the text sits.
        gradient =
                new LinearGradient(0, 0, measuredWidth, 0,
                        new int[]{0xFF2195FF, 0xFF9476FF}, null,
                        Shader.TileMode.REPEAT);
        paint.setShader(gradient);

        // The x position centers the text bounds horizontally. The baseline is placed at half the
        // view height plus half the bounds height, which centers glyphs whose bounds end at the
        // baseline.
        canvas.drawText(text, getMeasuredWidth() / 2 - textBounds.width() / 2,
                getMeasuredHeight() / 2 + textBounds.height() / 2, paint);
    }


    public static Typeface getIconTypeface(Context context) {
        if (null == iconTypeface) {
            iconTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/zdao_icon_font.ttf");
        }
        return iconTypeface;
    }

    private void initFont(Context context) {
        setTypeface(getIconTypeface(context));
    }

    public IconFontTextColorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFont(context);
    }
}
