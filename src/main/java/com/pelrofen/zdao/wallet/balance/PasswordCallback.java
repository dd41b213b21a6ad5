/*
 * Receives the password typed into the withdrawal dialog, sends it to the server for checking, and
 * passes the result to PasswordCheckCallback along with the activity and the amount held here.
 */
package com.pelrofen.zdao.wallet.balance;

import com.pelrofen.zdao.base.ValueCallback;
import com.pelrofen.zdao.socket.channel.request.WalletRequests;

class PasswordCallback implements ValueCallback<String> {
    final BalanceWithdrawActivity activity;
    final double amount;

    PasswordCallback(BalanceWithdrawActivity activity, double amount) {
        this.activity = activity;
        this.amount = amount;
    }

    @Override
    public void onValue(String password) {
        WalletRequests.verifyPassword(password).enqueue(new PasswordCheckCallback(this, password));
    }
}
