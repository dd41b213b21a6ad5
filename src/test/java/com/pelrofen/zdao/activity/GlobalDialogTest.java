/*
 * Checks that GlobalDialog.show, called with the application context, starts GlobalDialog as its
 * own activity. The dialog shows the given title, message and button text, hides the cancel button
 * when the last argument is false, and finishes the activity below it. A tap on the confirm button
 * runs the listener exactly once and closes the dialog.
 */
package com.pelrofen.zdao.activity;

import android.app.Activity;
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
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GlobalDialogTest {

    @Test
    public void showsTheTextsAndRunsTheListenerOnConfirm() {
        Application app = RuntimeEnvironment.getApplication();
        // An ordinary activity is opened first so the test can see what happens to the screen
        // underneath the dialog.
        ActivityController<Activity> below = Robolectric.buildActivity(Activity.class).setup();
        AtomicInteger confirmed = new AtomicInteger();

        // Called with the application rather than an activity, so the start is recorded on the
        // application's shadow.
        GlobalDialog.show(app, "Update", "This version is too old", "Check", confirmed::incrementAndGet, false);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(GlobalDialog.class.getName(), started.getComponent().getClassName());
        // Builds the dialog from the recorded intent so it reads the texts show put into it.
        GlobalDialog dialog = Robolectric.buildActivity(GlobalDialog.class, started).setup().get();
        // The dialog stays as the only screen.
        assertTrue(below.get().isFinishing());
        assertEquals("Update", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("This version is too old", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals("Check", ((TextView) dialog.findViewById(R.id.btn_identify)).getText().toString());
        // Not cancelable: no cancel button.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_cancel).getVisibility());
        // Up to this point only the activity below has been closed, not the dialog.
        assertFalse(dialog.isFinishing());

        dialog.findViewById(R.id.btn_identify).performClick();
        // The AtomicInteger counts listener calls; exactly 1 means a single tap runs it once.
        assertEquals(1, confirmed.get());
        assertTrue(dialog.isFinishing());
    }
}
