/*
 * Draws either the loaded bitmap, centre-cropped, or a coloured or gradient background with a
 * letter, clipped to an oval or a rounded rectangle. That shape is rect, which onBoundsChange
 * derives from the bounds minus the border inset. setAvatar resets to the letter and starts a
 * Glide load whose result is kept only if the url is still the same when it arrives. The overlay
 * colour follows the drawable's state, and the gradient shader is rebuilt whenever its colours or
 * the bounds change, because it is tied to rect's coordinates.
 */
package com.pelrofen.zdao.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelrofen.zdao.ZDaoApplicationLike;

/**
 * An avatar: the person's picture from a url, and until it has loaded (or when there is none) the
 * first letter of the name on a colour picked from the name, or on a gradient when one is set.
 * Drawn as a rounded rectangle or an oval, inset by the border inset, with an overlay colour on top.
 */
public class AvatarDrawable extends Drawable {

    /** Background colours for letter avatars; a name always gets the same one. */
    private static final int[] COLORS = {
            0xFF5C9BEB, 0xFF49C2A8, 0xFFF5A623, 0xFFEF6A6A, 0xFF8D7BE3, 0xFF4FB3E8, 0xFFE58A4B
    };

    /**
     * Used only to turn the intrinsic size from dp into pixels.
     */
    private final Resources resources;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The drawing area: the bounds inset by borderInset on every side; empty until bounds are set.
     */
    private final RectF rect = new RectF();
    /**
     * Reused clip path, rebuilt on every draw.
     */
    private final Path clip = new Path();

    private float cornerRadius;
    private boolean oval;
    private float borderInset;
    private boolean hasGradient;
    private int gradientStartColor;
    private int gradientEndColor;
    /**
     * Never null; a null argument is replaced by transparent.
     */
    private ColorStateList overlayColor = ColorStateList.valueOf(Color.TRANSPARENT);

    private String url;
    private String letter;
    private Bitmap bitmap;

    public AvatarDrawable(Resources resources) {
        this.resources = resources;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        backgroundPaint.setColor(COLORS[0]);
        overlayPaint.setColor(Color.TRANSPARENT);
    }

    /**
     * The picture's url and the name whose first letter stands in for it. A blank url shows the
     * letter only; a picture that loads replaces the letter.
     */
    public void setAvatar(String url, String name) {
        this.url = url;
        // The first character after trimming: "  bob" gives "b", while an empty or blank name
        // gives null and no letter is drawn.
        this.letter = TextUtils.isEmpty(name) ? null : name.trim().isEmpty() ? null : name.trim().substring(0, 1);
        if (!hasGradient) {
            // Once a gradient shader is set it paints instead of this colour, so the colour is
            // refreshed only while there is no gradient.
            backgroundPaint.setColor(colorFor(name));
        }
        // Dropping the old picture shows the new letter at once, until the load finishes.
        bitmap = null;
        invalidateSelf();
        if (!TextUtils.isEmpty(url)) {
            load(url);
        }
    }

