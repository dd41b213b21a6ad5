/*
 * Exercises six small dialogs, one per test, each against a fresh plain Activity made in setUp.
 * ConfirmPositionDialog reports confirm or cancel through its callback and closes either way.
 * HistoryDesDialog closes from both of its close views and can be shown again. PhoneFeedbackDialog
 * hands the tapped answer's text to its listener. PhoneCheckDialog checks the phone number before
 * asking for a code, and TextPhraseDialog drops an insert that would pass its length limit. Every
 * listener appends to calls, so its final contents show what ran and in what order.
 */
package com.pelrofen.zdao.view.dialog;

import android.app.Activity;
import android.widget.TextView;

import com.pelrofen.zdao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The centred dialogs of view.dialog: each opens with its content and handles its buttons. */
@RunWith(RobolectricTestRunner.class)
public class PlainDialogsTest {

    private Activity activity;
    /**
     * JUnit recreates this per test, so each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void confirmPositionDialogConfirmCallsBackAndCloses() {
        ConfirmPositionDialog dialog = new ConfirmPositionDialog(activity);
        dialog.setCallback(new ConfirmPositionDialog.ConfirmCallback() {
            @Override public void onConfirm() { calls.add("confirm"); }
            @Override public void onCancel() { calls.add("cancel"); }
        });
        dialog.show();
        shadowOf(getMainLooper()).idle();
        TextView confirm = dialog.findViewById(R.id.tv_confirm);
        // The confirm view's text comes from the shared R.string.ok resource.
        assertEquals(activity.getString(R.string.ok), confirm.getText().toString());
        confirm.performClick();
        assertEquals(Arrays.asList("confirm"), calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void confirmPositionDialogCancelCallsOnCancel() {
        ConfirmPositionDialog dialog = new ConfirmPositionDialog(activity);
        dialog.setCallback(new ConfirmPositionDialog.ConfirmCallback() {
            @Override public void onConfirm() { calls.add("confirm"); }
            @Override public void onCancel() { calls.add("cancel"); }
        });
        dialog.show();
        // Shown without idling the looper; the cancel click is expected to work at once.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertEquals(Arrays.asList("cancel"), calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void historyDesDialogClosesFromEitherButton() {
        HistoryDesDialog dialog = new HistoryDesDialog(activity);
        dialog.show();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ic_close).performClick();
        assertFalse(dialog.isShowing());
        // Showing the same instance again proves a dismissed dialog can be reopened.
        dialog.show();
        dialog.findViewById(R.id.tv_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void phoneFeedbackDialogReportsTheTappedAnswer() {
        // The company id and phone number are passed in but not asserted; the listener receives
        // only the answer text.
        PhoneFeedbackDialog dialog = new PhoneFeedbackDialog(activity, "c1", "13800000000");
        dialog.setListener(feedback -> calls.add(feedback));
        dialog.show();
        TextView noAnswer = dialog.findViewById(R.id.tv_phone_useless_noanswer);
        // The string handed to the listener is the same label shown on the tapped view.
        assertEquals("无人接听", noAnswer.getText().toString());
        noAnswer.performClick();
        assertEquals(Arrays.asList("无人接听"), calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void phoneCheckDialogChecksTheNumberBeforeAskingForACode() {
        PhoneCheckDialog dialog = new PhoneCheckDialog(activity);
        dialog.setListener(new PhoneCheckDialog.PhoneCheckListener() {
            @Override public void onRequestCode(String phoneNumber, com.pelrofen.zdao.view.InputLinearLayout verifyLayout) {
                calls.add("code " + phoneNumber);
            }
            @Override public void onSubmit(String phoneNumber, String verifyCode) {
                calls.add("submit " + phoneNumber + " " + verifyCode);
            }
            @Override public void onClose() { calls.add("close"); }
        });
        dialog.show();
        android.view.View phone = dialog.findViewById(R.id.input_phone);
        android.view.View code = dialog.findViewById(R.id.input_code);
        TextView hint = dialog.findViewById(R.id.tv_error_hint);
        ((android.widget.EditText) phone.findViewById(R.id.et_input)).setText("123");
        // A three-digit number is rejected: the error hint becomes visible and onRequestCode is
        // not called.
        code.findViewById(R.id.tv_verify).performClick();
        assertEquals(android.view.View.VISIBLE, hint.getVisibility());
        assertTrue(calls.isEmpty());

        ((android.widget.EditText) phone.findViewById(R.id.et_input)).setText("13800000000");
        // With an eleven-digit number the verify view calls onRequestCode with that number.
        code.findViewById(R.id.tv_verify).performClick();
        ((android.widget.EditText) code.findViewById(R.id.et_input)).setText("4321");
        // Confirm passes the phone number and the typed code together to onSubmit.
        dialog.findViewById(R.id.tv_confirm).performClick();
        // The close icon calls onClose and dismisses, which adds the last of the three expected
        // entries.
        dialog.findViewById(R.id.icon_close).performClick();
        assertEquals(Arrays.asList("code 13800000000", "submit 13800000000 4321", "close"), calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void textPhraseDialogKeepsTheTextAfterAnInsertPastTheLimit() {
        // Built with 1 and null for its other arguments; only the text limit is exercised here.
        TextPhraseDialog dialog = new TextPhraseDialog(activity, 1, null);
        dialog.show();
        shadowOf(getMainLooper()).idle();
        android.widget.EditText edit = dialog.findViewById(R.id.phrase_edit_area);
        StringBuilder full = new StringBuilder();
        // Builds a 2000-character text, 1000 of one character followed by 1000 of another, so a
        // mid-text insert would be visible where the two halves meet.
        for (int i = 0; i < 2000; i++) {
            full.append(i < 1000 ? '前' : '后');
        }
        edit.setText(full);
        edit.getText().insert(1000, "新");   // one character past the 2000 limit, mid-text
        // The text is unchanged: 2000 plus one inserted character would make 2001, so the whole
        // insert is dropped rather than cut down.
        assertEquals(full.toString(), edit.getText().toString());
    }
}
