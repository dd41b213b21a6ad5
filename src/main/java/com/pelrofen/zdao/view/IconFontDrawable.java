/*
 * Draws one icon-font string as a drawable. The constructor sets the typeface, centring and a 24dp
 * size. The setters change text, colour and size and ask for a redraw. draw centres the text in
 * whatever bounds the drawable has been given.
 */
package com.pelrofen.zdao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * One glyph of the app's icon font as a drawable (e.g. a toolbar button), in a colour and size (dp);
 * its intrinsic size is the icon size.
 */
public class IconFontDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private String iconText = "";
    private int sizePx;

    public IconFontDrawable(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        paint.setTypeface(IconFontTextView.getIconTypeface(context));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(0xFF333333);
        // The default is 24dp; intrinsic width and height follow whatever size is set.
        setIconSize(24);
    }

    public void setIconText(String text) {
        // Null is stored as an empty string, so draw never gets null text.
        iconText = text == null ? "" : text;
        invalidateSelf();
    }

    public void setIconColor(int color) {
        // Paint.setColor sets alpha too, so this overrides an earlier setAlpha.
        paint.setColor(color);
        invalidateSelf();
    }

    public void setIconSize(int dp) {
        // Rounds to pixels, e.g. 24dp at density 2.75 gives 66 px. The bounds do not change here;
        // the holder must set new bounds to use the new intrinsic size.
        sizePx = Math.round(dp * density);
        paint.setTextSize(sizePx);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return sizePx;
    }

    @Override
    public int getIntrinsicHeight() {
        return sizePx;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Picks the baseline that centres the glyph's ascent-to-descent box. For example, centre
        // 12, ascent −20 and descent 5 give a baseline of 19.5; CENTER alignment handles x.
        float y = bounds.exactCenterY() - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(iconText, bounds.exactCenterX(), y, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
