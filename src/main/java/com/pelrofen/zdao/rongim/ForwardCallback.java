/*
 * Receives a stored message fetched by id and sends a new copy of it into a target conversation
 * through MessageDeliveryManager.dispatchMessage. Mention info is cleared first, so the copy does
 * not carry the old mentions. Group targets are dispatched at once. Private targets first resolve
 * the target user through ImUserManager, and ForwardContactCallback reads this object's manager,
 * conversation type and target id to finish the send. A failed fetch only shows a toast.
 */
package com.pelrofen.zdao.rongim;

import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.im.group.manager.ImUserManager;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.ShortUuidUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * 转发消息回调。
 */
class ForwardCallback extends RongIMClient.ResultCallback<Message> {
    final MessageDeliveryManager manager;
    final Conversation.ConversationType conversationType;
    final String targetId;

    ForwardCallback(MessageDeliveryManager manager, Conversation.ConversationType conversationType, String targetId) {
        this.manager = manager;
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {
        CommonUtils.toast("消息转发失败，请稍候再试");
    }

    @Override
    public void onSuccess(Message rongMessage) {
        // 转发时清空 @ 提及信息
        if (rongMessage != null && rongMessage.getContent() != null) {
            rongMessage.getContent().setMentionedInfo(null);
        }
        com.pelrofen.zdao.im.entity.Message m = RongIMManager.getIMMessage(rongMessage);
        if (m != null) {
            m.setMsgId(ShortUuidUtil.generateShortUuid());
            m.setFromCpId(AccountManager2.getInstance().getCpId2());
            // Other conversation types send nothing.
            if (conversationType == Conversation.ConversationType.PRIVATE) {
                ImUserManager.getInstance().fetchUser(targetId, new ForwardContactCallback(this, m, rongMessage));
            } else if (conversationType == Conversation.ConversationType.GROUP) {
                manager.dispatchMessage(conversationType, m.getMsgType(), targetId, rongMessage.getContent(), null, null);
            }
        }
    }
}
