/*
 * Shows the signed-in user's conversation list, a system-message row plus private chats, read from
 * a local store and kept in step with a server. LoadMessagesTask fetches a page of conversations
 * on a background thread and saves it through MessageCountHelper. On the main thread,
 * refreshMessageList then rebuilds the on-screen list from the stored rows. Paging uses lastTime,
 * which each rebuild copies from nextCursor, the value the task takes from the server. EventBus
 * events for login, pushed messages, closed web pages and read updates trigger reloads or in-place
 * moves, and a Handler carries load-more results from the background thread to the adapter.
 */
package com.pelrofen.zdao.home.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.config.AppConfigUtil;
import com.pelrofen.zdao.channel.ChannelRequester;
import com.pelrofen.zdao.channel.ChannelService;
import com.pelrofen.zdao.socket.channel.entity.GetStationInnerMsgsResult8008;
import com.pelrofen.zdao.socket.channel.entity.GetTheStationInnerMsgsResult8010;
import com.pelrofen.zdao.db.dao.MessageCountHelper;
import com.pelrofen.zdao.db.entity.ChatMessage;
import com.pelrofen.zdao.eventbus.LoginStateChangeEvent;
import com.pelrofen.zdao.eventbus.WebViewActivityCloseEvent;
import com.pelrofen.zdao.eventbus.WebNotificationEvent;
import com.pelrofen.zdao.eventbus.ZDaoPolicyConnectedEvent;
import com.pelrofen.zdao.eventbus.MessageChangeEvent;
import com.pelrofen.zdao.eventbus.NewMessageReadUpdateEvent;
import com.pelrofen.zdao.jsbridge.entity.WebNotificationData;
import com.pelrofen.zdao.message.MessageListActivity;
import com.pelrofen.zdao.message.SystemMessageListActivity;
import com.pelrofen.zdao.message.adapter.MessageAdapter;
import com.pelrofen.zdao.view.CustomLoadMoreView;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.ProfileData;
import com.pelrofen.zdao.util.WrapLinearLayoutManager;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.ThreadPoolUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.MessageUtils;
import com.pelrofen.zdao.view.FloatLoadingView;
import com.pelrofen.zdao.view.SimpleRefreshLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click, load-more and pull-to-refresh listener, so the adapter, the login button
 * and the refresh layout all call back into this class.
 */
