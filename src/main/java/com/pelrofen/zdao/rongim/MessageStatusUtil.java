/*
 * Turns a RongCloud message into the UI status enum. A null message, or one RongIMManager cannot
 * map to an app message, gives IDLE. Audit states come first and apply to every sender. Only
 * messages sent by the current account then get a status, translated from the SDK's SentStatus.
 */
package com.pelrofen.zdao.rongim;

import android.text.TextUtils;

import com.pelrofen.zdao.account.AccountManager2;

import io.rong.imlib.model.Message;

public class MessageStatusUtil {
    public enum STATUS {
        IDLE, SENDING, SUCCESS, FAIL, READ, UNREAD, AUDITING, REJECT
    }

    public static STATUS getMessageStatus(Message message) {
        if (message == null) return STATUS.IDLE;
        com.pelrofen.zdao.im.entity.Message imMessage = RongIMManager.getIMMessage(message);
        if (imMessage == null) return STATUS.IDLE;
        // Audit results override the send status. A mode 1 message whose audit is neither 1 nor 3
        // falls through to the sender and send-status checks.
        if (imMessage != null && imMessage.getMode() == 1) {
            int audit = imMessage.getAudit();
            if (audit == 1) {
                return STATUS.AUDITING;
            } else if (audit == 3) {
                return STATUS.REJECT;
            }
        }
        // Only messages sent by the current user carry a send status
        if (!TextUtils.equals(imMessage.getFromCpId(), AccountManager2.getInstance().getCpId2())) {
            return STATUS.IDLE;
        }
        Message.SentStatus status = message.getSentStatus();
        if (status == null) return STATUS.IDLE;
        switch (status) {
            case SENDING:
                // A message still marked SENDING that RongIMManager reports as marked read is
                // shown as failed, not as in progress.
                if (RongIMManager.getInstance().isMessageMarkedRead(message)) {
                    return STATUS.FAIL;
                }
                return STATUS.SENDING;
            case FAILED:
                return STATUS.FAIL;
            case SENT:
                return STATUS.SUCCESS;
            case READ:
                return STATUS.READ;
            case RECEIVED:
                return STATUS.UNREAD;
            // Any other SentStatus value ends in IDLE.
            default:
                break;
        }

        return STATUS.IDLE;
    }
}
