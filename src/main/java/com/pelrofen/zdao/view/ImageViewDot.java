/*
 * ImageView that draws a filled circle in its top-right corner over the image while showDot is
 * true. Radius and color come from the ImageViewDot styled attributes read at construction, with a
 * 4 dp radius when none is given.
 */
package com.pelrofen.zdao.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.pelrofen.zdao.Styleable;

public class ImageViewDot extends ImageView {

    private int radius;
    private int dotColor;
    private boolean showDot = true;

    private Paint dotPaint = null;
    private float centerX;
    private float centerY;

    public ImageViewDot(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, Styleable.ImageViewDot);
        // Index 1 of the styled array supplies the radius and index 0 the color. The default
        // radius is 4 dp converted to pixels for the current display.
        radius = array.getDimensionPixelSize(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
        dotColor = array.getColor(0, 0xFFF5573E);
        array.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
         /* 绘制小红点 */
        if (showDot) {
            // The paint is built on the first draw and keeps the color read at construction.
            if (dotPaint == null) {
                dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                dotPaint.setColor(dotColor);
                dotPaint.setStyle(Paint.Style.FILL);
            }
            int ww = getWidth();
            // The center sits one radius in from the right and top edges, so the circle touches
            // both: width 48 px with radius 8 gives center (40, 8).
            centerX = ww - radius;
            centerY = radius;
            canvas.drawCircle(centerX, centerY, radius, dotPaint);
        }
    }
}
