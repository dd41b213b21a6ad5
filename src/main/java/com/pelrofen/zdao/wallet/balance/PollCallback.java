/*
 * Handles each bill status response during polling and decides whether to query again. An
 * unsuccessful status or a failed request posts the same PollTask on the activity's handler after
 * 1000 ms and decrements countdown. Once countdown is zero it shows an error and hides loading
 * instead. A successful bill opens the success screen with the card the recharge used.
 */
package com.pelrofen.zdao.wallet.balance;

import android.os.Handler;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.socket.channel.request.ApiCallback;
import com.pelrofen.zdao.socket.channel.entity.wallet.BillDetail;
import com.pelrofen.zdao.util.CommonUtil;

class PollCallback implements ApiCallback<BillDetail> {
  final PollTask pollTask;

  PollCallback(PollTask pollTask) {
    this.pollTask = pollTask;
  }

  @Override
  public void onStart() {
    // Runs for every query, retries included, so loading is shown again for each poll.
    pollTask.activity.showLoading();
  }

  @Override
  public void onSuccess(BillDetail billDetail) {
    // A response without data is not acted on, and no retry is posted.
    if (billDetail.data != null) {
      if (!billDetail.isSuccessful()) {
        if (pollTask.activity.countdown > 0) {
          Handler handler = pollTask.activity.handler;
          // Post, then decrement: with countdown 1 one more query is posted and countdown reaches
          // 0, so that query's reply ends the polling.
          handler.postDelayed(pollTask.asRunnable(), 1000);
          pollTask.activity.countdown--;
        } else {
          CommonUtil.showToast(CommonUtil.getString(R.string.net_work_err));
          pollTask.activity.hideLoading();
        }
      } else {
        BalanceRechargeSuccessActivity.startWithBankCard(pollTask.activity, pollTask.activity.rechargeAmount,
            pollTask.activity.selectedBank.getSimpleBankName(), pollTask.activity.selectedBank.getAccNo()
                .substring(pollTask.activity.selectedBank.getAccNo()
                    .length() - 4));
        pollTask.activity.hideLoading();
      }
    }
  }

  @Override
  public void onFailure(BillDetail billDetail, int respCode, String errorMessage) {
    if (pollTask.activity.countdown > 0) {
      Handler handler = pollTask.activity.handler;
      handler.postDelayed(pollTask.asRunnable(), 1000);
      pollTask.activity.countdown--;
    } else {
      // The final failure message prefers errorMessage and falls back to the network error text.
      if (!CommonUtil.isEmpty(errorMessage)) {
        CommonUtil.showToast(errorMessage);
      } else {
        CommonUtil.showToast(CommonUtil.getString(R.string.net_work_err));
      }
      pollTask.activity.hideLoading();
    }
  }
}
