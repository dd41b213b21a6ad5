/*
 * Sizes itself from its text: the intrinsic width is the measured text plus 4 dp on each side, and
 * the height is the font's ascent-to-descent plus 1 dp above and below. A span or compound
 * drawable bounded to that intrinsic size therefore fits the tag closely. draw strokes the outline
 * inside whatever bounds it is given and centres the text in them.
 */
package com.pelrofen.zdao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

/**
 * A small outlined tag with text, for putting after a name in a line of text: the text and a 1px
 * outline in the given colour, text size in sp and corner radius in dp.
 */
public class TextTagDrawable extends Drawable {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final String text;
    private final float radius;
    private final int paddingH;
    private final int paddingV;

    public TextTagDrawable(Context context, int colorRes, int textSizeSp, int radiusDp, String text) {
        float density = context.getResources().getDisplayMetrics().density;
        // Text size uses scaledDensity, so the tag follows the user's font scale, while the radius
        // and padding use plain density.
        float scaled = context.getResources().getDisplayMetrics().scaledDensity;
        int color = ContextCompat.getColor(context, colorRes);
        // Null text becomes empty, which leaves only the padding and the outline.
        this.text = text == null ? "" : text;
        this.radius = radiusDp * density;
        this.paddingH = Math.round(4 * density);
        this.paddingV = Math.round(1 * density);
        textPaint.setColor(color);
        textPaint.setTextSize(textSizeSp * scaled);
        textPaint.setTextAlign(Paint.Align.CENTER);
        borderPaint.setColor(color);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The stroke width of 1 is in pixels, not dp.
        borderPaint.setStrokeWidth(1);
    }

    @Override
    public int getIntrinsicWidth() {
        // For example, text 30 px wide at density 2 gives a width of 30 + 2 × 8 = 46.
        return Math.round(textPaint.measureText(text)) + paddingH * 2;
    }

    @Override
    public int getIntrinsicHeight() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return Math.round(fm.descent - fm.ascent) + paddingV * 2;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        // The rectangle is inset by half a pixel, so the 1 px stroke centred on it lies wholly
        // inside the bounds instead of being half cut off.
        rect.set(bounds.left + 0.5f, bounds.top + 0.5f, bounds.right - 0.5f, bounds.bottom - 0.5f);
        canvas.drawRoundRect(rect, radius, radius, borderPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The ascent is negative, so this sets the baseline that centres the glyph box. For
        // example, an ascent of -20, a descent of 6 and a centre at 15 give y = 22, and the box
        // runs from 2 to 28.
        float y = bounds.exactCenterY() - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(text, bounds.exactCenterX(), y, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
        borderPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        textPaint.setColorFilter(colorFilter);
        borderPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
