/*
 * Shows an AlertView with a title, a message, a cancel title and one other button, then reads the
 * views it adds and taps a button. Those views are found under android.R.id.content of the
 * activity, and the tap is checked through the callback and the alert's showing state.
 */
package com.pelrofen.zdao.view.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrofen.zdao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlertViewTest {

    @Test
    public void alertShowsTitleMessageAndButtonsAndReportsTheTappedButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> clicked = new ArrayList<>();
        AlertView alert = new AlertView("Delete note", "The note cannot be restored.", "Cancel", null,
                new String[]{"Delete"}, activity, AlertView.Style.Alert,
                (view, position) -> clicked.add(position));
        alert.show();
        shadowOf(getMainLooper()).idle();
        assertTrue(alert.isShowing());

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals("Delete note", ((TextView) content.findViewById(R.id.tvAlertTitle)).getText().toString());
        assertEquals("The note cannot be restored.", ((TextView) content.findViewById(R.id.tvAlertMsg)).getText().toString());

        // With one other button the cancel title is added first: the row is [Cancel, Delete].
        ViewGroup buttons = content.findViewById(R.id.loAlertButtons);
        List<TextView> titles = new ArrayList<>();
        // Only children that contain a tvAlert view are collected, so other children of the button
        // row are skipped.
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View tv = buttons.getChildAt(i).findViewById(R.id.tvAlert);
            if (tv != null) {
                titles.add((TextView) tv);
            }
        }
        assertEquals(2, titles.size());
        assertEquals("Cancel", titles.get(0).getText().toString());
        assertEquals("Delete", titles.get(1).getText().toString());

        titles.get(1).performClick();
        // Two seconds of main-looper time let the dismissal and any delayed work finish before
        // isShowing is checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, clicked.size());
        // Delete sits second in the row yet reports position 0, so positions count the
        // other-button array, not the row index.
        assertEquals(0, (int) clicked.get(0));
        assertFalse(alert.isShowing());
    }
}
