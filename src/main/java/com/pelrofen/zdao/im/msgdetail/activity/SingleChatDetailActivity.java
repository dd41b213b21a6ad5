/*
 * Runs a one-to-one chat screen on top of ChatDetailActivity. It resolves the contact and its
 * rongId from the local store or the server, loads messages and relation data, sets up the send
 * panel, and places local hint messages (phrase, sincerity, profile, reject, prevent-fee) at
 * adapter index 0. Any action passed to runIfPrivate first goes through a send precheck from
 * loadCommonEntity. The result is cached in commonEntity, and the code either runs the action or
 * shows a dialog for the returned code. The cache is cleared on stop, on permission, blacklist and
 * relation events, and after any non-OK result, so a later attempt prechecks again. Delivery
 * callbacks arrive through deliverListener, which the base class's register and unregister hooks
 * add and remove.
 */
package com.pelrofen.zdao.im.msgdetail.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.UType;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.ZdimService;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.RelationData;
import com.pelrofen.zdao.base.PairCallback;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.cache.CacheManager;
import com.pelrofen.zdao.eventbus.ChatEntityEvent;
import com.pelrofen.zdao.eventbus.ConversationTargetEvent;
import com.pelrofen.zdao.eventbus.EnabledEvent;
import com.pelrofen.zdao.eventbus.PairEvent;
import com.pelrofen.zdao.eventbus.TextValueEvent;
import com.pelrofen.zdao.eventbus.WebNotificationEvent;
import com.pelrofen.zdao.rongim.MessageDeliveryManager;
import com.pelrofen.zdao.rongim.RongIMManager;
import com.pelrofen.zdao.im.entity.UserInfo2;
import com.pelrofen.zdao.im.group.manager.BaseUserInfoManager;
import com.pelrofen.zdao.im.msgcontent.ChitchatMessageContent;
import com.pelrofen.zdao.im.msgdetail.view.SendMessagePanelView;
import com.pelrofen.zdao.im.wallet.RedPacketSendActivity;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.persondetails.PersonSettingActivity;
import com.pelrofen.zdao.socket.channel.request.ApiCallbackImpl;
import com.pelrofen.zdao.socket.channel.request.ChatRequest;
import com.pelrofen.zdao.socket.channel.entity.msg.CommonEntity;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.FirstMsgLimitHelper;
import com.pelrofen.zdao.util.KeyValueCache;
import com.pelrofen.zdao.util.LinkOpener;
import com.pelrofen.zdao.util.LogUploader;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.NotificationUtils;
import com.pelrofen.zdao.view.dialog.AlertDialogHelper;
import com.pelrofen.zdao.view.dialog.VipConstraintDialog;
import com.pelrofen.zdao.wallet.manager.BuyVipDialogManager;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every message this class shows is added at adapter index 0, and showSentMessage scrolls to
 * position 0. So adapter.getData().get(0) in checkAndSendSincereHint reads the item most recently
 * placed at that index.
 */
public class SingleChatDetailActivity extends ChatDetailActivity {
    private TextView titleView;
    private TextView rightButton;
    /**
     * Set by handlePreventFee from the precheck extra "prevent_fee", and 0 when the key is absent.
     * openCameraInput passes both preventFee > 0 and the value to RedPacketSendActivity, and
     * onNewIntent resets it to 0.
     */
    protected float preventFee;
    /**
     * Cached precheck result from precheckSend. loadCommonEntity reuses it only while
     * getFirstMsgAvailable() is 0 or below. onStop, onNewIntent, the event handlers and non-OK
     * results in runIfPrivate set it to null to force a fresh precheck.
     */
    private CommonEntity commonEntity;
    // 是否已插入预防费消息
    private boolean preventFeeApplied = false;

    @Override
    protected void parseIntent(Intent intent) {
        // onNewIntent calls this again, so the PRIVATE type is reassigned for every new intent.
        super.parseIntent(intent);
        // 对话类型设置为单聊
        conversationType = Conversation.ConversationType.PRIVATE;
    }

    @Override
    protected void sendPendingDocument() {
        // Falls back to the local user store when no contact came in. contact can still be null
        // afterwards, and the server query at the end of this method covers that case.
        if (contact == null) {
            loadLocalContact();
        }
        // A rongId already set is kept, otherwise the contact's accid is used. With neither,
        // messages load later in loadContactFromServer once the server returns an accid.
        if (rongId == null && contact != null) {
            rongId = contact.getAccid();
        }
        if (rongId != null) {
            loadMessages(false);
        }
        // Title, adapter entity, person data and panel can only be set up at once when a contact
        // is known. Otherwise the server callback sets the title, entity and panel.
        if (null != contact) {
            updateTitleView();
            adapter.setEntity(contact);
            loadRelationData(cpId);
            AccountManager.getInstance().refreshContacts();
            // Cached person data goes to the adapter before loadPersonData is called.
            personData = CacheManager.getInstance().getPersonDataOne(cpId);
            adapter.setPersonData(personData);
            loadPersonData();
            setupPanel();
        }
        // This runs whether or not contact is known. With a null contact, the request uses user
        // type 0.
        loadRelationData(cpId);
        // With reset false, the call shows the loading view and, on failure, disables the panel
        // with an error toast. With reset true, a contact is already on screen and the refresh
        // runs without either.
        if (contact == null) {
            loadContactFromServer(false);
        } else {
            loadContactFromServer(true);
        }

        // 检查并上传日志
        checkAndSendLog();
        // The base implementation runs last, after contact and rongId have been resolved as far as
        // possible.
        super.sendPendingDocument();
    }

