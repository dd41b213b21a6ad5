// Stand-in for the RongCloud IM SDK, which no public registry serves. Only the members the app calls.
// There is no IM server: connect answers from the token alone (the token is taken as the user id),
// messages and conversations are kept in this process, and a message sent to the connected user
// itself is delivered back to the receive listener. Callbacks are answered on the main thread.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.CustomServiceMode;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RecallNotificationMessage;

public class RongIMClient {

    public enum ErrorCode {
        UNKNOWN(-1, "unknown"),
        CONNECTED(0, "connected"),
        IPC_DISCONNECT(-2, "not connected"),
        REJECTED_BY_BLACKLIST(405, "rejected by blacklist"),
        NOT_IN_GROUP(22406, "not in group"),
        RC_MSG_NOT_FOUND(20607, "message not found"),
        RC_CONVERSATION_NOT_FOUND(20608, "conversation not found"),
        PARAMETER_ERROR(33003, "parameter error");

        private final int code;
        private final String msg;

        ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return msg;
        }
    }

    public enum ConnectionErrorCode {
        UNKNOWN(-1), RC_CONN_TOKEN_INCORRECT(31004), RC_CONN_USER_BLOCKED(31009), RC_CONNECTION_EXIST(34001);

        private final int code;

        ConnectionErrorCode(int code) {
            this.code = code;
        }

        public int getValue() {
            return code;
        }
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS(0), DATABASE_OPEN_ERROR(33002);

        private final int code;

        DatabaseOpenStatus(int code) {
            this.code = code;
        }

        public int getValue() {
            return code;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);

        public abstract void onDatabaseOpened(DatabaseOpenStatus status);
    }

    public abstract static class GetNotificationQuietHoursCallback {
        public abstract void onSuccess(String startTime, int spanMinutes);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface ConnectionStatusListener {
        /**
         * Of these statuses the stub only ever reports CONNECTING, CONNECTED, TOKEN_INCORRECT and
         * SIGN_OUT, through connect and logout; a lost network, a kick from another device or a
         * blocked user, which the SDK reports, never happen here.
         */
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1, "Network is unavailable."),
            CONNECTED(0, "Connect Success."),
            CONNECTING(1, "Connecting"),
            UNCONNECTED(2, "Unconnected"),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3, "Login on the other device, and be kicked offline."),
            TOKEN_INCORRECT(4, "Token incorrect."),
            CONN_USER_BLOCKED(6, "User blocked by admin"),
            SIGN_OUT(12, "user sign out"),
            SERVER_INVALID(8, "Server invalid");

            private final int code;
            private final String msg;

            ConnectionStatus(int code, String msg) {
                this.code = code;
                this.msg = msg;
            }

            public int getValue() {
                return code;
            }

            public String getMessage() {
                return msg;
            }
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        /** left: how many more messages follow in this batch. Return true when handled. */
        boolean onReceived(Message message, int left);
    }

    public interface OnRecallMessageListener {
        boolean onMessageRecalled(Message message, RecallNotificationMessage recallNotificationMessage);
    }

    public interface ReadReceiptListener {
        void onReadReceiptReceived(Message message);

        void onMessageReceiptRequest(Conversation.ConversationType type, String targetId, String messageUId);

        void onMessageReceiptResponse(Conversation.ConversationType type, String targetId, String messageUId,
                                      HashMap<String, Long> respondUserIdList);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final List<Class<? extends MessageContent>> MESSAGE_TYPES = new ArrayList<>();
    private static Context appContext;
    private static String appKey;
    private static ConnectionStatusListener connectionStatusListener;
    private static OnReceiveMessageListener receiveMessageListener;
    /**
     * Kept but never called by this stub, which has no recall; the SDK calls it when a message is
     * recalled.
     */
    private static OnRecallMessageListener recallMessageListener;
    /**
     * Kept but never called here: read receipts are neither sent nor received by this stub, unlike
     * the SDK.
     */
    private static ReadReceiptListener readReceiptListener;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Message> messages = new ArrayList<>();
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    /**
     * Only added to and removed from: nothing reads it, so REJECTED_BY_BLACKLIST, the SDK's answer
     * to a message stopped by a blacklist, is never given here.
     */
    private final Set<String> blacklist = new HashSet<>();
    private ConnectionStatusListener.ConnectionStatus connectionStatus =
            ConnectionStatusListener.ConnectionStatus.UNCONNECTED;
    private String currentUserId;
    private int nextMessageId = 1;
    private String quietStartTime;
    private int quietSpanMinutes;
    private final Set<String> customServices = new HashSet<>();
    private final Map<String, Integer> customServiceRatings = new HashMap<>();

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, String key) {
        appContext = context == null ? null : context.getApplicationContext();
        appKey = key;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        synchronized (MESSAGE_TYPES) {
            if (type.getAnnotation(MessageTag.class) == null) {
                throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
            }
            if (!MESSAGE_TYPES.contains(type)) {
                MESSAGE_TYPES.add(type);
            }
        }
    }

    public static void registerMessageType(List<Class<? extends MessageContent>> types) {
        for (Class<? extends MessageContent> type : types) {
            registerMessageType(type);
        }
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public static void setOnRecallMessageListener(OnRecallMessageListener listener) {
        recallMessageListener = listener;
    }

    public static void setReadReceiptListener(ReadReceiptListener listener) {
        readReceiptListener = listener;
    }

    /** Connects with a token. Without a server the token itself is the user id. */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        final RongIMClient client = INSTANCE;
        // Any non-empty token connects once init has set a key, with no network and no check of
        // the token by a server as in the SDK; a repeated connect just replaces the user id and
        // never gives RC_CONNECTION_EXIST.
        if (appKey == null || TextUtils.isEmpty(token)) {
            client.setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            client.answer(() -> {
                if (callback != null) {
                    callback.onError(ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT);
                }
            });
            return client;
        }
        client.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        synchronized (client) {
            client.currentUserId = token;
        }
        client.answer(() -> {
            if (callback != null) {
                callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
            }
            client.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
            if (callback != null) {
                callback.onSuccess(token);
            }
        });
        return client;
    }

    /**
     * Only clears the user and reports SIGN_OUT: the messages and conversations stay in this
     * process and are seen by whoever connects next, where the SDK keeps a store per user.
     */
    public void logout() {
        synchronized (this) {
            currentUserId = null;
        }
        setStatus(ConnectionStatusListener.ConnectionStatus.SIGN_OUT);
    }

    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    public synchronized ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return connectionStatus;
    }

    private void setStatus(final ConnectionStatusListener.ConnectionStatus status) {
        synchronized (this) {
            connectionStatus = status;
        }
        final ConnectionStatusListener listener = connectionStatusListener;
        if (listener != null) {
            answer(() -> listener.onChanged(status));
        }
    }

    private synchronized boolean isConnected() {
        return connectionStatus == ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    // ---- sending ----

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, final IRongCallback.ISendMessageCallback callback) {
        // pushContent and pushData are ignored: no push notification comes of them, where the SDK
        // passes them on for the receiver's notification.
        Message message = Message.obtain(targetId, type, content);
        send(message, callback);
    }

    public void sendMessage(Message message, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        send(message, callback);
    }

    public void sendMediaMessage(Message message, String pushContent, String pushData,
                                 final IRongCallback.ISendMediaMessageCallback callback) {
        // No file is uploaded: progress jumps straight to 100 and the media message counts as sent
        // at once, where the SDK uploads the media first and reports progress on the way;
        // onCanceled is never called.
        send(message, callback);
    }

    private void send(final Message message, final IRongCallback.ISendMessageCallback callback) {
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(Message.SentStatus.SENDING);
        message.setSenderUserId(getCurrentUserId());
        message.setSentTime(System.currentTimeMillis());
        store(message);
        final boolean connected = isConnected();
        if (connected) {
            message.setUId(UUID.randomUUID().toString());
            message.setSentStatus(Message.SentStatus.SENT);
        } else {
            message.setSentStatus(Message.SentStatus.FAILED);
        }
        answer(() -> {
            if (callback != null) {
                callback.onAttached(message);
                if (!connected) {
                    callback.onError(message, ErrorCode.IPC_DISCONNECT);
                    return;
                }
                if (callback instanceof IRongCallback.ISendMediaMessageCallback) {
                    ((IRongCallback.ISendMediaMessageCallback) callback).onProgress(message, 100);
                }
                callback.onSuccess(message);
            }
            if (connected) {
                deliverToSelf(message);
            }
        });
    }

    /** A private message to the connected user itself comes back as a received message. */
    private void deliverToSelf(Message sent) {
        String self = getCurrentUserId();
        if (self == null || sent.getConversationType() != Conversation.ConversationType.PRIVATE
                || !self.equals(sent.getTargetId())) {
            return;
        }
        Message received = Message.obtain(sent.getTargetId(), sent.getConversationType(), sent.getContent());
        received.setMessageDirection(Message.MessageDirection.RECEIVE);
        received.setSenderUserId(self);
        received.setSentTime(sent.getSentTime());
        received.setReceivedTime(System.currentTimeMillis());
        received.setUId(sent.getUId());
        received.setReceivedStatus(new Message.ReceivedStatus(0));
        store(received);
        OnReceiveMessageListener listener = receiveMessageListener;
        if (listener != null) {
            listener.onReceived(received, 0);
        }
    }

    public void sendReadReceiptMessage(Conversation.ConversationType type, String targetId, long timestamp) {
        // Only marks this process's received messages read; no receipt reaches the other side and
        // readReceiptListener is never called, unlike the SDK, which sends a receipt message.
        markRead(type, targetId, timestamp);
    }

    // ---- storing ----

    private synchronized Message store(Message message) {
        if (message.getMessageId() <= 0) {
            message.setMessageId(nextMessageId++);
            messages.add(message);
        }
        if (message.getReceivedStatus() == null) {
            message.setReceivedStatus(new Message.ReceivedStatus(0));
        }
        Conversation c = conversationOf(message.getConversationType(), message.getTargetId(), true);
        Message latest = c.getLatestMessage();
        if (latest == null || latest.getSentTime() <= message.getSentTime()) {
            c.setLatestMessage(message);
        }
        return message;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return (type == null ? 0 : type.getValue()) + ":" + targetId;
    }

    private synchronized Conversation conversationOf(Conversation.ConversationType type, String targetId, boolean create) {
        String k = key(type, targetId);
        Conversation c = conversations.get(k);
        if (c == null && create) {
            c = Conversation.obtain(type, targetId, null);
            conversations.put(k, c);
        }
        if (c != null) {
            c.setUnreadMessageCount(unread(type, targetId));
        }
        return c;
    }

    private synchronized int unread(Conversation.ConversationType type, String targetId) {
        int n = 0;
        for (Message m : messages) {
            if (in(m, type, targetId) && m.getMessageDirection() == Message.MessageDirection.RECEIVE
                    && (m.getReceivedStatus() == null || !m.getReceivedStatus().isRead())) {
                n++;
            }
        }
        return n;
    }

    private synchronized void markRead(Conversation.ConversationType type, String targetId, long before) {
        for (Message m : messages) {
            if (in(m, type, targetId) && m.getMessageDirection() == Message.MessageDirection.RECEIVE
                    && m.getSentTime() <= before && !m.getReceivedStatus().isRead()) {
                m.getReceivedStatus().setRead();
                m.setReadTime(System.currentTimeMillis());
            }
        }
    }

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, ResultCallback<Message> callback) {
        insertOutgoingMessage(type, targetId, sentStatus, content, System.currentTimeMillis(), callback);
    }

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, long sentTime, final ResultCallback<Message> callback) {
        final Message message = Message.obtain(targetId, type, content);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(sentStatus);
        message.setSenderUserId(getCurrentUserId());
        message.setSentTime(sentTime);
        store(message);
        succeed(callback, message);
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content,
                                      ResultCallback<Message> callback) {
        insertIncomingMessage(type, targetId, senderUserId, receivedStatus, content, System.currentTimeMillis(), callback);
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content, long sentTime,
                                      final ResultCallback<Message> callback) {
        final Message message = Message.obtain(targetId, type, content);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSenderUserId(senderUserId);
        message.setReceivedStatus(receivedStatus == null ? new Message.ReceivedStatus(0) : receivedStatus);
        message.setSentTime(sentTime);
        message.setReceivedTime(System.currentTimeMillis());
        store(message);
        succeed(callback, message);
    }

    // ---- reading ----

    public void getMessage(int messageId, ResultCallback<Message> callback) {
        answerFound(callback, find(messageId));
    }

    public void getMessageByUid(String uid, ResultCallback<Message> callback) {
        Message found = null;
        synchronized (this) {
            for (Message m : messages) {
                if (uid != null && uid.equals(m.getUId())) {
                    found = m;
                    break;
                }
            }
        }
        answerFound(callback, found);
    }

    /** Up to count messages older than oldestMessageId (-1: the newest), newest first. */
    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId,
                                            int oldestMessageId, int count) {
        return newest(type, targetId, oldestMessageId, 0, count);
    }

    /**
     * Up to count messages of the conversation, newest first, with an id below beforeId and a sent time
     * below beforeTime (either one 0 or less: no such bound).
     */
    private synchronized List<Message> newest(Conversation.ConversationType type, String targetId,
                                              int beforeId, long beforeTime, int count) {
        List<Message> list = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0 && list.size() < count; i--) {
            Message m = messages.get(i);
            if (in(m, type, targetId) && (beforeId < 0 || m.getMessageId() < beforeId)
                    && (beforeTime <= 0 || m.getSentTime() < beforeTime)) {
                list.add(m);
            }
        }
        return list;
    }

    private static boolean in(Message m, Conversation.ConversationType type, String targetId) {
        return m.getConversationType() == type && TextUtils.equals(m.getTargetId(), targetId);
    }

    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        succeed(callback, getHistoryMessages(type, targetId, oldestMessageId, count));
    }

    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count,
                                  ResultCallback<List<Message>> callback) {
        succeed(callback, getHistoryMessages(type, targetId, -1, count));
    }

    /**
     * Messages sent before dateTime (0: now), newest first. With no server, the messages kept in
     * this process are the remote history.
     */
    public void getRemoteHistoryMessages(Conversation.ConversationType type, String targetId, long dateTime, int count,
                                         ResultCallback<List<Message>> callback) {
        if (!isConnected()) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        succeed(callback, newest(type, targetId, -1, dateTime, count));
    }

    // ---- changing and deleting ----

    public void setMessageSentStatus(Message message, ResultCallback<Boolean> callback) {
        Message stored = find(message.getMessageId());
        if (stored != null && stored != message) {
            stored.setSentStatus(message.getSentStatus());
        }
        succeed(callback, stored != null);
    }

    public void setMessageReceivedStatus(int messageId, Message.ReceivedStatus status, ResultCallback<Boolean> callback) {
        Message stored = find(messageId);
        if (stored != null) {
            stored.setReceivedStatus(status);
        }
        succeed(callback, stored != null);
    }

    public void setMessageExtra(int messageId, String value, ResultCallback<Boolean> callback) {
        Message stored = find(messageId);
        if (stored != null) {
            stored.setExtra(value);
        }
        succeed(callback, stored != null);
    }

    private synchronized Message find(int messageId) {
        for (Message m : messages) {
            if (m.getMessageId() == messageId) {
                return m;
            }
        }
        return null;
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        if (messageIds == null || messageIds.length == 0) {
            fail(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        synchronized (this) {
            for (Iterator<Message> it = messages.iterator(); it.hasNext(); ) {
                Message m = it.next();
                for (int id : messageIds) {
                    if (m.getMessageId() == id) {
                        it.remove();
                        break;
                    }
                }
            }
            refreshLatest();
        }
        succeed(callback, true);
    }

    public void deleteRemoteMessages(Conversation.ConversationType type, String targetId, Message[] toDelete,
                                     OperationCallback callback) {
        if (!isConnected()) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        synchronized (this) {
            // type and targetId are not checked here: the given messages leave this process's
            // store whatever conversation they are in.
            messages.removeAll(Arrays.asList(toDelete));
            refreshLatest();
        }
        succeed(callback);
    }

    public void cleanHistoryMessages(Conversation.ConversationType type, String targetId, long recordTime,
                                     boolean cleanRemote, OperationCallback callback) {
        // cleanRemote is ignored: only this process's messages are removed, as there is no server
        // history to clear.
        synchronized (this) {
            for (Iterator<Message> it = messages.iterator(); it.hasNext(); ) {
                Message m = it.next();
                if (in(m, type, targetId) && (recordTime <= 0 || m.getSentTime() <= recordTime)) {
                    it.remove();
                }
            }
            refreshLatest();
        }
        succeed(callback);
    }

    private synchronized void refreshLatest() {
        for (Conversation c : conversations.values()) {
            List<Message> latest = getHistoryMessages(c.getConversationType(), c.getTargetId(), -1, 1);
            c.setLatestMessage(latest.isEmpty() ? null : latest.get(0));
        }
    }

    // ---- conversations ----

    public Conversation getConversation(Conversation.ConversationType type, String targetId) {
        return conversationOf(type, targetId, false);
    }

    public void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        succeed(callback, getConversation(type, targetId));
    }

    /** The conversations of the given types (all when none given), top ones first, then newest first. */
    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        List<Conversation> list = new ArrayList<>();
        synchronized (this) {
            List<Conversation.ConversationType> wanted = types == null ? Collections.emptyList() : Arrays.asList(types);
            for (Conversation c : conversations.values()) {
                if (wanted.isEmpty() || wanted.contains(c.getConversationType())) {
                    c.setUnreadMessageCount(unread(c.getConversationType(), c.getTargetId()));
                    list.add(c);
                }
            }
        }
        Collections.sort(list, (a, b) -> {
            if (a.isTop() != b.isTop()) {
                return a.isTop() ? -1 : 1;
            }
            return Long.compare(b.getSentTime(), a.getSentTime());
        });
        succeed(callback, list);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean removed;
        synchronized (this) {
            removed = conversations.remove(key(type, targetId)) != null;
        }
        succeed(callback, removed);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean top,
                                     ResultCallback<Boolean> callback) {
        conversationOf(type, targetId, true).setTop(top);
        succeed(callback, true);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        if (!isConnected()) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        conversationOf(type, targetId, true).setNotificationStatus(status);
        succeed(callback, status);
    }

    public void getUnreadCount(Conversation.ConversationType[] types, boolean containBlocked,
                               ResultCallback<Integer> callback) {
        int n = 0;
        synchronized (this) {
            List<Conversation.ConversationType> wanted = Arrays.asList(types);
            for (Conversation c : conversations.values()) {
                if (wanted.contains(c.getConversationType()) && (containBlocked
                        || c.getNotificationStatus() != Conversation.ConversationNotificationStatus.DO_NOT_DISTURB)) {
                    n += unread(c.getConversationType(), c.getTargetId());
                }
            }
        }
        succeed(callback, n);
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, ResultCallback<Integer> callback) {
        succeed(callback, unread(type, targetId));
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
                                          ResultCallback<Boolean> callback) {
        markRead(type, targetId, Long.MAX_VALUE);
        succeed(callback, true);
    }

    public void syncConversationReadStatus(Conversation.ConversationType type, String targetId, long timestamp,
                                           OperationCallback callback) {
        // Only marks this process's messages read; nothing is passed on to the user's other
        // devices, as the SDK does.
        markRead(type, targetId, timestamp);
        succeed(callback);
    }

    // ---- blacklist and quiet hours ----

    public void addToBlacklist(String userId, OperationCallback callback) {
        synchronized (this) {
            blacklist.add(userId);
        }
        succeed(callback);
    }

    public void removeFromBlacklist(String userId, OperationCallback callback) {
        synchronized (this) {
            blacklist.remove(userId);
        }
        succeed(callback);
    }

    public void setNotificationQuietHours(String startTime, int spanMinutes, OperationCallback callback) {
        // Only kept for getNotificationQuietHours; nothing is muted by it, as this stub shows no
        // notifications.
        synchronized (this) {
            quietStartTime = startTime;
            quietSpanMinutes = spanMinutes;
        }
        succeed(callback);
    }

    public void removeNotificationQuietHours(OperationCallback callback) {
        synchronized (this) {
            quietStartTime = null;
            quietSpanMinutes = 0;
        }
        succeed(callback);
    }

    public void getNotificationQuietHours(final GetNotificationQuietHoursCallback callback) {
        final String start;
        final int span;
        synchronized (this) {
            start = quietStartTime;
            span = quietSpanMinutes;
        }
        answer(() -> {
            if (callback != null) {
                callback.onSuccess(start, span);
            }
        });
    }

    // ---- customer service ----

    /** Starts a session; with no service behind the stand-in, no agent is ever available. */
    public void startCustomService(String kefuId, final ICustomServiceListener listener, CSCustomServiceInfo info) {
        synchronized (this) {
            customServices.add(kefuId);
        }
        answer(() -> {
            if (listener != null) {
                listener.onSuccess(new CustomServiceConfig());
                listener.onModeChanged(CustomServiceMode.CUSTOM_SERVICE_MODE_NO_SERVICE);
            }
        });
    }

    /**
     * Does nothing here; the SDK asks the service for a human agent and reports the new mode to
     * the session's listener.
     */
    public void switchToHumanMode(String kefuId) {
    }

    public synchronized void stopCustomService(String kefuId) {
        customServices.remove(kefuId);
    }

    /** Rates a customer-service session (1 to 5 stars); the stand-in keeps the last rating per service. */
    public synchronized void evaluateCustomService(String kefuId, int stars, String suggest, String dialogId) {
        customServiceRatings.put(kefuId, stars);
    }

    // ---- answering ----

    private void answer(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread the callback runs before the calling method returns; the SDK
            // answers only after its service has done the work, so code that relies on that order
            // may behave otherwise here.
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    private void answerFound(final ResultCallback<Message> callback, final Message found) {
        if (found == null) {
            fail(callback, ErrorCode.RC_MSG_NOT_FOUND);
        } else {
            succeed(callback, found);
        }
    }

    private <T> void succeed(final ResultCallback<T> callback, final T value) {
        if (callback != null) {
            answer(() -> callback.onSuccess(value));
        }
    }

    private void succeed(final OperationCallback callback) {
        if (callback != null) {
            answer(callback::onSuccess);
        }
    }

    private void fail(final ResultCallback<?> callback, final ErrorCode code) {
        if (callback != null) {
            answer(() -> callback.onError(code));
        }
    }

    private void fail(final OperationCallback callback, final ErrorCode code) {
        if (callback != null) {
            answer(() -> callback.onError(code));
        }
    }
}
