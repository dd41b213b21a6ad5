/*
 * LinearLayout that draws its children in reverse, so earlier children sit on top where they
 * overlap. With three children, drawing step 0 paints child 2 and step 2 paints child 0.
 */
package com.pelrofen.zdao.home.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ReverseOrderLinearLayout extends LinearLayout {

    public ReverseOrderLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReverseOrderLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without this, the getChildDrawingOrder override below is never consulted.
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected int getChildDrawingOrder(final int childCount, final int i) {
        return childCount - i - 1;
    }
}
