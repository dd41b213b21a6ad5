/*
 * Paints the fill color over its whole area, then erases a rounded rectangle the size of the view.
 * Only the four corner pieces outside the 3 dp radius stay filled.
 */
package com.pelrofen.zdao.home.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pelrofen.zdao.util.CommonUtil;

/**
 * 在填充色上挖出圆角矩形的View
 */
public class RoundRectView extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF bounds = new RectF();
    private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    // 填充色，默认白色(-1)；透明时不绘制
    private int fillColor = -1;
    private int cornerRadius = CommonUtil.dp(3.0F);

    public RoundRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundRectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (fillColor == Color.TRANSPARENT) {
            return;
        }
        bounds.setEmpty();
        bounds.set(0, 0, getWidth(), getHeight());
        // The offscreen layer keeps DST_OUT erasing only this view's fill; drawn straight to the
        // canvas, it would also clear what was drawn beneath the view.
        canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(fillColor);
        paint.setXfermode(xfermode);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        // The paint is reused on every draw, so its mode is reset after the cut.
        paint.setXfermode(null);
        canvas.restore();
    }
}
