/*
 * Starts ActionBarActivity and then tests two of its layout helpers on their own.
 * HackyDrawerLayout, measured with AT_MOST specs, must take exactly the offered size.
 * FixWindowTranslucentLinearLayout, given system-window insets, must record them while keeping the
 * top inset out of its padding.
 */
package com.pelrofen.actionbar;

import android.graphics.Rect;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class ActionBarActivityTest {

    @Test
    public void screenOpensAndItsDrawerLayoutTakesTheOfferedSizeExactly() {
        ActionBarActivity activity = Robolectric.buildActivity(ActionBarActivity.class).setup().get();
        assertNotNull(activity.getWindow().getDecorView());

        // DrawerLayout refuses non-exact measure specs; the hacky one measures an AT_MOST spec as exact.
        ActionBarActivity.HackyDrawerLayout drawer = new ActionBarActivity.HackyDrawerLayout(activity, null);
        // Both specs are AT_MOST, so a plain measure could choose any size up to 480 by 800.
        drawer.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        assertEquals(480, drawer.getMeasuredWidth());
        assertEquals(800, drawer.getMeasuredHeight());
    }

    @Test
    public void translucentLayoutKeepsTheTopInsetsOutOfItsPadding() {
        ActionBarActivity activity = Robolectric.buildActivity(ActionBarActivity.class).setup().get();
        FixWindowTranslucentLinearLayout layout = new FixWindowTranslucentLinearLayout(activity);
        layout.setFitsSystemWindows(true);
        // The Rect holds left 4, top 60, right 8 and bottom 30.
        layout.fitSystemWindows(new Rect(4, 60, 8, 30));

        // The stored insets keep left, top and right but hold 0 for the bottom. The padding gets
        // the 30 bottom and none of the 60 top.
        assertArrayEquals(new int[]{4, 60, 8, 0}, layout.getInsets());
        assertEquals(0, layout.getPaddingTop());
        assertEquals(30, layout.getPaddingBottom());
    }
}
