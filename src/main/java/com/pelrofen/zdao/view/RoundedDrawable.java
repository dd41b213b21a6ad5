/*
 * Paints a bitmap through a clamped BitmapShader whose local matrix maps the bitmap into the
 * drawable's area. draw never scales the bitmap itself; it only fills a round rect or oval with
 * that shader. Any change to the bounds, border width or scale type rebuilds the matrix in
 * updateShaderMatrix, while corner radius, oval and colours only need a redraw. Border and fill
 * colours are ColorStateLists, resolved against the drawable state both in onStateChange and in
 * their setters. The static factories turn any drawable into an instance: bitmap drawables lend
 * their bitmap, and other drawables are rendered once into a new ARGB_8888 bitmap.
 */
package com.pelrofen.zdao.view;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView.ScaleType;

/**
 * Draws a bitmap with rounded corners (or as an oval), an optional border and a fill colour under
 * it, placed in its bounds by the scale type. RoundRectImageView wraps its image and background in
 * one and copies its settings onto it.
 */
public class RoundedDrawable extends Drawable {

    /**
     * Read only by getSourceBitmap; drawing goes through the shader set up in the constructor.
     */
    private final Bitmap bitmap;
    private final Paint bitmapPaint;
    private final Paint borderPaint;
    private final Paint fillPaint;
    /**
     * Read once at construction and used for the intrinsic size and every placement calculation.
     */
    private final int bitmapWidth;
    private final int bitmapHeight;
    /**
     * Source rectangle handed to setRectToRect for the FIT_* scale types.
     */
    private final RectF bitmapRect = new RectF();
    /**
     * Float copy of the last bounds, which updateShaderMatrix starts from; it stays all zero until
     * onBoundsChange first runs.
     */
    private final RectF bounds = new RectF();
    /**
     * The bounds inset by the full border width; the fill and the bitmap are drawn in this
     * rectangle.
     */
    private final RectF drawableRect = new RectF();
    /**
     * The bounds inset by half the border width; a stroke is centred on its path, so a stroke of
     * borderWidth on this rectangle covers exactly the ring between the bounds and drawableRect.
     */
    private final RectF borderRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();

    private float cornerRadius;
    private boolean oval;
    private float borderWidth;
    private ColorStateList borderColor = ColorStateList.valueOf(Color.BLACK);
    /**
     * Transparent by default, so draw skips the fill pass until a fill colour is set.
     */
    private ColorStateList fillColor = ColorStateList.valueOf(Color.TRANSPARENT);
    private ScaleType scaleType = ScaleType.FIT_CENTER;

    public RoundedDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        bitmapRect.set(0, 0, bitmapWidth, bitmapHeight);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setStyle(Paint.Style.FILL);
        // CLAMP repeats the edge pixels past the bitmap, so the shader covers the whole shape
        // whatever the scale type leaves uncovered.
        bitmapPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /** A rounded drawable of the bitmap, or null for none. */
    public static RoundedDrawable fromBitmap(Bitmap bitmap) {
        return bitmap != null ? new RoundedDrawable(bitmap) : null;
    }