public class MessageFragment
        extends Fragment
        implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, SimpleRefreshLayout.RefreshListener {
    /**
     * Handed to the adapter when it is built, and every change to it below is followed by a notify
     * call on the adapter; the task's own list of the same name is a separate local.
     */
    private List<ChatMessage> messageList = new LinkedList<>();
    private String sessionId;
    private RecyclerView recyclerView;
    private MessageAdapter messageAdapter;
    private View notLoginView;
    private SimpleRefreshLayout refreshLayout;
    private View emptyView;
    /**
     * At most one load runs at a time: each starter checks that this task is null or FINISHED
     * before making a new one.
     */
    private LoadMessagesTask loadTask;
    private FloatLoadingView loadingView;
    /**
     * Cursor for the local query and for load-more tasks; 0 means the first page, and a rebuild
     * with a value of 0 or less clears the list first.
     */
    private long lastTime = 0;
    /**
     * Written by the background task from the server's cursor, then copied into lastTime at the
     * end of each rebuild.
     */
    private long nextCursor = 0;
    /**
     * Set when the system row is opened, and cleared by the web-view close event that follows.
     */
    private boolean systemMsgClicked = false;
    /**
     * Set when a chat row is opened, and cleared by the next read-update event.
     */
    private boolean chatMsgClicked = false;
    private ChatMessage selectedMessage;
    /**
     * Set by the task from the server's nextPull value; in the rebuild it only picks which debug
     * line is logged.
     */
    private boolean noMoreData = true;
    /**
     * While true, an empty local query leaves the empty view unset, so a store still waiting on
     * its first server load is not shown as empty.
     */
    private boolean isFirstLoad = true;
    /**
     * Time of the last chat row opened; refreshMessageList compares incoming rows with it to
     * decide whether to move them.
     */
    private long selectedMessageTime = 0;

    /**
     * Built without an explicit Looper, so it uses the looper of the thread that builds the
     * fragment; the task posts codes 1, 2 and 3 here so adapter calls run on that thread, not the
     * pool thread.
     */
    private Handler loadMoreHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1://数据已经加载完毕
                messageAdapter.loadMoreEnd();
                break;
            case 2://0K
                messageAdapter.loadMoreComplete();
                break;
            case 3://错误
                messageAdapter.loadMoreFail();
                break;
            }
        }
    };

    /**
     * The loading view is found before setLoadingVisible runs, and initViews must come before
     * loadLocalMessages because the rebuild notifies messageAdapter. The stored rows appear first,
     * then updateLoginViews starts a network load when signed in. Registration comes last and is
     * undone in onDestroyView, so each created view registers once.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        loadingView = (FloatLoadingView) view.findViewById(R.id.loading_view);
        if (AccountManager2.getInstance().isLoggedIn()) {
            ChannelService.startDefaultChannel(getActivity());
        }
        initViews(view);
        setLoadingVisible(true);
        isFirstLoad = true;
        loadLocalMessages();
        updateLoginViews();
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Only a login is handled; logout events fall through. The list and cursor are reset at once,
     * while the loading view and reload wait 500 ms on a new Handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateChangeEvent(final LoginStateChangeEvent event) {
        if (!event.isLogout()) {
            // Cleared and notified together so the adapter shows no rows from the previous
            // account.
            messageList.clear();
            messageAdapter.notifyDataSetChanged();
            lastTime = 0;
            // Cleared here so a later server page decides whether more data exists.
            noMoreData = false;
            isFirstLoad = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil.debug("MessageFragment", "LoginStateChangeEvent---login" + event.getAccountId());
                    setLoadingVisible(true);
                    updateLoginViews();
                }
            }, 500);
        }
    }

    /**
     * Ignored when signed out. For a server push, a system row at the top is swapped for the
     * current stored system message so it keeps position 0. The event's message then goes through
     * refreshMessageList; a null message there means a full rebuild from the store. needReload
     * also starts a network load for the event's session, which the task marks read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageChangeEvent(MessageChangeEvent event) {
        if (AccountManager2.getInstance().isLoggedIn()) {
            isFirstLoad = false;
            if (event.isServerPush()) {//服务器推送刷新
                if (messageList != null) {
                    if (messageList.size() > 0) {
                        if (messageList.get(0).isSystemMessage()) {
                            messageList.remove(0);
                            messageList.add(0, MessageCountHelper.getInstance(getActivity()).getSystemMessage());
                        }
                    }
                }
            }

            refreshMessageList(event.getMessage());

            if (event.needReload()) {
                loadMessages(event.getSessionId(), false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZDaoPolicyConnectedEvent(ZDaoPolicyConnectedEvent event) {
        // Loads only when nothing is on screen yet, so a reconnect does not reset a list the user
        // is already paging through.
        if (messageList.size() == 0) {
            lastTime = 0;
            loadMessages(null, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebNotificationEvent(WebNotificationEvent event) {
        if (getActivity() != null && AccountManager2.getInstance().isLoggedIn()) {
            WebNotificationData data = event.getData();
            // Events without data or without the message-status flag are dropped.
            if (data ==null ||!data.isMsgStatus()) {
                return;
            }

            loadMessages(null, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebViewActivityCloseEvent(WebViewActivityCloseEvent event) {
        // A message id starts a load that marks that session read.
        if (!CommonUtils.isEmpty(event.messageId)) {
            loadMessages(event.messageId, false);
        }

        // When the system row was opened, a second load call follows; loadMessages does nothing
        // while a task is running, so it only starts a load when the call above did not.
        if (systemMsgClicked) {
            systemMsgClicked = false;
            loadMessages(event.messageId, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessageReadUpdateEvent(final NewMessageReadUpdateEvent event) {
        // Both branches take the session id from the event and refresh that one conversation; the
        // first also clears the flag set when a chat row was clicked.
        if (chatMsgClicked) {
            chatMsgClicked = false;
            sessionId = event.getSessionId();
            refreshSessionDetail();
        } else if (event != null) {
            sessionId = event.getSessionId();
            refreshSessionDetail();
        }
    }

    /**
     * Works only for a session already in the local store. On a pool thread it requests that
     * conversation's details, copies them onto the stored row with msgState 0, and saves it. It
     * changes neither messageList nor the adapter, so the screen shows the saved values only after
     * a later rebuild. A null unread count becomes 0.
     */
    public void refreshSessionDetail() {
        final ChatMessage chatMessage = MessageCountHelper.getInstance(getActivity()).getMessageBySessionId(sessionId);
        if (chatMessage != null) {
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    GetTheStationInnerMsgsResult8010 reslut = ChannelRequester.getTheStationInnerMsg(AccountManager.getInstance().getUserCpId(), sessionId);
                    if (reslut != null && reslut.getRet() == 0) {
                        GetTheStationInnerMsgsResult8010.Data data = reslut.getData();
                        if (data != null) {
                            // Unreads arrive as a string and are parsed with Integer.valueOf.
                            chatMessage.setUnreadCount(data.getUnreads() != null ? Integer.valueOf(data.getUnreads()) : 0);
                            chatMessage.setMsgState(0);
                            chatMessage.setSessionId(data.getSessionID());
                            chatMessage.setContent(data.getContent().getText());
                            chatMessage.setStatus(data.getStatus());
                            chatMessage.setUploadTime(data.getUploadTime());
                            chatMessage.setName(data.getName());
                            chatMessage.setAuth(data.getAuth());
                            chatMessage.setAvatar(data.getAvatar());
                            chatMessage.setCompany(data.getCompany());
                            chatMessage.setPosition(data.getPosition());
                            chatMessage.setAudit(data.getAudit());
                            chatMessage.setVipFlag(data.getVip_flag());
                            MessageCountHelper.getInstance(getActivity()).saveMessage(chatMessage);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A page view is logged each time the fragment becomes visible to the user, not once per
        // creation.
        if (isVisibleToUser) {
            LogAgent.pageView("message");
        }
    }

    private void initViews(View view) {
        notLoginView = view.findViewById(R.id.ll_not_login);
        notLoginView.findViewById(R.id.btn_login).setOnClickListener(this);
        refreshLayout = (SimpleRefreshLayout) view.findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.lv_msg);
        // Inflated with the recycler's parent only for layout parameters and not attached; the
        // adapter shows it later through setEmptyView.
        emptyView = LayoutInflater.from(getActivity())
                .inflate(R.layout.fragment_message_empty, (ViewGroup) recyclerView.getParent(), false);
        LinearLayoutManager layoutManager = new WrapLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        messageAdapter = new MessageAdapter(R.layout.item_message, messageList, getActivity());
        messageAdapter.setLoadMoreView(new CustomLoadMoreView());
        messageAdapter.openLoadAnimation();
        // Binding the listener to recyclerView makes the adapter call onLoadMoreRequested when the
        // user scrolls to the end.
        messageAdapter.setOnLoadMoreListener(MessageFragment.this, recyclerView);
        messageAdapter.removeAllFooterView();
        recyclerView.setAdapter(messageAdapter);
        messageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A position past the list's size returns without opening anything.
                if (messageList == null || messageList.size() < position) {
                    return;
                }
                ChatMessage message = messageList.get(position);
                // The system row opens the system-message screen and clears its notification; any
                // other row opens that chat.
                if (message.isSystemMessage()) {
                    systemMsgClicked = true;
                    LogAgent.action("message", "systemsms", null);
                    Intent intent = new Intent(getActivity(), SystemMessageListActivity.class);
                    startActivity(intent);
                    MessageUtils.clearSystemNotification(getActivity());
                } else {
                    LogAgent.action("message", "pmsms", LogAgent.json()
                            .add("msgid", message.getMsgId())
                            .get());
                    chatMsgClicked = true;
                    selectedMessage = message;
                    // Saved so that when the chat screen reports this same row again with an
                    // unchanged time, refreshMessageList leaves it where it is.
                    selectedMessageTime = message.getTime();
                    sessionId = message.getSessionId();
                    // Both stored chat cursors are reset to 0 before the chat screen opens.
                    AppConfigUtil.setLastChatCursor(0);
                    AppConfigUtil.setLastChatTime(0);
                    MessageListActivity.start(getActivity(), message.getMsgId(), message.getDisplayName(), message.getChatMode());
                    // The unread badge is cleared locally only when the network is up; the row is
                    // updated in the store and redrawn at its position.
                    if (message.getUnreadCount() > 0 && CommonUtils.isNetworkAvailable(getActivity())) {
                        message.setUnreadCount(0);
                        MessageCountHelper.getInstance(getActivity()).updateMessage(message, false);
                        messageAdapter.notifyItemChanged(position);
                    }

                    MessageUtils.clearChatNotification(getActivity(), message.getMsgId());
                }
            }
        });
    }

    /**
     * Signed out shows the login prompt over the list; signed in hides it and starts a first-page
     * load with lastTime at 0.
     */
    private void updateLoginViews() {
        LogUtil.debug("MessageFragment", "showMsgList");
        if (!AccountManager2.getInstance().isLoggedIn()) {
            notLoginView.setVisibility(View.VISIBLE);
        } else {
            notLoginView.setVisibility(View.GONE);
            lastTime = 0;
            loadMessages(null, false);
        }
    }

    /**
     * A null argument skips the single-message branch and goes straight to the full rebuild from
     * the store.
     */
    private void loadLocalMessages() {
        refreshMessageList((ChatMessage) null);
    }

    /**
     * With a message, places that one row and returns; without one, rebuilds from the store.
     * Positions are found with indexOf, so rows match by ChatMessage's equals. Cases in order: a
     * system message is replaced in place or put at the top; a row already shown with the selected
     * time stays put; a row below the top that is newer than the selected time is moved to its
     * place by time; any other shown row goes to the top below the system row; a new chat is
     * inserted near the top.
     */
    private synchronized void refreshMessageList(ChatMessage refreshMessage) {
        LogUtil.debug("MessageFragment", "getMessageFromDB-->" + refreshMessage);
        if (refreshMessage != null) {
            int index = messageList.indexOf(refreshMessage);
            LogUtil.debug("MessageFragment", "index-->" + index);
            if (refreshMessage.isSystemMessage()) {
                LogUtil.debug("MessageFragment", "收到一条系统消息通知界面刷新");
                if (index >= 0) {
                    messageList.set(index, refreshMessage);
                    messageAdapter.notifyDataSetChanged();
                    return;
                } else {
                    messageList.add(0, refreshMessage);
                    messageAdapter.notifyDataSetChanged();
                    return;
                }
            }

            // The row the user just opened comes back with its own time, so nothing moves and the
            // selection is cleared.
            if ((index >= 0) && selectedMessageTime == refreshMessage.getTime()) {
                selectedMessage = null;
                selectedMessageTime = 0;
                return;
            } else if ((index > 0) && (refreshMessage.getTime() > selectedMessageTime)) {//收到一条新消息在最上方
                selectedMessage = null;
                selectedMessageTime = 0;

                // The row at index is removed only when its id equals the incoming one.
                if ((messageList != null) && (messageList.size() > 0)
                        && (messageList.get(index).getId() == refreshMessage.getId())) {
                    messageList.remove(refreshMessage);
                }

                if (messageList.isEmpty()) {
                    messageList.add(0, refreshMessage);
                } else {
                    boolean isHaveSystem = false;
                    int systemMsgNumber = 0;
                    if (messageList.get(0).isSystemMessage()) {
                        isHaveSystem = true;
                        systemMsgNumber = 1;
                    }
                    // With only the system row left, the message goes right after it, at index 1.
                    if (isHaveSystem && (messageList.size() == 1)) {
                        messageList.add(systemMsgNumber, refreshMessage);
                    } else {
                        boolean isTime = true;
                        for (int i = systemMsgNumber; i < messageList.size(); i++) {
                            ChatMessage chatMessage = messageList.get(i);
                            if (refreshMessage.getTime() >= chatMessage.getTime()) {
                                messageList.add(i, refreshMessage);
                                isTime = false;
                                break;
                            }
                        }
                        // No row is older or equal, so the message goes to the end.
                        if (isTime) {
                            messageList.add(refreshMessage);
                        }
                    }
                }
                messageAdapter.notifyDataSetChanged();
                return;
            } else if (index >= 0) {//界面有一条要显示
                LogUtil.debug("MessageFragment", "收到一条界面上有的私信消息要求界面刷新");
                messageList.remove(refreshMessage);
                if (messageList.isEmpty()) {
                    messageList.add(0, refreshMessage);
                } else if (messageList.get(0).isSystemMessage()) {
                    messageList.add(1, refreshMessage);
                } else {
                    messageList.add(0, refreshMessage);
                }
                messageAdapter.notifyDataSetChanged();
                return;
            } else if (!refreshMessage.isSystemMessage()) {
                // A chat not yet shown goes to index 0 in an empty list and otherwise to index 1,
                // below whatever row is first.
                messageList.add(messageList.isEmpty() ? 0 : 1, refreshMessage);
                messageAdapter.notifyDataSetChanged();
                return;
            } else {
                messageAdapter.notifyDataSetChanged();
            }
        }

        // A cursor of 0 means a first-page load, so the old rows are dropped and the query result
        // replaces them; a positive cursor appends a further page.
        if (lastTime <= 0) {
            messageList.clear();
        }

        // Rows are read from the local store starting at lastTime.
        List<ChatMessage> fetchMsgList = MessageCountHelper.getInstance(getActivity()).queryMessages(-2, 10, lastTime);

        // A fetched row is dropped when a shown row has the same non-empty msgId and the same
        // time, so a page that overlaps the list does not repeat rows.
        if (!CommonUtils.isListEmpty(fetchMsgList)) {
            if (!messageList.isEmpty()) {
                for (int i = 0; i < messageList.size(); i++) {
                    for (int j = 0; j < fetchMsgList.size(); j++) {
                        if (!TextUtils.isEmpty(messageList.get(i).getMsgId()) && messageList.get(i).getMsgId().equals(fetchMsgList.get(j).getMsgId())
                                && (messageList.get(i).getTime() == fetchMsgList.get(j).getTime())) {
                            fetchMsgList.remove(j);
                        }
                    }
                }
            }
            messageList.addAll(fetchMsgList);
            if (noMoreData) {
                LogUtil.debug("MessageFragment", "setPullUpLoadmoreIsEnable-->false");
            } else {
                LogUtil.debug("MessageFragment", "setPullUpLoadmoreIsEnable-->true");
            }
        } else if (!isFirstLoad) {
            messageAdapter.setEmptyView(emptyView);
        }

        messageAdapter.notifyDataSetChanged();
        // The server cursor from the last task becomes the start of the next load-more page.
        lastTime = nextCursor;
        LogUtil.debug("MessageFragment", "mLastTime-->" + lastTime + " mMessageList size-->" + messageList.size());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_login:
            AccountManager.getInstance().startLogin(getActivity());
            break;
        default:
            break;
        }
    }

    /**
     * Does nothing while a task is running. Otherwise both cursors are reset to 0, so the task
     * refreshes system messages and fetches the first page, and the rebuild afterwards clears the
     * list.
     */
    public void loadMessages(String session, boolean isPull2Refresh) {
        if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            lastTime = 0;
            nextCursor = 0;
            loadTask = new LoadMessagesTask(0, session, isPull2Refresh);
            loadTask.execute();
        }
    }

    @Override
    public void onPullProgress(View view, float progress) {

    }

    @Override
    public void onRefresh(View view) {
        // Offline, the refresh indicator is stopped in its default state and a network-error toast
        // is shown, with no load started.
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            loadMessages(null, true);
        } else {
            refreshLayout.finishRefresh(SimpleRefreshLayout.DEFAULT_STATE);
            Toast.makeText(getActivity(), getActivity().getString(R.string.c_global_toast_network_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefreshStop(View view) {

    }

    /**
     * Loads the next page from lastTime, the server cursor copied in by the last rebuild. A
     * nonzero cursor skips the system-message refresh in the task. Offline, the adapter is told
     * the load failed so the user can retry.
     */
    @Override
    public void onLoadMoreRequested() {
        if (getActivity() == null) {
            return;
        }
        if (!CommonUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.c_global_toast_network_error), Toast.LENGTH_SHORT).show();
            messageAdapter.loadMoreFail();
            return;
        }
        if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            loadTask = new LoadMessagesTask(lastTime, null);
            loadTask.execute();
        }
    }

    public void setLoadingVisible(boolean visible) {
        // loadingView is set only in onCreateView, so calls before it are ignored.
        if (loadingView != null) {
            if (visible) {
                loadingView.show();
            } else {
                loadingView.hide();
            }
        }
    }

    /**
     * Runs the network fetch and store write off the main thread; onPostExecute then rebuilds the
     * list. A cursor of 0 means the first page.
     */
    private class LoadMessagesTask extends AsyncTask<Void, Void, Integer> {
        private long cursor;
        private String sessionId;

        /**
         * Used for load-more; callers pass the cursor to start from and no session.
         */
        public LoadMessagesTask(long cursor, String sessionId) {
            this(cursor, sessionId, true);
        }

        public LoadMessagesTask(long cursor, String sessionId, boolean isPull2Refresh) {
            this.cursor = cursor;
            this.sessionId = sessionId;
        }

        /**
         * Returns 1 when the server answers with ret 0 and -1 when the fragment is detached or the
         * request fails. When a session id is set it is marked read before the list is fetched.
         */
        @Override
        protected Integer doInBackground(Void... params) {
            if (getActivity() == null) {
                return -1;
            }
            if (!CommonUtils.isEmpty(sessionId)) {
                ChannelRequester.markRead(sessionId);
            }
            if (cursor == 0) {
                ChannelRequester.refreshSystemMessages(getActivity());
            }
            GetStationInnerMsgsResult8008 reslut = ChannelRequester.getStationInnerMsgs(AccountManager.getInstance().getUserCpId(), cursor);
            if (reslut != null && reslut.getRet() == 0) {
                GetStationInnerMsgsResult8008.Data data = reslut.getData();
                List<ChatMessage> messageList = new ArrayList<>();
                // The server cursor arrives as a string and is parsed into the fragment's
                // nextCursor from this pool thread.
                if (data.getCursor() != null) {
                    nextCursor = Long.valueOf(data.getCursor());
                }
                // An empty page posts code 1 so the adapter shows the end of the list.
                if (data.getDataMsg() == null || data.getDataMsg().length <= 0) {
                    loadMoreHandler.sendEmptyMessage(1);
                }

                String cpId = AccountManager.getInstance().getUserCpId();

                int opponentDirection;
                String opponentCpId;

                if (data != null ) {
                    if (data.getDataMsg() != null && data.getDataMsg().length > 0) {
                        for (GetStationInnerMsgsResult8008.DataMsg msg : data.getDataMsg()) {
                            LogUtil.info("MessageManager", msg.toString());

                            String content = null;
                            // A missing or empty text leaves content null.
                            if (msg.getContent() != null && !TextUtils.isEmpty(msg.getContent().getText())) {
                                content = msg.getContent().getText();
                            }
                            int unreads = 0;

                            if (!TextUtils.isEmpty(msg.getUnreads())) {
                                unreads = Integer.valueOf(msg.getUnreads());
                            }

                            String msgFromCPId = msg.getFromCPID();
                            ProfileData profileInfo = AccountManager.getInstance().getProfileData();

                            // 2: received from the other side, 1: sent by the current user
                            if (profileInfo != null && !TextUtils.equals(profileInfo.getCpId(), msgFromCPId)) {
                                opponentDirection = 2;
                                opponentCpId = msg.getFromCPID();
                            } else {
                                opponentDirection = 1;
                                opponentCpId = msg.getToCPID();
                            }

                            // Rows are collected in the local list, which shadows the fragment's
                            // field, so the adapter's list is never touched from this thread.
                            messageList.add(new ChatMessage(null, null, null, opponentCpId,
                                    opponentDirection, unreads, msg.getSessionID(), content, msg.getStatus(), 0,
                                    msg.getUploadTime(), msg.getName(), msg.getAuth(), msg.getAvatar(),
                                    msg.getCompany(), msg.getPosition(), msg.getAudit(),
                                    -1, null, cpId, msg.getVip_flag(), msg.getMode()));
                        }
                    }
                }
                // The whole page is saved in one batch; the screen reads these rows back in the
                // rebuild after the task.
                MessageCountHelper.getInstance(getActivity()).saveMessages(messageList);
                // A nextPull of "1" means more pages remain and posts code 2; any other value sets
                // noMoreData and posts code 1.
                if(data.getNextPull().equals("1")) {
                    noMoreData = false;
                    loadMoreHandler.sendEmptyMessage(2);
                }else {
                    noMoreData = true;
                    loadMoreHandler.sendEmptyMessage(1);
                }

                return 1;
            } else {
                return -1;
            }
        }

        /**
         * Runs on the main thread. Success or failure, it sets the load flag, ends any pull
         * refresh, and hides the loading view.
         */
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            AppConfigUtil.setMessageLoadFlag(1);
            if (refreshLayout.isRefreshing()) {
                // The refresh ends with RESULT_SUCCESS only when the result is 1, otherwise in
                // DEFAULT_STATE.
                refreshLayout.finishRefresh(result == 1 ? SimpleRefreshLayout.RESULT_SUCCESS : SimpleRefreshLayout.DEFAULT_STATE);
            }

            setLoadingVisible(false);
            // The list is then filled from the rows stored locally; when the request fails, these
            // are whatever rows were stored before.
            if (result != 1) {
                // A failed load posts code 3 so the adapter shows its load-more failure state.
                LogUtil.debug("MessageFragment", "消息刷新失敗");
                loadMoreHandler.sendEmptyMessage(3);
            }
            loadLocalMessages();
        }
    }
}
