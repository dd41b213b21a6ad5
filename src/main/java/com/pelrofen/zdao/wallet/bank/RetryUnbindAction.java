/*
 * Reruns unbindCard for the card and row position held by an UnbindCardCallback, which reopens the
 * remove-card password dialog.
 */
package com.pelrofen.zdao.wallet.bank;

import com.pelrofen.zdao.base.ActionCallback;

class RetryUnbindAction implements ActionCallback {
    final UnbindCardCallback callback;

    RetryUnbindAction(UnbindCardCallback callback) {
        this.callback = callback;
    }

    @Override
    public void call() {
        callback.activity.unbindCard(callback.bank, callback.position);
    }
}
