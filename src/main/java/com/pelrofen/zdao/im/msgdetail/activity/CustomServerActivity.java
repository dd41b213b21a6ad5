/*
 * Runs a customer-service chat screen for one fixed conversation target. On creation it reads
 * optional prefill extras, builds the reversed message list and send panel, loads the newest
 * history page, registers its listeners and starts the service session. Incoming messages,
 * send-status callbacks and delete events all edit the same adapter list, where index 0 is the
 * newest message and is drawn at the bottom. The session listener stores the config and tracks the
 * service mode in isBotMode and isServiceAvailable. Those values later decide whether back or quit
 * shows an evaluation dialog and whether finish stops the session, while album and camera picks
 * both end in image sends to the same target.
 */
package com.pelrofen.zdao.im.msgdetail.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.ProfileData;
import com.pelrofen.zdao.cache.CacheManager;
import com.pelrofen.zdao.eventbus.MessageEvent;
import com.pelrofen.zdao.rongim.MessageDeliveryManager;
import com.pelrofen.zdao.rongim.RongIMManager;
import com.pelrofen.zdao.rongim.RongMessageReceiver;
import com.pelrofen.zdao.rongim.SyncStatus;
import com.pelrofen.zdao.im.entity.PhraseEntity;
import com.pelrofen.zdao.im.msgcontent.ChitchatMessageContent;
import com.pelrofen.zdao.im.msgdetail.adapter.MessageAdapter;
import com.pelrofen.zdao.im.msgdetail.emoji.EmojiItem;
import com.pelrofen.zdao.im.msgdetail.view.EvaluationDialog;
import com.pelrofen.zdao.im.msgdetail.view.SendMessagePanelView;
import com.pelrofen.zdao.im.msgdetail.view.SendPanelListener;
import com.pelrofen.zdao.me.activity.ReportLogTask;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.FileUtil;
import com.pelrofen.zdao.util.GlideImageLoader;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.ManagedBase;
import com.pelrofen.zdao.util.NotificationUtils;
import com.pelrofen.zdao.util.SensitiveWordUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.util.StorageUtil;
import com.pelrofen.zdao.util.UriUtil;

import app.permission.PermissionDialog;
import app.permission.PermissionFragment;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.Builder.AlbumBuilder;

import io.rong.imlib.CustomServiceConfig;
import io.rong.imlib.ICustomServiceListener;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.CSGroupItem;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.CustomServiceMode;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the toolbar's right title view, which asks for a human
 * agent.
 */
