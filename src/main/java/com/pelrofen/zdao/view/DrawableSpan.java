/*
 * Replaces a text range with one drawable. getSize reports its width and grows the line's font
 * metrics when the drawable is taller than the font, and draw centres it on the text line. Both
 * use the drawable's bounds, which the constructor sets once if they are empty.
 */
package com.pelrofen.zdao.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

/**
 * Puts a drawable (an icon or a tag badge) into text, centred on the text line. A drawable without
 * bounds is sized to its intrinsic size.
 */
public class DrawableSpan extends ReplacementSpan {
    private final Drawable drawable;

    public DrawableSpan(Drawable drawable) {
        this.drawable = drawable;
        Rect bounds = drawable.getBounds();
        if (bounds.isEmpty()) {
            // Intrinsic sizes below zero, meaning none, become 0, giving an empty drawable rather
            // than negative bounds.
            drawable.setBounds(0, 0, Math.max(drawable.getIntrinsicWidth(), 0), Math.max(drawable.getIntrinsicHeight(), 0));
        }
    }

    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect rect = drawable.getBounds();
        // fm is null when only the width is wanted, so the metrics are left alone.
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int fontHeight = pfm.descent - pfm.ascent;
            int drawableHeight = rect.height();
            if (drawableHeight > fontHeight) {
                // The extra height is split above and below, with the odd pixel going below. For
                // example, ascent −30, descent 8 and a 45 px drawable give extra 3, so ascent −33
                // and descent 12.
                int extra = (drawableHeight - fontHeight) / 2;
                fm.ascent = pfm.ascent - extra;
                fm.descent = pfm.descent + (drawableHeight - fontHeight - extra);
            } else {
                fm.ascent = pfm.ascent;
                fm.descent = pfm.descent;
            }
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        // The width is the right edge, so a left offset in the bounds counts as leading space.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
            Paint paint) {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The line centre is the midpoint of ascent and descent around baseline y. For example, y
        // 100, ascent −30 and descent 8 give 89, and a 20 px drawable then starts at 79.
        int lineCenter = y + (fm.descent + fm.ascent) / 2;
        int transY = lineCenter - drawable.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
