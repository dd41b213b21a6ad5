/*
 * Applies the status that DisturbStatusTask resolved by calling RongIMManager with that task's
 * conversation type, target id and callback.
 */
package com.pelrofen.zdao.im;

import io.rong.imlib.model.Conversation;

class DisturbStatusUpdater implements Runnable {
    final DisturbStatusTask task;
    final Conversation.ConversationNotificationStatus status;

    DisturbStatusUpdater(DisturbStatusTask task, Conversation.ConversationNotificationStatus status) {
        this.task = task;
        this.status = status;
    }

    @Override
    public void run() {
        // The status may be null when the server value was missing or unrecognised.
        task.manager.setNotificationStatusWithCallback(task.conversationType, task.targetId, status, task.callback);
    }
}
