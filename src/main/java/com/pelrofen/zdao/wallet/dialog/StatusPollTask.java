/*
 * Runs one order status query for its dialog's orderNo and hands the reply to a fresh
 * OrderStatusCallback, which may post this same task again.
 */
package com.pelrofen.zdao.wallet.dialog;

import com.pelrofen.zdao.api.request.YemaiApiClient;

class StatusPollTask implements Runnable {
    final GeneralPayDialog dialog;

    StatusPollTask(final GeneralPayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        YemaiApiClient.getInstance().manageOrder("query_status", null, dialog.orderNo,
                new OrderStatusCallback(StatusPollTask.this));
    }

    final Runnable asRunnable() {
        return this;
    }
}
