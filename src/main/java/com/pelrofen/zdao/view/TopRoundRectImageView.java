/*
 * Clips everything the view draws, background and image alike, to a rounded path rebuilt from the
 * current size on every draw. setCornerRadius only fills the radii array and invalidates the view.
 * All radii start at 0, so until it is called the view draws as a plain rectangle.
 */
package com.pelrofen.zdao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView clipped to a rectangle with its own radius per corner (px): top-left, top-right,
 * bottom-right, bottom-left; e.g. only the top corners rounded on a card's picture.
 */
public class TopRoundRectImageView extends AppCompatImageView {
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final float[] radii = new float[8];

    public TopRoundRectImageView(Context context) {
        this(context, null);
    }

    public TopRoundRectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopRoundRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view's layer type is set to software for all of its drawing.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        // Path radii come as x,y pairs per corner, clockwise from top-left, so each corner gets
        // equal x and y radii and is therefore circular.
        radii[0] = radii[1] = topLeft;
        radii[2] = radii[3] = topRight;
        radii[4] = radii[5] = bottomRight;
        radii[6] = radii[7] = bottomLeft;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        clipPath.reset();
        // The path is rebuilt from the current size on each draw, so it follows resizes without
        // needing onSizeChanged.
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
        // save and restore keep the clip from affecting whatever the parent draws afterwards.
        canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restore();
    }
}
