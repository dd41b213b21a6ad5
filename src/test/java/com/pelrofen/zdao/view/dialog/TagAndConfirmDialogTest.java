/*
 * Covers three input and confirm dialogs. CreateTagDialog trims the typed name and refuses an
 * empty one by showing its tip. With setDismissOnConfirm(false) it stays open so the caller can
 * show a tip such as a duplicate-name message, and its cancel view calls onCancel and closes.
 * ConfirmDialog stays open after its view listeners run but closes after its callback buttons.
 * SingleChoiceDialog closes on its button unless an OnClickListener has been set.
 */
package com.pelrofen.zdao.view.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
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
public class TagAndConfirmDialogTest {

    /**
     * Shared across the dialogs within one test, so later assertions depend on entries added
     * earlier.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void createTagNeedsANameAndStaysOpenForTheCallersTip() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CreateTagDialog dialog = new CreateTagDialog(activity, "New group tag");
        // calls::add receives the confirmed tag name.
        dialog.setListener(calls::add);
        dialog.setDismissOnConfirm(false);
        dialog.show();
        shadowOf(getMainLooper()).idle();
        assertEquals("New group tag", ((TextView) dialog.findViewById(R.id.create_tag_title)).getText().toString());

        View confirm = dialog.findViewById(R.id.create_tag_confirm);
        TextView tip = dialog.findViewById(R.id.create_tag_tip);
        // With no text typed, confirm must not reach the listener and must show the tip.
        confirm.performClick();
        assertTrue(calls.isEmpty());
        assertEquals(View.VISIBLE, tip.getVisibility());

        EditText input = dialog.findViewById(R.id.create_tag_input);
        // The leading spaces, trailing space and newline are trimmed away, so the listener gets
        // "Suppliers".
        input.setText("  Suppliers \n");
        confirm.performClick();
        assertEquals("Suppliers", calls.get(0));
        // Still open because dismiss-on-confirm was turned off above.
        assertTrue(dialog.isShowing());
        dialog.showTip("Tag already exists");
        assertEquals("Tag already exists", tip.getText().toString());

        // Built with the one-argument constructor and without a setDismissOnConfirm call.
        CreateTagDialog cancelled = new CreateTagDialog(activity);
        cancelled.setListener(new CreateTagDialog.CreateTagListener() {
            @Override
            public void onConfirm(String tagName) {
                calls.add("confirm " + tagName);
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        });
        cancelled.show();
        shadowOf(getMainLooper()).idle();
        cancelled.findViewById(R.id.create_tag_cancel).performClick();
        // Checks the last entry because the list already holds "Suppliers" from the first dialog.
        assertEquals("cancel", calls.get(calls.size() - 1));
        assertFalse(cancelled.isShowing());
    }

    @Test
    public void confirmDialogCallbackButtonsCloseButListenerButtonsLeaveItOpen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitleText("Wrong password");
        dialog.setNegativeText("Forgot password");
        // A plain View.OnClickListener; the test expects it to run and leave the dialog open.
        dialog.setNegativeListener(v -> calls.add("forgot"));
        // A callback given with a button text resource is expected to run and then close the
        // dialog.
        dialog.setPositiveButton(R.string.ok, () -> calls.add("retry"));
        dialog.display();
        shadowOf(getMainLooper()).idle();
        assertEquals("Wrong password", ((TextView) dialog.findViewById(R.id.confirm_dialog_title)).getText().toString());
        // No content text was set, so the content view is expected to be hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.confirm_dialog_content).getVisibility());

        dialog.findViewById(R.id.confirm_dialog_negative).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.confirm_dialog_positive).performClick();
        assertFalse(dialog.isShowing());
        // Exactly two entries, in click order: the negative listener, then the positive callback.
        assertEquals(2, calls.size());
        assertEquals("forgot", calls.get(0));
        assertEquals("retry", calls.get(1));
    }

    @Test
    public void singleChoiceClosesOnItsButtonUnlessAListenerTakesOver() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SingleChoiceDialog plain = new SingleChoiceDialog(activity);
        plain.setTitleText("Insufficient funds");
        plain.setChoiceText("Confirm");
        // No listener is set, so the button's only effect is closing the dialog.
        plain.show();
        shadowOf(getMainLooper()).idle();
        assertEquals("Confirm", ((TextView) plain.findViewById(R.id.single_choice_button)).getText().toString());
        plain.findViewById(R.id.single_choice_button).performClick();
        assertFalse(plain.isShowing());

        SingleChoiceDialog handled = new SingleChoiceDialog(activity);
        // With a listener set, the test expects the click to run it and leave the dialog open.
        handled.setOnClickListener(v -> calls.add("retry"));
        handled.show();
        handled.findViewById(R.id.single_choice_button).performClick();
        assertTrue(handled.isShowing());
        // Index 0 works because calls is fresh in this test and nothing else added to it.
        assertEquals("retry", calls.get(0));
    }
}
