/*
 * Runnable that sends one "query_status" request for the flow's current order id, with a new
 * PayStatusCallback that may post this same poller again.
 */
package com.pelrofen.zdao.wallet.manager;

import com.pelrofen.zdao.api.request.YemaiApiClient;

class PayStatusPoller implements Runnable {

    final BasePayFlow payFlow;

    PayStatusPoller(BasePayFlow manager) {
        payFlow = manager;
    }

    @Override
    public void run() {
        YemaiApiClient.getInstance().manageOrder(
                "query_status", null, payFlow.getOrderId(), new PayStatusCallback(this));
    }

    final Runnable asRunnable() {
        return this;
    }
}
