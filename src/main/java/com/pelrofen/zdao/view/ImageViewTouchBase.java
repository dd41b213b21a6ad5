/*
 * Shows a bitmap in a matrix-driven ImageView by composing two matrices. A base matrix fits and
 * centers the bitmap in the view, and a supplementary matrix holds zoom and pan.
 * getImageViewMatrix concatenates them into one shared display matrix, and every change is applied
 * through setImageMatrix. setImageState rebuilds the base fit, can reset the supplementary matrix,
 * and records the initial and maximum scale; when the view has no width yet it also stores a
 * runnable that onLayout replays. zoomTo and animateZoom change the supplementary scale, clamp it
 * to maxScale and re-center, and replaced bitmaps go to an optional Recycler.
 */
package com.pelrofen.zdao.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

public abstract class ImageViewTouchBase extends ImageView {
    /**
     * Reused output of getImageViewMatrix; every caller gets this same instance back, so its
     * contents are overwritten on the next call.
     */
    private final Matrix displayMatrix;
    /**
     * Scratch buffer for Matrix.getValues, shared by every getMatrixValue call.
     */
    private final float[] matrixValues;
    /**
     * Bitmap and rotation currently shown; setImageBitmapInternal updates this one object in place
     * rather than replacing it.
     */
    protected final RotatedBitmap bitmapInfo;
    /**
     * Upper bound enforced by zoomTo, recomputed at the end of each setImageState.
     */
    public float maxScale;
    public Matrix suppMatrix;
    /**
     * Size from the last onLayout, -1 until the first layout; getMaxScale divides by these.
     */
    int viewWidth;
    int viewHeight;
    protected Matrix baseMatrix;
    private Recycler recycler;
    /**
     * Deferred setImageState call saved while the view has no width; onLayout clears it before
     * running it.
     */
    private Runnable pendingRunnable;
    protected Handler handler;
    /**
     * Supplementary scale recorded right after the last setImageState, compared against in
     * getMaxScale.
     */
    private float initialScale;

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.baseMatrix = new Matrix();
        this.suppMatrix = new Matrix();
        this.displayMatrix = new Matrix();
        this.matrixValues = new float[9];
        this.bitmapInfo = new RotatedBitmap(null);
        this.viewWidth = -1;
        this.viewHeight = -1;
        this.handler = new Handler();
        this.pendingRunnable = null;
        this.initialScale = 0.0F;
        this.initScaleType();
    }

    private void initScaleType() {
        // MATRIX scale type makes the view draw through setImageMatrix, which every method here
        // relies on.
        this.setScaleType(ImageView.ScaleType.MATRIX);
    }

    /**
     * Sets the bitmap, records it with its rotation, then hands the previous bitmap to the
     * recycler only if it is non-null and a different object, so setting the same bitmap again
     * never recycles the one on screen.
     */
    private void setImageBitmapInternal(Bitmap bitmap, int rotation) {
        super.setImageBitmap(bitmap);
        Drawable d = this.getDrawable();
        if (d != null) {
            d.setDither(true);
        }

        Bitmap old = this.bitmapInfo.getBitmap();
        this.bitmapInfo.setBitmap(bitmap);
        this.bitmapInfo.setRotation(rotation);
        if (old != null && old != bitmap && this.recycler != null) {
            this.recycler.recycle(old);
        }

    }

    /**
     * Maps the bitmap bounds through the full display matrix, then pans along each requested axis.
     * An image smaller than the view is centered; a larger one is pushed so no gap shows at an
     * edge. Example: view height 1000, mapped top 100, bottom 700 (height 600) gives deltaY =
     * (1000 - 600) / 2 - 100 = 100, moving it to 200..800.
     */
    public void centerImage(boolean horizontal, boolean vertical) {
        if (this.bitmapInfo.getBitmap() == null) {
            return;
        }

        Matrix m = this.getImageViewMatrix();
        RectF rect = new RectF(0.0F, 0.0F, (float) this.bitmapInfo.getBitmap().getWidth(), (float) this.bitmapInfo.getBitmap().getHeight());
        m.mapRect(rect);

        float deltaX = 0, deltaY = 0;
        float height = rect.height();
        float width = rect.width();
        float viewDimension;
        if (vertical) {
            viewDimension = (float) this.getHeight();
            if (height < viewDimension) {
                deltaY = (viewDimension - height) / 2.0F - rect.top;
            } else if (rect.top > 0.0F) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewDimension) {
                deltaY = (float) this.getHeight() - rect.bottom;
            }
        }

        if (horizontal) {
            viewDimension = (float) this.getWidth();
            if (width < viewDimension) {
                deltaX = (viewDimension - width) / 2.0F - rect.left;
            } else if (rect.left > 0.0F) {
                deltaX = -rect.left;
            } else if (rect.right < viewDimension) {
                deltaX = viewDimension - rect.right;
            }
        }

        this.translate(deltaX, deltaY);
        this.setImageMatrix(this.getImageViewMatrix());
    }

    /**
     * Removes the image and resets zoom and pan; the previous bitmap is passed to the recycler.
     */
    public void clear() {
        this.setImage((Bitmap) null, true);
    }

    /**
     * Rebuilds m as rotate, then uniform scale, then translate, so the bitmap fits the view, is
     * enlarged at most 3x and is centered. The scale is the smaller of the two view-to-bitmap
     * ratios, each capped at 3. Example: view 1080x1920, bitmap 540x480 gives ratios 2 and 4,
     * capped to 2 and 3, so scale 2, offsets 0 and (1920 - 960) / 2 = 480.
     */
    protected void fitBitmapToView(RotatedBitmap info, Matrix m) {
        float viewWidth = (float) this.getWidth();
        float viewHeight = (float) this.getHeight();
        float bitmapWidth = (float) info.getWidth();
        float bitmapHeight = (float) info.getHeight();

        m.reset();

        float tmp = Math.min(viewWidth / bitmapWidth, (float) 3);
        float widthScale = Math.min(tmp, Math.min(viewHeight / bitmapHeight, (float) 3));

        m.postConcat(info.getRotateMatrix());
        m.postScale(widthScale, widthScale);
        m.postTranslate((viewWidth - bitmapWidth * widthScale) / 2.0F, (viewHeight - bitmapHeight * widthScale) / 2.0F);
    }

    protected float getScaleFromMatrix(Matrix matrix) {
        return this.getMatrixValue(matrix, Matrix.MSCALE_X);
    }

    /**
     * Copies all nine values into the shared buffer, then returns the one entry asked for.
     */
    protected float getMatrixValue(Matrix matrix, int matrixIndex) {
        matrix.getValues(this.matrixValues);
        return this.matrixValues[matrixIndex];
    }

    /**
     * Allows zoom up to four times the larger bitmap-to-view size ratio, or four times the initial
     * scale if that is already at least as large. Example: bitmap 4000x3000 in a 1000x1000 view
     * gives max(4, 3) * 4 = 16. With no bitmap it returns 1.
     */
    protected float getMaxScale() {
        if (this.bitmapInfo.getBitmap() == null) {
            return 1.0F;
        }

        float fx = (float) this.bitmapInfo.getWidth() / (float) this.viewWidth;
        float fy = (float) this.bitmapInfo.getHeight() / (float) this.viewHeight;
        float max = Math.max(fx, fy) * 4.0F;
        return this.initialScale >= max ? this.initialScale * 4.0F : max;
    }

    /**
     * Base fit applied first, then zoom and pan; returns the shared displayMatrix.
     */
    public Matrix getImageViewMatrix() {
        this.displayMatrix.set(this.baseMatrix);
        this.displayMatrix.postConcat(this.suppMatrix);
        return this.displayMatrix;
    }

    /**
     * Zoom relative to the base fit, where 1 means fitted; suppMatrix only receives scales and
     * translations here, so its x scale entry is the zoom.
     */
    public float getScale() {
        return this.getScaleFromMatrix(this.suppMatrix);
    }

    protected void translateAndApply(float deltaX, float deltaY) {
        this.translate(deltaX, deltaY);
        this.setImageMatrix(this.getImageViewMatrix());
    }

    /**
     * Changes only suppMatrix; callers must apply the image matrix themselves, as
     * translateAndApply and centerImage do.
     */
    protected void translate(float deltaX, float deltaY) {
        this.suppMatrix.postTranslate(deltaX, deltaY);
    }

    public void setImage(final Bitmap bitmap, final boolean resetSupp) {
        this.setImageState(new RotatedBitmap(bitmap), resetSupp);
    }

    public void setImageState(final RotatedBitmap info, final boolean resetSupp) {
        // not laid out yet: apply again once onLayout runs
        if (this.getWidth() <= 0) {
            this.pendingRunnable = new Runnable() {
                public void run() {
                    ImageViewTouchBase.this.setImageState(info, resetSupp);
                }
            };
        }

        // The base matrix is refitted before the bitmap is set, and the setImageMatrix below
        // applies it.
        if (info.getBitmap() != null) {
            this.fitBitmapToView(info, this.baseMatrix);
            this.setImageBitmapInternal(info.getBitmap(), info.getRotation());
        } else {
            this.baseMatrix.reset();
            this.setImageBitmap((Bitmap) null);
        }

        // Passing false keeps the current zoom and pan across a bitmap change.
        if (resetSupp) {
            this.suppMatrix.reset();
        }

        this.setImageMatrix(this.getImageViewMatrix());
        // initialScale must be taken before getMaxScale, which compares against it.
        this.initialScale = this.getScale();
        this.maxScale = this.getMaxScale();
    }

    /**
     * Scales suppMatrix about (centerX, centerY) by target over current scale, so the result lands
     * on the target exactly. Only the upper bound is clamped. Example: current 2, target 3 gives
     * deltaScale 1.5.
     */
    protected void zoomTo(float scale, float centerX, float centerY) {
        if (scale > this.maxScale) {
            scale = this.maxScale;
        }

        float oldScale = this.getScale();
        float deltaScale = scale / oldScale;
        this.suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
        this.setImageMatrix(this.getImageViewMatrix());
        // Re-centering after scaling keeps a zoom about an off-center point from leaving gaps at
        // the edges.
        this.centerImage(true, true);
    }

    /**
     * Steps the zoom linearly from the current scale to targetScale over duration milliseconds,
     * one zoomTo per handler message, reposting itself until the elapsed time reaches duration.
     * Example: 1 to 3 over 200 ms is 0.01 per ms, so after 50 ms the target is 1.5.
     */
    protected void animateZoom(final float targetScale, final float centerX, final float centerY, float duration) {
        final float incrementPerMs = (targetScale - this.getScale()) / duration;
        final float oldScale = this.getScale();
        final long startTime = System.currentTimeMillis();
        this.handler.post(new Runnable() {
            public void run() {
                long now = System.currentTimeMillis();
                // Capping elapsed time at duration makes the last step land exactly on
                // targetScale.
                float currentMs = Math.min(duration, now - startTime);
                float target = oldScale + incrementPerMs * currentMs;
                ImageViewTouchBase.this.zoomTo(target, centerX, centerY);
                if (currentMs < duration) {
                    ImageViewTouchBase.this.handler.post(this);
                }

            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.viewWidth = right - left;
        this.viewHeight = bottom - top;
        Runnable r = this.pendingRunnable;
        if (r != null) {
            this.pendingRunnable = null;
            r.run();
        }

        if (this.bitmapInfo.getBitmap() != null) {
            this.fitBitmapToView(this.bitmapInfo, this.baseMatrix);
            this.setImageMatrix(this.getImageViewMatrix());
        }

    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.setImageBitmapInternal(bitmap, 0);
    }


    public void setRecycler(Recycler r) {
        this.recycler = r;
    }

    /**
     * Receives each bitmap replaced by a different one, including the one removed by clear.
     */
    public interface Recycler {
        void recycle(Bitmap bitmap);
    }
}
