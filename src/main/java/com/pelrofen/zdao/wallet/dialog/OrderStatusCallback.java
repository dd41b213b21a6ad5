/*
 * Handles each order status reply for StatusPollTask and decides whether to query again. A status
 * of "1" reports success and closes the dialog. Any other status, or an error reply, reposts the
 * same task after one second while orderPollRetries is above zero, decrementing it each time, and
 * reports failure once it reaches zero.
 */
package com.pelrofen.zdao.wallet.dialog;

import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.UserPermissionUtil;
import com.pelrofen.zdao.vip.OrderManageEntity;

class OrderStatusCallback extends DefaultCallback<OrderManageEntity> {
    final StatusPollTask pollTask;
    OrderStatusCallback(StatusPollTask pollTask) {
        this.pollTask = pollTask;
    }

    @Override
    public void onSuccess(BaseEntity<OrderManageEntity> entity) {
        super.onSuccess(entity);
        OrderManageEntity data = entity.getData();
        // Runs for every reply before the checks below, even when no result listener is set.
        UserPermissionUtil.onVipOrderUpdated(data);
        boolean resultOK;
        // A null body, or a missing result listener, ends polling without any report.
        if (data != null) {
            if (pollTask.dialog.payResultCallback != null) {
                resultOK = data.getOrderStatus().equals("1");
                if (!resultOK) {
                    if (pollTask.dialog.orderPollRetries > 0) {
                        pollTask.dialog.handler.postDelayed(pollTask.asRunnable(), 1000);
                        pollTask.dialog.orderPollRetries--;
                    } else {
                        pollTask.dialog.payResultCallback.onResult(false);
                    }
                } else {
                    pollTask.dialog.payResultCallback.onResult(true);
                    pollTask.dialog.dismiss();
                }
            }
        }

    }

    @Override
    public void onErrorResponse(int code, ErrorData error) {
        super.onErrorResponse(code, error);
        // An error reply shows the server's message each time, before any retry.
        CommonUtil.showToast(error.getMessage());
        if (pollTask.dialog.orderPollRetries > 0) {
            pollTask.dialog.handler.postDelayed(pollTask.asRunnable(), 1000);
            pollTask.dialog.orderPollRetries--;
        } else if (pollTask.dialog.payResultCallback != null) {
            pollTask.dialog.payResultCallback.onResult(false);
        }
    }
}
