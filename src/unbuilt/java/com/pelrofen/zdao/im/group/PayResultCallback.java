package com.pelrofen.zdao.im.group;

import com.pelrofen.zdao.base.ResultCallback2;

/**
 * Final step of the paid join: only a confirmed successful payment opens the chat.
 */
class PayResultCallback implements ResultCallback2<Boolean> {
    final OrderResponseCallback orderResponseCallback;
    PayResultCallback(OrderResponseCallback outer) {
        orderResponseCallback = outer;
    }

    @Override
    public void onResult(Boolean payResult) {
        // A null or false result leaves the payment dialog up so the user can retry or cancel.
        if (payResult != null && payResult) {
            if (orderResponseCallback.orderRequester.groupInviteActivity.payManager != null) {
                orderResponseCallback.orderRequester.groupInviteActivity.payManager.dismissDialog();
            }
            orderResponseCallback.orderRequester.groupInviteActivity.openGroupChat();
        }
    }
}
