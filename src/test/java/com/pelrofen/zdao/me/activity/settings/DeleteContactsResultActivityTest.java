/*
 * Robolectric test that builds DeleteContactsResultActivity with no extras, checks its toolbar
 * title against the delete_contacts string and expects the done view to finish the activity.
 */
package com.pelrofen.zdao.me.activity.settings;

import android.widget.TextView;

import com.pelrofen.zdao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The page shown once the uploaded contacts are deleted: it says so and closes on "done". */
@RunWith(RobolectricTestRunner.class)
public class DeleteContactsResultActivityTest {

    @Test
    public void showsTheDeletePageAndClosesOnDone() {
        DeleteContactsResultActivity activity =
                Robolectric.buildActivity(DeleteContactsResultActivity.class).setup().get();
        assertEquals(activity.getString(R.string.delete_contacts),
                ((TextView) activity.findViewById(R.id.tv_toolbar_center)).getText().toString());
        // Checked first so the later isFinishing result can only come from the done click.
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.tv_done).performClick();
        assertTrue(activity.isFinishing());
    }
}
