/*
 * Applies a notification status to one conversation, taking the manager, conversation type, target
 * id and callback from the sync task that produced the status.
 */
package com.pelrofen.zdao.rongim;

import io.rong.imlib.model.Conversation;

class NotificationStatusApplyTask implements Runnable {

    final NotificationStatusSyncTask syncTask;
    final Conversation.ConversationNotificationStatus status;

    NotificationStatusApplyTask(
            NotificationStatusSyncTask syncTask,
            Conversation.ConversationNotificationStatus status) {
        this.syncTask = syncTask;
        this.status = status;
    }

    @Override
    public void run() {
        // status may be null when the fetched result was neither 0 nor 1.
        syncTask.manager.setConversationNotificationStatus2(syncTask.conversationType,
                syncTask.targetId, status, syncTask.callback);
    }
}
