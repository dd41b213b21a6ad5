/*
 * Checks the year/month picker: which rows its wheels hold, where they start and what the callback
 * receives on confirm or cancel. endDatePicker makes a picker for 2006 to 2020 with an until-now
 * option. Its callback appends "now" or "year-month" to picked. getDialog builds a PickerWindow
 * that show places in an activity. The tests then read and set its wheels directly before clicking
 * confirm or cancel.
 */
package com.pelrofen.zdao.view.picker.date;

import android.app.Activity;
import android.app.Dialog;
import android.widget.NumberPicker;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.view.PickerWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The year/month picker of the education and job screens. */
@RunWith(RobolectricTestRunner.class)
public class DatePickerDialogTest {

    /**
     * Callback results in order. Cancel must add nothing.
     */
    private final List<String> picked = new ArrayList<>();

    private DatePickerDialog endDatePicker() {
        DatePickerDialog dialog = new DatePickerDialog(Robolectric.buildActivity(Activity.class).setup().get(),
                (isToNow, year, month) -> picked.add(isToNow ? "now" : year + "-" + month));
        dialog.setMinYear(2006);
        dialog.setMaxYear(2020);
        dialog.setShowNowOption(true);
        return dialog;
    }

    /**
     * Takes a 1-based month and turns it into Calendar's 0-based one. clear leaves the time fields
     * at zero, so the value is midnight on the 1st.
     */
    private static long millis(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getTimeInMillis();
    }

    @Test
    public void startsAtTheSavedMonthAndReportsTheWheelsPicked() {
        DatePickerDialog dialog = endDatePicker();
        dialog.setSelectedMillis(millis(2010, 3));
        PickerWindow window = dialog.getDialog();
        Dialog shown = window.show(Robolectric.buildActivity(Activity.class).setup().get());
        shadowOf(getMainLooper()).idle();

        NumberPicker[] wheels = window.getWheels();
        assertEquals(2, wheels.length);
        // "until now", then 2020 down to 2006
        assertEquals(16, wheels[0].getDisplayedValues().length);
        // The wheel's value is an index into its displayed values, so index 0 would be the
        // until-now row.
        assertEquals("2010", wheels[0].getDisplayedValues()[wheels[0].getValue()]);
        // Saved March comes back as index 2, so month index 0 is January.
        assertEquals(2, wheels[1].getValue());

        // Index 0 is until now and 2020 is index 1, so index n means year 2021 - n. Index 13 is
        // 2008.
        wheels[0].setValue(13); // 2008
        // Month index 4 is reported as 5, so the callback's month is 1-based.
        wheels[1].setValue(4);  // May
        shown.findViewById(R.id.picker_window_confirm).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(shown.isShowing());
        assertEquals("2008-5", picked.get(0));
    }

    @Test
    public void theFirstRowMeansUntilNowAndCancelReportsNothing() {
        DatePickerDialog dialog = endDatePicker();
        // -1 stands for no saved date, and the year wheel then starts on the until-now row.
        dialog.setSelectedMillis(-1);
        PickerWindow window = dialog.getDialog();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog shown = window.show(activity);
        assertEquals(0, window.getWheels()[0].getValue());
        shown.findViewById(R.id.picker_window_confirm).performClick();
        assertEquals("now", picked.get(0));

        // A fresh picker and listener, so its cancel is checked apart from the confirm above.
        Dialog again = endDatePicker().getDialog().show(activity);
        again.findViewById(R.id.picker_window_cancel).performClick();
        assertFalse(again.isShowing());
        assertEquals(1, picked.size());
    }

    @Test
    public void aYearOnlyPickerHasOneWheel() {
        DatePickerDialog dialog = new DatePickerDialog(Robolectric.buildActivity(Activity.class).setup().get(),
                (isToNow, year, month) -> picked.add(year + ""));
        dialog.setMinYear(2006);
        dialog.setMaxYear(2024);
        // With months off there is one wheel, and with no show-now option there is no until-now
        // row, so 2024 is index 0.
        dialog.setShowMonth(false);
        PickerWindow window = dialog.getDialog();
        Dialog shown = window.show(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals(1, window.getWheels().length);
        assertArrayEquals(new String[]{"2024", "2023"},
                java.util.Arrays.copyOf(window.getWheels()[0].getDisplayedValues(), 2));
        // Counting down from 2024 at index 0, index 3 is 2021.
        window.getWheels()[0].setValue(3);
        shown.findViewById(R.id.picker_window_confirm).performClick();
        // This callback writes only the year.
        assertEquals("2021", picked.get(0));
    }
}
