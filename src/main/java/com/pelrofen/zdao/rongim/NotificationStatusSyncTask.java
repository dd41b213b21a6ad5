/*
 * Fetches a group's mute status after a two-second pause and hands it on to be applied. The
 * request runs synchronously inside run, then the mapped status goes to MainThreadExecutor wrapped
 * in a NotificationStatusApplyTask that reuses this task's fields.
 */
package com.pelrofen.zdao.rongim;

import com.pelrofen.zdao.base.ActionCallback;
import com.pelrofen.zdao.socket.channel.entity.groupim.GroupNotificationStatusEntity;
import com.pelrofen.zdao.socket.channel.request.GroupImApi;
import com.pelrofen.zdao.util.MainThreadExecutor;

import io.rong.imlib.model.Conversation;

class NotificationStatusSyncTask implements Runnable {

    final RongIMManager manager;
    final String targetId;
    final Conversation.ConversationType conversationType;
    final ActionCallback callback;

    NotificationStatusSyncTask(RongIMManager manager, String targetId,
                               Conversation.ConversationType conversationType, ActionCallback callback) {
        this.manager = manager;
        this.targetId = targetId;
        this.conversationType = conversationType;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // An interrupt is only printed; the fetch still runs.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        GroupNotificationStatusEntity e = (GroupNotificationStatusEntity) GroupImApi
                .getMuteStatus(targetId).execute();
        // -1 marks a missing response, so a null entity leaves status null.
        int result = -1;
        if (e != null) {
            result = e.get();
        }
        Conversation.ConversationNotificationStatus status = null;
        // Result 1 maps to DO_NOT_DISTURB and 0 to NOTIFY; any other value, such as -1, leaves
        // status null.
        if (result == 1) {
            status = Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
        } else if (result == 0) {
            status = Conversation.ConversationNotificationStatus.NOTIFY;
        }
        MainThreadExecutor.getInstance().execute(new NotificationStatusApplyTask(this, status));
    }
}
