/*
 * Draws a row of small rounded bars as a page indicator, one per page. The bar at position uses
 * the active color and the rest use the inactive one. onMeasure sizes the view exactly to the
 * bars, so setCount requests a layout as well as a redraw, while setPosition only redraws.
 */
package com.pelrofen.zdao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pelrofen.zdao.util.CommonUtil;

public class HomeHeadIndicator extends View {
    private int activeColor;
    private int inactiveColor;
    private int count;
    private int position;
    /**
     * Bar size and gap are fixed in dp and converted to pixels once per instance.
     */
    private final int indicatorHeight = CommonUtil.dp2px(2.0F);
    private final int indicatorWidth = CommonUtil.dp2px(8.0F);
    private final int  spacing= CommonUtil.dp2px(3.0F);
    private RectF indicatorRect;
    private Paint indicatorPaint;

    public HomeHeadIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float strokeWidth = CommonUtil.dp2px(1.5F);

        activeColor = Color.parseColor("#FFFFFF");
        inactiveColor = Color.parseColor("#7FFFFFFF");

        indicatorRect = new RectF();
        Path indicatorPath = new Path();
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public HomeHeadIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float strokeWidth = CommonUtil.dp2px(1.5F);

        activeColor = Color.parseColor("#FFFFFF");
        inactiveColor = Color.parseColor("#7FFFFFFF");

        indicatorRect = new RectF();
        Path indicatorPath = new Path();
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        indicatorRect.setEmpty();
        for (int i = 0; i < count; i++) {
            // Bar i starts at i times (width + spacing). With 8 dp bars and 3 dp gaps, the third
            // bar (i = 2) starts at 22 dp.
            int l = (indicatorWidth + spacing) * i;
            int t = 0;
            indicatorRect.set(l, t, l + indicatorWidth, indicatorHeight);
            indicatorPaint.setColor(position == i ? activeColor : inactiveColor);
            canvas.drawRoundRect(indicatorRect, 5, 5, indicatorPaint);
        }

    }

    public int getCount() {
        return count;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A count of zero or less gives an empty view, and onDraw then draws nothing.
        if (count <= 0) {
            setMeasuredDimension(0, 0);
            return;
        }
        // n bars need n widths and n - 1 gaps, so 3 bars take 3 * 8 + 2 * 3 = 30 dp. The parent's
        // measure specs are ignored.
        setMeasuredDimension(indicatorWidth * count + (count - 1) * spacing, indicatorHeight);
    }

    public void setCount(int count) {
        this.count = count;
        requestLayout();
        invalidate();
    }

    /**
     * A position outside 0 to count - 1 leaves every bar inactive.
     */
    public void setPosition(int position) {
        this.position = position;
        invalidate();
    }
}
