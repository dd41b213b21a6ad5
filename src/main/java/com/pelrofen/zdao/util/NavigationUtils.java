/*
 * Starts the screens behind a tapped push notification. openSystemMessages and openMessage build
 * their targets and hand them to startWithIntent. startWithIntent falls back to the app's launch
 * intent when it gets none, and adds FLAG_ACTIVITY_NEW_TASK for a context that is not an activity.
 * openMessage reaches the chat screen by reflection and opens the app when that fails.
 */
package com.pelrofen.zdao.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Method;

/** Opens the screens a tapped push notification leads to. */
public final class NavigationUtils {

    /**
     * The program's list of system messages (the im part's), started by class name: without an
     * explicit target it lists the system conversation.
     */
    private static final String SYSTEM_MESSAGES = "com.pelrofen.zdao.im.sysmsg.SystemMessageListActivity";

    /**
     * The program's chat screen, whose static start(Context, sessionId, cpId) opens one
     * conversation (as the "chat" route of the external bus does). It belongs to the im part and
     * comes into the build with the program's cycle, so it is reached by name.
     */
    private static final String CHAT_DETAIL = "com.pelrofen.zdao.im.msgdetail.activity.ChatDetailActivity";

    private NavigationUtils() {
    }

    public static boolean openSystemMessages(Context context) {
        if (context == null) {
            return false;
        }
        // The intent names its class explicitly. If that class is not in the build, startActivity
        // throws ActivityNotFoundException and the call answers false.
        return startWithIntent(context, new Intent().setClassName(context.getPackageName(), SYSTEM_MESSAGES));
    }

    /**
     * Opens the conversation a message notification belongs to (the message's session id). When
     * the chat screen cannot be started, the app itself opens, as for a notification without a
     * target.
     */
    public static boolean openMessage(Context context, String msgId) {
        if (context == null) {
            return false;
        }
        if (CommonUtils.isEmpty(msgId)) {
            // Without an id there is no conversation to open, so the launcher screen starts
            // instead.
            return startWithIntent(context, null);
        }
        try {
            // The method is looked up by name at run time, so a missing class or method shows up
            // here as a ReflectiveOperationException and takes the fallback.
            Method start = Class.forName(CHAT_DETAIL).getMethod("start", Context.class, String.class, String.class);
            // The receiver is null because start is static; the third argument, cpId, is passed as
            // null.
            start.invoke(null, context, msgId, null);
            return true;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return startWithIntent(context, null);
        }
    }

    /** Starts the intent; without one the app itself opens (its launcher screen). */
    public static boolean startWithIntent(Context context, Intent intent) {
        if (context == null) {
            return false;
        }
        // getLaunchIntentForPackage answers null when the package has no launcher activity, and
        // the check below then answers false.
        Intent target = intent != null ? intent
                : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (target == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity, such as the application
            // or a service, needs a new task.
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
