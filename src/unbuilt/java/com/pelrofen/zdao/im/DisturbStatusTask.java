/*
 * Reads a group's mute flag from the server after a two-second pause and maps it to a conversation
 * notification status: 1 gives DO_NOT_DISTURB, 0 gives NOTIFY. The result is handed to
 * DisturbStatusUpdater on the thread pool, which applies it along with the caller's callback.
 */
package com.pelrofen.zdao.im;

import com.pelrofen.zdao.base.SimpleCallback;
import com.pelrofen.zdao.socket.channel.entity.groupim.GroupNotificationStatusEntity;
import com.pelrofen.zdao.socket.channel.request.GroupImApi;
import com.pelrofen.zdao.util.ThreadPoolUtils;

import io.rong.imlib.model.Conversation;

class DisturbStatusTask implements Runnable {
    final String targetId;
    final Conversation.ConversationType conversationType;
    final SimpleCallback callback;
    final RongIMManager manager;

    DisturbStatusTask(RongIMManager manager, String targetId, Conversation.ConversationType conversationType, SimpleCallback callback) {
        this.manager = manager;
        this.targetId = targetId;
        this.conversationType = conversationType;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // An interrupt during this pause is only printed, and the fetch still goes ahead.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // execute() hands back the response directly, so this thread waits for the server.
        GroupNotificationStatusEntity notificationStatusEntity = (GroupNotificationStatusEntity) GroupImApi.getMuteStatus(targetId).execute();
        int notify = notificationStatusEntity != null ? notificationStatusEntity.get() : -1;
        // A null entity becomes -1, and like any value other than 0 or 1 it leaves status null.
        Conversation.ConversationNotificationStatus status = null;
        if (notify == 1) {
            status = Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
        } else if (notify == 0) {
            status = Conversation.ConversationNotificationStatus.NOTIFY;
        }
        ThreadPoolUtils.execute(new DisturbStatusUpdater(DisturbStatusTask.this, status));
    }
}
