/*
 * Wraps PermissionUtils for the contacts permission, so the signed-in screens use one entry point.
 * isAuthorized and hasContactPermission check, and the two request methods ask. The activity must
 * pass its own permission result to onRequestPermissionsResult to finish a system request.
 */
package com.pelrofen.zdao.util;

import android.app.Activity;

import com.pelrofen.zdao.base.ValueCallback;

/**
 * The address-book authorization that the signed-in screens ask for before they show paths
 * through the user's contacts: whether the app may read the contacts, and asking for it. The
 * checks and the requests are PermissionUtils' own.
 */
public final class LoginHelper {

    private LoginHelper() {
    }

    /** The contacts can be read and synced (granted, and the contact cache is usable). */
    public static boolean isAuthorized() {
        return PermissionUtils.canSyncContacts();
    }

    /** The contacts read permission is granted. */
    public static boolean hasContactPermission() {
        return PermissionUtils.hasContactsPermission();
    }

    /**
     * Asks for the contacts: the app's explanation dialog first, then the system request. The
     * callback gets the answer when it is known here (cache already usable, or the contact dialog
     * answered); a system request answers through the activity's onRequestPermissionsResult.
     */
    public static void requestAuthorization(Activity activity, final ValueCallback<Boolean> callback) {
        // The callback is wrapped, so callers may pass null while PermissionUtils always gets a
        // non-null callback.
        PermissionUtils.requestContactsPermissionWithCallback(activity, value -> {
            if (callback != null) {
                callback.onValue(value);
            }
        });
    }

    /** Asks for the contacts read permission, without a callback. */
    public static void requestContactPermission(Activity activity) {
        PermissionUtils.requestContactsPermission(activity);
    }

    /** Hands a contacts permission result to PermissionUtils (sync on grant, settings hint on a permanent refusal). */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
            int[] grantResults) {
        // Every result handled here reaches PermissionUtils with the fixed "login" argument.
        PermissionUtils.handlePermissionResult(activity, requestCode, permissions, grantResults, "login");
    }
}
