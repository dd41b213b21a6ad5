/*
 * Shows a two-button AlertDialog: cancel only closes it, and the sign-in button hands the context
 * and a source tag to AccountManager2's login action.
 */
package com.pelrofen.zdao.view.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.util.CommonUtils;

/**
 * Asks a signed-out user to sign in before an action that needs an account (exporting a search
 * list). Sign-in starts the login page, tagged with where it came from; the type is the export
 * dialog type (1022 company, 1023 person, 1024 product, 1025 position).
 */
public final class LoginDialogHelper {

    private LoginDialogHelper() {
    }

    public static void showLoginDialog(final Context context, final int type) {
        if (!CommonUtils.isContextValid(context)) {
            // An invalid context ends the call quietly, without a dialog.
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(R.string.login_dialog_export_message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.login_dialog_login,
                        (dialog, which) -> AccountManager2.getInstance()
                                .startLoginAction(context, "export_data_" + type, null))
                .show();
    }
}
