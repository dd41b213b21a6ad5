/*
 * Handles the server's answer to an unbind request for one card row, keeping the activity, row
 * position and card so it can act on them. On success, a cancel result of 1 removes that row from
 * the activity's adapter, and 6 shows the password-error dialog whose negative button reruns the
 * unbind through RetryUnbindAction. Null data, any other value and failures change nothing here
 * beyond the base callback.
 */
package com.pelrofen.zdao.wallet.bank;

import com.pelrofen.zdao.socket.channel.entity.wallet.GetBankCardList;
import com.pelrofen.zdao.socket.channel.entity.wallet.UnbindCardResult;
import com.pelrofen.zdao.socket.channel.request.ApiCallbackImpl;

class UnbindCardCallback extends ApiCallbackImpl<UnbindCardResult> {
    final BankCardListActivity activity;
    final int position;
    final GetBankCardList.Data.Bank bank;

    UnbindCardCallback(BankCardListActivity activity, int position, GetBankCardList.Data.Bank bank) {
        this.activity = activity;
        this.position = position;
        this.bank = bank;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onFailure(UnbindCardResult response, int code, String msg) {
        super.onFailure(response, code, msg);
    }

    @Override
    public void onSuccess(UnbindCardResult response) {
        super.onSuccess(response);
        if (response.data==null){

        }else if (response.data.getCancelRet() == 1) {
            activity.adapter.remove(position);
        } else if (response.data.getCancelRet() == 6) {
            // wrong password: offer to retry the unbind
            activity.showWrongPasswordDialog(new RetryUnbindAction(this));
        }
    }
}
