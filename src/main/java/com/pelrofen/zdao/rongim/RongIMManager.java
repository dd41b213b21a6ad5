package com.pelrofen.zdao.rongim;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.request.ZdimService;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.RelationData;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.base.ActionCallback;
import com.pelrofen.zdao.base.LoadCallback;
import com.pelrofen.zdao.base.PairCallback;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.eventbus.ConversationTopChangedEvent;
import com.pelrofen.zdao.eventbus.LoginStateChangeEvent;
import com.pelrofen.zdao.eventbus.MessageMarkedReadEvent;
import com.pelrofen.zdao.im.entity.IMTokenData;
import com.pelrofen.zdao.im.entity.UserInfo2;
import com.pelrofen.zdao.im.group.entity.SystemMessageContentData;
import com.pelrofen.zdao.im.group.entity.system.RedPacketRefund;
import com.pelrofen.zdao.im.messageitem.MessageRendererRegistry;
import com.pelrofen.zdao.im.msgcontent.ChitchatMessageContent;
import com.pelrofen.zdao.im.msgcontent.CustomFileMessage;
import com.pelrofen.zdao.im.msgcontent.GroupCountedMessageContent;
import com.pelrofen.zdao.im.msgcontent.InfoNotificationMessageContent;
import com.pelrofen.zdao.im.msgcontent.LiveMessageContent;
import com.pelrofen.zdao.im.msgcontent.NotifyMessageContent;
import com.pelrofen.zdao.im.msgcontent.PrivateMessageContent;
import com.pelrofen.zdao.im.msgcontent.SystemMessageContent;
import com.pelrofen.zdao.socket.channel.entity.msg.CommonEntity;
import com.pelrofen.zdao.socket.channel.entity.msg.TianshuMessageType1004;
import com.pelrofen.zdao.socket.channel.request.ApiCallbackImpl;
import com.pelrofen.zdao.socket.channel.request.ChatRequest;
import com.pelrofen.zdao.util.BuglyHelper;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.FileUtil;
import com.pelrofen.zdao.util.KeyValueCache;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.MainThreadExecutor;
import com.pelrofen.zdao.util.ThreadPoolUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.push.RongPushClient;
import io.rong.push.pushconfig.PushConfig;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class RongIMManager {
    public static final String ENV_KEY_3 = ApiClient.envType == 3 ? "25cecc767ef647deax772ayy" : "443a472fa3f44e9d8r7jl9m0";
    public static final String ENV_KEY_4 = ApiClient.envType == 1 ? "363744b2c3754887ff7l088r" : "bb3c3a1b2fde4eeffs9sy9jl";
    public static final String ENV_KEY_2 = ApiClient.envType == 3 ? "8c9f546743704c28xy918a9r" : "321b2fd18df846d0yb7ls9f7";
    /**
     * 特殊用户id
     */
    public static final String SPECIAL_ACCOUNT_ID = ApiClient.envType == 3
            ? "f0947d657b534c39a07dr7bg" : "cd71d82a4a04471c3h9y57t6";
    /**
     * 特殊 cpId
     */
    public static final String SPECIAL_CP_ID = ApiClient.envType == 3
            ? "ccc79b9f9dd96f01fd22ea9adce34d4b" : "d4299a7eab15db0db0ea270baf70f84b";
    public static final RongIMClient.ResultCallback EMPTY_CALLBACK = new RongIMClient.ResultCallback() {
        @Override
        public void onSuccess(Object o) {

        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {

        }
    };
    private static RongIMManager instance;
    public static final String ENV_KEY_1 = ApiClient.envType == 3 ?
            "f0cdef43280249a5a073h9d8" : "33d2abc4c48c42d63k7hc7es";
    private volatile SyncStatus syncStatus = SyncStatus.IDLE;
    private List<ImStatusListener> listeners = new ArrayList<>();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private IMTokenData imTokenData;
    private boolean userBlocked = false;
    private String timestampFilePath;
    private String retrospectStatusFilePath;
    private JSONObject retrospectStatus;

    private RongIMManager() {
        EventBus.getDefault().register(this);
        String appRootDir = ZDaoApplicationLike.getAppContext()
                .getFilesDir().getAbsolutePath();
        timestampFilePath = appRootDir + "/MSG_SYNC_TIMESTAMP";
        retrospectStatusFilePath = appRootDir + "/MSG_RETROSPECT_STATUS";
        try {
            JSONObject syncTimestamps = new JSONObject(FileUtil.readFileText(timestampFilePath));
        } catch (Exception e) {
            JSONObject syncTimestamps = new JSONObject();
        }
        try {
            retrospectStatus = new JSONObject(FileUtil.readFileText(retrospectStatusFilePath));
        } catch (Exception e) {
            retrospectStatus = new JSONObject();
        }
    }

    public static String getContentText(Message message) {
        com.pelrofen.zdao.im.entity.Message imMessage = RongIMManager.getIMMessage(message);
        if (imMessage == null) {
            return null;
        }
        if (imMessage.getContent() != null) {
            return imMessage.getContent().toString();
        }
        return null;
    }

    public static synchronized RongIMManager getInstance() {
        if (instance == null) {
            instance = new RongIMManager();
        }
        return instance;
    }

    /**
     * 同步的方式请求服务器拉去历史消息记录
     *
     * @param conversationType 会话类型
     * @param targetId         会话id
     * @param time             拉取消息的时间基准
     * @param messages         消息列表
     * @return 请求结果
     */
    private boolean fetchRemoteHistorySync(Conversation.ConversationType conversationType,
                                           String targetId, long time, int count,
                                           final List<Message> messages) {
        final boolean[] success = {true};
        final CountDownLatch latch = new CountDownLatch(1);
        RongIMClient.getInstance().getRemoteHistoryMessages(conversationType, targetId, time, count,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messageList) {
                        if (messageList != null && messages != null) {
                            messages.addAll(messageList);
                        }
                        latch.countDown();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        LogUtil.error("RongIMManager", "getRemoteMessageHistory fail--->" + errorCode.getMessage());
                        success[0] = false;
                        latch.countDown();
                    }
                });

        try {
            boolean timeout = !latch.await(10, TimeUnit.SECONDS);
            if (timeout) {
                LogUtil.error("RongIMManager", "timeout reached while getRemoteMessageHistory()");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            BuglyHelper.reportException(e);
            Thread.currentThread().interrupt();
            success[0] = false;
        }
        return success[0];
    }

    public static void init(Context context) {

        MessageRendererRegistry.INSTANCE.registerRenderers();

        try {
            boolean enableHwPush = true;
            PushConfig config = new PushConfig.Builder().enableHWPush(enableHwPush)
                    .enableMiPush("YOUR_MI_PUSH_APP_ID", "YOUR_MI_PUSH_APP_KEY")
                    .enableVivoPush(true)
                    .enableOppoPush("YOUR_OPPO_PUSH_APP_KEY",
                            "YOUR_OPPO_PUSH_APP_SECRET").build();
            RongPushClient.setPushConfig(config);
        } catch (Exception e) {
            e.printStackTrace();
            BuglyHelper.reportException(e);
        }

        try {
            RongIMClient.init(context, ApiClient.envType == 2 ? "YOUR_RONG_APP_KEY_A" : "YOUR_RONG_APP_KEY_B");
            List<Class<? extends MessageContent>> messageTypeList = new ArrayList<>();
            messageTypeList.add(ChitchatMessageContent.class);
            messageTypeList.add(PrivateMessageContent.class);
            messageTypeList.add(SystemMessageContent.class);
            messageTypeList.add(NotifyMessageContent.class);
            messageTypeList.add(GroupCountedMessageContent.class);
            messageTypeList.add(LiveMessageContent.class);
            messageTypeList.add(InfoNotificationMessageContent.class);
            RongIMClient.registerMessageType(messageTypeList);

        } catch (Exception e) {
            e.printStackTrace();
            BuglyHelper.reportException(e);
        }
        RongIMClient.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(final ConnectionStatus connectionStatus) {
                getInstance().mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (ImStatusListener statusListener : getInstance().listeners) {
                            statusListener.onConnectionStatusChanged(connectionStatus);
                        }
                    }
                });
            }
        });
        RongIMClient.setOnReceiveMessageListener(RongMessageReceiver.getInstance());
        RongIMClient.setOnRecallMessageListener(RecallListenerHub.getInstance());
        RongIMClient.setReadReceiptListener(ReadReceiptDispatcher.getInstance());
        getInstance().initConnection(true);
    }

    /**
     * 使用token鉴权
     */
    private void connectWithToken(final boolean delayedSync) {
        final String tokenBak = AppPreferences
                .getString("KEY_RONG_ACCOUNT_TOKEN", true);
        ZdimService.getInstance().getImToken(AccountManager2.getInstance().getUserId(), new DefaultCallback<IMTokenData>() {
            @Override
            public void onError(Throwable error) {
                super.onError(error);
                connect(tokenBak, delayedSync);
                for (ImStatusListener l : listeners) {
                    l.onConnectFailed();
                }
            }

            @Override
            public void onSuccess(BaseEntity<IMTokenData> baseEntity) {
                super.onSuccess(baseEntity);
                IMTokenData entity = baseEntity.getData();
                String token = entity.getNetToken();
                userBlocked = "forbidden".equals(token);
                if (userBlocked) {
                    imTokenData = entity;
                    for (ImStatusListener l : listeners) {
                        l.onConnectionStatusChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONN_USER_BLOCKED);
                    }
                    if (!TextUtils.isEmpty(tokenBak)) {
                        connect(tokenBak, delayedSync);
                    }
                } else {
                    AppPreferences.saveString("KEY_RONG_ACCOUNT_TOKEN", token, true);
                    connect(token, delayedSync);
                }
            }

            @Override
            public void onFailure(Context context, int code, ErrorData errorData) {
                super.onFailure(context, code, errorData);
                connect(tokenBak, delayedSync);
                for (ImStatusListener l : listeners) {
                    l.onConnectFailed();
                }
            }
        });
    }

    final void setConversationNotificationStatus2(Conversation.ConversationType conversationType, String targetId,
                                                  Conversation.ConversationNotificationStatus status, ActionCallback actionCallback) {
        if (conversationType == null || targetId == null || status == null) {
            if (actionCallback != null) actionCallback.call();
            return;
        }
        RongIMClient.getInstance().setConversationNotificationStatus(conversationType, targetId, status, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                if (actionCallback != null) {
                    actionCallback.call();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (actionCallback != null) actionCallback.call();
            }
        });
    }

    private boolean isVisibleMessage(Message message) {
        if (message == null) {
            return true;
        }

        com.pelrofen.zdao.im.entity.Message imMessage = extractIMMessage(message.getContent());
        if (imMessage != null) {
            int msgType = imMessage.getMsgType();

            // 以下消息类型不展示
            if (msgType == -108) {
                return false;
            }
            if (msgType == -105) {
                return false;
            }
            if (msgType == -100) {
                return false;
            }
            if (msgType == 29) {
                return false;
            }
        }
        if (message.getConversationType() == Conversation.ConversationType.SYSTEM) {
            if (message.getContent() instanceof SystemMessageContent) {
                SystemMessageContent content = (SystemMessageContent) message.getContent();
                if (content != null && content.getSysMessage() != null) {
                    try {
                        TianshuMessageType1004 typeInfo = GsonUtil.getGson().fromJson(content.getSysMessage(), TianshuMessageType1004.class);
                        if (typeInfo == null) {
                            return false;
                        }
                        int type = typeInfo.getType();
                        if (type == 42
                                || !typeInfo.show()) {
                            return false;
                        }
                    } catch (Exception e) {
                        LogUtil.error("RongIMManager", "getHistoryMessages", e);
                    }
                }
            }
        }
        return true;
    }

    public static boolean isMessageViewable(com.pelrofen.zdao.im.entity.Message message) {
        String cpId = AccountManager2.getInstance().getCpId2();
        return message == null || TextUtils.isEmpty(cpId)
                || message.getViewable() == null
                || "3".equals(message.getViewable())
                || ("0".equals(message.getViewable())
                || ("1".equals(message.getViewable()) && cpId.equals(message.getFromCpId()))
                || ("2".equals(message.getViewable()) && cpId.equals(message.getToCpId()))) == false;
    }

    /**
     * 判断会话消息是否可见
     */
    public static boolean isConversationMessageViewable(Message message) {
        if (message != null && message.getConversationType() == Conversation.ConversationType.PRIVATE) {
            return isMessageViewable(getIMMessage(message));
        }
        if (message != null && message.getConversationType() == Conversation.ConversationType.GROUP) {
            // 群聊消息不根据viewable来显示过滤
            return true;
        }
        if (message != null && message.getConversationType() == Conversation.ConversationType.SYSTEM) {
            // 系统通知消息不根据viewable来显示过滤，全部显示
            return true;
        }
        if (message != null && message.getConversationType() == Conversation.ConversationType.CUSTOMER_SERVICE) {
            // 客服消息不根据viewable来显示过滤，全部显示
            return true;
        }
        return false;
    }

    /**
     * 使用token连接
     *
     * @param tokenBak    融云通信token
     * @param delayedSync 是否同步消息
     */
    private void connect(String tokenBak, final boolean delayedSync) {
        if (TextUtils.isEmpty(tokenBak)) {
            return;
        }
        if (ZDaoApplicationLike.getAppContext().getApplicationInfo().packageName
                .equals(CommonUtils.getProcessName(ZDaoApplicationLike.getAppContext()))) {
            RongIMClient.connect(tokenBak, new RongIMClient.ConnectCallback() {
                @Override
                public void onError(RongIMClient.ConnectionErrorCode errorCode) {
                    for (ImStatusListener l : listeners) {
                        l.onConnected();
                    }
                    LogUtil.error("RongIMManager", "connectRong onError" + errorCode.getValue());
                }

                @Override
                public void onSuccess(String userId) {
                    AppPreferences.saveString("KEY_RONG_ACCOUNT_ID", userId, true);
                    if (delayedSync) {
                        startHistorySyncService();
                    }
                    for (ImStatusListener l : listeners) {
                        l.onConnected();
                    }
                }

                @Override
                public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {
                    LogUtil.error("RongIMManager", "onDatabaseOpened " + (databaseOpenStatus != null ? databaseOpenStatus.name() : "null"));
                }
            });

        }
    }

    public static com.pelrofen.zdao.im.entity.Message getIMMessage(Message message) {
        if (message == null) {
            return null;
        }
        return extractIMMessage(message.getContent());
    }

    public static com.pelrofen.zdao.im.entity.Message extractIMMessage(MessageContent content) {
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
        } else if (content instanceof InfoNotificationMessageContent) {
            return ((InfoNotificationMessageContent) content).getMessage();
        }
        return null;
    }

    public boolean isAccountChanged() {
        String accountIdBak = AppPreferences
                .getString("KEY_RONG_ACCOUNT_ID", true);
        String currentAccountId = RongIMClient.getInstance().getCurrentUserId();
        if (TextUtils.isEmpty(currentAccountId) || TextUtils.isEmpty(accountIdBak)) {
            return true;
        }
        boolean accountChanged = !currentAccountId.equals(accountIdBak);
        return accountChanged;
    }

    public IMTokenData getIMToken() {
        if (imTokenData != null) {
            return imTokenData;
        }
        ZdimService.getInstance().getImToken(AccountManager2.getInstance().getUserId(), new DefaultCallback<IMTokenData>() {
            @Override
            public void onSuccess(BaseEntity<IMTokenData> baseEntity) {
                super.onSuccess(baseEntity);
                IMTokenData entity = baseEntity.getData();
                if (entity != null && "forbidden".equals(entity.getNetToken())) {
                    imTokenData = entity;
                    userBlocked = true;
                }
            }
        });
        return null;
    }

    /**
     * 检查某用户是否在黑名单内
     */
    public void checkBlacklisted(String userId, int type, final ResultCallback2<Boolean> callback) {
        UserApiClient.getInstance().loadRelationData(userId, type, new DefaultCallback<RelationData>() {
            @Override
            public void onSuccess(BaseEntity<RelationData> baseEntity) {
                super.onSuccess(baseEntity);
                if (baseEntity != null && baseEntity.getData() != null && CommonUtils.isSameString
                        (baseEntity.getData().getBlackStatus(), "2")) {
                    if (callback != null) callback.onResult(true);
                } else {
                    if (callback != null) callback.onResult(false);
                }
            }

            @Override
            public void onErrorResponse(int responseId, ErrorData errorResponse) {
                super.onErrorResponse(responseId, errorResponse);
                if (callback != null) callback.onResult(false);
            }
        });
    }

    /**
     * 加载消息记录 先查询本地数据库，如果不够用查询服务器
     *
     * @param type     会话类型
     * @param targetId 会话id
     */
    @Deprecated
    public void loadHistoryMessages(final Conversation.ConversationType type,
                                    final String targetId, final int count,
                                    final HistoryMessagesCallback callback) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                final List<Message> historyMessages = RongIMClient.getInstance().
                        getHistoryMessages(type, targetId, count, 20);

                //有消息的记录数量小于请求的数量，才需要从服务器拉取，否则直接回调
                if (historyMessages != null && historyMessages.size() == 20) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onHistoryLoaded(historyMessages, true);
                        }
                    });
                    return;
                }

                String contextIdentify = AccountManager2.getInstance().getSessionKey() + targetId;
                int currentStatus = retrospectStatus.optInt(contextIdentify, 1);
                if (currentStatus == 3) { // 已完成消息回溯
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onHistoryLoaded(historyMessages, false);
                        }
                    });
                    return;
                }

                Message timeBasedMessage;
                if (CommonUtils.isListEmpty(historyMessages)) {
                    timeBasedMessage = getMessageSync(count);
                } else {
                    timeBasedMessage = historyMessages.get(historyMessages.size() - 1);
                }

                if (currentStatus == 1) {
                    long time = timeBasedMessage == null ? System.currentTimeMillis() : timeBasedMessage.getSentTime();
                    boolean success = fetchRemoteHistorySync(type, targetId, time, 20, null);
                    if (!success) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onHistoryFailed();
                            }
                        });
                        return;
                    }
                    final List<Message> moreHistoryMessages = RongIMClient.getInstance().
                            getHistoryMessages(type, targetId, count, 20);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onHistoryLoaded(moreHistoryMessages, moreHistoryMessages != null && moreHistoryMessages.size() == 20);
                        }
                    });
                    if (moreHistoryMessages == null || moreHistoryMessages.size() < 20) {
                        currentStatus = 3;
                    }
                }
                try { // 本地已有消息，回溯未完成时需要该状态响应下次拉取远程数据
                    retrospectStatus.put(contextIdentify, currentStatus);
                    FileUtil.writeStringToFile(retrospectStatus.toString(), retrospectStatusFilePath, false);
                } catch (Exception ignored) {
                }
            }
        });
    }

    public void getHistoryMessages2(final Conversation.ConversationType type,
                                    final String targetId, int sentTime, final int count,
                                    final LoadCallback<RongIMClient.ErrorCode, List<Message>, Boolean> callback) {
        RongIMClient.getInstance().getHistoryMessages(type, targetId, sentTime, count,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        boolean hasMore = !CommonUtils.isListEmpty(messages) && messages.size() >= count;
                        if (callback != null) {
                            callback.onResult(RongIMClient.ErrorCode.CONNECTED, messages, hasMore);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        if (callback != null) {
                            callback.onResult(e, null, false);
                        }
                    }
                });
    }

    public void getDefaultHistoryMessages(final Conversation.ConversationType type,
                                          final String targetId, int sentTime,
                                          final LoadCallback<RongIMClient.ErrorCode, List<Message>, Boolean> callback) {
        getHistoryMessages2(type, targetId, sentTime, 100, callback);
    }

    public void getHistoryMessagesRecursive(final Conversation.ConversationType type,
                                            final String targetId, final int totalCount,
                                            final List<Message> messages,
                                            final LoadCallback<RongIMClient.ErrorCode, List<Message>, Boolean> callback) {
        if (totalCount <= 0) {
            if (callback != null) {
                callback.onResult(RongIMClient.ErrorCode.CONNECTED, messages, false);
            }
            return;
        }
        final int count = Math.min(200, totalCount);
        final int messageId = CommonUtils.isListEmpty(messages) ? -1 : messages.get(messages.size() - 1).getMessageId();
        RongIMClient.getInstance().getHistoryMessages(type, targetId, messageId, count,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messageList) {
                        List<Message> allMessages = messages == null ? new LinkedList<Message>() : messages;
                        if (messageList != null) {
                            allMessages.addAll(messageList);
                        }
                        int remainingCount = totalCount - count;
                        if (remainingCount > 0) {
                            getHistoryMessagesRecursive(type, targetId, remainingCount, allMessages, callback);
                            return;
                        }
                        if (callback != null) {
                            callback.onResult(RongIMClient.ErrorCode.CONNECTED, allMessages,
                                    messageList != null && messageList.size() > count);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        if (callback != null) {
                            callback.onResult(e, messages, false);
                        }
                    }
                });
    }

    public com.pelrofen.zdao.im.entity.Message.Location getLocation2(Message rongMessage) {
        com.pelrofen.zdao.im.entity.Message message = extractIMMessage(rongMessage != null ? rongMessage.getContent() : null);
        if (message != null && message.getContent() != null) {
            return message.getContent().getLocation();
        }
        return null;
    }

    public JSONObject getLogTrace(Message rongMessage) {
        if (rongMessage != null && rongMessage.getContent() instanceof SystemMessageContent) {
            SystemMessageContent content = (SystemMessageContent) rongMessage.getContent();
            if (content != null && content.getSysMessage() != null) {
                JsonObject sysMessage = content.getSysMessage();
                if (sysMessage.has("log_trace")) {
                    String traceConfig = sysMessage.get("log_trace").toString();
                    try {
                        return new JSONObject(traceConfig);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (sysMessage.has("msg_type")) {
                    String type = sysMessage.get("msg_type").toString();
                    return LogAgent.json().add("msg_type", type).get();
                }
            }
        } else {
            com.pelrofen.zdao.im.entity.Message message = RongIMManager.getIMMessage(rongMessage);
            if (message != null && message.getLogTrace() != null) {
                try {
                    return new JSONObject(message.getLogTrace());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 同步方式从数据库读取单条消息
     *
     * @param messageId 消息id
     * @return 消息
     */
    public Message getMessageSync(int messageId) {
        final CountDownLatch latch = new CountDownLatch(1);
        final Message[] res = new Message[1];
        RongIMClient.getInstance().getMessage(messageId, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                res[0] = message;
                latch.countDown();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtil.error("RongIMManager", "getMessage fail--->" + errorCode.getMessage());
                latch.countDown();
            }
        });

        try {
            boolean timeout = !latch.await(10, TimeUnit.SECONDS);
            if (timeout) {
                LogUtil.error("RongIMManager", "timeout reached while getMessage()");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            BuglyHelper.reportException(e);
            Thread.currentThread().interrupt();
        }
        return res[0];
    }

    /**
     * 异步方式从数据库读取单条消息
     */
    public void getMessageAsync(int messageId, ResultCallback2<Message> callback) {
        if (callback == null) {
            return;
        }
        if (messageId < 0) {
            callback.onResult(null);
            return;
        }
        RongIMClient.getInstance().getMessage(messageId, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                callback.onResult(message);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onResult(null);
            }
        });
    }

    /**
     * 获取会话最新一条可见消息
     *
     * @param conversation 会话
     * @param callback     结果
     */
    public void getLatestVisibleMessage(Conversation conversation, final ResultCallback2<Message> callback) {
        if (conversation == null || conversation.getTargetId() == null) {
            return;
        }
        RongIMClient.getInstance().getLatestMessages(conversation.getConversationType(), conversation.getTargetId(), 10,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        Message visibleMessage = null;
                        if (messages != null && messages.size() > 0) {
                            for (Message message : messages) {
                                if (isVisibleMessage(message)) {
                                    visibleMessage = message;
                                    break;
                                }
                            }
                        }
                        if (callback != null) {
                            callback.onResult(visibleMessage);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
    }

    public String getMessageId2(Message rongMessage) {
        com.pelrofen.zdao.im.entity.Message message = extractIMMessage(rongMessage != null ? rongMessage.getContent() : null);
        return message != null ? message.getMsgId() : null;
    }

    public void isConversationTop(String targetId, final ResultCallback2<Boolean> callback) {
        RongIMClient.getInstance().getConversation(Conversation.ConversationType.SYSTEM, targetId, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                if (callback != null) {
                    callback.onResult(conversation != null && conversation.isTop());
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    public void precheckSend(String targetId, final PairCallback<Integer, CommonEntity> callback) {
        ChatRequest.getMsgByType("precheck_send", targetId)
                .enqueue(new ApiCallbackImpl<CommonEntity>() {
                    @Override
                    public void onFailure(CommonEntity response, int code, String msg) {
                        super.onFailure(response, code, msg);
                        if (callback != null) {
                            callback.onResult(code, response);
                        }
                    }

                    @Override
                    public void onSuccess(CommonEntity response) {
                        super.onSuccess(response);
                        if (callback != null) {
                            callback.onResult(0, response);
                        }
                    }
                });
    }

    public RedPacketRefund getRedPacketRefund(MessageContent messageContent) {
        if (messageContent == null) {
            return null;
        }
        if (messageContent instanceof SystemMessageContent) {
            SystemMessageContentData data = getSystemMessageData(messageContent);
            return data != null ? data.getSystemRedPacketRefund() : null;
        } else if (messageContent instanceof ChitchatMessageContent) {
            ChitchatMessageContent content = (ChitchatMessageContent) messageContent;
            if (content.getMessage() != null) {
                com.pelrofen.zdao.im.entity.Message.MessageContent innerContent = content.getMessage().getContent();
                if (innerContent != null) {
                    return innerContent.getRedPacketRefund();
                }
            }
        }
        return null;
    }

    /**
     * 异步的方式请求服务器拉去历史消息记录
     *
     * @param conversationType 会话类型
     * @param targetId         会话id
     * @param sentTime         拉取消息的时间基准
     * @param callback         结果回调
     */
    public void getRemoteHistoryMessages2(Conversation.ConversationType conversationType,
                                          String targetId, long sentTime,
                                          final LoadCallback<RongIMClient.ErrorCode, List<Message>, Boolean> callback) {
        RongIMClient.getInstance().getRemoteHistoryMessages(conversationType, targetId, sentTime, 20,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messageList) {
                        boolean hasMore = !CommonUtils.isListEmpty(messageList) && messageList.size() >= 20;
                        if (callback != null) {
                            callback.onResult(RongIMClient.ErrorCode.CONNECTED, messageList, hasMore);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        if (callback != null) {
                            callback.onResult(errorCode, null, false);
                        }
                    }
                });
    }

    /**
     * 获取消息时间
     */
    public long getMessageTime(Message message) {
        if (message != null) {
            if (message.getSentTime() > 0) {
                return message.getSentTime();
            } else if (message.getReceivedTime() > 0) {
                return message.getReceivedTime();
            } else if (message.getReadTime() > 0) {
                return message.getReadTime();
            }
        }
        return 0;
    }

    public SyncStatus getSyncStatus() {
        return syncStatus;
    }

    /**
     * 获取未读消息总数
     */
    public void getTotalUnreadCount(final PairCallback<Integer, RongIMClient.ErrorCode> callback) {
        Conversation.ConversationType[] conversationTypes = new Conversation.ConversationType[]{
                Conversation.ConversationType.PRIVATE,
                Conversation.ConversationType.GROUP,
                Conversation.ConversationType.SYSTEM
        };
        RongIMClient.getInstance().getUnreadCount(conversationTypes, false, new RongIMClient.ResultCallback<Integer>() {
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

    /**
     * 获取某会话未读数
     *
     * @param conversationType 会话类型
     * @param targetId         会话id
     * @param callback         结果
     */
    public void getConversationUnreadCount(Conversation.ConversationType conversationType,
                                           String targetId,
                                           RongIMClient.ResultCallback<Integer> callback) {
        RongIMClient.getInstance().getUnreadCount(conversationType, targetId, callback);
    }

    public com.pelrofen.zdao.im.entity.MessageUserInfo getMessageUserInfo(Message rongMessage) {
        com.pelrofen.zdao.im.entity.Message message = RongIMManager.getIMMessage(rongMessage);
        return message != null ? message.getUserInfo() : null;
    }

    public void insertMessage(Message message,
                              RongIMClient.ResultCallback<Message> callback) {
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            RongIMClient.getInstance().insertIncomingMessage(message.getConversationType(),
                    message.getTargetId(),
                    message.getSenderUserId(),
                    message.getReceivedStatus(),
                    message.getContent(),
                    message.getSentTime(),
                    callback);
        } else {
            RongIMClient.getInstance().insertOutgoingMessage(message.getConversationType(),
                    message.getTargetId(),
                    message.getSentStatus(),
                    message.getContent(),
                    message.getSentTime(),
                    callback);
        }
    }

    public boolean isBlocked() {
        return userBlocked
                || RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONN_USER_BLOCKED;
    }

    /**
     * 判断用户是否在特殊名单内
     *
     * @param accountId 用户id
     * @param cpId      cpId
     */
    public boolean isSpecialAccount(String accountId, String cpId) {
        if (CommonUtils.isSameString(accountId, "1cae885dbdd34f6eqy952av6")) {
            return true;
        }
        if (CommonUtils.isSameString(cpId, "ead9541f2367efc611dd2a37920dd508")) {
            return true;
        }
        if (CommonUtils.isSameString(accountId, RongIMManager.SPECIAL_ACCOUNT_ID)) {
            return true;
        }
        if (CommonUtils.isSameString(cpId, RongIMManager.SPECIAL_CP_ID)) {
            return true;
        }
        return false;
    }

    public void checkQuietHours(final ResultCallback2<Boolean> callback) {
        RongIMClient.getInstance().getNotificationQuietHours(new RongIMClient.GetNotificationQuietHoursCallback() {
            @Override
            public void onSuccess(String startTime, int spanMinutes) {
                if (callback != null) {
                    callback.onResult(spanMinutes == 0);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        });
    }

    public boolean isMessageMarkedRead(Message message) {
        if (message != null) {
            return KeyValueCache.getInstance().getBoolean(message.getTargetId() + message.getConversationType() + message.getMessageId());
        }
        return false;
    }

    public void setMessageRead(final Message message) {
        if (message == null || message.getReceivedStatus() == null) {
            return;
        }
        message.getReceivedStatus().setRead();
        RongIMClient.getInstance().setMessageReceivedStatus(message.getMessageId(), message.getReceivedStatus(), new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                if (success != null && success) {
                    EventBus.getDefault().post(new MessageMarkedReadEvent(message));
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    public void syncConversationNotification(Conversation conversation, ActionCallback callback) {
        if (conversation == null) return;
        if (conversation.getConversationType() != Conversation.ConversationType.GROUP) {
            if (callback != null) callback.call();
            return;
        }
        final String targetId = conversation.getTargetId();
        final Conversation.ConversationType conversationType = conversation.getConversationType();
        String cacheKey = "Conversation_Disturb_Status_" + targetId;
        if (KeyValueCache.getInstance().hasKey(cacheKey) || !CommonUtils.isNetworkAvailable()) {
            if (callback != null) callback.call();
            return;
        }
        KeyValueCache.getInstance().putBoolean(cacheKey, true);
        ThreadPoolUtils.execute(new NotificationStatusSyncTask(this, targetId, conversationType, callback));
    }

    public void addListener(final ImStatusListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSyncStatusChanged(syncStatus);
                    ConnectionStatus status = RongIMClient.getInstance().getCurrentConnectionStatus();
                    if (userBlocked) {
                        status = ConnectionStatus.CONN_USER_BLOCKED;
                    }
                    listener.onConnectionStatusChanged(status);
                }
            });
        }
    }

    /**
     * 逐页查找发出的消息，重新设置SENT状态的消息，遇到READ状态的消息时停止
     */
    public void syncSentMessages(final String targetId, final Message.SentStatus targetStatus) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                int messageId = -1;
                while (true) {
                    List<Message> messages = RongIMClient.getInstance().
                            getHistoryMessages(Conversation.ConversationType.PRIVATE, targetId, messageId, 40);
                    if (CommonUtils.isListEmpty(messages)) {
                        break;
                    }
                    boolean finished = false;
                    for (Message message : messages) {
                        messageId = message.getMessageId();
                        if (message.getMessageDirection() != Message.MessageDirection.RECEIVE) {
                            Message.SentStatus sentStatus = message.getSentStatus();
                            if (sentStatus == Message.SentStatus.SENT) {
                                RongIMClient.getInstance().setMessageSentStatus(message, EMPTY_CALLBACK);
                            } else if (sentStatus == Message.SentStatus.READ) {
                                finished = true;
                                break;
                            }
                        }
                    }
                    if (finished) {
                        break;
                    }
                }
            }
        });
    }

    public void markMessageRead(Message message) {
        if (message != null) {
            KeyValueCache.getInstance().putBoolean(message.getTargetId() + message.getConversationType() + message.getMessageId(), true);
        }
    }

    /**
     * 设置系统会话置顶状态
     */
    public void setConversationTop(final String targetId, final boolean top) {
        RongIMClient.getInstance().setConversationToTop(Conversation.ConversationType.SYSTEM, targetId,
                top, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (top) {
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

    public void setSyncStatus(SyncStatus status) {
        syncStatus = status;
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (ImStatusListener statusListener : listeners) {
                    statusListener.onSyncStatusChanged(syncStatus);
                }
            }
        });
    }

    public void setBlacklisted(String zdaoId, boolean black) {
        // 融云的操作
        if (black) {
            RongIMClient.getInstance().addToBlacklist(zdaoId, null);
        } else {
            RongIMClient.getInstance().removeFromBlacklist(zdaoId, null);
        }
    }

    public void showErrorForCode(RongIMClient.ErrorCode code) {
        if (code == null) {
            return;
        }
        switch (code) {
            case NOT_IN_GROUP:
                CommonUtils.showToast(R.string.error_382);
                break;
            case CONNECTED:
                break;
            default:
                CommonUtils.showToast(R.string.err_load_msg_history);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginStateChangeEvent event) {
        if (event.isLogin()) {
            // 重连
            initConnection(true);
        } else if (event.isLogout()) {
            syncStatus = SyncStatus.IDLE;
            imTokenData = null;
            userBlocked = false;
            //注销
            RongIMClient.getInstance().logout();
        }
    }

    public void setQuietHoursEnabled(boolean enabled, final ResultCallback2<Boolean> callback) {
        RongIMClient.OperationCallback callbackWrapper = new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        };
        if (enabled) {
            RongIMClient.getInstance().removeNotificationQuietHours(callbackWrapper);
        } else {
            RongIMClient.getInstance().setNotificationQuietHours("00:00:00", 1339,
                    callbackWrapper);
        }
    }

    public void retrySync() {
        initConnection(syncStatus == SyncStatus.SYNC_FAIL);
    }

    public void initConnection(final boolean delayedSync) {
        if (!AccountManager2.getInstance().isLoggedIn()) {
            return;
        }
        final String accountIdBak = AppPreferences
                .getString("KEY_RONG_ACCOUNT_ID", true);

        if (TextUtils.isEmpty(accountIdBak)) {
            String cpId = AccountManager2.getInstance().getCpId2();
            ZdimService.getInstance().queryImInfoAsync(cpId, null, new DefaultCallback<UserInfo2>() {
                @Override
                public void onError(Throwable error) {
                    super.onError(error);
                    for (ImStatusListener l : listeners) {
                        l.onConnectFailed();
                    }
                }

                @Override
                public void onSuccess(BaseEntity<UserInfo2> baseEntity) {
                    super.onSuccess(baseEntity);
                    UserInfo2 entity = baseEntity.getData();
                    if (entity != null && !TextUtils.isEmpty(entity.getAccid())) {
                        AppPreferences.saveString("KEY_RONG_ACCOUNT_ID", entity.getAccid(), true);
                        connectWithToken(delayedSync);
                    }
                }

                @Override
                public void onFailure(Context context, int code, ErrorData errorData) {
                    super.onFailure(context, code, errorData);
                    for (ImStatusListener l : listeners) {
                        l.onConnectFailed();
                    }
                }
            });
        } else {
            connectWithToken(delayedSync);
        }
    }

    public void startHistorySyncService() {
        if (!AccountManager2.getInstance().hasUserId()) {
            // 已退出登录的情况下不可以启动消息同步服务
            return;
        }
        if (syncStatus == SyncStatus.SYNCING) {
            // 同步正在进行中
            return;
        }
        try {
            Intent intent = new Intent(ZDaoApplicationLike.getAppContext(), RongHistorySyncService.class);
            ZDaoApplicationLike.getInstance().startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除未读标记
     *
     * @param conversation 会话对象
     */
    public void clearUnread(Conversation conversation) {
        conversation.setUnreadMessageCount(0);
        RongIMClient.getInstance().clearMessagesUnreadStatus(conversation.getConversationType(),
                conversation.getTargetId(), EMPTY_CALLBACK);
    }

    public void removeListener(ImStatusListener listener) {
        listeners.remove(listener);
    }

    public SystemMessageContentData getSystemMessageData(MessageContent messageContent) {
        if (messageContent == null) {
            return null;
        }
        if (messageContent instanceof SystemMessageContent) {
            JsonObject sysMessage = ((SystemMessageContent) messageContent).getSysMessage();
            return GsonUtil.getGson().fromJson(sysMessage, SystemMessageContentData.class);
        }
        return null;
    }

    public void removeConversation2(Conversation.ConversationType conversationType, String targetId,
                                    ResultCallback2<Boolean> callback) {
        RongIMClient.getInstance().removeConversation(conversationType, targetId, EMPTY_CALLBACK);
        RongIMClient.getInstance().cleanHistoryMessages(conversationType, targetId, System.currentTimeMillis(),
                true, new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }
                });
    }

    public void deleteMessage(Message message, RongIMClient.ResultCallback<Boolean> callback) {
        if (message != null) {
            int[] messageIds = new int[]{
                    message.getMessageId()
            };
            RongIMClient.getInstance().deleteMessages(messageIds, callback);
        }
    }

    public void deleteMessages2(List<Message> messages, RongIMClient.ResultCallback<Boolean> callback) {
        if (!CommonUtils.isListEmpty(messages)) {
            int[] messageIds = new int[messages.size()];
            for (int i = 0; i < messages.size(); i++) {
                messageIds[i] = messages.get(i).getMessageId();
            }
            RongIMClient.getInstance().deleteMessages(messageIds, callback);
        }
    }

    public interface ImStatusListener {
        void onConnected();

        void onConnectFailed();

        void onSyncStatusChanged(SyncStatus status);

        void onConnectionStatusChanged(ConnectionStatus status);
    }

    public interface HistoryMessagesCallback {
        void onHistoryLoaded(List<Message> historyMessages, boolean result);

        void onHistoryFailed();
    }
}
