/*
 * Draws a row of count indicators, with the one at position shown as selected. When both drawables
 * are set, each slot draws the selected or normal drawable at its intrinsic size. Otherwise one
 * circle shape is painted in the selected color for the current slot, and smaller in the normal
 * color for the rest. onSizeChanged computes the indicator size and the offsets that center the
 * row, and setCount reruns it so the layout follows the new count.
 */
package com.pelrofen.zdao.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.util.AttributeSet;
import android.view.View;

import com.pelrofen.zdao.Styleable;

/**
 * 点展示状态view
 */

public class Indicator extends View {
    /**
     * One shape reused for every dot; its bounds and color are reset before each draw.
     */
    ShapeDrawable defaultShape = new ShapeDrawable(new ArcShape(0, 360));
    private int normalColor;          //默认颜色,可为纯色
    private int selectedColor;              //选择时颜色,可为纯色
    private Drawable normalDrawable;        //默认背景
    private Drawable selectedDrawable;      //选中背景
    private int position = 0;                //指示器位置
    private int count = 1;                   //指示器个数
    private float indicatorSize;            //指示器大小
    private float spacing = 4;               //指示器间隔
    private float offsetX;                  //指示器的起始坐标
    private float offsetY;

    public Indicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Indicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by index into Styleable.Indicator, with defaults position 0, count 1
        // and spacing 4 px.
        TypedArray array = context.obtainStyledAttributes(attrs, Styleable.Indicator, defStyleAttr, 0);
        position = array.getInteger(7, 0);
        count = array.getInteger(0, 1);
        spacing = array.getDimension(8, 4);
        selectedDrawable = array.getDrawable(4);
        normalDrawable = array.getDrawable(1);
        // Drawables are drawn after a canvas translate, so their bounds stay at the origin with
        // their intrinsic size.
        if (null != selectedDrawable) {
            selectedDrawable.setBounds(0, 0, selectedDrawable.getIntrinsicWidth(), selectedDrawable.getIntrinsicHeight());
        }
        if (null != normalDrawable) {
            normalDrawable.setBounds(0, 0, normalDrawable.getIntrinsicWidth(), normalDrawable.getIntrinsicHeight());
        }
        selectedColor = array.getInteger(5, 0xffffffff);
        normalColor = array.getInteger(2, 0xff666666);
        array.recycle();
    }

    public int getCount() {
        return count;
    }

    public int getPosition() {
        return position;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int _offsetX = (int) offsetX;
        int _offsetY = (int) offsetY;
        int _indicatorSize = (int) indicatorSize;
        // Inset for unselected dots, one tenth of the size on each side: size 20 gives 2, drawing
        // them 16 px wide.
        int d = _indicatorSize / 10;
        if (null != selectedDrawable && null != normalDrawable) {
            for (int i = 0; i < count; i++) {
                Drawable drawable;
                if (i == position) drawable = selectedDrawable;
                else drawable = normalDrawable;
                canvas.save();
                canvas.translate(_offsetX, _offsetY);
                drawable.draw(canvas);
                canvas.restore();
                // Each slot advances by size plus spacing; the float sum is truncated back to int.
                _offsetX += _indicatorSize + spacing;
            }
        } else {
            for (int i = 0; i < count; i++) {
                if (i == position) {
                    defaultShape.setBounds(_offsetX, _offsetY, _offsetX + _indicatorSize, _offsetY + _indicatorSize);
                    defaultShape.getPaint().setColor(selectedColor);
                } else {
                    defaultShape.setBounds(_offsetX + d, _offsetY + d, _offsetX + _indicatorSize - d, _offsetY + _indicatorSize - d);
                    defaultShape.getPaint().setColor(normalColor);
                }
                defaultShape.draw(canvas);
                _offsetX += _indicatorSize + spacing;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int size = Math.min(w, h);
        int padding = getPaddingTop() + getPaddingBottom();
        // Without both drawables, the dot fills the smaller side minus vertical padding; with
        // them, the selected drawable's intrinsic height sets the step.
        if (selectedDrawable == null || normalDrawable == null) {
            indicatorSize = size - padding;
        } else {
            indicatorSize = selectedDrawable.getIntrinsicHeight();
        }
        // Centers the row: count * (size + spacing) includes one trailing spacing, and adding half
        // a spacing splits it evenly. Example: w 200, count 3, size 20, spacing 4 gives (200 - 72)
        // / 2 + 2 = 66, leaving 66 px on each side.
        offsetX = (w - count * (indicatorSize + spacing)) / 2 + spacing / 2;
        offsetY = getPaddingTop();
    }

    /**
     * 设置指示器个数
     */
    public void setCount(int count) {
        // Negative counts become 1, then position is pulled back inside the new range.
        if (count < 0) count = 1;
        this.count = count;
        if (position >= count) position = count - 1;
        int w = getWidth();
        int h = getHeight();
        // Reruns the size logic with the current size so the row is re-centered for the new count.
        onSizeChanged(w, h, w, h);
        invalidate();
    }

    /**
     * 设置选中状态
     */
    public void setPosition(int position) {
        // Positions outside 0..count-1 are ignored and trigger no redraw.
        if (position < count && position >= 0) {
            this.position = position;
            invalidate();
        }
    }
}
