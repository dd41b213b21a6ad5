/*
 * Handles the server's answer to a withdrawal password check, using the activity and amount from
 * the PasswordCallback that sent the request.
 */
package com.pelrofen.zdao.wallet.balance;

import com.pelrofen.zdao.socket.channel.entity.wallet.PasswordCheckResult;
import com.pelrofen.zdao.socket.channel.request.ApiCallback;

class PasswordCheckCallback implements ApiCallback<PasswordCheckResult> {
    final PasswordCallback passwordCallback;
    final String password;

    PasswordCheckCallback(PasswordCallback passwordCallback, String str) {
        this.passwordCallback = passwordCallback;
        this.password = str;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(PasswordCheckResult result) {
        // A correct password sends the withdrawal with that same password; a wrong one shows the
        // retry dialog, which reopens the password dialog for the same amount.
        if (result.isCorrect()) {
            passwordCallback.activity.withdraw(passwordCallback.amount, password);
        } else {
            // Wrong password
            passwordCallback.activity.showWrongPasswordDialog(passwordCallback.amount);
        }
    }

    @Override
    public void onFailure(PasswordCheckResult passwordCheckResult, int errorCode, String errorMsg) {
    }
}
