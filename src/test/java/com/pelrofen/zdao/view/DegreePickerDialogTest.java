/*
 * Opens DegreePickerDialog from the bottom of an activity and drives its WheelView. It checks that
 * the wheel holds one item per EduDegree value, that the first item follows the mark passed in,
 * and that confirm passes the selected enum to the callback. Idling the main looper after
 * showFromBottom lets the window show before its content view is queried.
 */
package com.pelrofen.zdao.view;

import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.contrarywind.view.WheelView;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.persondetails.entity.EduDegree;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The education-degree picker: the wheel lists the degrees and confirm reports the one chosen. */
@RunWith(RobolectricTestRunner.class)
public class DegreePickerDialogTest {

    @Test
    public void confirmReportsTheDegreeTheWheelWasTurnedTo() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<EduDegree> chosen = new ArrayList<>();
        // A null starting mark leaves the wheel at index 0. chosen::add collects each degree that
        // confirm reports.
        DegreePickerDialog picker = new DegreePickerDialog(activity, null, chosen::add);
        picker.showFromBottom(activity);
        shadowOf(getMainLooper()).idle();
        assertTrue(picker.isShowing());

        WheelView wheel = picker.getContentView().findViewById(R.id.picker_degree);
        assertEquals(EduDegree.values().length, wheel.getAdapter().getItemsCount());
        // The wheel needs bounds for a tap to map to a row. It is given a height of 300, so y =
        // 280 lies in the lower third.
        wheel.layout(0, 0, 600, 300);
        long t = SystemClock.uptimeMillis();
        // a tap on the lower third turns the wheel one step down
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300, 280, 0));
        assertEquals(1, wheel.getCurrentItem());

        // Confirm maps the wheel's current index to EduDegree.values(), so index 1 comes back as
        // the second enum constant.
        picker.getContentView().findViewById(R.id.btn_confirm).performClick();
        assertEquals(1, chosen.size());
        assertEquals(EduDegree.values()[1], chosen.get(0));
    }

    @Test
    public void theWheelOpensOnTheDegreeGiven() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<EduDegree> chosen = new ArrayList<>();
        // The constructor takes a degree's mark, not its index. The mark of the third value must
        // be mapped back to index 2.
        DegreePickerDialog picker = new DegreePickerDialog(activity, EduDegree.values()[2].getMark(), chosen::add);
        picker.showFromBottom(activity);
        shadowOf(getMainLooper()).idle();

        WheelView wheel = picker.getContentView().findViewById(R.id.picker_degree);
        assertEquals(2, wheel.getCurrentItem());
        picker.getContentView().findViewById(R.id.btn_confirm).performClick();
        assertEquals(EduDegree.values()[2], chosen.get(0));
    }
}
