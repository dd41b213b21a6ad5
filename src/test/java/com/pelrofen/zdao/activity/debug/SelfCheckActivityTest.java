/*
 * Drives the debug self-check screen. After setup the result text starts with a version line and
 * reports the contacts permission as denied, since nothing has granted it yet. Granting
 * READ_CONTACTS and clicking the check button must rerun the checks into the same TextView, which
 * then reports the permission as granted.
 */
package com.pelrofen.zdao.activity.debug;

import android.Manifest;
import android.app.Application;
import android.widget.TextView;

import com.pelrofen.zdao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelfCheckActivityTest {

    @Test
    public void listsTheChecksAndRunsThemAgainAfterAPermissionChange() {
        // setup() carries the activity through create, start and resume, so the first round of
        // checks has already written its text when the test reads it.
        ActivityController<SelfCheckActivity> controller = Robolectric.buildActivity(SelfCheckActivity.class).setup();
        SelfCheckActivity activity = controller.get();
        TextView result = activity.findViewById(R.id.tv_result);
        String first = result.getText().toString();
        assertTrue(first, first.startsWith("version: "));
        assertTrue(first, first.contains("contacts permission: denied"));

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The test keeps its earlier TextView reference, so the rerun has to rewrite that view's
        // text for the granted line to appear.
        activity.findViewById(R.id.btn_check).performClick();
        assertTrue(result.getText().toString().contains("contacts permission: granted"));
    }
}
