/*
 * Draws a circular progress indicator: a white ring outline, plus a translucent white pie that
 * sweeps clockwise from 3 o'clock in proportion to progress / max. onMeasure derives the centre,
 * ring radius and pie bounds from the measured size, and onDraw reconfigures a single shared paint
 * for the two shapes. Both setters redraw right away.
 */
package com.pelrofen.zdao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 实现进度条显示
 */

public class ProgressView extends View {

    private int max = 100;
    private int progress = 0;
    /**
     * The inset is in raw pixels, not dp, and keeps the pie inside the ring.
     */
    private int ringInset = 5;
    Paint paint;
    RectF arcBounds;
    private int centerX;
    private int centerY;
    private int radius;
    private int arcRadius;

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating so the result rounds; at density 2.75, 2dp gives 5.5 + 0.5 =
        // 6.
        return (int) ((dp * density) + 0.5f);
    }

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paint is reset on each draw so that the fill settings of the previous pie do not
        // carry over into the ring stroke.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dpToPx(getContext(), 2));
        canvas.drawCircle(centerX, centerY, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        // Alpha is set after the colour, so the pie is white at 0x88 opacity while the ring stays
        // fully opaque.
        paint.setAlpha(0x88);
        // Float math keeps small steps: progress 25 of 100 sweeps 90°, from 3 o'clock down to 6
        // o'clock.
        canvas.drawArc(arcBounds, 0, (progress * 360f / max), true, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int r = 0;
        // The radius comes from the smaller side. A wider view uses half the height, while a tall
        // or square view uses half the width minus 1dp. For a 100×100 view at density 2, that
        // gives r = 48, a pie radius of 43 and pie bounds from 7 to 93.
        if (width > height) {
            r = height / 2;
        } else {
            r = width / 2 - dpToPx(getContext(), 1);
        }
        radius = r;
        arcRadius = r - ringInset;
        centerX = width / 2;
        centerY = height / 2;
        // arcBounds exists only after the first measure, which onDraw relies on.
        arcBounds = new RectF(centerX - arcRadius, centerY - arcRadius, centerX + arcRadius, centerY + arcRadius);
    }

    /**
     * Neither setter clamps its value; progress above max sweeps past a full circle.
     */
    public void setMaxProgress(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int p) {
        this.progress = p;
        invalidate();
    }


}
