/*
 * Replaces a character range with a drawable resource. getSize fixes the side length from the
 * paint's text size, and the drawable is loaded once and then resized on each measure. The image
 * is aligned to the bottom of the line.
 */
package com.pelrofen.zdao.im.msgdetail.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import androidx.core.content.ContextCompat;

/**
 * Draws an emoji image in place of its characters, sized to the text it sits in.
 */
public class EmojiSpan extends DynamicDrawableSpan {

    private final Context context;
    private final int resId;
    private Drawable drawable;
    private int size;

    private EmojiSpan(Context context, int resId) {
        super(ALIGN_BOTTOM);
        // The application context is kept where one is available, so a span held in stored text
        // does not keep an Activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.resId = resId;
    }

    public static EmojiSpan create(Context context, int resId) {
        return new EmojiSpan(context, resId);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Example: a text size of 40 px gives a 48 px square; this runs before super.getSize, so
        // the size it measures uses these bounds.
        size = Math.round(paint.getTextSize() * 1.2f);
        if (drawable != null) {
            drawable.setBounds(0, 0, size, size);
        }
        return super.getSize(paint, text, start, end, fm);
    }

    @Override
    public Drawable getDrawable() {
        if (drawable == null) {
            drawable = ContextCompat.getDrawable(context, resId);
        }
        if (drawable != null) {
            // Before the first measure, size is 0, so a 20 dp square is used instead, e.g. 60 px
            // at density 3.
            int side = size > 0 ? size : Math.round(context.getResources().getDisplayMetrics().density * 20);
            drawable.setBounds(0, 0, side, side);
        }
        return drawable;
    }
}
