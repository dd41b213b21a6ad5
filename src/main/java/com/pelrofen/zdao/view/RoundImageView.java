/*
 * Clips everything the image view draws to a rounded rectangle the size of the view. The corner
 * radius is fixed in the constructor at 6dp in pixels.
 */
package com.pelrofen.zdao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView with rounded corners (6dp), used for group and company avatars.
 */
public class RoundImageView extends AppCompatImageView {
    private static final float DEFAULT_RADIUS_DP = 6f;

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float radius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 6dp times density, e.g. 18 px at density 3. It is set only here, so getRadius always
        // returns this value.
        radius = DEFAULT_RADIUS_DP * context.getResources().getDisplayMetrics().density;
        // Software layer so that canvas.clipPath takes effect.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public float getRadius() {
        return radius;
    }

    @Override
    public void draw(Canvas canvas) {
        clipPath.reset();
        // The path is rebuilt on each draw from the current size, so size changes need no extra
        // handling.
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        // The background and the image are both drawn inside the clip.
        super.draw(canvas);
        canvas.restore();
    }
}
