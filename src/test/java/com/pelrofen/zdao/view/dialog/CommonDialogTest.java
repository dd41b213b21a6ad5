/*
 * Drives CommonDialog through both of its buttons. open() builds a dialog with a title, a message,
 * a positive action, a negative action and a dismiss listener, and each of these appends a label
 * to the shared calls list. Each test then taps one button and checks four things: the dialog is
 * gone, its own action ran first, the dismiss listener also ran, and the other action never ran.
 * JUnit makes a new instance per test, so calls starts empty each time.
 */
package com.pelrofen.zdao.view.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.pelrofen.zdao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    /**
     * Filled by every listener set in open(); the order of entries shows which one ran first.
     */
    private final List<String> calls = new ArrayList<>();

    private CommonDialog open() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialog style is set on the host activity before the dialog is built from that
        // activity.
        activity.setTheme(R.style.CommonDialog);
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitle("Notice");
        dialog.setMessage("Remove all companies?");
        dialog.setPositiveButton("OK", () -> calls.add("confirm"));
        dialog.setNegativeButton("Think again", () -> calls.add("cancel"));
        dialog.setOnDismissListener(() -> calls.add("dismiss"));
        dialog.show();
        // Runs pending main-looper work so show has completed before any view is queried.
        shadowOf(getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void showsItsTextAndConfirmRunsTheActionThenCloses() {
        CommonDialog dialog = open();
        assertEquals("Notice", ((TextView) dialog.findViewById(R.id.common_dialog_title)).getText().toString());
        assertEquals("Remove all companies?",
                ((TextView) dialog.findViewById(R.id.common_dialog_message)).getText().toString());
        TextView positive = dialog.findViewById(R.id.common_dialog_positive);
        assertEquals("OK", positive.getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.common_dialog_negative).getVisibility());

        positive.performClick();
        // Drained again so any posted dismiss work has run before "dismiss" is looked for.
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Index 0 proves the confirm action ran before the dismiss listener added its entry.
        assertEquals("confirm", calls.get(0));
        assertTrue(calls.contains("dismiss"));
        assertFalse(calls.contains("cancel"));
    }

    @Test
    public void cancelRunsOnlyTheCancelListener() {
        CommonDialog dialog = open();
        dialog.findViewById(R.id.common_dialog_negative).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Likewise the cancel action must come before the dismiss entry.
        assertEquals("cancel", calls.get(0));
        assertFalse(calls.contains("confirm"));
        assertTrue(calls.contains("dismiss"));
    }
}
