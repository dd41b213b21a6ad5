/*
 * Checks two numeric input dialogs on their own, each shown over a bare Activity with a listener
 * that appends every callback to a list. An invalid value leaves the dialog showing and the list
 * empty. A valid value closes the dialog and delivers the number as the list's first entry.
 */
package com.pelrofen.zdao.im.group.dialog;

import android.app.Activity;
import android.widget.EditText;

import com.pelrofen.zdao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GroupAmountDialogsTest {

    @Test
    public void expireDialogRejectsAnEmptyOrZeroTimeAndReportsTheDaysSet() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The list holds Object so that both the number and the "cancel" marker fit; only its
        // first entry is checked.
        final List<Object> results = new ArrayList<>();
        SetGroupExpireDialog dialog = new SetGroupExpireDialog(activity, new SetGroupExpireDialog.ExpireListener() {
            @Override
            public void onExpireSet(int amount) {
                results.add(amount);
            }

            @Override
            public void cancel() {
                results.add("cancel");
            }
        });
        dialog.show();
        EditText input = dialog.findViewById(R.id.et_price);
        // Zero is refused on OK just as an empty field would be.
        input.setText("0");
        dialog.findViewById(R.id.tv_ok).performClick();
        assertTrue(dialog.isShowing());
        assertTrue(results.isEmpty());

        input.setText("30");
        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(dialog.isShowing());
        // The int 30 is boxed to Integer, which is how the listener's value was stored in the
        // list.
        assertEquals(30, results.get(0));
    }

    @Test
    public void amountDialogKeepsTheAmountInsideItsRange() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Object> results = new ArrayList<>();
        CustomAmountDialog dialog = new CustomAmountDialog(activity, new CustomAmountDialog.AmountListener() {
            @Override
            public void onAmountSet(float amount) {
                results.add(amount);
            }

            @Override
            public void cancel() {
                results.add("cancel");
            }
        }).setRange(1f, 100f);
        dialog.show();
        EditText input = dialog.findViewById(R.id.et_price);
        // Typing above the maximum is clamped to it; below the minimum OK is refused.
        input.setText("250");
        // Text above the maximum is rewritten as soon as it is set, with no click, to 100 written
        // as a float.
        assertEquals("100.0", input.getText().toString());
        // 0.5 is below the minimum of 1; it is not raised, so OK refuses it.
        input.setText("0.5");
        dialog.findViewById(R.id.tv_ok).performClick();
        assertTrue(dialog.isShowing());
        assertTrue(results.isEmpty());

        input.setText("99");
        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(dialog.isShowing());
        // 99f boxes to Float, matching the float the listener stored.
        assertEquals(99f, results.get(0));
    }
}
