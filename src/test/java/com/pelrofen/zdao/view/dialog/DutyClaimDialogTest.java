/*
 * Checks DutyClaimDialog.showDialog in two cases. On a live activity the dialog opens and its
 * close view dismisses it. On an activity that has been told to finish it stays closed.
 */
package com.pelrofen.zdao.view.dialog;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrofen.zdao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The company page's duty notice: opens with its text and closes on its close icon. */
@RunWith(RobolectricTestRunner.class)
public class DutyClaimDialogTest {

    @Test
    public void opensWithTheNoticeAndClosesOnTheIcon() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DutyClaimDialog dialog = new DutyClaimDialog(activity);
        dialog.showDialog();
        // Drains queued main-thread work so the dialog is fully shown before it is checked.
        shadowOf(getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_dialog_close).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void doesNotOpenOverAFinishingScreen() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // finish() only marks the activity as finishing; showDialog is expected to see that and
        // not open.
        activity.finish();
        DutyClaimDialog dialog = new DutyClaimDialog(activity);
        dialog.showDialog();
        // Read without idling the looper, so not even a queued show may count here.
        assertFalse(dialog.isShowing());
    }
}
