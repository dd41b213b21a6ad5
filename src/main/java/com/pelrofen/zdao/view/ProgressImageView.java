/*
 * Draws an image with a translucent dark pie over the part of the image that is not yet done. The
 * pie shrinks clockwise from 12 o'clock as progress rises toward max. The pie's bounds extend past
 * the view on every side so that the sector also covers the corners.
 */
package com.pelrofen.zdao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ProgressImageView extends AppCompatImageView {
    private int max = 100;
    private float progress = 0;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF bounds = new RectF();

    public ProgressImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressImageView(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint.setColor(0x33000000);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The sector starts at progress/max × 360 − 90 and sweeps the rest of the circle. At
        // progress 25 it starts at 3 o'clock and sweeps 270°, leaving the 12-to-3 quarter
        // uncovered; at 0 it covers everything, and at 100 it covers nothing.
        canvas.drawArc(bounds, progress / max * 360 - 90, 360 - 360 * progress / max, true, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For a 100×100 view the bounds are −50 to 150 on each axis, a circle of radius 100 around
        // the centre, which is larger than the half-diagonal of about 71 and so reaches the
        // corners.
        bounds.set(-getHeight() / 2, -getWidth() / 2, getWidth() + getHeight() / 2, getHeight() + getWidth() / 2);
    }

    /**
     * The value is expected in the same units as max (100) and is not clamped.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }
}
