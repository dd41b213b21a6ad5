/*
 * Checks that VerticalViewPager's auto-scroll wraps from the last page back to the first and keeps
 * going. A two-page adapter of blank views is set, auto-scroll is started, and the main looper's
 * clock is moved on in five-second steps, expecting pages 1, 0 and then 1.
 */
package com.pelrofen.zdao.home.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The auto-advancing pager. */
@RunWith(RobolectricTestRunner.class)
public class VerticalViewPagerTest {

    @Test
    public void autoScrollGoesOnAfterWrappingFromTheLastPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VerticalViewPager pager = new VerticalViewPager(activity);
        // A minimal adapter: two pages, each a blank view that is added to and removed from the
        // container.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        activity.setContentView(pager);
        pager.startAutoScroll();

        // Each five-second step is expected to move exactly one page; the second step shows the
        // wrap to page 0, and the third shows that scrolling goes on after it.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, pager.getCurrentItem());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, pager.getCurrentItem());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, pager.getCurrentItem());
    }
}
