/*
 * The singleton acts as the Rong IM read-receipt listener. For a private receipt it fetches up to
 * SCAN_COUNT history messages of that conversation. Each matching message has its status saved as
 * READ in the local store before its event is posted.
 */
package com.pelrofen.zdao.rongim;

import com.pelrofen.zdao.eventbus.MessageReadEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * Receives read receipts of private chats: every message this user sent in that conversation up
 * to the receipt's time becomes read, and a MessageReadEvent tells open screens to redraw it.
 */
public class ReadReceiptDispatcher implements RongIMClient.ReadReceiptListener {

    /**
     * Only the messages within this fetched batch are checked, so older ones outside it keep their
     * sent status.
     */
    private static final int SCAN_COUNT = 100;
    private static ReadReceiptDispatcher instance;

    public static synchronized ReadReceiptDispatcher getInstance() {
        if (instance == null) {
            instance = new ReadReceiptDispatcher();
        }
        return instance;
    }

    @Override
    public void onReadReceiptReceived(Message receipt) {
        if (receipt == null || receipt.getConversationType() != Conversation.ConversationType.PRIVATE) {
            return;
        }
        long readUntil = receipt.getSentTime();
        List<Message> recent = RongIMClient.getInstance().getHistoryMessages(receipt.getConversationType(),
                receipt.getTargetId(), -1, SCAN_COUNT);
        if (recent == null) {
            return;
        }
        for (Message message : recent) {
            // Only SENT messages change, so a repeated receipt posts no event for messages already
            // READ, and failed or sending ones are left as they are.
            if (message.getMessageDirection() == Message.MessageDirection.SEND
                    && message.getSentStatus() == Message.SentStatus.SENT
                    && message.getSentTime() <= readUntil) {
                message.setSentStatus(Message.SentStatus.READ);
                // Passing a null callback means the result of the store update is not observed.
                RongIMClient.getInstance().setMessageSentStatus(message, null);
                EventBus.getDefault().post(new MessageReadEvent(message));
            }
        }
    }

    /**
     * Receipt requests and responses cause no action here; only private read receipts do.
     */
    @Override
    public void onMessageReceiptRequest(Conversation.ConversationType type, String targetId, String messageUId) {
    }

    @Override
    public void onMessageReceiptResponse(Conversation.ConversationType type, String targetId, String messageUId,
            HashMap<String, Long> respondUserIdList) {
    }
}
