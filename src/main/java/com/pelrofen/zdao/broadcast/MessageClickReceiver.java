/*
 * Handles taps on message notifications and keeps message read state in step with them. onReceive
 * opens HomeActivity at position 2, forwarding the notification's JUMP_INTENT, then loads the
 * tapped message by numeric id to mark it read and log the click. Separately, loadMessageByUid
 * looks a message up by uid and marks it read. When that lookup fails or finds nothing, the uid is
 * kept in a static set. A later markPendingRead call for that message then marks it read and drops
 * the uid.
 */
package com.pelrofen.zdao.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.activity.HomeActivity;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.eventbus.MessageMarkedReadEvent;
import com.pelrofen.zdao.rongim.RongIMManager;
import com.pelrofen.zdao.util.CommonUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.LinkedHashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MessageClickReceiver extends BroadcastReceiver {

    /**
     * Static, so recorded uids outlive any single receiver instance; as a set, recording the same
     * uid twice keeps one entry.
     */
    private static final Set<String> pendingMessageUids = new LinkedHashSet<>();

    /**
     * A null or empty uid is ignored. The fetch is asynchronous, and both a null result and an
     * error are treated as not yet available, recording the uid for markPendingRead.
     */
    public static void loadMessageByUid(final String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        RongIMClient.getInstance().getMessageByUid(uid, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(final Message message) {
                if (message == null) {
                    pendingMessageUids.add(uid);
                    return;
                }
                markAsRead(message);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                pendingMessageUids.add(uid);
            }
        });
    }

    private void traceClick(Message message) {
        JSONObject logTrace = RongIMManager.getInstance().getLogTrace(message);
        if (logTrace != null) {
            LogAgent.trace("message_apn", "click_message", logTrace);
        }
    }

    /**
     * Mutates the message's received status in place before persisting it; MessageMarkedReadEvent
     * is posted only when the store reports success.
     */
    private static void markAsRead(final Message message) {
        if (message == null) {
            return;
        }
        // setRead changes the same status object that is then handed to the store, so the
        // in-memory message reads as read even if the store call later fails.
        message.getReceivedStatus().setRead();
        RongIMClient.getInstance().setMessageReceivedStatus(message.getMessageId(),
                message.getReceivedStatus(), new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (aBoolean) {
                            EventBus.getDefault().post(new MessageMarkedReadEvent(message));
                        }
                    }

                    // On failure no event is posted and the status set above is left as read.
                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    /**
     * Acts only on a message with a non-null, unread received status and a non-null uid that
     * loadMessageByUid recorded; any other message returns unchanged.
     */
    public static void markPendingRead(Message message) {
        if (message == null) {
            return;
        }
        if (message.getReceivedStatus() == null) {
            return;
        }
        if (message.getReceivedStatus().isRead()) {
            return;
        }
        String uid = message.getUId();
        if (uid == null) {
            return;
        }
        if (pendingMessageUids.contains(uid)) {
            markAsRead(message);
            // The uid is dropped as soon as markAsRead is issued, not when it completes, so a
            // failed store call is not retried for this uid.
            pendingMessageUids.remove(uid);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final Intent jumpIntent = intent.getParcelableExtra("JUMP_INTENT");
        Intent openIntent = new Intent(context, HomeActivity.class);
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        openIntent.putExtra("EXTRA_POSITION", 2);
        openIntent.putExtra("EXTRA_JUMP_INTENT", jumpIntent);
        context.startActivity(openIntent);

        // -1 is used when the extra is absent; getMessageAsync is still called with it, and a null
        // result ends the callback.
        int id = intent.getIntExtra("CLICK_MESSAGE_ID", -1);
        RongIMManager.getInstance().getMessageAsync(id, new ResultCallback2<Message>() {
            @Override
            public void onResult(Message data) {
                if (data == null) {
                    return;
                }
                RongIMManager.getInstance().setMessageRead(data);

                // The click is logged only when getMessageId2 yields a non-empty id; traceClick
                // logs separately, and only when a trace object exists.
                String msgId = RongIMManager.getInstance().getMessageId2(data);
                if (!CommonUtil.isEmpty(msgId)) {
                    LogAgent.action("APN", "apn_notification_click", LogAgent.json().add("msg_id", msgId).get());
                }
                traceClick(data);
            }
        });
    }
}
