/*
 * A TextView that can draw a small red dot near its right edge on top of its normal text.
 * setShowDot only stores a flag, and onDraw paints the dot after the text whenever that flag is
 * set.
 */
package com.pelrofen.zdao.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class DotableTextView extends TextView {
    private boolean showDot = false;
    private Paint dotPaint;

    public DotableTextView(Context context) {
        super(context);
        initPaint();
    }

    public DotableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public DotableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        dotPaint = new Paint();
        dotPaint.setColor(Color.RED);
    }

    /**
     * This only stores the flag, so the dot appears or disappears on the view's next draw.
     */
    public void setShowDot(boolean showDot) {
        this.showDot = showDot;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showDot) {
            // The radius is 5 px and the centre sits 10 px in from the right edge, halfway down.
            // For example, a 200×40 view gets a dot centred at (190, 20).
            canvas.drawCircle(getWidth() - 10, getHeight() / 2, 5, dotPaint);
        }
    }
}
