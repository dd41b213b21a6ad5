/*
 * Places a phone call after checking CALL_PHONE. requestDial calls at once when the permission is
 * granted. Otherwise it stores the number in a static field and has the fragment ask for the
 * permission. The fragment must pass its result to handlePermissionResult, which takes and clears
 * that number, then either calls or falls back to CommonUtils.callPhone. Only one number can wait
 * at a time.
 */
package com.pelrofen.zdao.util;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Calls a number from a dialog or screen fragment: with the phone permission the call starts at
 * once; without it the fragment asks for it, and its result (handed back here from the
 * fragment's onRequestPermissionsResult) starts the call, or opens the dialer with the number
 * when the permission is refused.
 */
public final class PermissionHelper {

    /** The request code of the phone permission request. */
    public static final int REQUEST_CALL_PHONE = 0x2C1;

    /** The number waiting for the permission answer. */
    private static String pendingPhone;

    private PermissionHelper() {
    }

    public static void requestDial(Fragment fragment, String phone, Activity activity) {
        if (activity == null || CommonUtils.isEmpty(phone)) {
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            call(activity, phone);
            return;
        }
        // The number is saved before the request because the answer arrives later, in a separate
        // call; a second request before that answer replaces it.
        pendingPhone = phone;
        // The request goes through the fragment, so the result comes back to the fragment's
        // onRequestPermissionsResult rather than the activity's.
        fragment.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
    }

    public static void handlePermissionResult(Fragment fragment, int requestCode, int[] grantResults) {
        // Results for other request codes are ignored, so the fragment can pass every result here.
        if (requestCode != REQUEST_CALL_PHONE) {
            return;
        }
        String phone = pendingPhone;
        // The number is cleared before anything else, so a result is acted on at most once, even
        // when the activity is gone.
        pendingPhone = null;
        Activity activity = fragment.getActivity();
        if (phone == null || activity == null) {
            return;
        }
        // An empty result array, which the system can deliver when the request is interrupted,
        // counts as a refusal.
        if (grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            call(activity, phone);
        } else {
            // On refusal the number goes to CommonUtils.callPhone.
            CommonUtils.callPhone(activity, phone);
        }
    }

    private static void call(Context context, String phone) {
        try {
            context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone.trim())));
        } catch (ActivityNotFoundException | SecurityException e) {
            CommonUtils.callPhone(context, phone);
        }
    }
}
