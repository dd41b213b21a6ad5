/*
 * Draws a spinning 270-degree arc. startProgress creates a looping animator that writes the arc's
 * start angle into a field and asks for a redraw, and onDraw reads that field. endProgress, or
 * detaching from the window, cancels the animator. The animator field doubles as the running flag,
 * so start and end may each be called repeatedly.
 */
package com.pelrofen.zdao.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The turning ring of a progress dialog: an arc that goes round between {@link #startProgress()} and
 * {@link #endProgress()}.
 */
public class CircleProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ValueAnimator animator;
    private float angle;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 3dp converted to pixels, and onDraw also uses this width as the inset.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFFFFFFFF);
    }

    public void startProgress() {
        // A second call while spinning keeps the current animator rather than stacking another
        // one.
        if (isRunning()) {
            return;
        }
        // One full turn per second at even speed, repeating until cancelled.
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(1000L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            angle = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void endProgress() {
        if (animator != null) {
            animator.cancel();
            // Dropping the animator makes isRunning report false and lets the next startProgress
            // build a fresh one.
            animator = null;
        }
        // onDraw still draws the arc, frozen at its last angle; only the turning stops.
        invalidate();
    }

    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the endless animator when the view leaves the window, so it does not keep
        // redrawing a detached view.
        endProgress();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the oval's edge, so insetting by the whole stroke width keeps
        // it inside the padding.
        float inset = paint.getStrokeWidth();
        oval.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(oval, angle, 270, false, paint);
    }
}
