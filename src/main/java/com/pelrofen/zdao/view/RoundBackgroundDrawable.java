/*
 * Fills its bounds with a rounded rectangle whose colour is a blend of two greys at fraction.
 * start runs an animator that moves fraction from 0 to 1 and back and invalidates, draw recomputes
 * the colour each time, and stop cancels and resets fraction to 0. The alpha from setAlpha is
 * stored apart from the colour and applied last.
 */
package com.pelrofen.zdao.view;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

/**
 * The grey rounded block that stands in for text while it loads. While started it pulses between a
 * light and a darker grey; stopped, it stays light.
 */
public class RoundBackgroundDrawable extends Drawable implements Animatable {

    private static final int LIGHT = 0xFFF2F2F2;
    private static final int DARK = 0xFFE0E0E0;
    private static final long PULSE_DURATION = 800L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * The corner radius in pixels, as passed in.
     */
    private final float radius;
    private ValueAnimator animator;
    private float fraction;
    private int alpha = 255;

    public RoundBackgroundDrawable(int radius) {
        this.radius = radius;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(LIGHT);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        paint.setColor(blend(LIGHT, DARK, fraction));
        // setColor also sets alpha, so the stored alpha must go on after it.
        paint.setAlpha(alpha);
        rect.set(getBounds());
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    /** The colour drawn now. */
    public int getCurrentColor() {
        // The result leaves out the setAlpha value and the colour filter.
        return blend(LIGHT, DARK, fraction);
    }

    private static int blend(int from, int to, float f) {
        // Each channel moves linearly and is truncated: from 200 to 100 at f 0.25 gives 175. f 0
        // gives from, and f 1 gives to.
        int a = (int) (((from >>> 24) & 0xFF) + (((to >>> 24) & 0xFF) - ((from >>> 24) & 0xFF)) * f);
        int r = (int) (((from >> 16) & 0xFF) + (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * f);
        int g = (int) (((from >> 8) & 0xFF) + (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * f);
        int b = (int) ((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * f);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    @Override
    public void start() {
        if (isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(PULSE_DURATION);
        // REVERSE with INFINITE repeats makes each pass go 0→1 and then 1→0, so a full
        // light–dark–light cycle takes twice PULSE_DURATION.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            fraction = (float) animation.getAnimatedValue();
            invalidateSelf();
        });
        animator.start();
    }

    @Override
    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Besides cancelling, resets to the light grey and asks for a redraw.
        fraction = 0f;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        // Kept apart from the paint because draw's setColor would overwrite it.
        this.alpha = alpha;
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
