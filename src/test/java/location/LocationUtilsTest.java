/*
 * Tests LocationUtils.startLocation against a bare AppCompatActivity, using Robolectric shadows to
 * set the permissions, the GPS provider and the answer to a permission request. The callback
 * receives latitude and longitude, and both tests treat (0.0, 0.0) as the report of no location.
 * The main looper is idled after each step so posted dialogs, requests and callbacks run before
 * the checks.
 */
package location;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationUtilsTest {

    @Test
    public void withGpsOffItAsksTheUserToTurnItOnInSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted so the call gets past the permission step and meets the
        // disabled GPS provider.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        LocationUtils.INSTANCE.startLocation(activity, (lat, lng) -> {
            if (lat != 0.0 || lng != 0.0) {
                throw new AssertionError("no location without GPS");
            }
            // The callback's type has a return value, which the test leaves null.
            return null;
        });
        shadowOf(activity.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // Pressing the dialog's positive button is expected to open the system location settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next.getAction());
    }

    @Test
    public void aDeniedPermissionIsReportedAsTheFailureValue() {
        // Nothing is granted in this test, so startLocation has to ask for permissions.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<Double> reported = new ArrayList<>();

        LocationUtils.INSTANCE.startLocation(activity, (lat, lng) -> {
            reported.add(lat);
            reported.add(lng);
            return null;
        });
        shadowOf(activity.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(activity.getMainLooper()).idle();

        // Exactly one report, and it is the (0.0, 0.0) failure value.
        assertEquals(Arrays.asList(0.0, 0.0), reported);
    }
}
