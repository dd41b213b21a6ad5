package com.pelrofen.zdao.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/** Opens the screens a tapped push notification leads to. */
public final class NavigationUtils {

    /** The list of system messages, started by class name. */
    private static final String SYSTEM_MESSAGES = "com.pelrofen.zdao.message.SystemMessageListActivity";

    private NavigationUtils() {
    }

    public static boolean openSystemMessages(Context context) {
        if (context == null) {
            return false;
        }
        return startWithIntent(context, new Intent().setClassName(context.getPackageName(), SYSTEM_MESSAGES));
    }

    /** Starts the intent; without one the app itself opens (its launcher screen). */
    public static boolean startWithIntent(Context context, Intent intent) {
        if (context == null) {
            return false;
        }
        Intent target = intent != null ? intent
                : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (target == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(target);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
