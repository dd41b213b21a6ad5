/*
 * Handles the negative button of the forgot-password dialog that PasswordLoginCallback shows after
 * repeated failures. It hands the attempted phone, context and account entity from the login
 * objects to LoginHelper.sendVcodeAndOpen, tagged "pwdlogin".
 */
package com.pelrofen.zdao.account.activity;

import com.pelrofen.zdao.account.LoginHelper;
import com.pelrofen.zdao.view.dialog.AlertDialogHelper;

class ForgetPasswordDialogCallback implements AlertDialogHelper.NegativeListener {
    final PasswordLoginCallback passwordLoginCallback;

    ForgetPasswordDialogCallback(PasswordLoginCallback passwordLoginCallback) {
        this.passwordLoginCallback = passwordLoginCallback;
    }

    @Override
    public void onNegativeClick() {
        LoginHelper.sendVcodeAndOpen(
                passwordLoginCallback.passwordLogin.context, passwordLoginCallback.phone,
                passwordLoginCallback.passwordLogin.accountEntity,
                "pwdlogin");
    }
}
