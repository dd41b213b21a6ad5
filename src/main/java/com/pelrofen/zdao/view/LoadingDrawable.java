/*
 * Draws a spinner: a full grey ring with a quarter arc on top, sized from the smaller of 32dp and
 * the bounds. start builds a looping animator whose updates store the arc's start angle and
 * invalidate, and draw reads that angle. Nothing turns until a caller calls start. invalidateSelf
 * reaches the screen only through the drawable's callback, the view holding it.
 */
package com.pelrofen.zdao.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

/**
 * The page-loading spinner drawn as a view's background: a grey ring with a turning green arc,
 * centred and 32dp across. It turns between {@link #start()} and {@link #stop()}.
 */
public class LoadingDrawable extends Drawable implements Animatable {
    private static final long TURN_DURATION = 1000L;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float size;
    private ValueAnimator animator;
    private float angle;

    public LoadingDrawable(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // The upper limit of the spinner's diameter in pixels; smaller bounds shrink it.
        size = 32 * density;
        float stroke = 3 * density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(0xFFE9E9E9);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(0xFF07C160);
    }

    /** The arc's start angle now, in degrees. */
    public float getAngle() {
        return angle;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        // Half the diameter minus the stroke width. For example, density 2 gives size 64 and
        // stroke 6; in 200 × 100 bounds, half is 64 / 2 − 6 = 26, a 52 px circle in the centre.
        float half = Math.min(size, Math.min(bounds.width(), bounds.height())) / 2f - ringPaint.getStrokeWidth();
        // Bounds no larger than twice the stroke width leave no room, so nothing is drawn.
        if (half <= 0) {
            return;
        }
        oval.set(bounds.exactCenterX() - half, bounds.exactCenterY() - half,
                bounds.exactCenterX() + half, bounds.exactCenterY() + half);
        canvas.drawOval(oval, ringPaint);
        // The arc sweeps 90 degrees from the animated angle; the ring underneath stays fixed.
        canvas.drawArc(oval, angle, 90, false, arcPaint);
    }

    @Override
    public void start() {
        // Repeat calls while turning keep the existing animator.
        if (isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 360f);
        // 360 degrees per TURN_DURATION, linear, repeating until stop.
        animator.setDuration(TURN_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            angle = (float) a.getAnimatedValue();
            invalidateSelf();
        });
        animator.start();
    }

    @Override
    public void stop() {
        if (animator != null) {
            animator.cancel();
            // The angle is kept and no redraw is asked for, so the arc stays where it stopped
            // until something else redraws.
            animator = null;
        }
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and colour filter go to both paints so the ring and the arc change together.
        ringPaint.setAlpha(alpha);
        arcPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        ringPaint.setColorFilter(colorFilter);
        arcPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