public class CustomServerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Every send, history load and session call uses this one target, and the receive, status and
     * delete handlers ignore messages for any other target id.
     */
    private static final String TARGET_ID = "zd01";

    private RecyclerView mRecyclerView;
    private SendMessagePanelView sendPanelView;
    private TextView mRightTitleView;
    private MessageAdapter mAdapter;
    /**
     * Built in initViews with reverseLayout on, so adapter position 0 is the bottom row.
     */
    LinearLayoutManager layoutManager;
    /**
     * Output file handed to the camera app; it is written to saved state so a recreated activity
     * can still send the capture in onActivityResult.
     */
    private File mCameraImageFile;
    private TextView mCenterTitleView;
    private String companyName;
    private String moduleName;
    private EvaluationDialog evaluationDialog;
    /**
     * Set when the session starts and used for the 60-second windows in tryShowEvaluation and
     * finish.
     */
    private long lastLaunchTime;
    private CustomServiceConfig csConfig;
    /**
     * Starts true and is cleared only when a human mode is reported; no code here sets it back to
     * true.
     */
    private boolean isBotMode = true;
    /**
     * Cleared by the no-service mode and set again only by a human mode.
     */
    private boolean isServiceAvailable = true;


    private RongIMManager.ImStatusListener mImStatusListener = new RongIMManager.ImStatusListener() {
        @Override
        public void onConnected() {
            // Loads the first page only while the list is empty, so a reconnect does not replace
            // history that is already shown.
            if (CommonUtil.isEmptyList(mAdapter.getData())) {
                loadHistoryMessages(false);
            }
        }

        @Override
        public void onConnectionStatusChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus state) {
        }

        @Override
        public void onConnectFailed() {
        }

        @Override
        public void onSyncStatusChanged(SyncStatus syncStatus) {
        }
    };


    private RongMessageReceiver.ReceiveListener mNewMessageListener = new RongMessageReceiver.ReceiveListener() {

        @Override
        public void onMessageChanged(Message message) {
        }

        @Override
        public void onReceived(Message message, int left) {
            // Drops null messages, messages for other targets and anything arriving before
            // initViews has created the adapter and layout manager.
            if (message != null && TextUtils.equals(message.getTargetId(), TARGET_ID) && mAdapter != null
                    && layoutManager != null) {
                // Index 0 is the newest slot, which the reversed layout shows at the bottom.
                mAdapter.addMessage(0, message);
                // Uses the bottom edge of the current last visible child as the scroll offset for
                // the new message; when that child has no view the offset stays 0.
                int pos = layoutManager.findLastVisibleItemPosition();
                View v = layoutManager.findViewByPosition(pos);
                int top = 0;
                if (v != null) {
                    top = v.getBottom();
                }
                layoutManager.scrollToPositionWithOffset(0, top);
            }
        }
    };

    /**
     * 监听消息发送状态
     */
    private MessageDeliveryManager.MessageDeliveryListener mChatMessageListener = new MessageDeliveryManager.MessageDeliveryListener() {

        @Override
        public void onMessageSent(Message message) {
            // Automatic log-upload messages are kept out of the list at every stage of delivery.
            if (isAutoUploadLogMessage(message)) {
                return;
            }
            // Only customer-service conversations are marked SENT here; the attach and error
            // callbacks do not check the type.
            if (message.getConversationType() == Conversation.ConversationType.CUSTOMER_SERVICE) {
                updateMessageStatus(message, Message.SentStatus.SENT, null);
            }
        }

        @Override
        public void onMessageAttached(Message message) {
            if (isAutoUploadLogMessage(message)) {
                return;
            }
            // The attach callback is what first puts an outgoing message into the list.
            updateMessageStatus(message, Message.SentStatus.SENDING, null);
        }

        @Override
        public void onMessageError(Message message, RongIMClient.ErrorCode errorCode) {
            if (isAutoUploadLogMessage(message)) {
                return;
            }
            // The error code goes along so updateMessageStatus can show the blacklist toast.
            updateMessageStatus(message, Message.SentStatus.FAILED, errorCode);
        }
    };

    private SendPanelListener sendPanelListener = new SendPanelListener() {
        @Override
        public void onPanelOpened() {
        }

        @Override
        public void onAlbumClick() {
            // Asks for storage permission and then opens a picker limited to one photo.
            selectPhotosWithPermission(1000);
        }

        @Override
        public void onVoiceTouch(View inputLayout, MotionEvent event, SendMessagePanelView.RippleToggleListener listener) {
        }

        @Override
        public void onCardClick() {
        }

        @Override
        public void onCameraClick() {
            // Storage is checked first because the capture is written to a cache file; 1001 is the
            // request code that onActivityResult matches.
            if (StorageUtil.hasEnoughStorage()) {
                requestCameraPermission(1001);
            } else {
                CommonUtil.showToast(R.string.sdcard_not_enough);
            }
        }

        @Override
        public void onPhraseClick(PhraseEntity phraseEntity) {
        }

        @Override
        public void onSendText(EditText inputView, String msg) {
            // A sensitive word shows a tip and returns before the input is cleared, so the user
            // keeps the text and can edit it.
            if (SensitiveWordUtil.getInstance().showTipIfSensitive(CustomServerActivity.this, msg)) {
                return;
            }
            inputView.setText(null);
            // The list is not changed here; rows for sent messages are added only by
            // updateMessageStatus, through the delivery callbacks.
            MessageDeliveryManager.getInstance().sendText(Conversation.ConversationType.CUSTOMER_SERVICE, msg, TARGET_ID, null, null);
        }

        @Override
        public void onDocumentClick() {
        }

        @Override
        public void onLocationClick() {
        }

        @Override
        public void onPhraseSettingClick() {
        }

        @Override
        public void onVideoClick() {
        }

        @Override
        public void onPanelVisibilityChanged(boolean visible) {
            if (visible) {
                // Position 0 is the newest message, so opening the panel keeps the latest message
                // in view.
                mRecyclerView.scrollToPosition(0);
            }
        }

        @Override
        public void onEmojiClick(EmojiItem emojiItem) {
            CommonUtil.showTextToast("不支持");
        }


    };

    private ICustomServiceListener customServiceListener = new ICustomServiceListener() {
        @Override
        public void onError(int code, String msg) {
            LogUtil.error("customerService", "onError:" + msg);
        }

        @Override
        public void onModeChanged(CustomServiceMode customServiceMode) {
            LogUtil.error("customerService", "onModeChanged:" + customServiceMode);
            // Human modes hide the switch-to-human link and set the flags to available and not
            // bot. No-service shows the link and marks the service unavailable. Any other mode
            // only shows the link and leaves both flags as they were.
            if (customServiceMode == CustomServiceMode.CUSTOM_SERVICE_MODE_HUMAN
                    || customServiceMode == CustomServiceMode.CUSTOM_SERVICE_MODE_HUMAN_FIRST) {
                mRightTitleView.setVisibility(View.GONE);
                mRightTitleView.setTextColor(CommonUtil.getColor(R.color.color_999999));
                isServiceAvailable = true;
                isBotMode = false;
            } else if (customServiceMode == CustomServiceMode.CUSTOM_SERVICE_MODE_NO_SERVICE) {
                mRightTitleView.setVisibility(View.VISIBLE);
                mRightTitleView.setTextColor(CommonUtil.getColor(R.color.color_576b95));
                isServiceAvailable = false;
            } else {
                mRightTitleView.setVisibility(View.VISIBLE);
                mRightTitleView.setTextColor(CommonUtil.getColor(R.color.color_576b95));
            }
        }

        @Override
        public void onPullEvaluation(String dialogTitle) {
            LogUtil.error("customerService", "onPullEvaluation:" + dialogTitle);
            // Skips the pull when a dialog is already open; force true bypasses the 60-second
            // check in tryShowEvaluation.
            if (null == evaluationDialog) {
                tryShowEvaluation(true, dialogTitle, isBotMode, isServiceAvailable);
            }
        }

        @Override
        public void onQuit(String message) {
            LogUtil.error("customerService", "onQuit:" + message);
            // Shows the dialog on quit only when the config puts evaluation at session end and a
            // human agent was serving. Otherwise, including before onSuccess has stored a config,
            // the screen just closes.
            if (null != csConfig
                    && csConfig.evaEntryPoint.equals(CustomServiceConfig.CSEvaEntryPoint.EVA_END)
                    && !isBotMode) {
                showEvaluationDialog(message);
            } else {
                finish();
            }
        }

        @Override
        public void onSelectGroup(List<CSGroupItem> list) {
            LogUtil.error("customerService", "onPullEvaluation:" + list.toString());
        }

        @Override
        public void onSuccess(CustomServiceConfig customServiceConfig) {
            LogUtil.error("customerService", "onSuccess:" + customServiceConfig);
            // The stored config drives evaluation choices in tryShowEvaluation, onQuit and finish,
            // and the adapter gets the same config.
            csConfig = customServiceConfig;
            mAdapter.setCustomServiceConfig(csConfig);
            // Each successful session start also starts a log report.
            uploadLog();
        }
    };

    /**
     * Builds a report id from a fixed prefix plus the app's last launch time, so every call in one
     * app run reuses the same id, and runs it as a ReportLogTask under the current account name.
     */
    private void uploadLog() {
        String accountName = AccountManager2.getInstance().getAccountName();
        String logId = "ZdaoAndroid" + ZDaoApplicationLike.mLastLaunchTime;
        String downloadUrl = "https://logs.example/sync/download_bug?id=" + logId + "&type=zip";
        String desc = CommonUtil.getString(R.string.log_auto_upload);
        ReportLogTask task = new ReportLogTask(desc, accountName, downloadUrl, logId, 0);
        task.execute();
    }

    private EvaluationDialog.EvaluationDialogListener evaluationDialogListener = new EvaluationDialog.EvaluationDialogListener() {
        @Override
        public void onSubmitted() {
            // Submitting and closing the evaluation both end the screen.
            dismissEvaluationAndFinish();
        }

        @Override
        public void onClosed() {
            dismissEvaluationAndFinish();
        }
    };

    /**
     * Nulls the field after dismissing so later checks see no open dialog; finish runs whether or
     * not a dialog existed.
     */
    private void dismissEvaluationAndFinish() {
        if (null != evaluationDialog) {
            evaluationDialog.dismissDialog();
            evaluationDialog = null;
        }
        finish();
    }

    private void showEvaluationDialog(String title) {
        // Returns without doing anything when a dialog is already open or the activity is no
        // longer alive.
        if (null != evaluationDialog || !CommonUtil.isActivityAlive(this)) {
            return;
        }
        evaluationDialog = new EvaluationDialog(this, TARGET_ID);
        evaluationDialog.setEvaluationListener(evaluationDialogListener);
        // Cancelling only clears the field without finishing, so a later pull request can open a
        // new dialog.
        evaluationDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (null != evaluationDialog) {
                    evaluationDialog = null;
                }
            }
        });
        evaluationDialog.showEvaluation("");
    }

    @Override
    public void onBackPressed() {
        // A shown dialog consumes the back press. Before the session config arrives, or when
        // tryShowEvaluation declines, normal back handling runs.
        if (null != csConfig && (tryShowEvaluation(false, "", isBotMode, isServiceAvailable))) {
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Does a linear scan for the first entry with this message id, skipping null entries, and
     * returns -1 for a null list or no match.
     */
    private int findMessagePosition(int messageId) {
        if (null == mAdapter.getData()) {
            return -1;
        }
        int position = -1;
        for (Message message : mAdapter.getData()) {
            if (null == message) {
                continue;
            }
            if (message.getMessageId() == messageId) {
                position = mAdapter.getData().indexOf(message);
                break;
            }
        }
        return position;
    }


    public static void start(Context context) {
        context.startActivity(new Intent(context, CustomServerActivity.class));
    }

    /**
     * Missing extras leave both fields null, which skips the prefill in initViews.
     */
    private void readIntentExtras(Intent intent) {
        if (null == intent) {
            return;
        }
        companyName = intent.getStringExtra("COMPANYNAME");
        moduleName = intent.getStringExtra("MODULENAME");
    }

    /**
     * Returns true only for a TextMessage whose extra JSON has auto_upload_log equal to 1. For
     * example, extra {"auto_upload_log":1} is filtered and {"auto_upload_log":0} is not.
     * Unparsable JSON or a missing key throws JSONException, which is printed, and the method
     * returns false.
     */
    private boolean isAutoUploadLogMessage(Message message) {
        if (message.getContent() instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) message.getContent();
            String extra = textMessage.getExtra();
            if (!TextUtils.isEmpty(extra)) {
                try {
                    JSONObject jsonObject = new JSONObject(extra);
                    if (jsonObject.getInt("auto_upload_log") == 1) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Must run before loadHistoryMessages and registerListeners, because they use mAdapter,
     * layoutManager and mRecyclerView.
     */
    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar's back arrow goes through onBackPressed, so it gets the same
                // evaluation check as the system back key.
                onBackPressed();
            }
        });
        toolbar.findViewById(R.id.iv_avatar).setVisibility(View.GONE);
        mRightTitleView = (TextView) toolbar.findViewById(R.id.tv_toolbar_right);
        mRightTitleView.setOnClickListener(this);
        mRightTitleView.setText(R.string.customer_service_online);
        mRightTitleView.setTextColor(CommonUtil.getColor(R.color.color_999999));
        // Stays hidden until onModeChanged reports a mode that shows it.
        mRightTitleView.setVisibility(View.GONE);
        mCenterTitleView = (TextView) toolbar.findViewById(R.id.tv_toolbar_center);
        mCenterTitleView.setMaxWidth(CommonUtil.dp2px(180f));
        mCenterTitleView.setFocusable(true);
        mCenterTitleView.setFocusableInTouchMode(true);
        mCenterTitleView.requestFocus();
        mCenterTitleView.setText(R.string.suggest_feedback);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new MessageAdapter(mRecyclerView);
        // reverseLayout plus stackFromEnd puts index 0 at the bottom, so addMessage(0, …) shows
        // the newest message last and older pages are appended toward the top.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true);
        layoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Starting a drag on the list closes the input panel.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    sendPanelView.hideInputPanel();
                }
            }
        });
        sendPanelView = (SendMessagePanelView) findViewById(R.id.panel_view);
        sendPanelView.init(this, mRecyclerView);
        sendPanelView.setChildClickListener(sendPanelListener);
        sendPanelView.setPanelType(SendMessagePanelView.PANEL_TYPE.TYPE_SERVICE);
        // Prefills the input only when both extras are non-empty.
        if (!CommonUtil.isEmptyString(companyName) && !CommonUtil.isEmptyString(moduleName)) {
            sendPanelView.setEditText("公司名称：" + companyName + " \n 模块：" + moduleName);
        }
        mAdapter.setLoadMoreListener(new MessageAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Each load-more request anchors on the oldest message currently in the list.
                loadHistoryMessages(true);
            }
        });
    }


    private void launchCamera(final int requestCode, ArrayList permissions, ArrayList list) {
        // Returns without opening the camera unless the permission callback's list contains both
        // camera and write-storage.
        if (!permissions.contains(Manifest.permission.CAMERA)
                || !permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }
        try {
            Intent cameraIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE, null);
            // Creates a new file keyed by the current time for each capture and keeps it in the
            // field, so onActivityResult knows which file to send.
            mCameraImageFile = CacheManager.getInstance().getCameraSendFile(System.currentTimeMillis());
            Uri uri = UriUtil.fileToUri(mCameraImageFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(cameraIntent, requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }


    private void loadHistoryMessages(final boolean loadMore) {
        // The first load passes -1. For load-more, the anchor is the id of the last list item,
        // which is the oldest in this reversed list: ids [9, 8, 7] give anchor 7.
        int msgId = -1;
        if (loadMore && !CommonUtil.isEmptyList(mAdapter.getData())) {
            List<Message> data = mAdapter.getData();
            msgId = data.get(data.size() - 1).getMessageId();
        }
        RongIMManager.getInstance().loadHistoryMessages(Conversation.ConversationType.CUSTOMER_SERVICE, TARGET_ID, msgId, new RongIMManager.HistoryMessagesCallback() {
            @Override
            public void onHistoryLoaded(List<Message> messages, boolean hasMore) {
                // hasMore keeps load-more active; otherwise the adapter is told the end has been
                // reached.
                if (hasMore) {
                    mAdapter.loadMoreComplete();
                } else {
                    mAdapter.loadMoreEnd();
                }
                if (loadMore) {
                    // Older pages go to the end of the list, while a first load replaces the list
                    // and jumps to the newest message.
                    mAdapter.addMessages(messages);
                } else {
                    mAdapter.setNewData(messages);
                    mRecyclerView.scrollToPosition(0);
                }

            }

            @Override
            public void onHistoryFailed() {
                // A failure is only logged; the list is left as it is.
                LogUtil.error("CustomServerActivity", "getHistoryMessages");
            }
        });
    }

    private void registerListeners() {
        EventBus.getDefault().register(this);
        RongMessageReceiver.getInstance().addListener(mNewMessageListener);
        RongIMManager.getInstance().addListener(mImStatusListener);
        MessageDeliveryManager.getInstance().registerListener(mChatMessageListener);
    }

    /**
     * Records the start time, then starts the session with the profile name (empty when there is
     * no profile), the account name as mobile number and the session key as user id.
     */
    private void startCustomService2() {
        lastLaunchTime = System.currentTimeMillis();
        CSCustomServiceInfo.Builder builder = new CSCustomServiceInfo.Builder();
        ProfileData profile = AccountManager2.getInstance().getProfile();
        builder.name(profile == null ? "" : profile.getName());
        builder.referrer("10001");
        builder.mobileNo(AccountManager2.getInstance().getAccountName());
        builder.userId(AccountManager2.getInstance().getSessionKey());
        CSCustomServiceInfo csInfo = builder.build();
        RongIMClient.getInstance().startCustomService(TARGET_ID, customServiceListener, csInfo);
    }


    private void unregisterListeners() {
        EventBus.getDefault().unregister(this);
        RongMessageReceiver.getInstance().removeListener(mNewMessageListener);
        RongIMManager.getInstance().removeListener(mImStatusListener);
        MessageDeliveryManager.getInstance().unregisterListener(mChatMessageListener);
    }


    /**
     * Returns true only when it creates and shows a dialog. The last two parameters shadow the
     * fields of the same name, and callers here pass those fields. A dead activity or unavailable
     * service returns false.
     */
    public boolean tryShowEvaluation(boolean force, String dialogTitle, boolean isBotMode, boolean isServiceAvailable) {
        if (!CommonUtil.isActivityAlive(this) || !isServiceAvailable) {
            return false;
        }

        // Within 60 seconds of session start, a non-forced request only hides the keyboard and
        // returns false. For example, back at 45 s closes normally, while back at 75 s shows the
        // dialog.
        if ((System.currentTimeMillis() - lastLaunchTime < 60 * 1000 && !force)) {
            CommonUtil.hideKeyboard(sendPanelView);
            return false;
        }
        evaluationDialog = new EvaluationDialog(this, TARGET_ID);
        evaluationDialog.setEvaluationListener(evaluationDialogListener);
        evaluationDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (null != evaluationDialog) {
                    evaluationDialog = null;
                }
            }
        });
        // A unified evaluation type takes priority over the mode; otherwise bot mode gets the
        // robot form and human mode gets the titled form.
        if (null != csConfig && csConfig.evaluateType.equals(CustomServiceConfig.CSEvaType.EVA_UNIFIED)) {
            evaluationDialog.showUnifiedEvaluation(csConfig.isReportResolveStatus);
        } else if (isBotMode) {
            evaluationDialog.showRobotEvaluation(true);
        } else {
            evaluationDialog.showEvaluation(dialogTitle);
        }
        return true;
    }


    /**
     * 发送消息后更新状态
     *
     * @param message
     * @param sentStatus
     */
    private void updateMessageStatus(Message message, Message.SentStatus sentStatus, RongIMClient.ErrorCode errorCode) {
        // Keeps one list row per message id in step with its send status; null messages are
        // ignored.
        if (null == message) {
            return;
        }
        // Only text, image and chitchat contents sent to this target are tracked.
        if (message.getContent() instanceof ChitchatMessageContent
                || message.getContent() instanceof TextMessage
                || message.getContent() instanceof ImageMessage) {
            if (!TextUtils.equals(TARGET_ID, message.getTargetId())) {
                return;
            }
            int position = findMessagePosition(message.getMessageId());
            Message dstMessage = null;
            if (position >= 0) {
                dstMessage = mAdapter.getData().get(position);
            }
            // A repeated callback carrying the status already shown is ignored.
            if (null != dstMessage && dstMessage.getSentStatus() == sentStatus) {
                return;
            }
            // SENDING moves a message already listed under that id to index 0 (newest), or inserts
            // it there when it is not listed.
            if (sentStatus == Message.SentStatus.SENDING) {
                if (dstMessage != null) {
                    mAdapter.removeAt(position);
                }
                message.setSentStatus(sentStatus);
                mAdapter.addMessage(0, message);
                mRecyclerView.scrollToPosition(0);
            } else if (sentStatus == Message.SentStatus.SENT || sentStatus == Message.SentStatus.FAILED) {
                if (sentStatus == Message.SentStatus.FAILED && null != errorCode && errorCode == RongIMClient.ErrorCode.REJECTED_BY_BLACKLIST) {
                    CommonUtil.showLongToast(R.string.benn_blacked);
                }
                if (dstMessage != null) {
                    dstMessage.setSentStatus(sentStatus);
                    mAdapter.updateMessage(position, dstMessage);
                } else {
                    message.setSentStatus(sentStatus);
                    mAdapter.addMessage(0, message);
                    mRecyclerView.scrollToPosition(0);
                }
            }
        }
    }

    /**
     * Removes the list entry that is the same object as the event's message; a different object
     * with an equal id does not match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteUndoneMsgEvent(MessageEvent event) {
        if (null == event.getMessage()) {
            return;
        }
        if (!TextUtils.equals(TARGET_ID, event.getMessage().getTargetId())) {
            return;
        }

        if (null == mAdapter.getData()) {
            return;
        }
        for (Message message : mAdapter.getData()) {
            if (message != event.getMessage()) {
                continue;
            }
            int index = mAdapter.getData().indexOf(message);
            if (index != -1) {
                // Removes the entry through the list and notifies the adapter directly; the break
                // ends the loop before the iterator can see the changed list.
                mAdapter.getData().remove(index);
                mAdapter.notifyItemRemoved(index);
                break;
            }
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_toolbar_right) {
            // canClick guards against rapid repeated taps before asking the service to switch to a
            // human agent.
            if (!CommonUtil.canClick()) {
                return;
            }
            RongIMClient.getInstance().switchToHumanMode(TARGET_ID);
        }
    }

    /**
     * Stops the session only when more than 60 seconds have passed since start and the config puts
     * evaluation at leave. For example, finishing at 30 s leaves the session running.
     */
    @Override
    public void finish() {
        super.finish();
        long now = System.currentTimeMillis();
        if ((now - lastLaunchTime) > 60000) {
            if (null != csConfig && csConfig.evaEntryPoint.equals(CustomServiceConfig.CSEvaEntryPoint.EVA_LEAVE)) {
                RongIMClient.getInstance().stopCustomService(TARGET_ID);
            }
        }
    }

    /**
     * Only an explicit false from the permission dialog stops here; null or true opens the picker.
     * Each picked photo is copied by its uri into the download directory, and the files are sent
     * to the target as one batch.
     */
    protected void selectPhotosWithPermission(final int requestCode) {
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        PermissionDialog.INSTANCE.showPermissionDialog(this, permissions, new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean result) {
                if (null != result && !result) {
                    return null;
                }
                AlbumBuilder photoPick = EasyPhotos.createAlbum(CustomServerActivity.this, false, false, GlideImageLoader.INSTANCE);
                photoPick.setCount(1);
                photoPick.setOriginalMenu(false, false, null);
                photoPick.start(new ManagedBase() {
                    @Override
                    public void onResult(ArrayList<Photo> resultPhotos, boolean isOriginal) {
                        List<File> photos = new ArrayList<>();
                        for (int i = 0; i < resultPhotos.size(); i++) {
                            Photo photo = resultPhotos.get(i);
                            photos.add(FileUtil.copyUriToFile(CustomServerActivity.this,
                                    photo.uri, CacheManager.getInstance().getDownloadDir().getAbsolutePath(), photo.name));
                        }
                        MessageDeliveryManager.getInstance().sendImageFiles(2, Conversation.ConversationType.CUSTOMER_SERVICE, photos, TARGET_ID, null);
                    }
                });
                return null;
            }
        });
    }


    /**
     * The result goes to launchCamera, which checks the returned list before opening the camera.
     */
    protected void requestCameraPermission(final int requestCode) {
        final PermissionFragment pf = PermissionFragment.getOrAddFragment(CustomServerActivity.this);
        pf.requestPermissions(new String[]{
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, (permissions, list) -> {
            launchCamera(requestCode, permissions, list);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera file path before anything else, so a capture that finished while the
        // activity was recreated can still be sent.
        if (savedInstanceState != null && savedInstanceState.getString("camera_image_file") != null) {
            mCameraImageFile = new File(savedInstanceState.getString("camera_image_file"));
        }
        setContentView(R.layout.activity_custom_service_message_list);
        readIntentExtras(getIntent());
        // Views come before the history load and listener registration because both use the
        // adapter.
        initViews();
        loadHistoryMessages(false);
        registerListeners();
        startCustomService2();
        ZDaoApplicationLike.getInstance().finishOtherActivity(this);
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCameraImageFile != null) {
            // Saves only the path, since onCreate rebuilds the File from it.
            outState.putString("camera_image_file", mCameraImageFile.getAbsolutePath());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters everything that registerListeners added, including EventBus.
        unregisterListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears this target's notifications each time the screen comes to the front.
        NotificationUtils.cancelNotifications(this, TARGET_ID);
        LogAgent.pageView("services");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Conversation.ConversationType conversationType = Conversation.ConversationType.CUSTOMER_SERVICE;
        String targetId = TARGET_ID;
        switch (requestCode) {
            case 1001:
                // Sends the saved capture file as a single-image batch only when the result is
                // RESULT_OK.
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                List<File> files = new ArrayList<>(1);
                files.add(mCameraImageFile);
                MessageDeliveryManager.getInstance().sendImageFiles(2,
                        conversationType, files, targetId, null);
                break;
            default:
                break;
        }
    }
}
