/*
 * Draws an image view clipped to the oval that fills its current width and height, with an
 * optional outline around it. draw rebuilds the oval path from the current size on every pass and
 * clips the canvas before super.draw, so the background and image are both cut to the oval. The
 * outline is stroked on the same oval afterwards, only when both strokeWidth and strokeColor are
 * non-zero. Rendering uses a software layer set in the constructor.
 */
package com.pelrofen.zdao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class OvalImageView extends AppCompatImageView {
    private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF bounds = new RectF();
    private int strokeColor;
    private int strokeWidth;
    private Path clipPath = new Path();

    public OvalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void draw(Canvas canvas) {
        // The path is reset and rebuilt on each draw so that it always matches the current size
        // after a resize.
        clipPath.reset();
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.addOval(bounds, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.draw(canvas);

        if (strokeWidth != 0 && strokeColor != 0) {
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(strokeColor);
            strokePaint.setStrokeWidth(strokeWidth);
            canvas.drawOval(bounds, strokePaint);
        }
    }

    @Override
    public boolean isOpaque() {
        return false;
    }
}
