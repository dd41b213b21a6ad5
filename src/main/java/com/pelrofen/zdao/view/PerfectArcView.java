/*
 * Fills the view with a vertical gradient whose bottom edge is curved by a very large circle. The
 * circle has a radius of twice the width, is centred horizontally, and its centre sits twice the
 * width above the bottom edge, so its lowest point touches the bottom centre. onSizeChanged
 * rebuilds this geometry and the gradient for each size, and onDraw clips the gradient to the
 * circle through an offscreen layer.
 */
package com.pelrofen.zdao.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.pelrofen.zdao.Styleable;

public class PerfectArcView extends View {

    private Paint arcPaint;
    private int startColor, endColor;
    private RectF bounds = new RectF();
    private Point center;
    private LinearGradient gradient;
    private float radius;
    private int viewHeight;

    public PerfectArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        initPaint();
    }

    private void initPaint() {
        // A software layer is set before drawing so the layer and Porter-Duff compositing in
        // onDraw run in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        arcPaint = new Paint();
        arcPaint.setColor(Color.WHITE);
        arcPaint.setStyle(Paint.Style.FILL);
        arcPaint.setAntiAlias(true);
        center = new Point();
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray arr = getContext().obtainStyledAttributes(attrs, Styleable.PerfectArcView);
        // Index 1 gives the top colour and index 0 the bottom colour, both defaulting to the same
        // colour, so an unstyled view shows a flat fill.
        startColor = arr.getColor(1, Color.parseColor("#F05638"));
        endColor = arr.getColor(0, Color.parseColor("#F05638"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The offscreen layer limits the SRC_IN step to the circle drawn inside it, instead of to
        // whatever is already on the canvas.
        int saved = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawCircle(center.x, center.y, radius, arcPaint);
        // SRC_IN keeps gradient pixels only where the circle has already drawn, so the rectangle
        // shows only within the curved shape.
        arcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        arcPaint.setShader(gradient);
        canvas.drawRect(bounds, arcPaint);
        // The transfer mode is cleared before the layer is restored so the next frame draws its
        // circle normally.
        arcPaint.setXfermode(null);
        canvas.restoreToCount(saved);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = getHeight();
        int viewWidth = getWidth();
        // With a width of 1000 the radius is 2000 and the centre is 2000 above the bottom. At the
        // side edges the circle rises to about 2000 × 0.968, so the corners are cut by roughly 64
        // pixels.
        radius = viewWidth * 2f;
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = viewWidth;
        bounds.bottom = viewHeight;
        center.x = viewWidth / 2;
        center.y = viewHeight - viewWidth * 2;
        // The gradient runs from the top (startColor) to the bottom (endColor) along the centre
        // line and spans exactly the view's height.
        gradient = new LinearGradient(center.x, 0, center.x, viewHeight,
                startColor, endColor, Shader.TileMode.MIRROR);
    }
}
