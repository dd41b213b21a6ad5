/*
 * HotfixDialog.start shows a restart prompt and removes the sticky NewHotFixEvent from the default
 * bus. The negative button only closes the prompt. The positive button finishes the activity and
 * kills the app's own process, which Robolectric's ShadowProcess records instead of performing.
 */
package com.pelrofen.zdao.view.dialog;

import android.content.DialogInterface;
import android.os.Process;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.pelrofen.zdao.eventbus.NewHotFixEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The restart prompt the home screen shows when a hot fix has been merged. */
@RunWith(RobolectricTestRunner.class)
public class HotfixDialogTest {

    @Test
    public void asksOnceAndRestartsOnRequest() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Posted as sticky, so the event stays on the bus until start takes it off.
        EventBus.getDefault().postSticky(new NewHotFixEvent());

        AlertDialog later = HotfixDialog.start(activity);
        assertTrue(later.isShowing());
        // start has consumed the event, so a later screen will not ask again for the same fix.
        assertNull(EventBus.getDefault().getStickyEvent(NewHotFixEvent.class));
        later.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(later.isShowing());
        // Declining must leave the process running.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // A second start after the event is gone still returns a showing dialog, which the test
        // uses to reach the restart path.
        AlertDialog restart = HotfixDialog.start(activity);
        restart.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Restart finishes the host screen as well as ending the process.
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
