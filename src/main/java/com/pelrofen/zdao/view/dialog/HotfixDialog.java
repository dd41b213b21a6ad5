/*
 * start() shows the restart prompt. Its positive button relaunches the package's launch activity
 * in a fresh task and kills the current process, so the next process runs with the merged fix. The
 * sticky event is removed before the activity check, so it is used up even when no dialog can be
 * shown.
 */
package com.pelrofen.zdao.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;

import androidx.appcompat.app.AlertDialog;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.eventbus.NewHotFixEvent;
import com.pelrofen.zdao.util.CommonUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks the user to restart once a hot fix has been merged (NewHotFixEvent): the fix takes effect
 * in a new process. Restart relaunches the app's start screen and ends this process; later keeps
 * the running version until the next start.
 */
public final class HotfixDialog {

    private HotfixDialog() {
    }

    public static AlertDialog start(final Activity activity) {
        // the sticky event has been answered, so the home screen does not ask again
        EventBus.getDefault().removeStickyEvent(NewHotFixEvent.class);
        if (!CommonUtils.isActivityValid(activity)) {
            // Returns null, with no dialog, when the activity can no longer show one; callers must
            // handle a null result.
            return null;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.hotfix_dialog_title)
                .setMessage(R.string.hotfix_dialog_message)
                .setNegativeButton(R.string.hotfix_dialog_later, null)
                .setPositiveButton(R.string.hotfix_dialog_restart, (d, which) -> restart(activity))
                .create();
        dialog.show();
        return dialog;
    }

    private static void restart(Activity activity) {
        // Null when the package has no launch activity; the process still ends in that case,
        // without a relaunch.
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (launch != null) {
            // NEW_TASK together with CLEAR_TASK starts the launch activity as the root of a new,
            // emptied task.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(launch);
        }
        // Finishes this activity and the ones below it in its task before the process is killed.
        activity.finishAffinity();
        Process.killProcess(Process.myPid());
    }
}
