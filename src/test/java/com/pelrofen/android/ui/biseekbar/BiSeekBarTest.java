/*
 * Drives BiSeekBar, a two-thumb range bar, with synthetic touches on a 1000 by 100 layout and
 * reads the (left, right) pairs its change listener reports. A drag is a DOWN near a thumb, then a
 * MOVE, then an UP. The tests check three things: dragging the right thumb from the end to the
 * middle gives a mid-range right value, a left thumb dragged past the right one stops at it, and
 * remeasuring at a new width keeps the dragged value.
 */
package com.pelrofen.android.ui.biseekbar;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BiSeekBarTest {

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Every event uses y = 10, inside the 100-pixel height, and meta state 0; only x and the
        // action vary.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 10, 0);
        view.dispatchTouchEvent(event);
        // The event is returned to the pool once it has been dispatched.
        event.recycle();
    }

    @Test
    public void draggingTheRightBallNarrowsTheRange() {
        BiSeekBar bar = new BiSeekBar(RuntimeEnvironment.getApplication(), null);
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1000, 100);
        final List<int[]> ranges = new ArrayList<>();
        bar.setOnSeekBarChangeListener((left, right) -> ranges.add(new int[]{left, right}));

        // x = 990 lands on the right thumb near the end of the 1000-pixel bar, and moving to 500
        // puts it mid-way, so the right value is checked against a band around the middle rather
        // than an exact number.
        touch(bar, MotionEvent.ACTION_DOWN, 990);
        touch(bar, MotionEvent.ACTION_MOVE, 500);
        touch(bar, MotionEvent.ACTION_UP, 500);

        int[] last = ranges.get(ranges.size() - 1);
        // Left stays 0 because only the right thumb moved.
        assertEquals(0, last[0]);
        assertTrue("right " + last[1], last[1] > 30 && last[1] < 70);
    }

    private static BiSeekBar measured() {
        BiSeekBar bar = new BiSeekBar(RuntimeEnvironment.getApplication(), null);
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1000, 100);
        return bar;
    }

    @Test
    public void aFastDragOfTheLeftBallStopsAtTheRightOne() {
        BiSeekBar bar = measured();
        final List<int[]> ranges = new ArrayList<>();
        bar.setOnSeekBarChangeListener((left, right) -> ranges.add(new int[]{left, right}));
        // First narrows the range to about the middle, as in the previous test.
        touch(bar, MotionEvent.ACTION_DOWN, 990);
        touch(bar, MotionEvent.ACTION_MOVE, 500);
        touch(bar, MotionEvent.ACTION_UP, 500);

        // x = 40 grabs the left thumb, and moving to 800 passes the right thumb near 500, so both
        // reported values must end equal.
        touch(bar, MotionEvent.ACTION_DOWN, 40);
        touch(bar, MotionEvent.ACTION_MOVE, 800);
        touch(bar, MotionEvent.ACTION_UP, 800);

        int[] last = ranges.get(ranges.size() - 1);
        assertEquals(last[1], last[0]);
    }

    @Test
    public void aRelayoutKeepsTheDraggedRange() {
        BiSeekBar bar = measured();
        touch(bar, MotionEvent.ACTION_DOWN, 990);
        touch(bar, MotionEvent.ACTION_MOVE, 500);
        touch(bar, MotionEvent.ACTION_UP, 500);
        int right = bar.getInitRightNum();

        // The parent shrinks, so the bar is measured again.
        bar.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));

        // The bound only confirms that the drag took effect before the remeasure.
        assertTrue("right " + right, right < 100);
        // Measuring again at 800 wide must not recompute the right value from pixel positions.
        assertEquals(right, bar.getInitRightNum());
    }
}
