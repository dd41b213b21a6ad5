/*
 * Handles each order-status reply for PayStatusPoller. A status other than "1" schedules the same
 * poller again after 1000 ms while BasePayFlow.queryRetries is above zero, and reports false once
 * it reaches zero; status "1" reports true. Every successful reply is also passed to
 * UserPermissionUtil.onVipOrderUpdated, and error replies show their message and take the same
 * retry path.
 */
package com.pelrofen.zdao.wallet.manager;

import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.UserPermissionUtil;
import com.pelrofen.zdao.vip.OrderManageEntity;

class PayStatusCallback extends DefaultCallback<OrderManageEntity> {

    final PayStatusPoller poller;

    PayStatusCallback(PayStatusPoller poller) {
        this.poller = poller;
    }

    @Override
    public void onSuccess(BaseEntity<OrderManageEntity> entity) {
        super.onSuccess(entity);
        OrderManageEntity orderInfo = entity.getData();
        UserPermissionUtil.onVipOrderUpdated(orderInfo);
        // With null data, or with no payResultCallback set, nothing is retried or reported, so
        // polling stops without a result.
        if (orderInfo != null) {
            if (poller.payFlow.payResultCallback != null) {
                if (!orderInfo.getOrderStatus().equals("1")) {
                    // Example: with 1 retry left, one more query is posted and the count drops to
                    // 0, so a non-"1" reply to that query reports false.
                    if (poller.payFlow.queryRetries > 0) {
                        poller.payFlow.mainHandler.postDelayed(poller.asRunnable(), 1000L);
                        poller.payFlow.queryRetries--;
                    } else {
                        poller.payFlow.payResultCallback.onResult(Boolean.FALSE);
                    }
                } else {
                    poller.payFlow.payResultCallback.onResult(Boolean.TRUE);
                }
            }
        }
    }

    @Override
    public void onErrorResponse(int errorCode, ErrorData errorData) {
        super.onErrorResponse(errorCode, errorData);
        // Error replies also use up a retry; like onSuccess, this only calls payResultCallback
        // when it is set.
        CommonUtils.showToast(errorData.getMessage());
        if (poller.payFlow.queryRetries > 0) {
            poller.payFlow.mainHandler.postDelayed(poller.asRunnable(), 1000L);
            poller.payFlow.queryRetries--;
        } else if (poller.payFlow.payResultCallback != null) {
            poller.payFlow.payResultCallback.onResult(Boolean.FALSE);
        }
    }
}
