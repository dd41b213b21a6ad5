/*
 * Shows the user's private, group and system conversations and opens the matching screen when one
 * is tapped. loadConversations asks the IM client for the list without blocking and wraps each
 * conversation in an adapter item. It puts the pinned items ahead of the others, keeping the
 * client's order within each group, and then replaces the adapter's data. The list is reloaded on
 * every resume and on each reload the receive listener asks for. That listener is added in
 * initViews and removed in onDestroyView. scrollToNextUnread works on whatever items and layout
 * the list holds at the time of the call.
 */
package com.pelrofen.zdao.im.msglist;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.BaseFragment;
import com.pelrofen.zdao.im.entity.ConversationState;
import com.pelrofen.zdao.im.group.GroupInviteListActivity;
import com.pelrofen.zdao.im.msgdetail.activity.ChatDetailActivity;
import com.pelrofen.zdao.im.msgdetail.activity.GroupChatDetailActivity;
import com.pelrofen.zdao.im.sysmsg.SystemMessageListActivity;
import com.pelrofen.zdao.rongim.RongIMManager;
import com.pelrofen.zdao.rongim.RongMessageReceiver;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * The message tab: the user's conversations, pinned ones first and then the newest, each opening
 * its chat (a private or group chat, the group notices, or a system account's messages). The list
 * is reloaded when the tab shows and whenever a message arrives.
 */
public class MessageFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private MessageAdapter adapter;

    /**
     * onReceived reloads only when left is 0 and ignores every other call, while onMessageChanged
     * always reloads. For example, calls with left 2, 1 and then 0 cause one reload.
     */
    private final RongMessageReceiver.ReceiveListener receiveListener = new RongMessageReceiver.ReceiveListener() {
        @Override
        public void onReceived(Message message, int left) {
            if (left == 0) {
                loadConversations();
            }
        }

        @Override
        public void onMessageChanged(Message message) {
            loadConversations();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_list;
    }

    @Override
    protected void initViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MessageAdapter(new ArrayList<MessageAdapter.MessageItem>());
        recyclerView.setAdapter(adapter);
        // The layout-id form of setEmptyView inflates into the bound RecyclerView, so binding has
        // to come first.
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.layout_message_list_empty);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View v, int position) {
                // getItem gives null for a position the adapter holds no item for, and such taps
                // are ignored.
                MessageAdapter.MessageItem item = adapter.getItem(position);
                if (item != null) {
                    open(item.getConversation());
                }
            }
        });
        // Paired with the removal in onDestroyView, so the receiver stops calling back once this
        // view is gone.
        RongMessageReceiver.getInstance().addListener(receiveListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the return from a chat opened from this list.
        loadConversations();
    }

    @Override
    public void onDestroyView() {
        RongMessageReceiver.getInstance().removeListener(receiveListener);
        super.onDestroyView();
    }

    /**
     * Scrolls to the next conversation with unread messages below the first one shown, starting
     * over from the top after the last.
     */
    public void scrollToNextUnread() {
        // Both fields are null until initViews has run, and a call before then does nothing.
        if (adapter == null || recyclerView == null) {
            return;
        }
        List<MessageAdapter.MessageItem> items = adapter.getData();
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // findFirstVisibleItemPosition returns -1 when no row is laid out, and the clamp then
        // counts from position 0.
        int first = Math.max(layoutManager.findFirstVisibleItemPosition(), 0);
        // Visits each position once, starting just after first and wrapping, and ends on first
        // itself. With 5 items and first at 3, the order is 4, 0, 1, 2, 3. An empty list skips the
        // loop.
        for (int i = 1; i <= items.size(); i++) {
            int position = (first + i) % items.size();
            Conversation conversation = items.get(position).getConversation();
            if (conversation != null && conversation.getUnreadMessageCount() > 0) {
                layoutManager.scrollToPositionWithOffset(position, 0);
                return;
            }
        }
    }

    private void loadConversations() {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                // The answer can arrive after the fragment was detached, and then it is dropped.
                if (adapter == null || !isAdded()) {
                    return;
                }
                List<MessageAdapter.MessageItem> items = new ArrayList<>();
                List<MessageAdapter.MessageItem> pinned = new ArrayList<>();
                if (conversations != null) {
                    for (Conversation conversation : conversations) {
                        // Conversations for which createItem returns null are left out of the
                        // list.
                        MessageAdapter.MessageItem item = MessageAdapter.MessageItem.createItem(new ConversationState(conversation));
                        if (item != null) {
                            (conversation.isTop() ? pinned : items).add(item);
                        }
                    }
                }
                // pinned becomes the whole list. For example, client order A, B (pinned), C gives
                // B, A, C.
                pinned.addAll(items);
                adapter.setNewData(pinned);
            }

            // On an error the list keeps what it showed before.
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        }, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP, Conversation.ConversationType.SYSTEM);
    }

    private void open(Conversation conversation) {
        if (conversation == null || getContext() == null) {
            return;
        }
        String targetId = conversation.getTargetId();
        // Only private, group and system conversations are fetched, so the last two branches split
        // the system ones by target id.
        if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
            ChatDetailActivity.start(getContext(), targetId, null);
        } else if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
            GroupChatDetailActivity.start(getContext(), targetId);
        } else if (RongIMManager.ENV_KEY_3.equals(targetId)) {
            GroupInviteListActivity.start(getContext(), conversation);
        } else {
            SystemMessageListActivity.startWithTarget(getContext(), targetId);
        }
    }
}
