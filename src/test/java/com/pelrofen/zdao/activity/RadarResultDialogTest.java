/*
 * Checks that RadarResultDialog.showDialog, given the application context, starts the dialog as an
 * activity showing a "View" button, a divider and an i_got_it cancel label when two buttons are
 * asked for. It also checks which callback a tap on the "View" button reports, and that the tap
 * finishes the dialog. Each callback writes to a list so the order and number of calls can be
 * asserted.
 */
package com.pelrofen.zdao.activity;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelrofen.zdao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RadarResultDialogTest {

    @Test
    public void twoButtonDialogReportsWhichButtonWasTapped() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> taps = new ArrayList<>();
        // Uses the two-button form; the first boolean flag set to true is what makes the check
        // button and divider visible here.
        RadarResultDialog.showDialog(app, "Radar", "3 companies found", "View", true, false,
                new RadarResultDialog.ResultCallback2() {
                    @Override
                    public void onCancel() {
                        taps.add("cancel");
                    }

                    @Override
                    public void onConfirm() {
                        taps.add("confirm");
                    }
                });

        // The dialog start is recorded on the application shadow because showDialog was given the
        // application.
        Intent started = shadowOf(app).getNextStartedActivity();
        RadarResultDialog dialog = Robolectric.buildActivity(RadarResultDialog.class, started).setup().get();
        TextView check = dialog.findViewById(R.id.tv_check);
        assertEquals("View", check.getText().toString());
        assertEquals(View.VISIBLE, check.getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.view_divider).getVisibility());
        // The cancel button text comes from the i_got_it string resource, not from the arguments.
        assertEquals(dialog.getString(R.string.i_got_it), ((TextView) dialog.findViewById(R.id.tv_cancel)).getText().toString());

        // With two buttons the right one is the "cancel" answer, the left one confirms.
        check.performClick();
        assertEquals("[cancel]", taps.toString());
        // Either answer closes the dialog activity.
        assertTrue(dialog.isFinishing());
    }
}
