/*
 * ViewPager whose pages move vertically and cannot be switched by dragging. A page transformer
 * turns the horizontal slide into a vertical one. Move events are neither intercepted nor handled,
 * so drags never reach the pager's own page-drag handling. A Scroller with a fixed 500 ms duration
 * is put into ViewPager's field j by reflection.
 */
package com.pelrofen.zdao.home.main.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPager();
    }

    private void setupPager() {
        // Passing true makes the pager draw its pages in reverse order.
        setPageTransformer(true, new DepthPageTransformer());
        // 去除边缘滑动效果
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.setNestedScrollingEnabled(false);
        }
        try {
            // If the field is missing or has another type, the exception is printed and the pager
            // keeps working without the fixed duration.
            Field mField = ViewPager.class.getDeclaredField("j");
            mField.setAccessible(true);
            final Interpolator sInterpolator = new DecelerateInterpolator();

            // 固定翻页滚动时长
            Scroller mScroller = new Scroller(getContext(),
                    sInterpolator) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, 500);
                }
            };
            mField.set(this, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Move events stay with the children instead of being taken over for a page drag.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    private class DepthPageTransformer implements PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            if (position < -1) {
                // [-Infinity,-1)
                view.setAlpha(0);
            } else if (position <= 1) {
                // [-1,1]
                view.setAlpha(1);
                // Shifting back by the page's offset cancels ViewPager's horizontal placement, and
                // the vertical shift puts the page one page height away per position. At position
                // 0.5, X is -0.5 × width and Y is 0.5 × height, which is half a page down.
                view.setTranslationX(view.getWidth() * -position);
                float yPosition = position * view.getHeight();
                view.setTranslationY(yPosition);
            } else {
                // (1,+Infinity]
                view.setAlpha(0);

            }

        }
    }
}
