package com.pelrofen.zdao.im;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.retrofit.ApiConfig;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.RelationData;
import com.pelrofen.zdao.base.BiCallback;
import com.pelrofen.zdao.base.SimpleCallback;
import com.pelrofen.zdao.base.TriCallback;
import com.pelrofen.zdao.base.ValueCallback;
import com.pelrofen.zdao.eventbus.ConversationTopChangedEvent;
import com.pelrofen.zdao.eventbus.LoginStateChangeEvent;
import com.pelrofen.zdao.eventbus.MessageReadEvent;
import com.pelrofen.zdao.im.connect.ConnectionObserver;
import com.pelrofen.zdao.im.entity.CpsInfo;
import com.pelrofen.zdao.im.entity.IMTokenData;
import com.pelrofen.zdao.im.entity.MessageUserInfo;
import com.pelrofen.zdao.im.entity.RecentContact;
import com.pelrofen.zdao.im.group.data.CpsInfoCache;
import com.pelrofen.zdao.im.group.entity.SystemMessageContentData;
import com.pelrofen.zdao.im.group.entity.system.RedPacketRefund;
import com.pelrofen.zdao.im.msgcontent.ChitchatMessageContent;
import com.pelrofen.zdao.im.msgcontent.CustomFileMessage;
import com.pelrofen.zdao.im.msgcontent.GroupCountedMessageContent;
import com.pelrofen.zdao.im.msgcontent.LiveMessageContent;
import com.pelrofen.zdao.im.msgcontent.NotifyMessageContent;
import com.pelrofen.zdao.im.msgcontent.PrivateMessageContent;
import com.pelrofen.zdao.im.msgcontent.SystemMessageContent;
import com.pelrofen.zdao.network.api.ApiCallback;
import com.pelrofen.zdao.network.api.RelationApi;
import com.pelrofen.zdao.network.api.UserApi;
import com.pelrofen.zdao.preference.PreferenceUtil;
import com.pelrofen.zdao.socket.channel.ChannelService;
import com.pelrofen.zdao.socket.channel.entity.msg.CommonEntity;
import com.pelrofen.zdao.socket.channel.entity.msg.TianshuMessageType1004;
import com.pelrofen.zdao.socket.channel.request.ChannelCallback;
import com.pelrofen.zdao.socket.channel.request.ChatRequest;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.ExceptionReporter;
import com.pelrofen.zdao.util.FileUtils;
import com.pelrofen.zdao.util.KeyValueCache;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.ThreadPoolUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.push.RongPushClient;
import io.rong.push.pushconfig.PushConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class RongIMManager {
    public static final String systemAccountId = ApiConfig.serverType == 1 ? "c8a6a706100e4d42r68wf7b0" : "f0cdef43280249a5a073h9d8";
    public static final String serviceAccountId = ApiConfig.serverType == 1 ? "2733cf6340ea4517k083k7b8" : "8c9f546743704c28xy918a9r";
    public static final String groupAccountId = ApiConfig.serverType == 1 ? "d91bfd13574246092d8ls96h" : "25cecc767ef647deax772ayy";
    public static final String notifyAccountId = ApiConfig.serverType == 1 ? "363744b2c3754887ff7l088r" : "bb3c3a1b2fde4eeffs9sy9jl";
    public static final RongIMClient.ResultCallback EMPTY_CALLBACK = new RongIMClient.ResultCallback() {
        @Override
        public void onSuccess(Object o) {

        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {

        }
    };

    private volatile SyncStatus                      syncStatus;
    private List<ImStateListener>                    listeners;
    private Handler                                  mainHandler;
    private int                                      reconnectCount;
    private IMTokenData                              imToken;
    private boolean                                  userBlocked;
    private JSONObject                               syncTimestamps;
    private String                                   syncTimestampPath;
    private JSONObject                               retrospectStatuses;
    private String                                   retrospectStatusPath;
    private List<Message>                            pendingMessages;
    private static RongIMManager                     instance;

    private RongIMManager() {
        syncStatus = SyncStatus.IDLE;
        listeners = new ArrayList<>();
        mainHandler = new Handler(Looper.getMainLooper());
        userBlocked = false;
        reconnectCount = 0;
        pendingMessages = new LinkedList<>();
        EventBus.getDefault().register(this);

        String publicPath = ZDaoApplicationLike.getAppContext().getFilesDir().getAbsolutePath();
        syncTimestampPath = publicPath + "/MSG_SYNC_TIMESTAMP";
        retrospectStatusPath = publicPath + "/MSG_RETROSPECT_STATUS";

        try {
            syncTimestamps = new JSONObject(FileUtils.readText(syncTimestampPath));
        } catch (Exception e) {
            syncTimestamps = new JSONObject();
        }
        try {
            retrospectStatuses = new JSONObject(FileUtils.readText(retrospectStatusPath));
        } catch (Exception e) {
            retrospectStatuses = new JSONObject();
        }
    }

    public static com.pelrofen.zdao.im.entity.Message toZdaoMessage(Message message) {
        if (message == null) {
            return null;
        }
        MessageContent content = message.getContent();
        if (content == null) {
            return null;
        }
        if (content instanceof ChitchatMessageContent) {
            return ((ChitchatMessageContent) content).getMessage();
        } else if (content instanceof CustomFileMessage) {
            return ((CustomFileMessage) content).getMessage();
        } else if (content instanceof NotifyMessageContent) {
            return ((NotifyMessageContent) content).getMessage();
        } else if (content instanceof LiveMessageContent) {
            return ((LiveMessageContent) content).getMessage();
        }
        return null;
    }

    public static com.pelrofen.zdao.im.entity.Message toZdaoMessageFromContent(MessageContent content) {
        if (content == null) {
            return null;
        }
        if (content instanceof ChitchatMessageContent) {
            return ((ChitchatMessageContent) content).getMessage();
        } else if (content instanceof CustomFileMessage) {
            return ((CustomFileMessage) content).getMessage();
        } else if (content instanceof NotifyMessageContent) {
            return ((NotifyMessageContent) content).getMessage();
        } else if (content instanceof LiveMessageContent) {
            return ((LiveMessageContent) content).getMessage();
        }
        return null;
    }

    public static String getMessageText(Message message) {
        com.pelrofen.zdao.im.entity.Message csMessage = toZdaoMessage(message);
        if (csMessage == null) {
            return null;
        }
        if (csMessage.getContent() != null) {
            return csMessage.getContent().toString();
        }
        return null;
    }

    public static synchronized RongIMManager getInstance() {
        if (instance == null) {
            instance = new RongIMManager();
        }
        return instance;
    }

    public void retrySyncIfFailed() {
        boolean reset = syncStatus == SyncStatus.SYNC_FAIL;
        ensureImAccount(reset);
    }

    private boolean syncAllHistory() {
        if (!AccountManager2.getInstance().isLoggedIn()) {
            return false;
        }
        long timestamp = PreferenceUtil.getLong("KEY_LAST_ALL_SYNC_TIMESTAMP", true);
        long span = Math.abs(System.currentTimeMillis() - timestamp);
        if (span < 7 * 24 * 60 * 60 * 1_000L) {
            return false;
        }
        boolean sysSyncSuccess = syncConversationHistory(Conversation.ConversationType.SYSTEM, systemAccountId);
        if (!sysSyncSuccess) {
            return false;
        }
        RecentContact contactResponse = (RecentContact) ChatRequest.syncRecentContacts().execute();
        if (contactResponse == null || !contactResponse.isRetOk()) {
            LogUtil.error("RongIMManager", "get recent contact error " + contactResponse);
            return false;
        }
        RecentContact.ContactData contacts = contactResponse.getContact();
        if (contacts == null || contacts.getContactMap() == null || contacts.getContactMap().size() == 0) {
            LogUtil.info("RongIMManager", "history data is empty, sync finish");
            return true;
        }
        JsonObject contactMap = contacts.getContactMap();
        fetchCpsInfo(contactMap);
        Set<Map.Entry<String, JsonElement>> accounts = contactMap.entrySet();
        for (Map.Entry<String, JsonElement> entry : accounts) {
            String accountId = entry.getValue().getAsString();
            boolean success = syncConversationHistory(Conversation.ConversationType.PRIVATE, accountId);
            if (!success) {
                return false;
            }
        }
        return true;
    }

    private boolean syncConversationHistory(Conversation.ConversationType conversationType, final String accountId) {
        boolean success = true;
        boolean newMessageArrived = false;
        long currentTimestamp = System.currentTimeMillis();
        boolean collectData = false;
        long latestSyncTimestamp = PreferenceUtil.getLong("KEY_LAST_ALL_SYNC_TIMESTAMP", true);
        if (latestSyncTimestamp == -1) {
            collectData = true;
        }
        if (TextUtils.isEmpty(AccountManager2.getInstance().getUserId())) {
            return !collectData;
        }
        String timestampKey = AccountManager2.getInstance().getUserId() + accountId;
        if (!collectData) {
            long lastSyncTimestamp = 0;
            long lastTimestamp = syncTimestamps.optLong(timestampKey);
            int messageId = -1;
            boolean more = true;
            while (more) {
                if (!fetchRemoteHistory(conversationType, accountId, lastSyncTimestamp, 20, null)) {
                    break;
                }
                List<Message> messages = RongIMClient.getInstance().getHistoryMessages(conversationType, accountId, messageId, 20);
                if (CommonUtils.isEmptyList(messages)) {
                    break;
                }
                // 遇到不晚于上次同步时间的消息即停止
                boolean needCheck = true;
                for (Message message : messages) {
                    if (message.getSentTime() <= lastTimestamp) {
                        needCheck = false;
                        break;
                    }
                    lastSyncTimestamp = message.getSentTime();
                    messageId = message.getMessageId();
                    newMessageArrived = true;
                }
                if (!needCheck) {
                    break;
                }
            }
        } else {
            List<Message> messages = new ArrayList<>(20);
            success = fetchRemoteHistory(conversationType, accountId, 0, 20, messages);
            newMessageArrived = !messages.isEmpty();
        }
        if (success) {
            try {
                syncTimestamps.put(timestampKey, currentTimestamp);
            } catch (Exception e) {
                // ignore
            }
        }
        // 拉取到新消息后通知刷新该会话
        if (newMessageArrived) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MessageReceiver.getInstance().refreshConversation(accountId);
                }
            });
        }
        return success;
    }

    /**
     * 加载群会话列表
     */
    private void loadGroupConversations() {
        RongIMClient.getInstance().getConversationList(EMPTY_CALLBACK, Conversation.ConversationType.GROUP);
    }

    private boolean fetchRemoteHistory(Conversation.ConversationType conversationType, String accountId, long timestamp, int count, final List<Message> messages) {
        final CountDownLatch latch = new CountDownLatch(1);
        final boolean[] res = new boolean[]{true};
        RongIMClient.getInstance().getRemoteHistoryMessages(conversationType, accountId, timestamp, count, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> list) {
                if (list != null && messages != null) {
                    messages.addAll(list);
                }
                latch.countDown();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtil.error("RongIMManager", "getRemoteMessageHistory fail--->" + errorCode.getMessage());
                res[0] = false;
                latch.countDown();
            }
        });
        try {
            boolean completed = latch.await(10, TimeUnit.SECONDS);
            if (!completed) {
                LogUtil.error("RongIMManager", "timeout reached while getRemoteMessageHistory()");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            ExceptionReporter.report(e);
            Thread.currentThread().interrupt();
            return false;
        }
        return res[0];
    }

    private void fetchCpsInfo(JsonObject contactMap) {
        if (!AccountManager2.getInstance().isLoggedIn()) {
            return;
        }
        String ucsId = AccountManager.getInstance().getUcsId();
        if (contactMap == null) {
            return;
        }
        List<String> accountIds = new ArrayList<>();
        Set<Map.Entry<String, JsonElement>> accounts = contactMap.entrySet();
        for (Map.Entry<String, JsonElement> entry : accounts) {
            String cpsId = entry.getKey();
            if (cpsId == null) {
                continue;
            }
            if (CpsInfoCache.getInstance().contains(cpsId)) {
                continue;
            }
            accountIds.add(cpsId);
        }
        if (accountIds.isEmpty()) {
            return;
        }
        final int batchSize = 10;
        int batchCount = accountIds.size() / batchSize;
        if (accountIds.size() % batchSize > 0) {
            batchCount += 1;
        }
        for (int i = 0; i < batchCount; i++) {
            try {
                int start = i * batchSize;
                int end = Math.min(accountIds.size(), (i + 1) * batchSize);
                List<String> subAccountIds = accountIds.subList(start, end);
                Response<BaseEntity<JsonObject>> response = UserApi.getInstance().getCpsInfo(ucsId, subAccountIds);
                if (response != null && response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    JsonObject userData = response.body().getData();
                    Set<Map.Entry<String, JsonElement>> data = userData.entrySet();
                    Gson gson = GsonUtil.getGson();
                    for (Map.Entry<String, JsonElement> entry : data) {
                        CpsInfo info = gson.fromJson(entry.getValue(), CpsInfo.class);
                        if (info.getState() != -1) {
                            info.setCpId(entry.getKey());
                            info.setAccountId(contactMap.get(entry.getKey()).getAsString());
                            CpsInfoCache.getInstance().save(info);
                        }
                    }
                } else {
                    String msgText;
                    if (response == null) {
                        msgText = null;
                    } else {
                        msgText = response.b() + "---" + response.h();
                    }
                    LogUtil.error("RongIMManager", "get cpsInfo error, response msg--->" + msgText);
                }
            } catch (Exception e) {
                LogUtil.error("RongIMManager", "get cpsInfo error", e);
            }
        }
    }

    public static void init(Context context) {
        try {
            RongPushClient.setPushConfig(new PushConfig.Builder()
                    .enableHWPush(true)
                    .enableMiPush("YOUR_MI_PUSH_APP_ID", "YOUR_MI_PUSH_APP_KEY")
                    .enableMeiZuPush("YOUR_MEIZU_PUSH_APP_ID", "YOUR_MEIZU_PUSH_APP_KEY")
                    .enableVivoPush(true)
                    .enableOppoPush("YOUR_OPPO_PUSH_APP_KEY", "YOUR_OPPO_PUSH_APP_SECRET")
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
            ExceptionReporter.report(e);
        }

        try {
            RongIMClient.init(context, ApiConfig.serverType == 1 ? "YOUR_RONG_APP_KEY_1" : "YOUR_RONG_APP_KEY_2");
            RongIMClient.registerMessageType(ChitchatMessageContent.class);
            RongIMClient.registerMessageType(PrivateMessageContent.class);
            RongIMClient.registerMessageType(SystemMessageContent.class);
            RongIMClient.registerMessageType(NotifyMessageContent.class);
            RongIMClient.registerMessageType(GroupCountedMessageContent.class);
            RongIMClient.registerMessageType(LiveMessageContent.class);
        } catch (Exception e) {
            e.printStackTrace();
            ExceptionReporter.report(e);
        }

        RongIMClient.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(final ConnectionStatus connectionStatus) {
                RongIMManager.getInstance().mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (ImStateListener listener : RongIMManager.getInstance().listeners) {
                            listener.onConnectionStatusChanged(connectionStatus);
                        }
                    }
                });
            }
        });

        RongIMClient.setOnReceiveMessageListener(MessageReceiver.getInstance());
        RongIMClient.setOnRecallMessageListener(MessageRecallHandler.getInstance());
        RongIMClient.setReadReceiptListener(ReadReceiptHandler.getInstance());
        getInstance().ensureImAccount(true);
    }

    private void connectRong(final String token, final boolean forceSync) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        String curProcessName = CommonUtils.getCurrentProcessName(ZDaoApplicationLike.getAppContext());
        if (ZDaoApplicationLike.getAppContext().getApplicationInfo().packageName.equals(curProcessName)) {
            RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String userId) {
                    PreferenceUtil.putString("KEY_RONG_ACCOUNT_ID", userId, true);
                    if (forceSync) {
                        startSync();
                    }
                    for (ImStateListener listener : listeners) {
                        listener.onSyncDone();
                    }
                    Iterator<Message> iterator = pendingMessages.iterator();
                    while (iterator.hasNext()) {
                        Message message = iterator.next();
                        insertMessage(message, EMPTY_CALLBACK);
                        iterator.remove();
                    }
                    ConnectionObserver.INSTANCE.onConnectFinished();
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    for (ImStateListener listener : listeners) {
                        listener.onSyncDone();
                    }
                    ConnectionObserver.INSTANCE.onConnectFinished();
                    LogUtil.error("RongIMManager", "connectRong onError" + errorCode.getMessage());
                }

                @Override
                public void onTokenIncorrect() {
                    if (reconnectCount < 3) {
                        reconnectCount += 1;
                        // request again
                        getInstance().ensureImAccount(forceSync);
                    } else {
                        for (ImStateListener listener : listeners) {
                            RongIMClient.ConnectionStatusListener.ConnectionStatus status = userBlocked ? RongIMClient.ConnectionStatusListener.ConnectionStatus.CONN_USER_BLOCKED : RongIMClient.ConnectionStatusListener.ConnectionStatus.SERVER_INVALID;
                            listener.onConnectionStatusChanged(status);
                        }
                        for (ImStateListener listener : listeners) {
                            listener.onSyncDone();
                        }
                    }
                    LogUtil.error("RongIMManager", "onTokenIncorrect" + reconnectCount);
                }
            });
        }
    }

    private void connectWithToken(final boolean forceSync) {
        final String cachedToken = PreferenceUtil.getString("KEY_RONG_ACCOUNT_TOKEN", true);
        UserApi.getInstance().getImToken(AccountManager.getInstance().getUcsId(), new ApiCallback<IMTokenData>() {
            @Override
            public void onSuccess(BaseEntity<IMTokenData> baseEntity) {
                super.onSuccess(baseEntity);
                IMTokenData data = baseEntity.getData();
                String token = data.getNetToken();
                userBlocked = "forbidden".equals(token);
                if (userBlocked) {
                    imToken = data;
                    for (ImStateListener listener : listeners) {
                        listener.onConnectionStatusChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONN_USER_BLOCKED);
                    }
                    if (TextUtils.isEmpty(cachedToken)) {
                        return;
                    }
                    token = cachedToken;
                } else {
                    PreferenceUtil.putString("KEY_RONG_ACCOUNT_TOKEN", token, true);
                }
                connectRong(token, forceSync);
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                connectRong(cachedToken, forceSync);
                for (ImStateListener listener : listeners) {
                    listener.onConnectFailed();
                }
            }

            @Override
            public void onError(Context context, int statusCode, ErrorData data) {
                super.onError(context, statusCode, data);
                connectRong(cachedToken, forceSync);
                for (ImStateListener listener : listeners) {
                    listener.onConnectFailed();
                }
            }
        });
    }

    public void ensureImAccount(final boolean forceSync) {
        if (!AccountManager2.getInstance().isLoggedIn()) {
            return;
        }
        String accountId = PreferenceUtil.getString("KEY_RONG_ACCOUNT_ID", true);
        if (TextUtils.isEmpty(accountId)) {
            UserApi.getInstance().getImAccount(AccountManager.getInstance().getCpId(), null, new ApiCallback<CpsInfo>() {
                @Override
                public void onSuccess(BaseEntity<CpsInfo> data) {
                    super.onSuccess(data);
                    CpsInfo account = data.getData();
                    if (account == null || TextUtils.isEmpty(account.getAccountId())) {
                        return;
                    }
                    PreferenceUtil.putString("KEY_RONG_ACCOUNT_ID", account.getAccountId(), true);
                    connectWithToken(forceSync);
                }

                @Override
                public void onFailure(Throwable t) {
                    super.onFailure(t);
                    for (ImStateListener listener : listeners) {
                        listener.onConnectFailed();
                    }
                }

                @Override
                public void onError(Context context, int statusCode, ErrorData data) {
                    super.onError(context, statusCode, data);
                    for (ImStateListener listener : listeners) {
                        listener.onConnectFailed();
                    }
                }
            });
        } else {
            connectWithToken(forceSync);
        }
    }

    public void startSync() {
        if (!AccountManager2.getInstance().isLoggedIn()) {
            return;
        }
        if (CommonUtils.isEmptyString(AccountManager.getInstance().getCpId())) {
            return;
        }
        boolean syncedBefore = PreferenceUtil.getLong("KEY_LAST_ALL_SYNC_TIMESTAMP", true) > 0L;
        if (!ChannelService.isConnected("zdao")) {
            if (!syncedBefore) {
                syncStatus = SyncStatus.SYNC_FAIL;
                for (ImStateListener listener : listeners) {
                    listener.onSyncStatusChanged(syncStatus);
                }
            }
            return;
        }
        if (syncStatus == SyncStatus.SYNCING) {
            return;
        }
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        syncStatus = SyncStatus.SYNCING;
                        for (ImStateListener listener : listeners) {
                            listener.onSyncStatusChanged(syncStatus);
                        }
                    }
                });
                long startTime = System.currentTimeMillis();
                final boolean success = syncAllHistory();
                loadGroupConversations();
                LogUtil.info("RongIMManager", "sync time--->" + (System.currentTimeMillis() - startTime));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        syncStatus = success ? SyncStatus.SYNC_FINISH : SyncStatus.SYNC_FAIL;
                        for (ImStateListener listener : listeners) {
                            listener.onSyncStatusChanged(syncStatus);
                        }
                        if (success) {
                            PreferenceUtil.putLong("KEY_LAST_ALL_SYNC_TIMESTAMP", System.currentTimeMillis(), true);
                        }
                    }
                });
                FileUtils.writeText(syncTimestamps.toString(), syncTimestampPath, false);
                FileUtils.writeText(retrospectStatuses.toString(), retrospectStatusPath, false);
            }
        });
    }

    final void setNotificationStatusWithCallback(Conversation.ConversationType conversationType, String targetId, Conversation.ConversationNotificationStatus status, final SimpleCallback callback) {
        if (conversationType == null|| targetId == null || status == null) {
            if (callback != null) {
                callback.call();
            }
            return;
        }
        RongIMClient.getInstance().setConversationNotificationStatus(conversationType, targetId, status, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                if (callback != null) {
                    callback.call();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginStateChangeEvent event) {
        if (event.isLogin()) {
            reconnectCount = 0;
            ensureImAccount(true);
        } else if (event.isLogout()) {
            syncStatus = SyncStatus.IDLE;
            imToken = null;
            userBlocked = false;
            RongIMClient.getInstance().logout();
        }
    }

    public static boolean isViewable(com.pelrofen.zdao.im.entity.Message csMessage) {
        String cpsId = AccountManager.getInstance().getCpId();
        return csMessage == null || TextUtils.isEmpty(cpsId)
                || csMessage.getViewable() == null
                || ("3".equals(csMessage.getViewable()))
                || (!"0".equals(csMessage.getViewable())
                && (!"1".equals(csMessage.getViewable()) || !cpsId.equals(csMessage
                .getFromCpId()))
                && (!"2".equals(csMessage.getViewable()) || !cpsId.equals(csMessage
                .getToCpId())));
    }

    public static boolean isMessageVisible(Message message) {
        if (message != null && message.getConversationType() == Conversation.ConversationType.PRIVATE) {
            com.pelrofen.zdao.im.entity.Message csMessage = toZdaoMessage(message);
            return isViewable(csMessage);
        } else if (message != null && message
                .getConversationType() == Conversation.ConversationType.GROUP) {
            return true;
        } else if (message != null && message
                .getConversationType() == Conversation.ConversationType.SYSTEM) {
            return true;
        } else if (message != null && message
                .getConversationType() == Conversation.ConversationType.CUSTOMER_SERVICE) {
            return true;
        }
        return false;
    }

    public boolean isAccountChanged() {
        String accountId = PreferenceUtil.getString("KEY_RONG_ACCOUNT_ID", true);
        String ucsId = RongIMClient.getInstance().getCurrentUserId();
        return TextUtils.isEmpty(ucsId) || TextUtils.isEmpty(accountId) || !ucsId.equals(accountId);
    }

    public void clearUnread(Conversation conversation) {
        conversation.setUnreadMessageCount(0);
        RongIMClient.getInstance().clearMessagesUnreadStatus(conversation
                .getConversationType(), conversation.getTargetId(), EMPTY_CALLBACK);
    }

    public void deleteMessage(Message message, RongIMClient.ResultCallback<Boolean> callback) {
        if (message != null) {
            int[] messageIds = new int[]{message.getMessageId()};
            RongIMClient.getInstance().deleteMessages(messageIds, callback);
        }
    }

    public void deleteMessages2(List<Message> messages, RongIMClient.ResultCallback<Boolean> callback) {
        if (!CommonUtils.isEmptyList(messages)) {
            int[] messageIds = new int[messages.size()];
            for (int i = 0; i < messages.size(); i++) {
                Message message = messages.get(i);
                messageIds[i] = message.getMessageId();
            }
            RongIMClient.getInstance().deleteMessages(messageIds, callback);
        }
    }

    public RedPacketRefund getRedPacketRefund(MessageContent content) {
        RedPacketRefund refund = null;
        if (content == null) {
            return refund;
        }
        if (content instanceof SystemMessageContent) {
            SystemMessageContentData obj = RongIMManager.getInstance()
                    .getSystemMessageContentData(content);
            if (obj != null) {
                refund = obj.getSystemRedPacketRefund();
            }
        } else if (content instanceof ChitchatMessageContent) {
            ChitchatMessageContent chatContent = (ChitchatMessageContent) content;
            if (chatContent.getMessage() != null) {
                com.pelrofen.zdao.im.entity.Message.MessageContent messageContent = chatContent
                        .getMessage().getContent();
                if (messageContent != null) {
                    refund = messageContent.getRedPacketRefund();
                }
            }
        }
        return refund;
    }

    public SystemMessageContentData getSystemMessageContentData(MessageContent content) {
        if (content == null) {
            return null;
        }
        if (content instanceof SystemMessageContent) {
            SystemMessageContent sysMessage = (SystemMessageContent) content;
            Gson gson = GsonUtil.getGson();
            return gson.fromJson(sysMessage.getSysMessage(), SystemMessageContentData.class);
        }
        return null;
    }

    public JSONObject getLogTrace(Message message) {
        if (message != null && message.getContent() instanceof SystemMessageContent) {
            SystemMessageContent content = (SystemMessageContent) message.getContent();
            if (content != null && content.getSysMessage() != null) {
                JsonObject object = content.getSysMessage();
                if (object.has("log_trace")) {
                    String text = object.get("log_trace").toString();
                    try {
                        return new JSONObject(text);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (object.has("msg_type")) {
                    String type = object.get("msg_type").toString();
                    return LogAgent.json().add("msg_type", type).get();
                }
            }
        } else {
            com.pelrofen.zdao.im.entity.Message zdaoMessage = toZdaoMessage(message);
            if (zdaoMessage != null && zdaoMessage.getLogTrace() != null) {
                try {
                    return new JSONObject(zdaoMessage.getLogTrace());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public String getMsgId(Message message) {
        MessageContent content = message != null ? message.getContent() : null;
        com.pelrofen.zdao.im.entity.Message zdaoMessage = toZdaoMessageFromContent(content);
        return zdaoMessage != null ? zdaoMessage.getMsgId() : null;
    }

    public Message getMessageById(int messageId) {
        final CountDownLatch latch = new CountDownLatch(1);
        final Message[] message = new Message[1];

        RongIMClient.getInstance().getMessage(messageId, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message msg) {
                message[0] = msg;
                latch.countDown();
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                LogUtil.error("RongIMManager", "getMessage fail--->" + e.getMessage());
                latch.countDown();
            }
        });
        try {
            boolean completed = latch.await(10, TimeUnit.SECONDS);
            if (!completed) {
                LogUtil.error("RongIMManager", "timeout reached while getMessage()");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            ExceptionReporter.report(e);
            Thread.currentThread().interrupt();
        }
        return message[0];
    }

    public void getMessageAsync(int messageId, final ValueCallback<Message> callback) {
        if (callback == null) {
            return;
        }
        if (messageId < 0) {
            callback.onValue(null);
            return;
        }
        RongIMClient.getInstance().getMessage(messageId, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                callback.onValue(message);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onValue(null);
            }
        });
    }

    public com.pelrofen.zdao.im.entity.Message.Location getLocation(Message message) {
        MessageContent content = message != null ? message.getContent() : null;
        com.pelrofen.zdao.im.entity.Message zdaoMessage = toZdaoMessageFromContent(content);
        return (zdaoMessage != null && zdaoMessage.getContent() != null) ? zdaoMessage.getContent().getLocation() : null;
    }

    public void precheckSend(String toId, final BiCallback<Integer, CommonEntity> callback) {
        ChatRequest.getMsgByType("precheck_send", toId).enqueue(new ChannelCallback<CommonEntity>() {
            @Override
            public void onFailure(CommonEntity res, int code, String message) {
                super.onFailure(res, code, message);
                if (callback != null) {
                    callback.onResult(code, res);
                }
            }

            @Override
            public void onSuccess(CommonEntity res) {
                super.onSuccess(res);
                if (callback != null) {
                    callback.onResult(0, res);
                }
            }
        });
    }

    public void isSystemConversationTop(String accountId, final ValueCallback<Boolean> callback) {
        RongIMClient.getInstance().getConversation(Conversation.ConversationType.SYSTEM, accountId, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                if (callback != null) {
                    callback.onValue(conversation != null && conversation.isTop());
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
    }

    public interface ImStateListener {
        void onConnectionStatusChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus status);

        void onSyncStatusChanged(SyncStatus status);

        void onConnectFailed();

        void onSyncDone();
    }

    public void fetchHistoryMessages(Conversation.ConversationType conversationType, String accountId, int messageId, final int pageSize, final TriCallback<RongIMClient.ErrorCode, List<Message>, Boolean> callback) {
        RongIMClient.getInstance().getHistoryMessages(conversationType, accountId, messageId, pageSize, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                boolean hasMore = !CommonUtils.isEmptyList(messages) && messages.size() >= pageSize;
                if (callback != null) {
                    callback.onComplete(RongIMClient.ErrorCode.CONNECTED, messages, hasMore);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onComplete(errorCode, null, false);
                }
            }
        });
    }

    public void fetchRecentHistory(Conversation.ConversationType conversationType, String accountId, int messageId, final TriCallback<RongIMClient.ErrorCode, List<Message>, Boolean> callback) {
        fetchHistoryMessages(conversationType, accountId, messageId, 100, callback);
    }

    public void fetchHistoryRecursive(final Conversation.ConversationType conversationType, final String accountId, final int count, final List<Message> messages, final TriCallback<RongIMClient.ErrorCode, List<Message>, Boolean> callback) {
        if (count <= 0) {
            if (callback != null) {
                callback.onComplete(RongIMClient.ErrorCode.CONNECTED, messages, false);
            }
            return;
        }
        final int delta = Math.min(200, count);
        int messageId = !CommonUtils.isEmptyList(messages) ? messages.get(messages.size() - 1).getMessageId() : -1;
        RongIMClient.getInstance().getHistoryMessages(conversationType, accountId, messageId, delta, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> list) {
                List<Message> data = messages == null ? new LinkedList<Message>() : messages;
                if (list != null) {
                    data.addAll(list);
                }

                int remain = count - delta;
                if (remain > 0) {
                    fetchHistoryRecursive(conversationType, accountId, remain, data, callback);
                } else {
                    if (callback != null) {
                        callback.onComplete(RongIMClient.ErrorCode.CONNECTED, data, list != null && list.size() > delta);
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onComplete(errorCode, messages, false);
                }
            }
        });
    }

    public void fetchRemoteHistoryPage(Conversation.ConversationType conversationType, String accountId, long timestamp, final TriCallback<RongIMClient.ErrorCode, List<Message>, Boolean> callback) {
        RongIMClient.getInstance().getRemoteHistoryMessages(conversationType, accountId, timestamp, 20, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                boolean hasMore = !CommonUtils.isEmptyList(messages) && messages.size() >= 20;
                if (callback != null) {
                    callback.onComplete(RongIMClient.ErrorCode.CONNECTED, messages, hasMore);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onComplete(errorCode, null, false);
                }
            }
        });
    }

    public SyncStatus getSyncStatus() {
        return syncStatus;
    }

    public MessageContent getLatestContent(Conversation.ConversationType conversationType, String accountId) {
        Conversation conversation = RongIMClient.getInstance().getConversation(conversationType, accountId);
        if (conversation != null) {
            return conversation.getLatestMessage();
        }
        return null;
    }

    // 过滤不在会话列表中展示的消息类型
    private boolean isDisplayable(Message message) {
        if (message == null) {
            return true;
        }
        com.pelrofen.zdao.im.entity.Message zdaoMessage = toZdaoMessageFromContent(message.getContent());
        if (zdaoMessage != null) {
            int msgType = zdaoMessage.getMsgType();
            if (msgType == -108 || msgType == -105 || msgType == -100) {
                return false;
            }
        }
        if (message.getConversationType() == Conversation.ConversationType.SYSTEM
                && message.getContent() instanceof SystemMessageContent) {
            SystemMessageContent content = (SystemMessageContent) message.getContent();
            if (content != null && content.getSysMessage() != null) {
                try {
                    TianshuMessageType1004 type = GsonUtil.getGson()
                            .fromJson(content.getSysMessage(), TianshuMessageType1004.class);
                    return type != null && type.getType() != 42 && type.show();
                } catch (Exception e) {
                    LogUtil.error("RongIMManager", "getHistoryMessages", e);
                    return true;
                }
            }
        }
        return true;
    }

    public void getLatestVisibleMessage(Conversation conversation, final ValueCallback<Message> callback) {
        if (conversation == null || conversation.getTargetId() == null) {
            return;
        }
        RongIMClient.getInstance().getLatestMessages(conversation.getConversationType(), conversation.getTargetId(), 10, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> list) {
                Message latest = null;
                if (list != null && list.size() > 0) {
                    for (Message message : list) {
                        if (isDisplayable(message)) {
                            latest = message;
                            break;
                        }
                    }
                }
                if (callback != null) {
                    callback.onValue(latest);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    public void getUnreadCount2(final BiCallback<Integer, RongIMClient.ErrorCode> callback) {
        RongIMClient.getInstance().getUnreadCount(new Conversation.ConversationType[]{Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP, Conversation.ConversationType.SYSTEM}, false, new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                if (callback != null) {
                    callback.onResult(integer, RongIMClient.ErrorCode.CONNECTED);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onResult(0, errorCode);
                }
            }
        });
    }

    public void getUnreadCountFor(Conversation.ConversationType conversationType, String accountId, RongIMClient.ResultCallback<Integer> callback) {
        RongIMClient.getInstance().getUnreadCount(conversationType, accountId, callback);
    }

    public boolean isOfficialAccount(String accountId, String cpId) {
        if (CommonUtils.isEqual(accountId, "1cae885dbdd34f6eqy952av6")) {
            return true;
        }
        if (CommonUtils.isEqual(cpId, "ead9541f2367efc611dd2a37920dd508")) {
            return true;
        }
        return false;
    }

    public boolean isUserBlocked() {
        return userBlocked || RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONN_USER_BLOCKED;
    }

    public void isNotificationQuiet(final ValueCallback<Boolean> callback) {
        RongIMClient.getInstance().getNotificationQuietHours(new RongIMClient.GetNotificationQuietHoursCallback() {
            @Override
            public void onSuccess(String s, int i) {
                if (callback != null) {
                    callback.onValue(i == 0);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onValue(true);
                }
            }
        });
    }

    public boolean isMessageMarked(Message message) {
        if (message != null) {
            return KeyValueCache.getInstance().getBoolean(message.getTargetId() + message.getConversationType() + message.getMessageId());
        }
        return false;
    }

    public void markAsRead(final Message message) {
        if (message != null && message.getReceivedStatus() != null) {
            message.getReceivedStatus().setRead();
            RongIMClient.getInstance().setMessageReceivedStatus(message.getMessageId(), message.getReceivedStatus(), new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    if (aBoolean != null && aBoolean) {
                        EventBus.getDefault().post(new MessageReadEvent(message));
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }
    }

    public void markPrivateMessagesSent(final String toId, final Message.SentStatus status) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                int messageId = -1;
                boolean hasReadMessage = false;
                while (true) {
                    List<Message> messages = RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, toId, messageId, 40);
                    if (CommonUtils.isEmptyList(messages)) {
                        break;
                    }
                    for (Message message : messages) {
                        messageId = message.getMessageId();
                        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                            continue;
                        }
                        Message.SentStatus sentStatus = message.getSentStatus();
                        if (sentStatus == Message.SentStatus.SENT) {
                            RongIMClient.getInstance().setMessageSentStatus(message, EMPTY_CALLBACK);
                        } else {
                            if (sentStatus == Message.SentStatus.READ) {
                                hasReadMessage = true;
                                break;
                            }
                        }
                    }
                    if (hasReadMessage) {
                        break;
                    }
                }
            }
        });
    }

    public void removeListener(ImStateListener listener) {
        listeners.remove(listener);
    }

    public void addListener(final ImStateListener listener) {
        if (listener == null) {
            return;
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSyncStatusChanged(syncStatus);
                    RongIMClient.ConnectionStatusListener.ConnectionStatus status = RongIMClient.getInstance().getCurrentConnectionStatus();
                    if (userBlocked) {
                        status = RongIMClient.ConnectionStatusListener.ConnectionStatus.CONN_USER_BLOCKED;
                    }
                    listener.onConnectionStatusChanged(status);
                }
            });
        }
    }

    public void setBlacklist(String userId, boolean blocked) {
        if (blocked) {
            RongIMClient.getInstance().addToBlacklist(userId, null);
        } else {
            RongIMClient.getInstance().removeFromBlacklist(userId, null);
        }
    }

    public IMTokenData getImToken() {
        if (imToken != null) {
            return imToken;
        }
        UserApi.getInstance().getImToken(AccountManager.getInstance().getUcsId(), new ApiCallback<IMTokenData>() {
            @Override
            public void onSuccess(BaseEntity<IMTokenData> baseEntity) {
                super.onSuccess(baseEntity);
                IMTokenData data = baseEntity.getData();
                if (data != null) {
                    if ("forbidden".equals(data.getNetToken())) {
                        imToken = data;
                        userBlocked = true;
                    }
                }

            }
        });
        return null;
    }

    public void queryBlackStatus(String targetId, int type, final ValueCallback<Boolean> callback) {
        RelationApi.getInstance().getRelation(targetId, type, new ApiCallback<RelationData>() {
            @Override
            public void onSuccess(BaseEntity<RelationData> entity) {
                super.onSuccess(entity);
                boolean blacked = entity != null && entity.getData() != null
                        && CommonUtils.isEqual(entity.getData().getBlackStatus(), "2");
                if (callback != null) {
                    callback.onValue(blacked);
                }
            }

            @Override
            public void onErrorCode(int code, ErrorData data) {
                super.onErrorCode(code, data);
                if (callback != null) {
                    callback.onValue(false);
                }
            }
        });
    }

    public void setNotificationQuietHours2(final boolean enabled, final ValueCallback<Boolean> callback) {
        RongIMClient.OperationCallback rongCallback = new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onValue(true);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onValue(false);
                }
            }
        };
        if (enabled) {
            RongIMClient.getInstance().removeNotificationQuietHours(rongCallback);
        } else {
            RongIMClient.getInstance().setNotificationQuietHours("00:00:00", 1339, rongCallback);
        }
    }

    public void setConversationTop(String accountId, final boolean flag) {
        RongIMClient.getInstance().setConversationToTop(Conversation.ConversationType.SYSTEM, accountId, flag, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (flag) {
                    CommonUtils.showToast(R.string.message_sticky_success);
                } else {
                    CommonUtils.showToast(R.string.undo_message_sticky);
                }
                EventBus.getDefault().post(new ConversationTopChangedEvent());
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /**
     * 加载聊天记录
     * 优先加载本地数据
     * * 本地消息不足20条时，尝试加载远程数据
     * * 远程加载后本地仍不足20条时，不再尝试加载远程消息
     */
    @Deprecated
    public void loadHistoryPage(final Conversation.ConversationType conversationType, final String accountId, final int messageId, final HistoryCallback callback) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                final List<Message> messages = RongIMClient.getInstance().getHistoryMessages(conversationType, accountId, messageId, 20);
                // 本地满一页时直接返回
                if (messages != null && messages.size() == 20) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onHistoryLoaded(messages, true);
                        }
                    });
                    return;
                }
                // 尝试从服务器拉取历史消息
                String timestampKey = AccountManager2.getInstance().getUserId() + accountId;
                int retrospectState = retrospectStatuses.optInt(timestampKey, 1);
                // 已检索完全部
                if (retrospectState == 3) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onHistoryLoaded(messages, false);
                        }
                    });
                    return;
                }

                Message lastMessage;
                if (CommonUtils.isEmptyList(messages)) {
                    lastMessage = getMessageById(messageId);
                } else {
                    lastMessage = messages.get(messages.size() - 1);
                }
                // 尚未检索完时尝试加载远程消息
                if (retrospectState == 1) {
                    final long lastTimestamp;
                    if (lastMessage == null) {
                        lastTimestamp = System.currentTimeMillis();
                    } else {
                        lastTimestamp = lastMessage.getSentTime();
                    }
                    boolean success = fetchRemoteHistory(conversationType, accountId, lastTimestamp, 20, null);
                    if (!success) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onHistoryEmpty();
                            }
                        });
                        return;
                    } else {
                        // 拉取成功后，开始正式的加载工作
                        final List<Message> rest = RongIMClient.getInstance().getHistoryMessages(conversationType, accountId, messageId, 20);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onHistoryLoaded(rest, rest != null && rest.size() == 20);
                            }
                        });
                        if (rest == null || rest.size() < 20) {
                            retrospectState = 3;
                        }
                    }
                }
                // 保存检索状态
                try {
                    retrospectStatuses.put(timestampKey, retrospectState);
                    FileUtils.writeText(retrospectStatuses.toString(), retrospectStatusPath, false);
                } catch (Exception e) {
                    // ignore
                }
            }
        });
    }

    public void insertMessage(Message message, RongIMClient.ResultCallback<Message> callback) {
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            RongIMClient.getInstance().insertIncomingMessage(message.getConversationType(), message
                            .getTargetId(), message.getSenderUserId(), message.getReceivedStatus(),
                    message.getContent(), message.getSentTime(), callback);
        } else {
            RongIMClient.getInstance().insertOutgoingMessage(message.getConversationType(), message
                            .getTargetId(), message.getSentStatus(), message.getContent(), message
                    .getSentTime(), callback);
        }
    }

    public void showErrorToast(RongIMClient.ErrorCode error) {
        if (error != null) {
            switch (error) {
                case CONNECTED:
                    break;
                case NOT_IN_GROUP:
                    CommonUtils.showToast(R.string.error_382);
                    break;
                default:
                    CommonUtils.showToast(R.string.err_load_msg_history);
                    break;
            }
        }
    }

    public long getMessageTime(Message message) {
        if (message != null) {
            if (message.getSentTime() > 0L) {
                return message.getSentTime();
            } else if (message.getReceivedTime() > 0L) {
                return message.getReceivedTime();
            } else if (message.getReadTime() > 0L) {
                return message.getReadTime();
            }
            return 0;
        }
        return 0;
    }

    public void setGroupDisturbStatus(Conversation.ConversationType conversationType, String targetId, SimpleCallback callback) {
        Conversation conversation = Conversation.obtain(conversationType, targetId, "");
        applyGroupDisturbStatus(conversation, callback);
    }

    public void applyGroupDisturbStatus(Conversation conversation, final SimpleCallback callback) {
        if (conversation == null) {
            return;
        }
        if (conversation.getConversationType() != Conversation.ConversationType.GROUP) {
            if (callback != null) {
                callback.call();
            }
            return;
        }
        final String targetId = conversation.getTargetId();
        final Conversation.ConversationType conversationType = conversation.getConversationType();
        String disturbChecked = "Conversation_Disturb_Status_" + targetId;
        if (!KeyValueCache.getInstance().hasKey(disturbChecked) && CommonUtils.isNetworkAvailable()) {
            KeyValueCache.getInstance().putBoolean(disturbChecked, true);
            ThreadPoolUtils.execute(new DisturbStatusTask(this, targetId, conversationType, callback));
        } else {
            if (callback != null) {
                callback.call();
            }
        }
    }

    public void markMessageDisplayed(Message message) {
        if (message != null) {
            String key = message.getTargetId() + message.getConversationType() + message.getMessageId();
            KeyValueCache.getInstance().putBoolean(key, true);
        }
    }

    public void clearConversation(Conversation.ConversationType conversationType, String accountId, final ValueCallback<Boolean> callback) {
        RongIMClient.getInstance().removeConversation(conversationType, accountId, EMPTY_CALLBACK);
        RongIMClient.getInstance().cleanHistoryMessages(conversationType, accountId, System.currentTimeMillis(), true, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onValue(true);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onValue(false);
                }
            }
        });
    }

    public MessageUserInfo getUserInfo(Message message) {
        com.pelrofen.zdao.im.entity.Message info = toZdaoMessage(message);
        return info != null ? info.getUserInfo() : null;
    }

    public interface HistoryCallback {
        void onHistoryLoaded(List<Message> message, boolean hasMore);

        void onHistoryEmpty();
    }

    public enum SyncStatus {
        IDLE, SYNCING, SYNC_FINISH, SYNC_FAIL;
    }

}