    /**
     * Activity reference used by the anonymous click listeners in initLayout to start other
     * screens.
     */
    private Context context = this;

    @Override
    protected void initLayout() {
        // Any view already in the head container is removed first, so inflating again does not
        // stack a second toolbar. Exceptions from this step are ignored and inflation continues.
        FrameLayout headLayout = findViewById(R.id.head);
        try {
            if (headLayout.getChildCount() > 0) {
                headLayout.removeAllViews();
            }
        } catch (Exception e) {
        }

        // Because it is inflated with attachToRoot false and then added by hand, the returned view
        // is the toolbar layout's root, and the findViewById calls below search inside it.
        View chatToolbarView =
                LayoutInflater.from(this).inflate(R.layout.layout_single_chat_toolbar, headLayout, false);
        headLayout.addView(chatToolbarView);

        Toolbar toolbar = chatToolbarView.findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = chatToolbarView.findViewById(R.id.tv_toolbar_center);
        rightButton = chatToolbarView.findViewById(R.id.tv_toolbar_right);

        titleView.setFocusable(true);
        titleView.setFocusableInTouchMode(true);
        titleView.requestFocus();

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Defaults cover a contact that is still loading: user type 0 and friend status
                // "0" are passed when contact or its friend flag is null. relation may also still
                // be null at this point.
                int utype = contact == null ? 0 : contact.getUserType();
                String friendStatus = contact == null || contact.getIsFriend() == null ? "0" : contact.getIsFriend();
                PersonSettingActivity.start(context, cpId, utype, friendStatus, relation);
            }
        });

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the person detail page, using user type 0 until contact has loaded.
                int utype = contact == null ? 0 : contact.getUserType();
                LinkOpener.openPersonDetailAfterLogin(context, utype, cpId, "ChatDetailActivity");
            }
        });
    }

    /**
     * Adds nothing to the base setup. onNewIntent calls it again when a new chat arrives.
     */
    @Override
    protected void initViews() {
        super.initViews();
    }

    /**
     * Shows the save-phrase hint at most once per rongId. The flag under "phrase_" + rongId (e.g.
     * "phrase_abc") is written before the asynchronous status fetch. So a second sent message
     * returns early even if the first fetch has not answered, and the hint is not tried again if
     * that fetch never calls back.
     */
    protected void checkPhraseHint(Message rongMessage) {
        String prefKey = "phrase_" + rongId;
        if (KeyValueCache.getInstance().getBoolean(prefKey)) {
            return;
        }
        com.pelrofen.zdao.im.entity.Message imMessage = RongIMManager.getIMMessage(rongMessage);
        // canSaveToPhrase from the base class decides from the message type whether the sent
        // message qualifies.
        if (imMessage != null && canSaveToPhrase(imMessage.getMsgType(), rongMessage)) {
            KeyValueCache.getInstance().putBoolean(prefKey, true);
            fetchCommStatus(cpId, new ResultCallback2<Integer>() {
                @Override
                public void onResult(Integer code) {
                    // The hint appears only for comm status 0, 1 or 4. Any other status leaves the
                    // flag set and shows nothing.
                    if (code == 0 || code == 1 || code == 4) {
                        sendSavePhraseHint();
                    }
                }
            });
        }
    }

    /**
     * Listener on the shared MessageDeliveryManager. registerListeners adds it and
     * unregisterListeners removes it, and onNewIntent calls them in the order unregister, then
     * register.
     */
    MessageDeliveryManager.MessageDeliveryListener deliverListener =
            new MessageDeliveryManager.MessageDeliveryListener() {
                @Override
                public void onMessageSent(Message message) {
                    LogUtil.debug("ChatDetailActivity",
                            "onDeliverSuccess :" + (message != null ? message.toString() : "null"));
                    // Only for the content types accepted by isDisplayableMessage does the
                    // notification double-check dialog appear. Its positive click is logged with
                    // is_allow 0.
                    if (isDisplayableMessage(message)) {
                        DialogUtil.showNotificationDoubleCheckDialog(SingleChatDetailActivity.this, 222,
                                new AlertDialogHelper.PositiveListener() {
                                    @Override
                                    public void onPositiveClick() {
                                        LogAgent.action("apn_alert", "apn_alert_click",
                                                LogAgent.json().add("from_pageid", 2).add("is_allow", 0).get());
                                    }
                                });
                    }
                    // Runs for every sent message, whether or not it is displayable.
                    checkPhraseHint(message);

                    // 首条消息限制提示
                    com.pelrofen.zdao.im.entity.Message imMessage = RongIMManager.getIMMessage(message);
                    // Mode-2 messages get a first-message hint built from firstMsgLimit(). The
                    // precheck_hint_text_first string is used when isFirstMsgExhausted() is true;
                    // otherwise precheck_hint_text_last is used when isFirstMsgAvailable() is
                    // true. The helper's state comes from the setCommonEntity call in
                    // runIfPrivate.
                    if (imMessage != null && imMessage.getMode() == 2) {
                        FirstMsgLimitHelper helper = FirstMsgLimitHelper.INSTANCE;
                        if (helper.isFirstMsgExhausted()) {
                            MessageDeliveryManager.getInstance().insertHintMessage(message.getTargetId(),
                                    message.getConversationType(),
                                    CommonUtil.getString(R.string.precheck_hint_text_first, helper.firstMsgLimit()));
                        } else if (helper.isFirstMsgAvailable()) {
                            MessageDeliveryManager.getInstance().insertHintMessage(message.getTargetId(),
                                    message.getConversationType(),
                                    CommonUtil.getString(R.string.precheck_hint_text_last, helper.firstMsgLimit()));
                        }
                    }
                }

                @Override
                public void onMessageAttached(Message message) {
                    LogUtil.debug("ChatDetailActivity",
                            "onDelivering :" + (message != null ? message.toString() : "null"));
                }

                // Errors are only logged. Nothing is retried and the user is not told here.
                @Override
                public void onMessageError(Message message, RongIMClient.ErrorCode code) {
                    LogUtil.warn("ChatDetailActivity",
                            "onDeliverError :" + (code != null ? code.toString() : "null") + " -- "
                                    + (message != null ? message.toString() : "null"));
                }
            };

    /**
     * Fetches relation data for cpId with the contact's user type, or 0 while contact is null. On
     * success it stores the result in relation, updates the constrained flag in
     * MessageDeliveryManager, and passes the result to handleRelationUpdate. Errors go only to the
     * default handler and leave relation unchanged.
     */
    protected void loadRelationData(String cpId) {
        UserApiClient.getInstance().loadRelationData(cpId, contact == null ? 0 : contact.getUserType(),
                new DefaultCallback<RelationData>() {
                    @Override
                    public void onSuccess(BaseEntity<RelationData> entity) {
                        super.onSuccess(entity);
                        relation = entity.getData();
                        if (contact != null) {
                            // The flag is true only for relation status exactly "1". A null
                            // relation sets it to false.
                            MessageDeliveryManager.getInstance().setConstrainedCp(contact.getCpId(),
                                    relation != null && TextUtils.equals("1", relation.getRelationStatus()));
                        }
                        handleRelationUpdate(relation);
                    }

                    @Override
                    public void onErrorResponse(int statusCode, ErrorData error) {
                        super.onErrorResponse(statusCode, error);
                    }
                });
    }

    @Override
    protected void onMessagesLoaded(boolean reset) {
        // Special accounts never get any of the hint messages below.
        if (RongIMManager.getInstance().isSpecialAccount(rongId, cpId)) {
            return;
        }
        // Hints and the contact refresh run only when reset is false.
        if (!reset) {
            checkRejectedStatus();
            refreshContactInfo();
            // 检查是否需要发送内容诚意消息
            checkAndSendSincereMessage();
            // 检查是否需要发送完善信息提醒
            sendCompleteProfileMessage();
        }
    }

    /**
     * Looks for the first loaded item of item type 4164 whose sender differs from cpId. If one
     * exists, it queries user info again and copies the non-empty company, name and avatar fields
     * onto contact. It then takes cpId and user type from the server record, saves the contact and
     * refreshes the title. The found sender id only triggers the query and is not used otherwise.
     */
    protected void refreshContactInfo() {
        if (adapter == null) {
            return;
        }
        List<Message> messages = adapter.getData();
        if (CommonUtil.isEmpty(messages)) {
            return;
        }
        String fromCpId = null;
        for (Message message : messages) {
            if (message == null) {
                continue;
            }
            com.pelrofen.zdao.im.entity.Message imMessage = RongIMManager.getIMMessage(message);
            if (imMessage != null && 4164 == imMessage.getItemType()) {
                // A 4164 item sent by cpId itself is skipped. The loop stops at the first one from
                // any other sender.
                if (!CommonUtil.isEqual(cpId, imMessage.getFromCpId())) {
                    fromCpId = imMessage.getFromCpId();
                    break;
                }
            }
        }
        if (CommonUtil.isEmptyString(fromCpId)) {
            return;
        }
        // The query goes by rongId alone, and the returned cpId then replaces the current field
        // value.
        ZdimService.getInstance().queryImInfoAsync(null, rongId, new DefaultCallback<UserInfo2>() {
            @Override
            public void onSuccess(BaseEntity<UserInfo2> entity) {
                super.onSuccess(entity);
                UserInfo2 userInfo2 = entity.getData();
                if (userInfo2 == null || contact == null) {
                    return;
                }
                if (!CommonUtil.isEmptyString(userInfo2.getCompanyId())) {
                    // contact was checked for null above, since it may still be loading from the
                    // server.
                    contact.setCompanyId(userInfo2.getCompanyId());
                }
                if (!CommonUtil.isEmptyString(userInfo2.getCompanyName())) {
                    contact.setCompanyName(userInfo2.getCompanyName());
                }
                if (!CommonUtil.isEmptyString(userInfo2.getName())) {
                    contact.setName(userInfo2.getName());
                }
                if (!CommonUtil.isEmptyString(userInfo2.getAvatar())) {
                    contact.setAvatar(userInfo2.getAvatar());
                }
                // cpId, the contact's cpId and its user type are copied from the server record
                // without the emptiness checks used for the fields above.
                cpId = userInfo2.getCpId();
                contact.setCpId(userInfo2.getCpId());
                contact.setUserType(userInfo2.getUserType());
                contact.setAvatar(userInfo2.getAvatar());
                BaseUserInfoManager.getInstance().saveUserInfo(contact);
                updateTitleView();
            }
        });
    }

    /**
     * Builds a local mode-3 message of type 4116 from the current account to cpId, holding the
     * save-phrase text. It shows the message at index 0 and stores it through insertMessage, whose
     * result is not handled here.
     */
    private void sendSavePhraseHint() {
        com.pelrofen.zdao.im.entity.Message msg = new com.pelrofen.zdao.im.entity.Message();
        msg.setMode(3);
        msg.setToCpId(cpId);
        msg.setFromCpId(AccountManager.getInstance().getCpId());
        msg.setMsgType(4116);
        msg.setMsgId(MessageDeliveryManager.generateMessageId());
        msg.setCreateTime(System.currentTimeMillis());

        com.pelrofen.zdao.im.entity.Message.MessageContent messageContent =
                new com.pelrofen.zdao.im.entity.Message.MessageContent();
        messageContent.setText(CommonUtil.getString(R.string.long_press_to_save_phrase));
        msg.setContent(messageContent);
        Message message =
                Message.obtain(rongId, Conversation.ConversationType.PRIVATE, new ChitchatMessageContent(msg));
        adapter.addMessage(0, message);
        RongIMManager.getInstance().insertMessage(message, RongIMManager.EMPTY_CALLBACK);
    }

    /**
     * Applies only to contacts of NORMAL user type. Black status "2" adds the reject hint, and
     * insertKefuTip runs for every normal contact whatever that status is.
     */
    private void checkRejectedStatus() {
        if (contact != null && contact.getUserType() == UType.NORMAL.getValue()) {
            String blackStatus = relation == null ? null : relation.getBlackStatus();
            if ("2".equals(blackStatus)) {
                sendRejectMessage();
            }
            insertKefuTip();
        }
    }

    /**
     * Uploads a bug report for special accounts at most once per hour, using the last upload time
     * stored under "Customer_Send_Log". Example: last upload at 1,000,000 ms and now 4,600,001 ms
     * gives a difference of 3,600,001, which is above 60*60*1000 = 3,600,000, so the upload runs
     * and the time is updated.
     */
    private void checkAndSendLog() {
        boolean isSpecial = RongIMManager.getInstance().isSpecialAccount(rongId, cpId);
        long time = KeyValueCache.getInstance().getLong("Customer_Send_Log");
        if (isSpecial && System.currentTimeMillis() - time > 60 * 60 * 1000) {
            LogUploader.sendBugReport();
            KeyValueCache.getInstance().putLong("Customer_Send_Log", System.currentTimeMillis());
            LogUtil.info("ChatDetailActivity", "checkAndSendLog");
        }
    }

    /**
     * Reporting is turned off for this chat type, so this always returns false.
     */
    @Override
    protected boolean canReport(Message message) {
        return false;
    }

    /**
     * Kicking out is turned off for this chat type, so this always returns false.
     */
    @Override
    protected boolean canKickOut(Message message) {
        return false;
    }

    /**
     * No mention info is attached to messages in this chat.
     */
    @Override
    protected MentionedInfo getMentionedInfo() {
        return null;
    }

    /**
     * Opens RedPacketSendActivity for this contact, passing whether preventFee is positive along
     * with its value. With a cpId, it first calls checkBlacklisted. A true result only shows the
     * refuse-to-receive toast, while a null or false result opens the page. Without a cpId, the
     * check is skipped.
     */
    @Override
    void openCameraInput() {
        if (!CommonUtil.isEmptyString(cpId)) {
            RongIMManager.getInstance().checkBlacklisted(cpId, 0, new ResultCallback2<Boolean>() {
                @Override
                public void onResult(Boolean blacklisted) {
                    if (blacklisted != null && blacklisted) {
                        CommonUtil.showToastRes(R.string.fefuse_to_receive);
                    } else {
                        String name = contact == null ? null : contact.getName();
                        RedPacketSendActivity.open(SingleChatDetailActivity.this, cpId, name, rongId, preventFee > 0f, preventFee);
                    }
                }
            });
        } else {
            String name = contact == null ? null : contact.getName();
            RedPacketSendActivity.open(SingleChatDetailActivity.this, cpId, name, rongId, preventFee > 0f, preventFee);
        }
    }

    /**
     * The result may be null. sendPendingDocument then relies on loadContactFromServer.
     */
    protected void loadLocalContact() {
        contact = BaseUserInfoManager.getInstance().findByCpId(cpId);
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        // Paired with the removal in unregisterListeners, so the shared manager stops calling this
        // activity once listeners are unregistered.
        MessageDeliveryManager.getInstance().registerListener(deliverListener);
    }

    /**
     * On success the server result becomes contact. The code fills a missing cpId, saves the
     * contact, updates the title and adapter, and posts a ChatEntityEvent. If rongId was still
     * unknown, it is taken from the accid, messages load, a read receipt is sent and notifications
     * for it are cancelled. A null result, error or failure disables the panel with a toast only
     * when reset is false.
     */
    protected void loadContactFromServer(final boolean reset) {
        if (!reset) {
            loadingView.show();
        }
        // A chat opened without a cpId (from the message tab) loads the contact for its rongId.
        ZdimService.getInstance().queryImInfoAsync(cpId, TextUtils.isEmpty(cpId) ? rongId : null, new DefaultCallback<UserInfo2>() {
            @Override
            public void onSuccess(BaseEntity<UserInfo2> entity) {
                super.onSuccess(entity);
                loadingView.hide();
                // contact is overwritten even when the server returns null. With reset true, that
                // happens without any message to the user.
                contact = entity.getData();
                if (contact == null) {
                    if (!reset) {
                        panelView.setEnabled(false);
                        CommonUtil.showErrorToast(R.string.load_error);
                    }
                } else {
                    if (TextUtils.isEmpty(cpId)) {
                        cpId = contact.getCpId();
                    }
                    updateTitleView();
                    BaseUserInfoManager.getInstance().saveUserInfo(contact);
                    adapter.setEntity(contact);
                    EventBus.getDefault().post(new ChatEntityEvent(contact));
                }
                // This branch runs only for chats that reached this point without a rongId.
                // Otherwise sendPendingDocument has already loaded the messages.
                if (TextUtils.isEmpty(rongId) && contact != null) {
                    rongId = contact.getAccid();
                    loadMessages(false);
                    RongIMClient.getInstance().sendReadReceiptMessage(conversationType, rongId,
                            System.currentTimeMillis());
                    NotificationUtils.cancelNotifications(SingleChatDetailActivity.this, rongId);
                }
                // setupPanel runs after every successful response, including a null result.
                setupPanel();

                // The trace logs user type 0 when no contact came back.
                int utype = contact != null ? contact.getUserType() : 0;
                LogAgent.trace("private_message", "private_message_info",
                        LogAgent.json().add("receive_cp_id", cpId).add("utype", utype).get());
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                loadingView.hide();
                if (!reset) {
                    panelView.setEnabled(false);
                    CommonUtil.showErrorToast(R.string.load_error);
                }
            }

            @Override
            public void onFailure(Context context, int statusCode, ErrorData error) {
                super.onFailure(context, statusCode, error);
                loadingView.hide();
                if (!reset) {
                    panelView.setEnabled(false);
                    CommonUtil.showErrorToast(R.string.load_error);
                }
            }
        });
    }

    /**
     * Once per rongId, and only while the profile is incomplete, inserts a mode-3 message of type
     * -108 that appears to come from cpId to the current account. Its create time is one second in
     * the past (now 10,000 ms gives 9,000). The once-only flag is written right after
     * insertMessage is called, before the message reaches the adapter.
     */
    private void sendCompleteProfileMessage() {
        if (AccountManager2.getInstance().isProfileComplete()) {
            return;
        }
        String profileKey = "complete_profile_" + rongId;
        if (KeyValueCache.getInstance().getBoolean(profileKey)) {
            return;
        }
        com.pelrofen.zdao.im.entity.Message msg = new com.pelrofen.zdao.im.entity.Message();
        msg.setMode(3);
        msg.setToCpId(AccountManager.getInstance().getCpId());
        msg.setFromCpId(cpId);
        msg.setMsgType(-108);
        msg.setMsgId(MessageDeliveryManager.generateMessageId());
        msg.setCreateTime(System.currentTimeMillis() - 1000L);

        com.pelrofen.zdao.im.entity.Message.MessageContent messageContent =
                new com.pelrofen.zdao.im.entity.Message.MessageContent();
        messageContent.setText(CommonUtil.getString(R.string.show_complete_profile));
        msg.setContent(messageContent);
        Message message =
                Message.obtain(rongId, Conversation.ConversationType.PRIVATE, new ChitchatMessageContent(msg));
        RongIMManager.getInstance().insertMessage(message, RongIMManager.EMPTY_CALLBACK);
        KeyValueCache.getInstance().putBoolean(profileKey, true);
        adapter.addMessage(0, message);
    }

    /**
     * Goes through loadCommonEntity so a cached precheck can be reused. The sincere hint is
     * considered only when that result is OK.
     */
    private void checkAndSendSincereMessage() {
        loadCommonEntity(new ResultCallback2<CommonEntity>() {
            @Override
            public void onResult(CommonEntity entity) {
                if (entity != null && entity.isRetOk()) {
                    checkAndSendSincereHint();
                }
            }
        });
    }

    /**
     * Skipped when cpId is already marked, or when the item at index 0 is a mode-3 message, the
     * mode this class gives its own hints. Otherwise it fetches comm status and, only for status
     * 0, shows the hint. The hint is stored and cpId marked only when isCcOrBusinessUser() is
     * false.
     */
    private void checkAndSendSincereHint() {
        if (KeyValueCache.getInstance().isSendRedPacketSincere(cpId)) {
            return;
        }
        if (!CommonUtil.isEmpty(adapter.getData())) {
            com.pelrofen.zdao.im.entity.Message msg = RongIMManager.getIMMessage(adapter.getData().get(0));
            if (msg != null && msg.getMode() == 3) {
                return;
            }
        }
        fetchCommStatus(cpId, new ResultCallback2<Integer>() {
            @Override
            public void onResult(Integer value) {
                LogUtil.error("ChatDetailActivity", "checkNeedSendRedShowSincere:" + value);
                // value is an Integer, so it is checked for null before being compared to 0.
                if (value != null && value == 0) {
                    sendSincereMessage(rongId, cpId, !isCcOrBusinessUser(), true);
                }
            }
        });
    }

    /**
     * Asks the chat channel for "get_comm_status" for cpId and passes the JSON "status" to the
     * callback as an int, using 0 when the key is missing. Only onSuccess is overridden, and it
     * skips the callback when the response or its data is null. Callers therefore cannot count on
     * being called back.
     */
    public static void fetchCommStatus(String cpId, ResultCallback2<Integer> resultCallback2) {
        ApiCallbackImpl<CommonEntity> callback = new ApiCallbackImpl<CommonEntity>() {
            @Override
            public void onSuccess(CommonEntity response) {
                super.onSuccess(response);
                if (response != null && response.getData() != null) {
                    JsonObject jsonObj = response.getData();
                    int status = jsonObj.get("status") == null ? 0 : jsonObj.get("status").getAsInt();
                    if (resultCallback2 != null) {
                        resultCallback2.onResult(status);
                    }
                }
            }
        };
        ChatRequest.getMsgByType("get_comm_status", cpId).enqueue(callback);
    }

    /**
     * Returns the cache without a request only while getFirstMsgAvailable() is 0 or below.
     * Example: a cached entity with 2 available prechecks again, while one with 0 is returned as
     * is. precheckSend's data, even when null, replaces the cache and is passed on, and errorCode
     * is ignored.
     */
    private void loadCommonEntity(ResultCallback2<CommonEntity> resultCallback2) {
        if (commonEntity != null && commonEntity.getFirstMsgAvailable() <= 0) {
            if (resultCallback2 != null) {
                resultCallback2.onResult(commonEntity);
            }
        } else {
            RongIMManager.getInstance().precheckSend(cpId, new PairCallback<Integer, CommonEntity>() {
                @Override
                public void onResult(Integer errorCode, CommonEntity data) {
                    commonEntity = data;
                    if (resultCallback2 != null) {
                        resultCallback2.onResult(commonEntity);
                    }
                }
            });
        }
    }

    /**
     * Shows the VIP limit dialog with the entity's daily limit. The activity finishes whenever
     * that dialog is dismissed, however it was closed.
     */
    private void showDailyLimitDialog(CommonEntity entity) {
        if (entity == null) {
            return;
        }
        String title = CommonUtil.getString(R.string.vip_buy_dialog_chat_title);
        VipConstraintDialog.showForeignerChatLimit(this, 0, entity.getDailyLimit(), title,
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
    }

    /**
     * A single acknowledge button with no listener, so the dialog only informs.
     */
    private void showReceiveRefusedDialog() {
        AlertDialogHelper alertDialogHelper = new AlertDialogHelper(this);
        alertDialogHelper.setTitle(R.string.send_message_error);
        alertDialogHelper.setMessage(R.string.fefuse_to_receive);
        alertDialogHelper.setSingleButton(R.string.i_got_it, null);
        alertDialogHelper.show();
    }

    /**
     * The positive slot is the cancel button and does nothing. The negative slot clicks the
     * toolbar's right button, which opens PersonSettingActivity for this contact.
     */
    private void showBlacklistSendDialog() {
        AlertDialogHelper alertDialogHelper = new AlertDialogHelper(this);
        alertDialogHelper.setTitle(R.string.send_message_error);
        alertDialogHelper.setMessage(R.string.fefuse_to_send);
        // 取消按钮
        alertDialogHelper.setPositiveButton(R.string.cancel, new AlertDialogHelper.PositiveListener() {
            @Override
            public void onPositiveClick() {
            }
        });
        // 去解除
        alertDialogHelper.setNegativeButton(R.string.go_to_remove_from_blacklist,
                new AlertDialogHelper.NegativeListener() {
                    @Override
                    public void onNegativeClick() {
                        rightButton.performClick();
                    }
                });
        alertDialogHelper.show();
    }

    /**
     * Informational only. The single button's listener has an empty body.
     */
    private void showRevealLimitDialog() {
        AlertDialogHelper alertDialogHelper = new AlertDialogHelper(this);
        alertDialogHelper.setTitle(R.string.message_notification);
        alertDialogHelper.setMessage(R.string.function_limit_for_reveal);
        alertDialogHelper.setSingleButton(R.string.i_got_it,
                new AlertDialogHelper.SingleButtonListener() {
                    @Override
                    public void onSingleClick() {

                    }
                });
        alertDialogHelper.show();
    }

    /**
     * The adapter gets the relation unless its status is "2", and a null relation is passed
     * through too. The reject hint then depends on this.relation, which loadRelationData assigns
     * before calling here. isActive, set by sendRejectMessage, keeps this path from adding the
     * hint again.
     */
    protected void handleRelationUpdate(RelationData data) {
        if (data == null || !"2".equals(data.getRelationStatus())) {
            adapter.setRelationData(data);
        }
        RelationData relation = this.relation;
        String blackStatus = relation == null ? null : relation.getBlackStatus();
        if ("2".equals(blackStatus)) {
            if (!isActive) {
                sendRejectMessage();
            }
        }
    }

    /**
     * Shows a reject notice at index 0 that holds only mode 3 and text. Unlike the other hints, it
     * is not passed to insertMessage.
     */
    protected void sendRejectMessage() {
        this.isActive = true;
        com.pelrofen.zdao.im.entity.Message msg = new com.pelrofen.zdao.im.entity.Message();
        msg.setMode(3);
        com.pelrofen.zdao.im.entity.Message.MessageContent messageContent =
                new com.pelrofen.zdao.im.entity.Message.MessageContent();
        messageContent.setText(CommonUtil.getString(R.string.send_message_reject));
        msg.setContent(messageContent);
        Message message = Message.obtain(rongId, conversationType, new ChitchatMessageContent(msg));
        adapter.addMessage(0, message);
    }

    /**
     * Uses the non_name string when the name is empty. The settings button is hidden for VC users
     * and for service-account cpIds, and shown otherwise.
     */
    protected void updateTitleView() {
        if (contact == null) {
            return;
        }
        String user = CommonUtil.isEmptyString(contact.getName()) ? CommonUtil.getString(R.string.non_name) : contact.getName();
        titleView.setText(user);
        if (contact.isVcUser() || CommonUtil.isServiceAccount(cpId)) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
        }

        if (CommonUtil.isServiceAccount(cpId)) {
            rightButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPanelVisibilityChanged(boolean visible) {
    }

    /**
     * Scrolls to index 0 so the user's own new message is in view. showReceivedMessage does not
     * scroll.
     */
    @Override
    protected void showSentMessage(Message message) {
        adapter.addMessage(0, message);
        recyclerView.scrollToPosition(0);
    }

    @Override
    protected void showReceivedMessage(Message message) {
        adapter.addMessage(0, message);
        // A read receipt up to this message's sent time goes out only while resumed. onResume
        // sends one up to the current time to cover messages received in between.
        if (resumed) {
            RongIMClient.getInstance().sendReadReceiptMessage(conversationType, rongId, message.getSentTime());
        }
    }

    /**
     * Gates action behind the send precheck, and special accounts run it at once. Otherwise the
     * result goes to FirstMsgLimitHelper, which the delivery listener reads later. The action runs
     * for an OK result, for ret 630, or for 612 with msgType 13. Other listed codes show their
     * dialog, and unlisted codes do nothing. A null entity does nothing.
     */
    @Override
    protected void runIfPrivate(final int msgType, final Runnable action) {
        if (action == null) {
            return;
        }
        if (RongIMManager.getInstance().isSpecialAccount(rongId, cpId)) {
            action.run();
            return;
        }
        loadCommonEntity(new ResultCallback2<CommonEntity>() {
            @Override
            public void onResult(CommonEntity entity) {
                FirstMsgLimitHelper.INSTANCE.setCommonEntity(entity);

                if (entity != null && entity.isRetOk()) {
                    action.run();
                } else if (entity != null) {
                    switch (entity.getRet()) {
                        case 630:
                            action.run();
                            break;
                        case 602: // 日次数限制
                            showDailyLimitDialog(entity);
                            break;
                        case 604: // 拒绝接受消息
                            showReceiveRefusedDialog();
                            break;
                        case 605: // 已被拉黑
                            showBlacklistSendDialog();
                            break;
                        case 606: // 不能互看
                            showRevealLimitDialog();
                            break;
                        case 612:
                            // For 612, msgType 13 goes through. Any other type goes to
                            // handlePreventFee instead, and the action does not run.
                            if (msgType == 13) {
                                action.run();
                            } else {
                                handlePreventFee(entity);
                            }
                            break;
                        case 631:
                            BuyVipDialogManager.showChatDialog(SingleChatDetailActivity.this,
                                    CommonUtil.getString(R.string.vip_buy_dialog_chat_title));
                            break;
                        case 620:
                            DialogUtil.showAuthDialog(SingleChatDetailActivity.this,
                                    R.string.real_name_auth_alert_for_send_message);
                            break;
                        default:
                            break;
                    }
                    // Cleared after every non-OK result, so the next attempt prechecks again
                    // rather than reusing the cached refusal.
                    commonEntity = null;
                }
            }
        });
    }

    /**
     * Example: an extra of {"prevent_fee": 5} with an empty list sets preventFee to 5.0, adds the
     * fee message and sets preventFeeApplied. After that, or whenever the list is not empty or the
     * key is missing, a toast shows the fee text, "5.0" here, or "0.0" without the key.
     */
    private void handlePreventFee(CommonEntity entity) {
        if (entity == null) {
            return;
        }
        preventFee = entity.getExtra() != null && entity.getExtra().has("prevent_fee") ?
                entity.getExtra().get("prevent_fee").getAsFloat() : 0f;

        if (!preventFeeApplied && (entity.getExtra() != null && entity.getExtra().has("prevent_fee"))) {
            // 未设置提示标记，显示提示
            if (CommonUtil.isEmpty(adapter.getData())) {
                // 发送预防费
                sendPreventFeeMessage(preventFee);
                preventFeeApplied = true;
            } else {
                CommonUtil.showToast(CommonUtil.getString(R.string.red_packet_no_disturb_content, preventFee + ""));
            }
        } else {
            CommonUtil.showToast(CommonUtil.getString(R.string.red_packet_no_disturb_content, preventFee + ""));
        }
    }

    /**
     * Builds a type-4169 message that holds the fee as a string, so 5.0f becomes "5.0". It is
     * created with new Message() instead of Message.obtain, shown only in the adapter, and not
     * passed to insertMessage.
     */
    private void sendPreventFeeMessage(float preventFee) {
        com.pelrofen.zdao.im.entity.Message msg = new com.pelrofen.zdao.im.entity.Message();
        msg.setToCpId(cpId);
        com.pelrofen.zdao.im.entity.Message.MessageContent messageContent =
                new com.pelrofen.zdao.im.entity.Message.MessageContent();
        messageContent.setExtraObject(String.valueOf(preventFee));
        msg.setContent(messageContent);
        msg.setMsgType(4169);
        ChitchatMessageContent chitchatMessageContent = new ChitchatMessageContent(msg);
        Message message = new Message();
        message.setContent(chitchatMessageContent);
        message.setTargetId(rongId);
        message.setConversationType(Conversation.ConversationType.PRIVATE);
        adapter.addMessage(0, message);
    }

    /**
     * True only for IM message types 1 to 8, 10, 11, 13 and 18. It is false for any other type, or
     * when no IM message can be extracted.
     */
    private boolean isDisplayableMessage(Message message) {
        com.pelrofen.zdao.im.entity.Message imMessage = RongIMManager.getIMMessage(message);
        if (imMessage != null) {
            switch (imMessage.getMsgType()) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 10:
                case 11:
                case 13:
                case 18:
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    @Override
    protected void unregisterListeners() {
        super.unregisterListeners();
        // Removes the listener that registerListeners added to the shared manager.
        MessageDeliveryManager.getInstance().unregisterListener(deliverListener);
    }

    /**
     * CC or business users get the text-only panel, and everyone else the IM panel.
     * loadContactFromServer calls this again once the contact arrives.
     */
    @Override
    protected void setupPanel() {
        if (isCcOrBusinessUser()) {
            panelView.setPanelType(SendMessagePanelView.PANEL_TYPE.TYPE_TEXT);
        } else {
            panelView.setPanelType(SendMessagePanelView.PANEL_TYPE.TYPE_IM);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogAgent.pageView("private_message");
        // Marks the conversation read up to the current time each time the screen resumes.
        RongIMClient.getInstance().sendReadReceiptMessage(conversationType, rongId, System.currentTimeMillis());
    }

    /**
     * Reacts only when the event's second value equals this chat's rongId. It then stores a
     * sincere hint from event.first and marks cpId, without adding the hint to the adapter (send
     * is false).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateSkillDataEvent(PairEvent event) {
        if (TextUtils.equals(event.second, rongId)) {
            String fromCpId = event.first;
            sendSincereMessage(rongId, fromCpId, true, false);
        }
    }

    /**
     * With db true, the message is stored through insertMessage and the cpId field, not fromCpId,
     * is marked for checkAndSendSincereHint. With send true, the message is added at index 0. Its
     * create time is one second in the past.
     */
    private void sendSincereMessage(String rongId, String fromCpId, boolean db, boolean send) {
        com.pelrofen.zdao.im.entity.Message msg = new com.pelrofen.zdao.im.entity.Message();
        msg.setMode(3);
        msg.setToCpId(AccountManager.getInstance().getCpId());
        msg.setFromCpId(fromCpId);
        msg.setMsgType(-105);
        msg.setMsgId(MessageDeliveryManager.generateMessageId());
        msg.setCreateTime(System.currentTimeMillis() - 1000L);

        com.pelrofen.zdao.im.entity.Message.MessageContent messageContent =
                new com.pelrofen.zdao.im.entity.Message.MessageContent();
        messageContent.setText(CommonUtil.getString(R.string.show_your_sincerity));
        msg.setContent(messageContent);

        Message message =
                Message.obtain(rongId, Conversation.ConversationType.PRIVATE, new ChitchatMessageContent(msg));
        if (db) {
            RongIMManager.getInstance().insertMessage(message, RongIMManager.EMPTY_CALLBACK);
            // 标记已发送
            KeyValueCache.getInstance().setSendRedPacketSincere(cpId);
        }
        if (send) {
            adapter.addMessage(0, message);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The next precheck after coming back to the screen asks the server again.
        commonEntity = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateMsgPermission(EnabledEvent event) {
        // An enabled event clears the cached precheck, while a disabled one keeps it.
        if (event.isEnabled()) {
            commonEntity = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebNotificationEvent(WebNotificationEvent event) {
        // A friend change reloads the relation and drops the cached precheck, and a contact change
        // refreshes contacts. One event can trigger both.
        if (event.getData().isFriends()) {
            // 聊天关系变化，刷新权限检查
            loadRelationData(cpId);
            commonEntity = null;
        }
        if (event.getData().isContactChange()) {
            // 联系人变化，刷新联系人列表
            AccountManager.getInstance().refreshContacts();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlackListChangeEvent(TextValueEvent event) {
        // Only an event whose text equals this cpId drops the cached precheck.
        if (TextUtils.equals(event.text, cpId)) {
            commonEntity = null;
        }
    }

    /**
     * Reuses this instance for the chat in a new intent. It parses the intent, clears per-chat
     * state, reruns initViews and sendPendingDocument, re-registers listeners, then loads the
     * draft and messages. An exception at any step is caught and ignored, leaving the state
     * reached up to that point.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // 重新加载数据
            parseIntent(intent);
            // Cleared before sendPendingDocument runs, so the new chat does not pick up the
            // previous contact, relation, person data or cached precheck.
            contact = null;
            document = null;
            personData = null;
            relation = null;
            commonEntity = null;
            isActive = false;
            preventFee = 0f;
            initViews();
            sendPendingDocument();
            // Listeners are removed and then added again, so each add is paired with an earlier
            // removal.
            unregisterListeners();
            registerListeners();
            loadDraft(true);
            loadMessages(false);
        } catch (Exception e) {
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationRemove(ConversationTargetEvent event) {
        // Closes the screen when the removed conversation's target is this chat's rongId.
        if (CommonUtil.isEqual(event.getTargetId(), rongId)) {
            finish();
        }
    }
}
