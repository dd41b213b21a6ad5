/*
 * Builds a one-button AlertDialog with a title and a message formatted with a number. The
 * two-argument form fills in the export-limit title and message.
 */
package com.pelrofen.zdao.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtils;

/**
 * The notice a result list shows when the day's data export is used up: how many rows may be
 * exported a day (the total the server sent with the refusal), closed on OK.
 */
public final class LimitDialogHelper {

    private LimitDialogHelper() {
    }

    public static AlertDialog showLimitDialog(Activity activity, int totalLimit) {
        // Uses the default export-limit texts; totalLimit is the number put into the message.
        return showLimitDialog(activity, R.string.export_data_limit_title, R.string.export_data_limit_total, totalLimit);
    }

    /** A day's limit used up (the title), how much the day allows (the message, with the limit), OK closes. */
    public static AlertDialog showLimitDialog(Activity activity, int titleRes, int messageRes, int limit) {
        if (!CommonUtils.isActivityAlive(activity)) {
            // Returns null, with no dialog, when the activity is not alive, so callers must check
            // the result.
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setTitle(titleRes)
                .setMessage(activity.getString(messageRes, limit))
                .setPositiveButton(R.string.got_it, null)
                .show();
    }
}
