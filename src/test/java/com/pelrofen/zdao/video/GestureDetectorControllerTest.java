/*
 * Feeds synthetic touch sequences to GestureDetectorController and records every listener callback
 * as a string in heard. The checks are that a drag is classified once by direction and that a
 * vertical drag is also sorted by the screen half it starts on. The drag helper emits DOWN, four
 * evenly spaced MOVEs 20 ms apart, then UP, all sharing one down time.
 */
package com.pelrofen.zdao.video;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GestureDetectorControllerTest {

    /**
     * JUnit builds a new test instance per test, so heard starts empty. The second test clears it
     * between its two drags.
     */
    private final List<String> heard = new ArrayList<>();

    private final GestureDetectorController.Listener listener = new GestureDetectorController.Listener() {
        @Override
        public void onScrollTypeChanged(GestureDetectorController.ScrollType scrollType) {
            heard.add("type:" + scrollType);
        }

        @Override
        public void onHorizontalDrag(float deltaX, float deltaY) {
            // The test expects a rightward finger to arrive with a negative deltaX, and records
            // that as "right".
            heard.add("horizontal:" + (deltaX < 0 ? "right" : "left"));
        }

        @Override
        public void onVerticalDragLeft(float deltaX, float deltaY) {
            heard.add("left");
        }

        @Override
        public void onVerticalDragRight(float deltaX, float deltaY) {
            heard.add("right");
        }
    };

    private void drag(GestureDetectorController controller, float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        controller.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int step = 1; step <= 4; step++) {
            // Linear interpolation: for 100 to 400, step 1 gives x = 175 and step 4 lands on 400.
            float x = fromX + (toX - fromX) * step / 4f;
            float y = fromY + (toY - fromY) * step / 4f;
            controller.onTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // UP comes at down + 100, after the last MOVE at down + 80.
        controller.onTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void aDragToTheRightIsOneHorizontalGestureWithNegativeDeltas() {
        Context context = RuntimeEnvironment.getApplication();
        GestureDetectorController controller = new GestureDetectorController(context, listener);
        // Moves 300 px across against 10 px down, clearly horizontal.
        drag(controller, 100, 500, 400, 510);
        assertEquals("type:HORIZONTAL", heard.get(0));
        // Only one type callback appears over the whole drag, so the type is decided once and not
        // re-announced on each move.
        assertEquals(1, heard.stream().filter(s -> s.startsWith("type:")).count());
        assertEquals("horizontal:right", heard.get(heard.size() - 1));
    }

    @Test
    public void aVerticalDragIsSortedByTheHalfOfTheScreenItStartsOn() {
        Context context = RuntimeEnvironment.getApplication();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        GestureDetectorController controller = new GestureDetectorController(context, listener);
        // Starts 10 px from the right edge and goes 500 px down with only 2 px sideways, so it is
        // vertical on the right half.
        drag(controller, width - 10, 200, width - 12, 700);
        assertEquals("type:VERTICAL_RIGHT", heard.get(0));
        assertEquals("right", heard.get(heard.size() - 1));
        heard.clear();
        // Same vertical drag near the left edge on the same controller. VERTICAL_LEFT being
        // reported first shows the type resets between gestures.
        drag(controller, 10, 200, 12, 700);
        assertEquals("type:VERTICAL_LEFT", heard.get(0));
        assertEquals("left", heard.get(heard.size() - 1));
    }
}
