/*
 * Draws the image inside a rounded-rectangle clip and then strokes a border along that outline.
 * setBorder stores the colour, width and corner, and draw rebuilds the clip path from the current
 * size on each pass. Until setBorder is called, width and corner are 0, giving a square clip and
 * no border.
 */
package com.pelrofen.zdao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView clipped to a rounded rectangle with a border around it, set by
 * {@link #setBorder(int, int, int)} (colour, border width px, corner radius px); used for stacked
 * logos that overlap, the border keeping them apart.
 */
public class RectClipImageView extends AppCompatImageView {
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int borderWidth;
    private int corner;

    public RectClipImageView(Context context) {
        this(context, null);
    }

    public RectClipImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectClipImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        // A software layer makes the path clip apply when drawing.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setBorder(int color, int width, int cornerRadius) {
        borderPaint.setColor(color);
        borderPaint.setStrokeWidth(width);
        this.borderWidth = width;
        this.corner = cornerRadius;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, corner, corner, Path.Direction.CW);
        canvas.save();
        // The clip covers everything super.draw paints, the background included.
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restore();
        // The border is drawn after restore, so the clip does not apply to it.
        if (borderWidth > 0) {
            float half = borderWidth / 2f;
            // The stroke is centred on its path, so insetting by half the width keeps it inside
            // the view. Shrinking the corner by the same half keeps the outer edge on the clip
            // curve: width 4 and corner 10 give radius 8, with the outer edge at 10.
            bounds.inset(half, half);
            canvas.drawRoundRect(bounds, Math.max(corner - half, 0), Math.max(corner - half, 0), borderPaint);
        }
    }
}
