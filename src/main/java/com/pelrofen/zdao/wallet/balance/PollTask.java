/*
 * Sends one bill detail query for the activity's current order, transaction number and request id,
 * and PollCallback decides whether to post it again; asRunnable hands the callback this same
 * instance to repost.
 */
package com.pelrofen.zdao.wallet.balance;

import com.pelrofen.zdao.socket.channel.request.WalletRequests;

class PollTask implements Runnable {
  final BalanceRechargeActivity activity;

  PollTask(BalanceRechargeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    WalletRequests.getBillDetail(activity.orderId, activity.transactionNumber, 1, activity.requestId)
        .enqueue(new PollCallback(this));
  }

  final Runnable asRunnable() {
    return this;
  }
}
