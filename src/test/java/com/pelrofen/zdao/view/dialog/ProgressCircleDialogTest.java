/*
 * Walks one ProgressCircleDialog through its states. After show, the message holds the import
 * string formatted with an empty argument. showProgress makes the message visible, hides the
 * analysis text and starts the CircleProgressView, and showResult reverses all three. The cancel
 * view dismisses the dialog and calls the cancel listener once.
 */
package com.pelrofen.zdao.view.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.view.CircleProgressView;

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

/** The import progress dialog: turns while importing, shows the analysis, and cancel closes it. */
@RunWith(RobolectricTestRunner.class)
public class ProgressCircleDialogTest {

    @Test
    public void progressThenResultAndCancelCallsBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Holds one entry per cancel callback; exactly one is expected at the end.
        final List<String> calls = new ArrayList<>();
        ProgressCircleDialog dialog = new ProgressCircleDialog(activity);
        dialog.setCancelListener(new ProgressCircleDialog.ProgressCancelListener() {
            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        });
        dialog.show();
        shadowOf(getMainLooper()).idle();

        TextView message = dialog.findViewById(R.id.text);
        TextView analysis = dialog.findViewById(R.id.text_analysis);
        CircleProgressView progress = dialog.findViewById(R.id.progress);
        // The expected initial text is the resource formatted with "", matching what the dialog
        // shows before any progress.
        assertEquals(activity.getString(R.string.zd_1_9_0_import_ing, ""), message.getText().toString());

        dialog.showProgress();
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(View.GONE, analysis.getVisibility());
        assertTrue(progress.isRunning());

        dialog.showResult();
        assertEquals(View.GONE, message.getVisibility());
        assertEquals(View.VISIBLE, analysis.getVisibility());
        // showResult stops the circle as well as swapping the two texts.
        assertFalse(progress.isRunning());

        dialog.findViewById(R.id.tv_cancel_btn).performClick();
        assertFalse(dialog.isShowing());
        // A single cancel click must produce a single callback, not two.
        assertEquals(1, calls.size());
    }
}
