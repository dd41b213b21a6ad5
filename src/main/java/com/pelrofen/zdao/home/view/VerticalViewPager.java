/*
 * A ViewPager whose pages appear to slide vertically and can advance on their own. initPager
 * installs a transformer that cancels the horizontal page offset and adds an equal vertical one.
 * It also uses reflection to swap the internal scroller for one with a fixed duration.
 * startAutoScroll posts message 0 after 5 s; the handler then runs scrollRunnable, which moves one
 * page forward and posts again while autoScroll is true. Drag moves are ignored, so only code
 * changes the page.
 */
package com.pelrofen.zdao.home.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class VerticalViewPager extends ViewPager {

    private boolean autoScroll;
    /**
     * The handler is bound to the looper of the thread that constructs the view, and only message
     * 0 triggers a scroll step.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                scrollRunnable.run();
            }
        }
    };

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // This assumes the view's context is an Activity. Returning here also skips the
            // repost, so the cycle ends once the Activity is finishing.
            if (((Activity) getContext()).isFinishing()) {
                return;
            }
            // A missing or empty adapter also returns before the repost, which stops the cycle
            // until startAutoScroll is called again.
            if (getAdapter() == null || getAdapter().getCount() == 0) {
                return;
            }
            // Wrapping from the last page to 0 jumps with no animation; either way the next
            // message is sent, so auto-scroll keeps cycling.
            int curIndex = getCurrentItem() + 1;
            if (curIndex >= getAdapter().getCount()) {
                setCurrentItem(0, false);
            } else {
                setCurrentItem(curIndex, true);
            }
            if (autoScroll) {
                handler.sendEmptyMessageDelayed(0, 5000);
            }
        }
    };

    public VerticalViewPager(Context context) {
        super(context);
        initPager();
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPager();
    }

    private void initPager() {
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
        if (Build.VERSION.SDK_INT >= 21) {
            this.setNestedScrollingEnabled(false);
        }
        try {
            // Replaces the pager's scroller so every page switch takes 500 ms
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(this, new Scroller(getContext(), new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    // The requested duration is discarded, so both animated steps and programmatic
                    // smooth scrolls use 500 ms.
                    super.startScroll(startX, startY, dx, dy, 500);
                }
            });
        } catch (Exception e) {
            // If the field lookup or assignment fails, the pager keeps its default scroller and
            // only the page timing changes.
            e.printStackTrace();
        }
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Clearing pending messages first keeps repeated calls from starting two parallel cycles.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 5000);
    }

    private class VerticalPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
            // Position is the page offset in page widths. Pages fully beyond one page away are
            // made transparent, and pages within one page are placed vertically.
            if (position < -1) {
                page.setAlpha(0);
            } else if (position <= 1) {
                page.setAlpha(1);
                // 抵消掉默认的动画，将x轴的动画效果变成从y轴进入
                page.setTranslationX(page.getWidth() * -position);

                // For example, at position 0.5 translationX is -0.5 × width, which cancels the
                // half-page horizontal shift, and translationY is 0.5 × height, which puts the
                // page half a screen below.
                page.setTranslationY(page.getHeight() * position);
            } else {
                page.setAlpha(0);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting moves lets child views keep their drag gestures, while down and up
        // events still reach ViewPager's own handling.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Ignoring moves here means a swipe cannot drag pages; taps and other actions still reach
        // ViewPager.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
