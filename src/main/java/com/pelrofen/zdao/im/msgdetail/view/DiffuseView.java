/*
 * Draws RINGS concentric circles, each one a fixed phase apart, whose radius grows and whose alpha
 * falls over PERIOD_MS. While running, onDraw requests the next frame itself, so the animation
 * lasts from startRipple until stopRipple.
 */
package com.pelrofen.zdao.im.msgdetail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ripple shown around the voice button while recording: circles grow from the centre and fade
 * out until stopRipple is called.
 */
public class DiffuseView extends View {

    private static final long PERIOD_MS = 1200;
    private static final int RINGS = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private long startTime;

    public DiffuseView(Context context) {
        this(context, null);
    }

    public DiffuseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiffuseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.parseColor("#4D87EE"));
    }

    public void startRipple() {
        running = true;
        // The phase is measured from this time, so each start begins with ring 0 at the centre.
        startTime = System.currentTimeMillis();
        invalidate();
    }

    public void stopRipple() {
        running = false;
        invalidate();
    }

    public boolean isRippling() {
        return running;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxRadius = Math.min(cx, cy);
        // Example with 1200 ms and 3 rings: at 1000 ms the offsets are 0, 400 and 800 ms, which
        // give fractions of 0.83, 0.17 and 0.5, alphas of 42, 212 and 127, and radii in the same
        // proportions of maxRadius.
        long elapsed = System.currentTimeMillis() - startTime;
        for (int i = 0; i < RINGS; i++) {
            float fraction = ((elapsed + i * PERIOD_MS / RINGS) % PERIOD_MS) / (float) PERIOD_MS;
            paint.setAlpha((int) (255 * (1f - fraction)));
            canvas.drawCircle(cx, cy, maxRadius * fraction, paint);
        }
        // Keeps redrawing every frame; after stopRipple the early return skips this line, so the
        // loop ends.
        postInvalidateOnAnimation();
    }
}
