/*
 * Shows the messages of one system-type conversation and keeps that list in step with the IM
 * client. History is fetched a page at a time through RongIMManager. Each page is split into
 * displayable system messages, which go into the adapter, and everything else, which is deleted
 * from the local store. New messages from RongMessageReceiver are put at the front of the list. A
 * long press, sent over EventBus, opens a popup with a delete entry placed at the last ACTION_DOWN
 * point. The listeners and the EventBus subscription registered in onCreate must be removed in
 * onDestroy.
 */
package com.pelrofen.zdao.im.sysmsg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonSyntaxException;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.eventbus.ContactNumberUnlockedEvent;
import com.pelrofen.zdao.eventbus.MessageReadEvent;
import com.pelrofen.zdao.eventbus.MessageViewEvent;
import com.pelrofen.zdao.im.group.manager.ImUserManager;
import com.pelrofen.zdao.im.msgdetail.adapter.MessageAdapter;
import com.pelrofen.zdao.rongim.RongIMManager;
import com.pelrofen.zdao.rongim.RongMessageReceiver;
import com.pelrofen.zdao.rongim.SyncStatus;
import com.pelrofen.zdao.im.msgcontent.ChitchatMessageContent;
import com.pelrofen.zdao.im.msgcontent.SystemMessageContent;
import com.pelrofen.zdao.im.msgdetail.view.ItemPopUpWindow;
import com.pelrofen.zdao.socket.channel.entity.msg.TianshuMessageType1004;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.NotificationUtils;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.IconFontTextView;
import com.pelrofen.zdao.view.dialog.BottomSelectDialog;
import com.pelrofen.zdao.webview.WebViewActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SystemMessageListActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "SystemMessageListActivity";
    private static final String EXTRA_TARGET_ID = "EXTRA_TARGET_ID";

    /**
     * Defaults to the system account (RongIMManager.ENV_KEY_1). An EXTRA_TARGET_ID in the launching intent replaces it
     * in onCreate.
     */
    private String targetId = RongIMManager.ENV_KEY_1;
    /**
     * The conversation type is fixed to SYSTEM. Loading, read-sync and unread clearing all pass it
     * together with targetId.
     */
    private Conversation.ConversationType conversationType = Conversation.ConversationType.SYSTEM;
    private RecyclerView recyclerView;
    private SystemMessageAdapter messageAdapter;
    private View emptyView;
    private LinearLayout bottomPanel;

    /**
     * Raw screen coordinates of the last ACTION_DOWN, written by dispatchTouchEvent and read by
     * showPopWindow to place the long-press popup.
     */
    private float touchRawX;
    private float touchRawY;

    /**
     * Swaps the list for the empty placeholder when the adapter has no items. It runs from
     * adapterDataObserver, so it needs emptyView and recyclerView to be set first.
     */
    private void updateEmptyView() {
        boolean isEmpty = messageAdapter.getItemCount() == 0;
        if (isEmpty) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only changes that can alter the item count refresh the empty view. Item-range changes keep
     * the count the same, so they need no override.
     */
    private RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            updateEmptyView();
        }
    };

    /**
     * Two deletions run in parallel. The local delete removes the row from the adapter only when
     * it succeeds and shows a toast when it fails. The remote delete for the same single message
     * runs no matter what, and its result is ignored.
     */
    private void deleteMessage(final Message message) {
        if (message == null) return;

        Message[] messages = new Message[]{message};
        RongIMManager.getInstance().deleteMessage(message, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                messageAdapter.removeMessage(message);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                CommonUtil.showToast("消息删除失败");
            }
        });

        RongIMClient.getInstance().deleteRemoteMessages(message.getConversationType(), message.getTargetId(), messages, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
    }

    /**
     * The default system account gets a fixed title. Any other non-null target gets the fetched
     * user's name, or a generic title if no user comes back. A null targetId leaves the title as
     * the layout set it.
     */
    private void setToolbarTitle(final TextView tvTitle) {
        if (TextUtils.equals(targetId, RongIMManager.ENV_KEY_1)) {
            tvTitle.setText("找到团队");
        } else if (targetId != null) {
            ImUserManager.getInstance().fetchUser(targetId, user -> {
                if (user != null) {
                    tvTitle.setText(user.getName());
                } else {
                    tvTitle.setText("系统消息");
                }
            });
        }
    }

    /**
     * The VIP and invite panel shows only for the system account (the default target); another
     * target opened with EXTRA_TARGET_ID hides it.
     */
    private void updateBottomPanel() {
        if (isDefaultTarget()) {
            bottomPanel.setVisibility(View.VISIBLE);
        } else {
            bottomPanel.setVisibility(View.GONE);
        }
    }

    private void initEmptyView() {
        emptyView = findViewById(R.id.ll_empty_view);
        emptyView.setBackgroundColor(CommonUtil.getColor(R.color.color_ED_ED_ED));
        TextView tvReason = findViewById(R.id.tv_reason);
        TextView tvSuggestion = findViewById(R.id.tv_suggestion);
        tvReason.setText(R.string.non_system_message);
        tvSuggestion.setVisibility(View.GONE);
    }

    private boolean isDefaultTarget() {
        return CommonUtil.textEquals(targetId, RongIMManager.ENV_KEY_1);
    }

    /**
     * A load is skipped while RongIMManager reports an account change. When loading more, the
     * cursor is the id of the last item in the adapter data, which is the oldest loaded item
     * because new messages go in at index 0. For example, data with ids 50, 49, 48 sends 48. The
     * first page and an empty list send -1.
     */
    private void loadMessages(final boolean loadMore) {
        if (RongIMManager.getInstance().isAccountChanged()) return;
        int latestRemoteId = -1;
        if (loadMore) {
            List<Message> messageList = messageAdapter.getData();
            if (!CommonUtil.isEmptyList(messageList)) {
                latestRemoteId = messageList.get(messageList.size() - 1).getMessageId();
            }
        }
        RongIMManager.getInstance().loadHistoryMessages(conversationType, targetId, latestRemoteId, new RongIMManager.HistoryMessagesCallback() {
            @Override
            public void onHistoryLoaded(List<Message> messages, boolean hasMore) {
                // The load-more state is settled before the data is applied, so the adapter knows
                // whether to offer another page.
                if (hasMore) {
                    messageAdapter.loadMoreComplete();
                } else {
                    messageAdapter.loadMoreEnd();
                }
                if (messages == null) {
                    messages = new ArrayList<>();
                }
                // Messages that fail isSystemMessage never reach the adapter and are deleted from
                // the local store further down.
                List<Message> systemMessages = new ArrayList<>(messages.size());
                List<Message> nonSystemMessages = new ArrayList<>();
                for (Message message : messages) {
                    if (isSystemMessage(message)) {
                        systemMessages.add(message);
                    } else {
                        nonSystemMessages.add(message);
                    }
                }
                // Gathers the msgType parsed from each SystemMessageContent payload and sends them
                // in one trace event per loaded page. ChitchatMessageContent messages add nothing
                // to it.
                List msgTypeList = new ArrayList();
                for (Message message : systemMessages) {
                    if (message.getContent() instanceof SystemMessageContent) {
                        SystemMessageContent messageContent = (SystemMessageContent) message.getContent();
                        if (messageContent != null) {
                            TianshuMessageType1004 type1004 = GsonUtil.getGson().fromJson(messageContent.getSysMessage(), TianshuMessageType1004.class);
                            msgTypeList.add(type1004.getMsgType());
                        }
                    }
                }
                LogAgent.trace("message_notification", "zdao_message_show", LogAgent.json().add("msg_type_list", msgTypeList).get());

                // The first page replaces the adapter contents and later pages are appended after
                // the oldest item.
                if (!loadMore) {
                    messageAdapter.setNewData(systemMessages);
                } else {
                    messageAdapter.addMessages(systemMessages);
                }
                if (!CommonUtil.isEmptyList(nonSystemMessages)) {
                    RongIMManager.getInstance().deleteMessages2(nonSystemMessages, RongIMManager.EMPTY_CALLBACK);
                }
            }

            // A failure is only logged, and the adapter's load-more state is left unchanged.
            @Override
            public void onHistoryFailed() {
                LogUtil.error(TAG, "getHistoryMessages");
            }
        });
    }

    private RongMessageReceiver.ReceiveListener messageListener = new RongMessageReceiver.ReceiveListener() {
        @Override
        public void onMessageChanged(Message message) {
        }

        // The layout is reverse, so index 0 is drawn at the bottom. Scrolling to 0 keeps the
        // newest message in view. Messages that fail isSystemMessage are ignored here instead of
        // deleted.
        @Override
        public void onReceived(Message message, int left) {
            if (isSystemMessage(message)) {
                messageAdapter.addMessage(0, message);
                if (recyclerView != null) recyclerView.scrollToPosition(0);
            }
        }
    };

    private RongIMManager.ImStatusListener connectionListener = new RongIMManager.ImStatusListener() {
        @Override
        public void onConnectionStatusChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        }

        // Reloads the first page on connect only when the adapter is empty, so a list that already
        // has content is neither cleared nor duplicated.
        @Override
        public void onConnected() {
            boolean isEmpty = CommonUtil.isEmptyList(messageAdapter.getData());
            if (isEmpty) {
                loadMessages(false);
            }
        }

        @Override
        public void onConnectFailed() {
        }

        @Override
        public void onSyncStatusChanged(SyncStatus syncStatus) {

        }
    };

    /**
     * Shows a one-entry sheet whose label depends on the current pinned state, and picking it sets
     * the opposite state. A null answer shows no dialog.
     */
    private void showStickyDialog() {
        RongIMManager.getInstance().isConversationTop(targetId, new ResultCallback2<Boolean>() {
            @Override
            public void onResult(final Boolean isTop) {
                /*
                 * 顶置
                 */
                if (isTop != null) {
                    ArrayList<String> list = new ArrayList<>();
                    String stick = isTop ? CommonUtil.getString(R.string.cancel_message_sticky) : CommonUtil.getString(R.string.single_chat_info_set_top);
                    list.add(stick);
                    final BottomSelectDialog dialog = BottomSelectDialog.newInstance(list);
                    dialog.setListener(new BottomSelectDialog.OnItemSelectListener() {
                        @Override
                        public void onItemSelected(String item) {
                            RongIMManager.getInstance().setConversationTop(targetId, !isTop);
                            dialog.dismiss();
                        }
                    });
                    dialog.show(getSupportFragmentManager(), "set_official_message_sticky");
                }
            }
        });
    }

    /**
     * Places the popup relative to the long-pressed view using the recorded touch point. The popup
     * height is taken as 50dp for each entry. If more than 120dp is left to the right of the
     * touch, the popup's left edge is at the touch x. Otherwise it moves left by 90dp less the
     * touch's distance from the view's left edge. The item listener matches entries by their label
     * text, so it must use the same string as onMessageLongClickEvent.
     */
    private void showPopWindow(MessageViewEvent messageViewEvent, List<String> content, final Message message, String rejectReason) {
        ItemPopUpWindow itemPopUpWindow = new ItemPopUpWindow(SystemMessageListActivity.this, R.layout.popwindow_multi_item);
        itemPopUpWindow.setItems(content);
        itemPopUpWindow.setOnItemClickListener(new ItemPopUpWindow.ItemClickListener() {
            @Override
            public void onItemClick(int position, String content) {
                if (CommonUtil.textEquals(content, "删除")) {
                    deleteMessage(message);
                }
            }
        });

        int windowWidth = CommonUtil.getScreenWidth();
        int windowHeight = CommonUtil.dp2px(50) * content.size();
        float touchX = touchRawX;
        float touchY = touchRawY;

        float offsetX;
        final float offsetY;
        float left = windowWidth - touchX;
        Rect rect = new Rect();
        messageViewEvent.view.getGlobalVisibleRect(rect);
        float leftOffset = touchX - rect.left;

        if (left > CommonUtil.dp2px(120)) {
            offsetX = touchX - rect.left;
        } else {
            offsetX = -1 * (CommonUtil.dp2px(90) - leftOffset);
        }

        // showAsDropDown measures from the view's bottom, so this puts the popup's top one
        // popup-height above the touch. For example, a touch at y 1000 on a view ending at 1200
        // with one 150px entry gives 1000 - 1200 - 150 = -350.
        offsetY = touchY - rect.bottom - windowHeight;

        itemPopUpWindow.showAsDropDown(messageViewEvent.view, (int) offsetX, (int) offsetY);
    }


    /**
     * The point is recorded before the event is handed to child views. A long-press event raised
     * later therefore already has coordinates to use.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchRawX = event.getRawX();
            touchRawY = event.getRawY();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
    }

    public static void start(Context context) {
        startWithTarget(context, RongIMManager.ENV_KEY_1);
    }

    /**
     * The target travels as EXTRA_TARGET_ID, which onCreate reads to replace the default system
     * account.
     */
    public static void startWithTarget(Context context, String targetId) {
        Intent intent = new Intent(context, SystemMessageListActivity.class);
        intent.putExtra(EXTRA_TARGET_ID, targetId);
        context.startActivity(intent);
    }

    /**
     * Accepts only SYSTEM conversation messages. Any ChitchatMessageContent in them passes without
     * further checks, and other content must pass isDisplayableSystemMessage.
     */
    public static boolean isSystemMessage(Message message) {
        if (message != null && message.getConversationType() == Conversation.ConversationType.SYSTEM) {
            if (message.getContent() instanceof ChitchatMessageContent) {
                return true;
            }
            return isDisplayableSystemMessage(message);
        }
        return false;
    }

    /**
     * Parses the SystemMessageContent JSON as TianshuMessageType1004. The message is displayable
     * only when the JSON parses to a non-null object whose type is not 42 and whose show() is
     * true. Malformed JSON, a null payload, other content types and non-SYSTEM conversations all
     * give false.
     */
    public static boolean isDisplayableSystemMessage(Message message) {
        if (message != null && message.getConversationType() == Conversation.ConversationType.SYSTEM) {
            SystemMessageContent systemMessageContent = null;
            if (message.getContent() instanceof SystemMessageContent) {
                systemMessageContent = (SystemMessageContent) message.getContent();
            }
            if (systemMessageContent != null && systemMessageContent.getSysMessage() != null) {
                try {
                    TianshuMessageType1004 tianshuMessageType1004 = GsonUtil.getGson().fromJson(systemMessageContent.getSysMessage(), TianshuMessageType1004.class);
                    return tianshuMessageType1004 != null && tianshuMessageType1004.getType() != 42
                            && tianshuMessageType1004.show();
                } catch (JsonSyntaxException e) {
                    LogUtil.error(TAG, "getHistoryMessages", e);
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_become_vip:
                LogAgent.action("message_notification", "click_become_vip");
                WebViewActivity.startUrl(SystemMessageListActivity.this, ApiClient.UrlConfig.getVipUrlWithFrom("me"));
                break;
            case R.id.tv_invite_friend:
                LogAgent.action("message_notification", "click_invite_friends");
                CommonUtil.openUrl(SystemMessageListActivity.this, ApiClient.UrlConfig.getInviteListUrl());
            default:
                break;
        }
    }

    /**
     * targetId is read from the intent before anything that uses it, including the title,
     * read-sync, loading and the bottom panel.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_system_message_list);

        if (getIntent() != null && getIntent().hasExtra(EXTRA_TARGET_ID)) {
            targetId = getIntent().getStringExtra(EXTRA_TARGET_ID);
        }

        // Clears the head container before inflating the toolbar into it, so any views already
        // inside are replaced rather than stacked.
        FrameLayout layout = findViewById(R.id.head);
        try {
            if (layout.getChildCount() > 0) {
                layout.removeAllViews();
            }
        } catch (Exception ignored) {
        }
        View headlayout = LayoutInflater.from(this).inflate(R.layout.layout_single_chat_toolbar, layout, false);
        layout.addView(headlayout);

        Toolbar toolbar = headlayout.findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 标题
        TextView tv_title = findViewById(R.id.tv_toolbar_center);// 标题
        setToolbarTitle(tv_title);
        IconFontTextView tvRight = headlayout.findViewById(R.id.tv_toolbar_right);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStickyDialog();
            }
        });

        // The third argument makes the layout reverse, so adapter index 0, the newest message,
        // sits at the bottom, and older pages appended at the end show above it.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, true);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);

        messageAdapter = new SystemMessageAdapter(recyclerView);
        recyclerView.setAdapter(messageAdapter);

        initEmptyView();

        // The observer is registered after initEmptyView because its callbacks use emptyView.
        messageAdapter.registerAdapterDataObserver(adapterDataObserver);

        // 将界面中显示的消息及比它旧的消息都设置为已读
        RongIMClient.getInstance().syncConversationReadStatus(conversationType, targetId,
                System.currentTimeMillis(), null);

        // Both listeners are added here and removed in onDestroy. Without the removal they would
        // keep calling into a destroyed activity's adapter.
        RongIMManager.getInstance().addListener(connectionListener);
        RongMessageReceiver.getInstance().addListener(messageListener);
        StatusBarUtils.applyStatusBarStyle(this, false, true, CommonUtil.getColor(R.color.color_ED_ED_ED));
        messageAdapter.setLoadMoreListener(new MessageAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMessages(true);
            }
        });

        // The first load starts here. If the client is not connected yet,
        // connectionListener.onConnected retries while the list is still empty.
        loadMessages(false);
        EventBus.getDefault().register(this);

        bottomPanel = findViewById(R.id.ll_bottom_panel);
        TextView tvBecomeVip = findViewById(R.id.tv_become_vip);
        TextView tvInviteFriend = findViewById(R.id.tv_invite_friend);
        tvBecomeVip.setOnClickListener(this);
        tvInviteFriend.setOnClickListener(this);
        updateBottomPanel();
    }

    /**
     * Notifications for this target are cancelled, and on leaving, every message in the
     * conversation is marked as read through the client.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        NotificationUtils.cancelNotifications(this, targetId);

        messageAdapter.unregisterAdapterDataObserver(adapterDataObserver);
        RongIMManager.getInstance().removeListener(connectionListener);
        RongMessageReceiver.getInstance().removeListener(messageListener);

        RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);

        EventBus.getDefault().unregister(this);
    }

    /**
     * The delete label is the only entry. Its text must match the check in showPopWindow's item
     * listener for a delete to happen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageLongClickEvent(MessageViewEvent event) {
        if (event.message == null) return;
        List<String> content = new ArrayList<>();
        String delete = "删除";
        content.add(delete);
        if (CommonUtil.isEmptyList(content)) return;
        showPopWindow(event, content, event.message, null);
    }

    /**
     * Finds the matching row by UId in a SYSTEM conversation, marks its received status as read
     * and redraws only that row. It stops at the first match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageRead(MessageReadEvent messageReadEvent) {
        Message message = messageReadEvent.getMessage();
        if (message != null && message.getConversationType() == Conversation.ConversationType.SYSTEM) {
            for (Message msg : messageAdapter.getData()) {
                if (TextUtils.equals(msg.getUId(), message.getUId())) {
                    msg.getReceivedStatus().setRead();
                    int position = messageAdapter.getData().indexOf(msg);
                    if (position != -1) {
                        messageAdapter.notifyItemChanged(position);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Logs the show event with no payload on every resume. The one sent from loadMessages carries
     * the loaded message types.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogAgent.pageView("message_notification");
        LogAgent.trace("message_notification", "zdao_message_show", null);
    }

    /**
     * A full rebind, so every visible row picks up the unlock state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unlockContactNumber(ContactNumberUnlockedEvent event) {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
    }
}
