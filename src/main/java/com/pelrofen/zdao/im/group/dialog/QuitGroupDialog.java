/*
 * Confirmation dialog for leaving a group, built as an AlertDialog inside a DialogFragment. The
 * owner flag travels in the fragment arguments, so it survives recreation and picks which message
 * is shown. The result callback is a plain field set by the caller after newInstance, so it is not
 * kept in the arguments.
 */
package com.pelrofen.zdao.im.group.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.ResultCallback2;

/**
 * Asks before leaving a group; for the owner it says the group is handed over or dismissed. The
 * callback runs only on confirm.
 */
public class QuitGroupDialog extends DialogFragment {

    /**
     * Argument key read back in onCreateDialog.
     */
    private static final String KEY_IS_OWNER = "is_owner";

    /**
     * Held only in memory; a dialog rebuilt by the fragment manager has none until setCallback is
     * called again, and then confirming just closes it.
     */
    private ResultCallback2 callback;

    /**
     * The owner flag is put in the arguments rather than a field so that it survives recreation.
     */
    public static QuitGroupDialog newInstance(boolean isOwner) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_IS_OWNER, isOwner);
        QuitGroupDialog dialog = new QuitGroupDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setCallback(ResultCallback2 callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no arguments the dialog falls back to the non-owner message.
        boolean isOwner = getArguments() != null && getArguments().getBoolean(KEY_IS_OWNER);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.group_quit_title)
                .setMessage(isOwner ? R.string.group_quit_owner_message : R.string.group_quit_message)
                .setNegativeButton(R.string.group_quit_cancel, null)
                .setPositiveButton(R.string.group_quit_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            // Passes null, so the callback carries no data and only signals that
                            // the user confirmed.
                            callback.onResult(null);
                        }
                    }
                })
                .create();
    }
}
