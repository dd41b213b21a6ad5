/*
 * Finishes a private-chat forward once the target user is known: the forwarded content is sent to
 * that user's accid, with the user's cp id as toCpId, through the manager held by the owning
 * ForwardCallback. A null user drops the forward and shows no error.
 */
package com.pelrofen.zdao.rongim;

import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.im.entity.Message;
import com.pelrofen.zdao.im.entity.UserInfo2;

/**
 * 转发消息时获取目标用户信息的回调，获取成功后分发消息。
 */
class ForwardContactCallback implements ResultCallback2<UserInfo2> {
    final ForwardCallback forwardCallback;
    final Message message;
    final io.rong.imlib.model.Message rongMessage;

    ForwardContactCallback(ForwardCallback forwardCallback, Message message, io.rong.imlib.model.Message rongMessage) {
        this.forwardCallback = forwardCallback;
        this.message = message;
        this.rongMessage = rongMessage;
    }

    @Override
    public void onResult(UserInfo2 toUser) {
        if (toUser != null) {
            String accid = toUser.getAccid();
            forwardCallback.manager.dispatchMessage(forwardCallback.conversationType, message.getMsgType(), accid, rongMessage.getContent(), toUser.getCpId(), null);
        }
    }
}
