/*
 * Routes a payment result to one of two screens: each constructor sets one source callback and
 * nulls the other, and the invite-list source is checked first.
 */
package com.pelrofen.zdao.im.group;

import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.im.group.manager.GroupInviteManager;

/**
 * Final step of the paid join: only a confirmed successful payment opens the chat.
 * Final step after payment: only an explicit true marks the invite handled, removes it and opens
 * the group chat.
 */
class PayResultCallback implements ResultCallback2<Boolean> {
    /**
     * Non-null only on the invite-screen path, where the activity is reached through
     * orderRequester.
     */
    final OrderResponseCallback orderResponseCallback;
    final OrderCreateCallback orderCallback;
    PayResultCallback(OrderResponseCallback outer) {
        orderResponseCallback = outer;
        orderCallback = null;
    }

    PayResultCallback(OrderCreateCallback orderCreateCallback) {
        orderCallback = orderCreateCallback;
        orderResponseCallback = null;
    }

    @Override
    public void onResult(Boolean payResult) {
        // On the invite-screen path, a null or false result leaves the pay dialog and screen as
        // they are; success dismisses the dialog if payManager was set, then opens the chat, which
        // also closes the invite.
        if (orderCallback != null) {
            onInviteResult(payResult);
            return;
        }
        if (payResult != null && payResult) {
            if (orderResponseCallback.orderRequester.groupInviteActivity.payManager != null) {
                orderResponseCallback.orderRequester.groupInviteActivity.payManager.dismissDialog();
            }
            orderResponseCallback.orderRequester.groupInviteActivity.openGroupChat();
        }
    }

    private void onInviteResult(Boolean result) {
        if (result == null || !result) {
            return;
        }
        // The entity is flagged "1" in memory and its stored row is marked by rowId, then the item
        // at the saved position is removed before the chat opens.
        orderCallback.inviteCallback.entity.setHandled("1");
        GroupInviteManager.getInstance()
                .markHandled(orderCallback.inviteCallback.entity.rowId);
        orderCallback.inviteCallback.listActivity
                .removeItem(orderCallback.inviteCallback.position);
        orderCallback.inviteCallback.listActivity
                .openGroupChat(orderCallback.inviteCallback.entity.groupId);
    }
}
