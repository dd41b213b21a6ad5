/*
 * Opens RedPacketAmountDialog on a plain activity with "3" and false and checks its two modes.
 * Free amount input shows first with the preset grid hidden, and the switch swaps the two. It also
 * checks how a typed amount is cut back and that the close icon dismisses the dialog.
 */
package com.pelrofen.zdao.im.wallet;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.pelrofen.zdao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class RedPacketAmountDialogTest {

    @Test
    public void anOtherAmountKeepsTwoDecimalsAndTheSwitchTogglesThePresets() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RedPacketAmountDialog dialog = new RedPacketAmountDialog(activity, "3", false);
        dialog.show();

        // Free input is shown first; the preset grid is hidden.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_other_amount).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.id_recyclerview).getVisibility());
        EditText amount = dialog.findViewById(R.id.et_amount);
        // Amounts keep at most two decimals, so 12.345 is cut to 12.34.
        amount.setText("12.345");
        assertEquals("12.34", amount.getText().toString());
        // A leading zero followed by more digits collapses, so 007 leaves just 0.
        amount.setText("007");
        assertEquals("0", amount.getText().toString());

        dialog.findViewById(R.id.tv_switch).performClick();
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_other_amount).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.id_recyclerview).getVisibility());

        dialog.findViewById(R.id.icon_close).performClick();
        assertFalse(dialog.isShowing());
    }
}
