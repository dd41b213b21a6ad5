/*
 * Nested scroll view whose height is capped by a max height attribute. A measure spec taller than
 * the cap is replaced with an AT_MOST spec at the cap; a missing or non-positive value leaves
 * measuring unchanged.
 */
package com.pelrofen.zdao.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

import com.pelrofen.zdao.Styleable;

public class MaxHeightScrollView extends NestedScrollView {
    private int maxHeight;

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, Styleable.MaxHeightScrollView, defStyleAttr, 0);
        // -1 when the attribute is absent, which disables the cap.
        maxHeight = array.getDimensionPixelSize(0, -1);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // Only the size is compared, so an EXACTLY spec above the cap also becomes AT_MOST at
            // the cap.
            if (height > maxHeight) heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