    /**
     * Wraps a drawable: a rounded one is kept, each layer of a layer list is wrapped in place, and
     * any other drawable is drawn into a bitmap once. A drawable with no size (a plain colour) is
     * returned as it is.
     */
    public static Drawable fromDrawable(Drawable drawable) {
        // A drawable that is already rounded is returned as it is, so wrapping it a second time
        // does nothing.
        if (drawable == null || drawable instanceof RoundedDrawable) {
            return drawable;
        }
        if (drawable instanceof LayerDrawable) {
            LayerDrawable ld = (LayerDrawable) drawable;
            int n = ld.getNumberOfLayers();
            int[] ids = new int[n];
            // Each layer temporarily gets its index as its id, so setDrawableByLayerId can reach
            // every layer, even where layers share an id or have none; the real ids are put back
            // after the swap.
            for (int i = 0; i < n; i++) {
                ids[i] = ld.getId(i);
                ld.setId(i, i);
            }
            for (int i = 0; i < n; i++) {
                Drawable d = ld.getDrawable(i);
                // The call is recursive, so nested layer lists are wrapped the same way.
                ld.setDrawableByLayerId(i, fromDrawable(d));
            }
            for (int i = 0; i < n; i++) {
                ld.setId(i, ids[i]);
            }
            // The same LayerDrawable comes back, changed in place.
            return ld;
        }
        // A null bitmap means a colour, a drawable with no width, or a failed render, and in each
        // case the original drawable is returned unwrapped.
        Bitmap bm = drawableToBitmap(drawable);
        return bm != null ? new RoundedDrawable(bm) : drawable;
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // The floor of 2 px keeps createBitmap from getting a zero or negative size. The width
        // check just below already returns null for a width of 0 or less, so only the height can
        // take the floor; for example, an intrinsic height of -1 becomes 2.
        int width = Math.max(drawable.getIntrinsicWidth(), 2);
        int height = Math.max(drawable.getIntrinsicHeight(), 2);
        if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0) {
            return null;
        }
        // Throwable is caught so that an allocation failure in createBitmap, such as
        // OutOfMemoryError for a large intrinsic size, falls back to returning null.
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // This changes the bounds of the drawable passed in, as a side effect of rendering it.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Throwable e) {
            return null;
        }
    }

    public Bitmap getSourceBitmap() {
        return bitmap;
    }

    @Override
    public boolean isStateful() {
        // Only stateful colour lists make the drawable ask for state changes; otherwise
        // onStateChange is not needed.
        return borderColor.isStateful() || fillColor.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean changed = false;
        // A state with no matching entry resolves to 0, which is transparent.
        int border = borderColor.getColorForState(state, 0);
        if (borderPaint.getColor() != border) {
            borderPaint.setColor(border);
            changed = true;
        }
        int fill = fillColor.getColorForState(state, 0);
        if (fillPaint.getColor() != fill) {
            fillPaint.setColor(fill);
            changed = true;
        }
        // Returning true when either paint changed makes the drawable redraw with the new colours.
        return changed || super.onStateChange(state);
    }

    @Override
    protected void onBoundsChange(Rect b) {
        super.onBoundsChange(b);
        // updateShaderMatrix reads this copy, so it must be set before the rebuild.
        bounds.set(b);
        updateShaderMatrix();
    }

    /** Places the bitmap in the bounds by the scale type, inside the border. */
    private void updateShaderMatrix() {
        // For example, bounds of 0,0 to 100,100 with a border of 4 give a borderRect of 2 to 98
        // and a drawableRect of 4 to 96, which is 92 by 92.
        float half = borderWidth / 2f;
        borderRect.set(bounds);
        borderRect.inset(half, half);
        drawableRect.set(bounds);
        drawableRect.inset(borderWidth, borderWidth);
        shaderMatrix.reset();
        float dw = drawableRect.width();
        float dh = drawableRect.height();
        switch (scaleType) {
            case CENTER:
                // The bitmap keeps its natural size and is centred; whatever lies outside the
                // shape is not drawn.
                shaderMatrix.setTranslate(drawableRect.left + (dw - bitmapWidth) * 0.5f + 0.5f,
                        drawableRect.top + (dh - bitmapHeight) * 0.5f + 0.5f);
                break;
            case CENTER_CROP: {
                float scale;
                float dx = 0;
                float dy = 0;
                // The sizes are compared by cross-multiplying to avoid dividing. For example, a
                // 200x100 bitmap in a 100x100 rectangle takes the first branch: the scale is 1 and
                // dx is -50, so the height fits and 50 px are cut off each side.
                if (bitmapWidth * dh > dw * bitmapHeight) {
                    scale = dh / bitmapHeight;
                    dx = (dw - bitmapWidth * scale) * 0.5f;
                } else {
                    scale = dw / bitmapWidth;
                    dy = (dh - bitmapHeight * scale) * 0.5f;
                }
                shaderMatrix.setScale(scale, scale);
                shaderMatrix.postTranslate(drawableRect.left + dx + 0.5f, drawableRect.top + dy + 0.5f);
                break;
            }
            case CENTER_INSIDE: {
                // The scale is capped at 1 so small bitmaps are never enlarged; for example, a
                // 50x50 bitmap in 100x100 stays 50x50 with 25 px on each side.
                float scale = Math.min(1f, Math.min(dw / bitmapWidth, dh / bitmapHeight));
                shaderMatrix.setScale(scale, scale);
                shaderMatrix.postTranslate(drawableRect.left + (dw - bitmapWidth * scale) * 0.5f + 0.5f,
                        drawableRect.top + (dh - bitmapHeight * scale) * 0.5f + 0.5f);
                break;
            }
            case FIT_XY:
                // FILL stretches the bitmap to the rectangle, ignoring its aspect ratio.
                shaderMatrix.setRectToRect(bitmapRect, drawableRect, Matrix.ScaleToFit.FILL);
                break;
            case FIT_START:
                shaderMatrix.setRectToRect(bitmapRect, drawableRect, Matrix.ScaleToFit.START);
                break;
            case FIT_END:
                shaderMatrix.setRectToRect(bitmapRect, drawableRect, Matrix.ScaleToFit.END);
                break;
            default:
                // FIT_CENTER, and any type not listed (such as MATRIX), fits the whole bitmap
                // centred with its ratio kept.
                shaderMatrix.setRectToRect(bitmapRect, drawableRect, Matrix.ScaleToFit.CENTER);
                break;
        }
        // Every draw pass uses this matrix through the shader, so it must be rebuilt whenever the
        // bounds or the border width change.
        bitmapPaint.getShader().setLocalMatrix(shaderMatrix);
    }

    @Override
    public void draw(Canvas canvas) {
        // The passes run in order: fill, then bitmap, then border. The fill shows only through
        // transparent bitmap pixels, and the border ring lies outside drawableRect.
        if (oval) {
            // A fully transparent fill is skipped, which is the default.
            if (Color.alpha(fillPaint.getColor()) != 0) {
                canvas.drawOval(drawableRect, fillPaint);
            }
            canvas.drawOval(drawableRect, bitmapPaint);
            if (borderWidth > 0) {
                canvas.drawOval(borderRect, borderPaint);
            }
        } else {
            // The inner radius is the corner radius less the border, so the image curve sits
            // inside the border. For example, a radius of 10 with a border of 4 gives 6, and a
            // radius of 3 with a border of 4 gives 0, which makes square inner corners.
            float inner = Math.max(cornerRadius - borderWidth, 0);
            if (Color.alpha(fillPaint.getColor()) != 0) {
                canvas.drawRoundRect(drawableRect, inner, inner, fillPaint);
            }
            canvas.drawRoundRect(drawableRect, inner, inner, bitmapPaint);
            if (borderWidth > 0) {
                canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderPaint);
            }
        }
    }

    @Override
    public int getOpacity() {
        // Always translucent, because the cut-off corners and the outside of an oval are
        // transparent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getAlpha() {
        return bitmapPaint.getAlpha();
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and the colour filter are applied only to the bitmap paint, not to the border or
        // the fill.
        bitmapPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        bitmapPaint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        // The intrinsic size is the bitmap's pixel size, so a view wrapping its content sizes
        // itself to the bitmap.
        return bitmapWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmapHeight;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    /**
     * The radius does not affect where the bitmap is placed, so a redraw is enough and the matrix
     * is left alone.
     */
    public RoundedDrawable setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidateSelf();
        return this;
    }

    public RoundedDrawable setBorderWidth(float width) {
        // The border width moves both inset rectangles, so the matrix is rebuilt before the
        // redraw.
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        updateShaderMatrix();
        invalidateSelf();
        return this;
    }

    public RoundedDrawable setBorderColor(ColorStateList colors) {
        // Passing null gives a transparent border, unlike the black default.
        borderColor = colors != null ? colors : ColorStateList.valueOf(Color.TRANSPARENT);
        // The colour is resolved against the current state at once, so it shows before any state
        // change.
        borderPaint.setColor(borderColor.getColorForState(getState(), Color.TRANSPARENT));
        invalidateSelf();
        return this;
    }

    public RoundedDrawable setFillColor(ColorStateList colors) {
        fillColor = colors != null ? colors : ColorStateList.valueOf(Color.TRANSPARENT);
        fillPaint.setColor(fillColor.getColorForState(getState(), Color.TRANSPARENT));
        invalidateSelf();
        return this;
    }

    public RoundedDrawable setOval(boolean oval) {
        this.oval = oval;
        invalidateSelf();
        return this;
    }

    public boolean isOval() {
        return oval;
    }

    public RoundedDrawable setScaleType(ScaleType type) {
        // Null falls back to FIT_CENTER, and the matrix is rebuilt only when the type actually
        // changes.
        if (type == null) {
            type = ScaleType.FIT_CENTER;
        }
        if (scaleType != type) {
            scaleType = type;
            updateShaderMatrix();
        }
        return this;
    }
}
