package com.pelrofen.auth;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

/**
 * Sign-in through the card app: the card app is asked for an auth code, which it returns to
 * {@code onActivityResult} of the asking page under the request code, as a String extra named by
 * the caller. When no card app can answer, the page falls back to the web sign-in.
 */
public class AuthHelper {

    /** The card app was asked; the code comes back in onActivityResult. */
    public static final int AUTH_STARTED = 0;
    /** No card app is installed. */
    public static final int APP_NOT_INSTALLED = 1;
    /** A card app is installed but cannot hand out auth codes. */
    public static final int APP_NOT_SUPPORTED = 2;

    /** The request the card app answers. */
    public static final String ACTION_REQUEST_AUTH_CODE = "com.pelrofen.auth.action.REQUEST_AUTH_CODE";
    /** Extras sent with it: the name of the extra the code comes back in, and who asks. */
    public static final String EXTRA_RESULT_KEY = "com.pelrofen.auth.extra.RESULT_KEY";
    public static final String EXTRA_CALLER = "com.pelrofen.auth.extra.CALLER";

    private AuthHelper() {
    }

    /**
     * Asks the card app for an auth code.
     *
     * @return {@link #AUTH_STARTED}, or {@link #APP_NOT_INSTALLED} / {@link #APP_NOT_SUPPORTED}
     * when the caller must fall back
     */
    public static int getAuthCode(Activity activity, int requestCode, String resultKey) {
        if (activity == null) {
            return APP_NOT_INSTALLED;
        }
        Intent intent = new Intent(ACTION_REQUEST_AUTH_CODE);
        intent.putExtra(EXTRA_RESULT_KEY, resultKey);
        intent.putExtra(EXTRA_CALLER, activity.getPackageName());
        ComponentName target = intent.resolveActivity(activity.getPackageManager());
        if (target == null) {
            return APP_NOT_INSTALLED;
        }
        if (activity.getPackageName().equals(target.getPackageName())) {
            // Only another app can vouch for the user.
            return APP_NOT_SUPPORTED;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
            return AUTH_STARTED;
        } catch (RuntimeException e) {
            return APP_NOT_SUPPORTED;
        }
    }
}
