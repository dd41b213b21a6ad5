/*
 * A ViewPager with three additions: an optional controller that can withhold touch events, a
 * direction lock that leaves vertical gestures to the children, and over-drag callbacks. The
 * constructor uses reflection to put into two of ViewPager's fields EdgeEffect instances that add
 * up the pull and call the OverDragListener once per drag after a threshold. If the reflection
 * fails, the stack trace is printed, and any field not yet set keeps its original value.
 */
package com.pelrofen.zdao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.EdgeEffect;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * 兼容触摸事件和过度滚动
 */
public class ViewPagerEventCompat extends ViewPager {

    private int downX, downY;
    private int lockedDirection;
    private int touchSlop;
    private TouchEventController touchEventController;
    private OverDragListener overDragListener;

    public interface TouchEventController {
        boolean consumeTouchEvent(MotionEvent event);
    }

    public interface OverDragListener {
        void onStartOverDrag();
        void onEndOverDrag();
    }

    public ViewPagerEventCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The paging slop is the distance a finger must travel before the gesture counts as
        // horizontal or vertical.
        touchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
        try {
            // Field N receives the instance that reports onStartOverDrag, and field O the one that
            // reports onEndOverDrag.
            Field f = ViewPager.class.getDeclaredField("N");
            f.setAccessible(true);
            f.set(this, new OverDragEdgeEffect(context) {
                @Override
                void onThresholdReached() {
                    if (overDragListener != null) {
                        overDragListener.onStartOverDrag();
                    }
                }
            });

            f = ViewPager.class.getDeclaredField("O");
            f.setAccessible(true);
            f.set(this, new OverDragEdgeEffect(context) {
                @Override
                void onThresholdReached() {
                    if (overDragListener != null) {
                        overDragListener.onEndOverDrag();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the controller claims an event, false is returned without passing it on, so neither
        // the pager nor its children see it; when that event is ACTION_DOWN, the rest of the
        // gesture is not delivered here either.
        if (touchEventController != null && touchEventController.consumeTouchEvent(ev)) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                // -1 means no direction has been decided, 1 means horizontal and 0 vertical; it is
                // reset on each new touch.
                lockedDirection = -1;
                break;

            case MotionEvent.ACTION_MOVE:
                if (lockedDirection == -1) {
                    float movedX = Math.abs(ev.getRawX() - downX);
                    float movedY = Math.abs(ev.getRawY() - downY);
                    // A horizontal lock needs more than the slop and more than twice the vertical
                    // distance. With a slop below 40, 40 px across and 15 px down locks horizontal
                    // (20 > 15), while 40 across and 25 down does not, and it locks vertical if 25
                    // exceeds the slop.
                    if (movedX > touchSlop && movedX * 0.5f > movedY) {
                        lockedDirection = 1;
                    } else if (movedY > touchSlop) {
                        lockedDirection = 0;
                    }
                }
                if (lockedDirection == 0) {
                    // Once the gesture is vertical, the pager stops intercepting for the rest of
                    // it, so a vertical scroller inside a page keeps the events.
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setEventController(TouchEventController touchEventController) {
        this.touchEventController = touchEventController;
    }

    public void setOverDragListener(OverDragListener overDragListener) {
        this.overDragListener = overDragListener;
    }

    private abstract class OverDragEdgeEffect extends EdgeEffect {

        public OverDragEdgeEffect(Context context) {
            super(context);
        }

        /**
         * The sum of onPull deltas over one drag, measured as a fraction of the view's size. Once
         * it passes 0.3, thresholdReached keeps the callback to a single call per drag.
         */
        float accumulatedPull;
        boolean thresholdReached;

        @Override
        public void onPull(float deltaDistance, float displacement) {
            super.onPull(deltaDistance, displacement);
            accumulatedPull += deltaDistance;
            if (!thresholdReached && accumulatedPull > 0.3f) {
                thresholdReached = true;
                onThresholdReached();
            }
        }

        @Override
        public void onRelease() {
            super.onRelease();
            // A release ends the drag, so the next over-drag can report again.
            accumulatedPull = 0;
            thresholdReached = false;
        }

        abstract void onThresholdReached();
    }
}