    /** The letter that is shown while there is no picture, or null. */
    public String getLetter() {
        return letter;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    static int colorFor(String name) {
        if (TextUtils.isEmpty(name)) {
            return COLORS[0];
        }
        // The remainder is taken before abs, so it lies in -6..6 and always gives a valid index: a
        // hashCode of -15 gives -15 % 7 = -1, index 1.
        return COLORS[Math.abs(name.hashCode() % COLORS.length)];
    }

    private void load(final String requested) {
        Context context = ZDaoApplicationLike.getAppContext();
        // With no context nothing is loaded and the letter stays.
        if (context == null) {
            return;
        }
        try {
            // A CustomTarget built without a size asks Glide for the picture at its original size.
            Glide.with(context).asBitmap().load(requested).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // A later setAvatar with another url wins over a slow earlier load.
                    if (TextUtils.equals(requested, url)) {
                        bitmap = resource;
                        invalidateSelf();
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        } catch (IllegalArgumentException e) {
            // Glide refuses a destroyed activity context; the letter stays shown.
        }
    }

    /** The gradient the letter is drawn on instead of the name's colour: from end to start, left to right. */
    public void setGradientColors(int endColor, int startColor) {
        // Once set, the gradient stays, and setAvatar no longer changes the background colour.
        hasGradient = true;
        gradientEndColor = endColor;
        gradientStartColor = startColor;
        updateGradient();
        invalidateSelf();
    }

    private void updateGradient() {
        // Before bounds exist rect is empty, so onBoundsChange builds the shader later.
        if (hasGradient && rect.width() > 0) {
            // The gradient runs from rect's top-left corner to its bottom-right corner, beginning
            // with gradientEndColor.
            backgroundPaint.setShader(new LinearGradient(rect.left, rect.top, rect.right, rect.bottom,
                    gradientEndColor, gradientStartColor, Shader.TileMode.CLAMP));
        }
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidateSelf();
    }

    public void setOval(boolean oval) {
        this.oval = oval;
        invalidateSelf();
    }

    public void setBorderInset(float inset) {
        // Negative insets become 0, and rect is rebuilt now from the current bounds so the next
        // draw uses the new inset.
        borderInset = Math.max(inset, 0);
        onBoundsChange(getBounds());
        invalidateSelf();
    }

    public void setOverlayColor(ColorStateList colors) {
        overlayColor = colors != null ? colors : ColorStateList.valueOf(Color.TRANSPARENT);
        // The colour for the current state is picked straight away, so no state change is needed
        // to show it.
        overlayPaint.setColor(overlayColor.getColorForState(getState(), Color.TRANSPARENT));
        invalidateSelf();
    }

    @Override
    public boolean isStateful() {
        // Only a stateful overlay makes the host pass state changes on to this drawable.
        return overlayColor.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        int color = overlayColor.getColorForState(state, Color.TRANSPARENT);
        // Returning true only when the colour actually changed asks for a redraw just then.
        if (overlayPaint.getColor() != color) {
            overlayPaint.setColor(color);
            return true;
        }
        return super.onStateChange(state);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        rect.set(bounds);
        // Bounds 0,0,100,100 with an inset of 4 give a rect of 4,4,96,96.
        rect.inset(borderInset, borderInset);
        updateGradient();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // An inset of at least half the bounds leaves an empty rect, and then nothing is drawn.
        if (rect.isEmpty()) {
            return;
        }
        clip.reset();
        if (oval) {
            clip.addOval(rect, Path.Direction.CW);
        } else {
            clip.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        // Saving and restoring to the same count keeps the clip from reaching the canvas's later
        // drawing.
        int save = canvas.save();
        canvas.clipPath(clip);
        // A recycled bitmap is not drawn; the letter shows instead.
        if (bitmap != null && !bitmap.isRecycled()) {
            drawBitmap(canvas);
        } else {
            canvas.drawRect(rect, backgroundPaint);
            if (letter != null) {
                // The text size is 42% of the shorter side, so a 100-pixel rect gives 42-pixel
                // text.
                textPaint.setTextSize(Math.min(rect.width(), rect.height()) * 0.42f);
                Paint.FontMetrics fm = textPaint.getFontMetrics();
                // ascent is negative and descent positive, so shifting by their mean centres the
                // glyphs vertically on centerY.
                float baseline = rect.centerY() - (fm.ascent + fm.descent) / 2f;
                canvas.drawText(letter, rect.centerX(), baseline, textPaint);
            }
        }
        // A fully transparent overlay is skipped.
        if (Color.alpha(overlayPaint.getColor()) != 0) {
            canvas.drawRect(rect, overlayPaint);
        }
        canvas.restoreToCount(save);
    }

    /** The picture fills the shape, cut to its middle (centre crop). */
    private void drawBitmap(Canvas canvas) {
        // A new shader and matrix on each draw pick up a changed bitmap or rect without extra
        // bookkeeping.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix m = new Matrix();
        // The larger scale covers the rect: a 200x100 bitmap in a 100x100 rect scales by 1.0 (the
        // larger of 0.5 and 1.0) and shifts left by 50 to keep its middle.
        float scale = Math.max(rect.width() / bitmap.getWidth(), rect.height() / bitmap.getHeight());
        m.setScale(scale, scale);
        m.postTranslate(rect.left + (rect.width() - bitmap.getWidth() * scale) / 2f,
                rect.top + (rect.height() - bitmap.getHeight() * scale) / 2f);
        shader.setLocalMatrix(m);
        bitmapPaint.setShader(shader);
        canvas.drawRect(rect, bitmapPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        // 40 dp in pixels, for example 120 on a screen of density 3.0.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, resources.getDisplayMetrics());
    }

    @Override
    public int getIntrinsicHeight() {
        return getIntrinsicWidth();
    }

    @Override
    public void setAlpha(int alpha) {
        // The overlay paint keeps its own alpha.
        backgroundPaint.setAlpha(alpha);
        bitmapPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Only the picture is filtered; the background, letter and overlay are not.
        bitmapPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the clipped corners and the alpha leave pixels
        // uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
