/*
 * A TextView that, when its dot flag is set, draws a small red circle near its right end after the
 * normal text. PopupListMenu's rows use it for the title.
 */
package com.pelrofen.zdao.webview.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class DotableTextView extends TextView {

    private boolean showDot = false;
    private Paint dotPaint;

    public DotableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public DotableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        dotPaint = new Paint();
        dotPaint.setColor(Color.RED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showDot) {
            // The circle has a 5 px radius and its centre sits 10 px in from the right edge at
            // half the height, so a 100x40 view gets its dot at (90, 20).
            canvas.drawCircle(getWidth() - 10, getHeight() / 2, 5, dotPaint);
        }
    }

    public void setShowDot(boolean show) {
        showDot = show;
    }
}
