/*
 * EditText meant to sit inside a scrolling parent. It claims touches while its own content can
 * scroll and hands them back at the top or bottom. onMeasure recomputes maxScroll and canScroll.
 * onTouchEvent asks the parent not to intercept while scrollable and not at an edge.
 * onScrollChanged sets atScrollEdge at 0 or maxScroll, and dispatchTouchEvent then turns the rest
 * of that gesture into ACTION_CANCEL until the next DOWN.
 */
package com.pelrofen.zdao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class EditTextWithScrollView extends AppCompatEditText {
    private int maxScroll = 0;
    private boolean canScroll = false;//是否能够滑动
    private boolean atScrollEdge = false;//滑动是否到顶部/顶部

    public EditTextWithScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }

    /**
     * 检查 ScrollView 是否可以滑动
     */
    private boolean isScrollable() {
        int scrollY = getScrollY();//当前 ScrollView 滑动的 Y 距离
        // Text layout height minus the visible height inside the compound paddings. Example: text
        // 600, view 400, paddings 20 + 20 gives 600 - 360 = 240.
        int computedHeight = getLayout().getHeight() - (getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom());
        maxScroll = computedHeight;
        if (maxScroll == 0) {
            return false;
        } else {
            // With maxScroll 240 and scrollY 0, 0 < 239 gives true. When the text is shorter than
            // the view, maxScroll is negative and both tests fail at scrollY 0.
            return scrollY > 0 || scrollY < maxScroll - 1;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Each new gesture clears the edge flag.
            atScrollEdge = false;
        }
        if (atScrollEdge) {
            // The event is changed in place, so the rest of the gesture reaches handlers as a
            // cancel.
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        canScroll = isScrollable();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // 检测是否滑动到底部/顶部
        if (t == maxScroll || t == 0) {
            // Lets the parent intercept again once the content reaches an edge.
            getParent().requestDisallowInterceptTouchEvent(false);
            atScrollEdge = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean onTouchEvent = super.onTouchEvent(event);
        if (canScroll) {
            if (!atScrollEdge) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);
        }

        return onTouchEvent;
    }

    public EditTextWithScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
}
