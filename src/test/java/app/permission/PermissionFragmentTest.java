/*
 * Robolectric tests of PermissionFragment's request flow. Each test registers an explanation item
 * for one permission, requests it through the fragment on a fresh activity, and drives the
 * rationale dialog and the system's answer by hand. The callback appends the granted list and then
 * the denied list, so results index 0 holds granted and index 1 holds denied. The main looper is
 * idled after each step so that any work posted to it runs before the next check.
 */
package app.permission;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionFragmentTest {

    @Test
    public void explainsTheMissingPermissionThenRequestsItAndReportsTheResult() {
        // The registered item supplies the title and text that the rationale dialog lists for this
        // permission.
        PermissionFragment.Companion.register(Manifest.permission.CAMERA, new Item("Camera", "To take photos"));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final List<ArrayList<String>> results = new ArrayList<>();

        PermissionFragment fragment = PermissionFragment.getOrAddFragment(activity);
        fragment.requestPermissions(new String[]{Manifest.permission.CAMERA},
                (granted, denied) -> { results.add(granted); results.add(denied); });
        shadowOf(activity.getMainLooper()).idle();

        // The rationale dialog lists the registered item.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The dialog's list shows one row per registered item requested, which is a single row
        // here.
        ListAdapter adapter = dialog.getListView().getAdapter();
        assertEquals(1, adapter.getCount());
        assertEquals("Camera", ((Item) adapter.getItem(0)).getTitle());

        // Agreeing asks the system for the permission.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        // Robolectric records the permission request instead of showing a system prompt, and this
        // reads that record back.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);

        // The user grants it: the listener hears it as granted.
        Application app = RuntimeEnvironment.getApplication();
        // Grants the permission on the shadow application first, so a later permission check
        // agrees with the result delivered next. In that result, 0 is
        // PackageManager.PERMISSION_GRANTED.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        fragment.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        // One callback delivers two lists, granted and then denied.
        assertEquals(2, results.size());
        assertTrue(results.get(0).contains(Manifest.permission.CAMERA));
        assertTrue(results.get(1).isEmpty());
    }

    @Test
    public void refusingTheExplanationReportsEveryPermissionDenied() {
        PermissionFragment.Companion.register(Manifest.permission.READ_CONTACTS, new Item("Contacts", "To find friends"));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final List<ArrayList<String>> results = new ArrayList<>();

        PermissionFragment.getOrAddFragment(activity).requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                (granted, denied) -> { results.add(granted); results.add(denied); });
        shadowOf(activity.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button is the user refusing the explanation.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();

        // The refused permission lands in the denied list, and nothing is reported as granted.
        assertTrue(results.get(0).isEmpty());
        assertEquals(Manifest.permission.READ_CONTACTS, results.get(1).get(0));
    }

    @Test
    public void agreeingWhileThePermissionIsDeniedForGoodReportsItDenied() {
        PermissionFragment.Companion.register(Manifest.permission.RECORD_AUDIO, new Item("Microphone", "To record voice"));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final List<ArrayList<String>> results = new ArrayList<>();

        // The first time the user agrees and then denies it in the system prompt, which offers no
        // rationale any more: it is denied for good.
        PermissionFragment first = PermissionFragment.getOrAddFragment(activity);
        first.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                (granted, denied) -> { results.add(granted); results.add(denied); });
        shadowOf(activity.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Delivers a denial by hand, and the permission is never granted on the shadow
        // application.
        first.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(activity.getMainLooper()).idle();
        // Drops the first round's lists, so only the second request's callback is checked.
        results.clear();

        // The next time, agreeing points the user to the settings, and the caller hears the denial.
        PermissionFragment.getOrAddFragment(activity).requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                (granted, denied) -> { results.add(granted); results.add(denied); });
        shadowOf(activity.getMainLooper()).idle();
        // The same explanation dialog shows again for the second request before agreeing.
        AlertDialog explanation = (AlertDialog) ShadowDialog.getLatestDialog();
        explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        // Agreeing must bring up a different dialog rather than asking the system again.
        assertNotSame(explanation, ShadowDialog.getLatestDialog());
        // The caller still gets exactly one callback, with the permission in the denied list.
        assertEquals(2, results.size());
        assertTrue(results.get(0).isEmpty());
        assertEquals(Manifest.permission.RECORD_AUDIO, results.get(1).get(0));
    }
}
