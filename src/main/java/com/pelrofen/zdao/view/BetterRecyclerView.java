/*
 * Makes a RecyclerView take over a touch gesture only after the tracked finger has moved more than
 * touchSlop along an axis the layout manager can scroll, and leaves other gestures to child views.
 * DOWN and POINTER_DOWN record which pointer to follow and where it landed. MOVE measures that
 * pointer's travel from the landing point. setScrollingTouchSlop keeps the local threshold in step
 * with the one handed to RecyclerView.
 */
package com.pelrofen.zdao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewConfigurationCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 只在当前活动手指沿可滚动方向移动超过 touchSlop 时才拦截触摸事件
 */
public class BetterRecyclerView extends RecyclerView {
    /**
     * Id of the pointer whose travel is measured. Each DOWN or POINTER_DOWN replaces it, so the
     * newest finger to land is the one followed.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private int touchSlop;
    private int downX;
    private int downY;

    public BetterRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BetterRecyclerView(
            Context context,
            AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        // Starts at the platform's default slop, the same value that TOUCH_SLOP_DEFAULT selects in
        // setScrollingTouchSlop.
        touchSlop = vc.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent evt) {
        int action = MotionEventCompat.getActionMasked(evt);
        int index = MotionEventCompat.getActionIndex(evt);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId(evt, 0);
                // Adding 0.5 before the int cast rounds a non-negative coordinate to the nearest
                // pixel, e.g. 12.6 becomes 13.
                downX = (int) (evt.getX() + 0.5F);
                downY = (int) (evt.getY() + 0.5F);
                return super.onInterceptTouchEvent(evt);
            case MotionEvent.ACTION_POINTER_DOWN:
                activePointerId = MotionEventCompat.getPointerId(evt, index);
                downX = (int) (MotionEventCompat.getX(evt, index) + 0.5F);
                downY = (int) (MotionEventCompat.getY(evt, index) + 0.5F);
                return super.onInterceptTouchEvent(evt);
            case MotionEvent.ACTION_MOVE:
                index = MotionEventCompat.findPointerIndex(evt, activePointerId);
                // The tracked pointer is not in this event, for example after it has been lifted,
                // so the gesture is not intercepted and super is not consulted.
                if (index < 0) {
                    return false;
                }
                int x = (int) (MotionEventCompat.getX(evt, index) + 0.5F);
                int y = (int) (MotionEventCompat.getY(evt, index) + 0.5F);
                // Once RecyclerView is already dragging, the decision is left to super; the slop
                // test only gates the start of a drag.
                if (getScrollState() != SCROLL_STATE_DRAGGING) {
                    int dx = x - downX;
                    int dy = y - downY;
                    boolean startScroll = false;
                    boolean canScrollHorizontally = getLayoutManager().canScrollHorizontally();
                    boolean canScrollVertically = getLayoutManager().canScrollVertically();
                    // An axis qualifies only if it can scroll, its travel exceeds the slop, and it
                    // is the dominant direction unless both axes scroll. Example with a
                    // horizontal-only list and slop 8: dx 10 and dy 20 pass the slop, but dx loses
                    // to dy, so the vertical swipe stays with the children.
                    if (canScrollHorizontally && Math.abs(dx) > touchSlop
                            && (Math.abs(dx) >= Math.abs(dy) || canScrollVertically)) {
                        startScroll = true;
                    }
                    if (canScrollVertically && Math.abs(dy) > touchSlop
                            && (Math.abs(dy) >= Math.abs(dx) || canScrollHorizontally)) {
                        startScroll = true;
                    }
                    // Because of the short-circuit, super sees this MOVE only when the slop test
                    // passed.
                    return startScroll && super.onInterceptTouchEvent(evt);
                }
                return super.onInterceptTouchEvent(evt);
            default:
                return super.onInterceptTouchEvent(evt);
        }
    }

    @Override
    public void setScrollingTouchSlop(int slopConstant) {
        super.setScrollingTouchSlop(slopConstant);
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        switch (slopConstant) {
            case TOUCH_SLOP_DEFAULT:
                touchSlop = vc.getScaledTouchSlop();
                break;
            case TOUCH_SLOP_PAGING:
                touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
                break;
            // Other constants leave touchSlop unchanged, even though super has already received
            // them.
            default:
                break;
        }
    }
}
