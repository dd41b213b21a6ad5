/*
 * Shows QuitGroupDialog twice in one AppCompatActivity, once for an owner and once for a member,
 * and counts quit callbacks in an AtomicInteger. The owner's message differs from the member's.
 * The negative button leaves the count at 0, and the positive button raises it to 1.
 */
package com.pelrofen.zdao.im.group.dialog;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.pelrofen.zdao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class QuitGroupDialogTest {

    @Test
    public void onlyConfirmingQuitsAndTheOwnerIsToldWhatHappensToTheGroup() {
        // An AppCompatActivity supplies the support fragment manager that the dialog fragment is
        // shown with.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final AtomicInteger quits = new AtomicInteger();

        QuitGroupDialog ownerDialog = QuitGroupDialog.newInstance(true);
        ownerDialog.setCallback(o -> quits.incrementAndGet());
        ownerDialog.show(activity.getSupportFragmentManager(), "quit");
        // Idling the main looper runs the pending fragment transaction, so getDialog returns the
        // shown dialog.
        ShadowLooper.idleMainLooper();
        AlertDialog shown = (AlertDialog) ownerDialog.getDialog();
        TextView message = shown.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.group_quit_owner_message), message.getText().toString());
        shown.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, quits.get());

        QuitGroupDialog memberDialog = QuitGroupDialog.newInstance(false);
        memberDialog.setCallback(o -> quits.incrementAndGet());
        // A second tag keeps this fragment apart from the owner dialog added earlier.
        memberDialog.show(activity.getSupportFragmentManager(), "quit2");
        ShadowLooper.idleMainLooper();
        AlertDialog memberShown = (AlertDialog) memberDialog.getDialog();
        assertEquals(activity.getString(R.string.group_quit_message),
                ((TextView) memberShown.findViewById(android.R.id.message)).getText().toString());
        memberShown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, quits.get());
    }
}
