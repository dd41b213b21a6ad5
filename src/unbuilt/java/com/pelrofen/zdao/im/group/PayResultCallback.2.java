package com.pelrofen.zdao.im.group;

import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.im.group.manager.GroupInviteManager;

/**
 * Final step after payment: only an explicit true marks the invite handled, removes it and opens
 * the group chat.
 */
class PayResultCallback implements ResultCallback2<Boolean> {
    final OrderCreateCallback orderCallback;

    PayResultCallback(OrderCreateCallback orderCreateCallback) {
        orderCallback = orderCreateCallback;
    }

    @Override
    public void onResult(Boolean result) {
        if (result == null || !result) {
            return;
        }
        orderCallback.inviteCallback.entity.setHandled("1");
        GroupInviteManager.getInstance()
                .markHandled(orderCallback.inviteCallback.entity.rowId);
        orderCallback.inviteCallback.listActivity
                .removeItem(orderCallback.inviteCallback.position);
        orderCallback.inviteCallback.listActivity
                .openGroupChat(orderCallback.inviteCallback.entity.groupId);
    }
}
