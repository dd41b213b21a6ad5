/*
 * Drives PermissionHelper with a fragment attached to an AppCompatActivity. Permission state comes
 * from the Robolectric application shadow, and the results are checked through the requested
 * permission and the started intents.
 */
package com.pelrofen.zdao.util;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Dialling from a dialog: the call waits for the phone permission, and a refusal opens the dialer. */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    @Test
    public void callsWithThePermissionAndDialsWithoutIt() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment synchronously, so it can request permissions right away.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "dial").commitNow();

        // Not granted yet: the fragment asks, and a refusal opens the dialer with the number.
        PermissionHelper.requestDial(fragment, "010-12345678", activity);
        assertEquals(Manifest.permission.CALL_PHONE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The denial is fed back with the helper's own request code; the helper then falls back to
        // the dialer and keeps the number exactly as given.
        PermissionHelper.handlePermissionResult(fragment, PermissionHelper.REQUEST_CALL_PHONE,
                new int[]{PackageManager.PERMISSION_DENIED});
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-12345678", dial.getDataString());

        // Granted: the call starts at once.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        PermissionHelper.requestDial(fragment, "13800000000", activity);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000000", call.getDataString());
    }
}
