/*
 * Shows a conversation's IM messages in a RecyclerView, each mapped to a numeric view type, a
 * layout and a ChatMessageViewHolder. getItemViewType picks the type through an ordered chain of
 * checks, getLayoutResId maps it to a layout, and the create and bind callbacks inflate and fill
 * rows, binding each message with the one at the next index as its previous message. Inserting at
 * index 0 can scroll the list there. A scroll listener asks OnLoadMoreListener for more rows only
 * while mLoadMoreState is 3, and callers move that state with loadMoreComplete or loadMoreEnd.
 */
package com.pelrofen.zdao.im.msgdetail.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.RelationData;
import com.pelrofen.zdao.rongim.RongIMManager;
import com.pelrofen.zdao.im.chat.viewholder.ChatMessageViewHolder;
import com.pelrofen.zdao.im.entity.UserInfo2;
import com.pelrofen.zdao.im.messageitem.MessageRendererRegistry;
import com.pelrofen.zdao.persondetails.entity.PersonDataPartOne;
import com.pelrofen.zdao.util.CommonUtil;

import io.rong.imlib.CustomServiceConfig;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.CSPullLeaveMessage;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter {
    /**
     * When non-null, this view is shown as one extra row after all messages, with view type -999.
     */
    private View mFooterView;
    private LayoutInflater mInflater;
    /**
     * Held by reference: setNewData stores the caller's list and getData returns that same list,
     * so outside changes to it show only after a notify call.
     */
    private List<Message> mMessages;
    private RecyclerView mRecyclerView;
    // 4: no listener set, 0: listener set, 1: loading, 2: end, 3: complete
    private int mLoadMoreState = 4;
    /**
     * Any non-zero value set through setScrollFlag stops insertMessage from auto-scrolling to
     * position 0.
     */
    private int mScrollFlag = 0;
    private MessageAdapter.OnLoadMoreListener mLoadMoreListener;
    /**
     * A single listener instance per adapter lets setLoadMoreListener remove it before re-adding,
     * so it is never registered twice.
     */
    private LoadMoreScrollListener mScrollListener = new MessageAdapter.LoadMoreScrollListener();
    private UserInfo2 mEntity;
    private PersonDataPartOne mPersonData;
    /**
     * 15dp, used as the bottom margin of the row at position 0 and handed to every
     * ChatMessageViewHolder.
     */
    private int itemMargin = CommonUtil.dp2px(15f);
    private CustomServiceConfig mCustomServiceConfig;
    private RelationData mRelationData;

    /**
     * The RecyclerView is kept for posting the delayed scroll after inserts and for registering
     * the load-more scroll listener.
     */
    public MessageAdapter(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public List<Message> getData() {
        return mMessages;
    }

    @Override
    public int getItemCount() {
        // Message count plus one when a footer exists; for example 10 messages and a footer give
        // 11 rows.
        int count = mMessages == null ? 0 : mMessages.size();
        if (mFooterView != null) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // -999: footer, -998: hidden item
        if (mFooterView != null && position == getItemCount() - 1) {
            return -999;
        }
        Message message = mMessages.get(position);
        // Messages RongIMManager rejects get -998, which onCreateViewHolder turns into a zero-size
        // GONE view, so they keep their index without taking space.
        if (!RongIMManager.isConversationMessageViewable(message)) {
            return -998;
        }
        // A positive type from the renderer registry wins; zero or less falls through to the
        // checks below.
        int rendererItemType = MessageRendererRegistry.INSTANCE.getItemType(message);
        if (rendererItemType > 0) {
            return rendererItemType;
        }
        // Next, the app-level message built from the IM message supplies its own item type.
        com.pelrofen.zdao.im.entity.Message mMessage = RongIMManager.getIMMessage(message);
        if (mMessage != null) {
            return mMessage.getItemType();
        }
        if (message.getContent() instanceof RecallNotificationMessage) {
            return 4130;
        } else if (message.getConversationType() == Conversation.ConversationType.CUSTOMER_SERVICE) {
            if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                if (message.getContent() instanceof TextMessage) {
                    final TextMessage textMessage = (TextMessage) message.getContent();
                    if (!TextUtils.isEmpty(textMessage.getContent())) {
                        return 4120;
                    }
                } else if (message.getContent() instanceof ImageMessage) {
                    return 4099;
                }
                return -998;
            } else if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                if (message.getContent() instanceof TextMessage) {
                    return 4118;
                } else if ((message.getContent() instanceof CSPullLeaveMessage
                        || message.getContent() instanceof InformationNotificationMessage)) {
                    return 4116;
                } else if (message.getContent() instanceof ImageMessage) {
                    return 4103;
                } else if (message.getContent() instanceof FileMessage) {
                    // A received file whose URL ends with ".png", ".jpg" or "jpeg" uses the
                    // received-image type 4103; other files and other unlisted received content
                    // fall to 4115.
                    FileMessage fileMessage = (FileMessage) message.getContent();
                    Uri uri = fileMessage.getMediaUrl();
                    // A file with no media URL is hidden rather than shown.
                    if (uri == null) {
                        return -998;
                    }
                    String url = uri.toString();
                    if (url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith("jpeg")) {
                        return 4103;
                    }
                }
                return 4115;
            } else {
                // Directions other than SEND and RECEIVE use the sent type 4114.
                return 4114;
            }
        } else {
            // Outside customer service, unmatched messages use 4114 when sent and 4115 when
            // received.
            return message.getMessageDirection() == Message.MessageDirection.SEND ? 4114 : 4115;
        }
    }

    /**
     * Requests auto-scroll; whether it happens still depends on the position and mScrollFlag.
     */
    public void addMessage(int pos, Message message) {
        insertMessage(pos, message, true);
    }

    public void insertMessage(int pos, Message message, boolean needScroll) {
        // Null messages are ignored.
        if (message == null) {
            return;
        }
        if (mMessages == null) {
            mMessages = new ArrayList<>();
        }
        // Out-of-range positions are clamped, so -3 inserts at the front and size+5 appends at the
        // end.
        if (pos < 0) {
            pos = 0;
        } else if (pos > mMessages.size()) {
            pos = mMessages.size();
        }
        mMessages.add(pos, message);
        notifyItemInserted(pos);
        if (pos == 0) {
            // The row that was at 0 is now at 1 and is rebound, because onBindViewHolder gives the
            // extra bottom margin only to position 0.
            notifyItemChanged(1);
        }
        // Auto-scroll happens only for front inserts, when asked, and when mScrollFlag is 0; the
        // scroll is posted to run 100 ms later.
        if (pos == 0 && needScroll && mScrollFlag == 0) {
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.smoothScrollToPosition(0);
                }
            }, 100);
        }
    }

    public void addMessages(List<Message> messages) {
        // Input that CommonUtil.isEmptyList reports as empty is ignored.
        if (CommonUtil.isEmptyList(messages)) {
            return;
        }
        if (mMessages == null) {
            mMessages = new ArrayList<>();
        }
        // New messages go after the existing ones; 10 existing and 5 new fill indices 10 to 14.
        int start = mMessages.size();
        mMessages.addAll(messages);
        notifyItemRangeInserted(start, messages.size());
        // The former last row is rebound because its previous message and its top margin depend on
        // what now follows it.
        notifyItemChanged(start - 1);
    }

    protected int getLayoutResId(int viewType) {
        // Registry layouts take priority over the built-in table, in the same order
        // getItemViewType uses.
        final int rendererLayoutResId = MessageRendererRegistry.INSTANCE.getLayoutForType(viewType);
        if (rendererLayoutResId > 0) {
            return rendererLayoutResId;
        }
        int layoutResId = 0;
        switch (viewType) {
            case 4096:
            case 4120:
                layoutResId = R.layout.item_message_send;
                break;
            case 4098:
                layoutResId = R.layout.item_message_send_product;
                break;
            case 4099:
                layoutResId = R.layout.item_message_send_image;
                break;
            case 4100:
            case 4101:
                layoutResId = R.layout.item_message_come;
                break;
            case 4102:
                layoutResId = R.layout.item_message_receive_product;
                break;
            case 4103:
                layoutResId = R.layout.item_message_receive_image;
                break;
            case 4104:
                layoutResId = R.layout.item_message_send_card;
                break;
            case 4105:
                layoutResId = R.layout.item_message_receive_card;
                break;
            case 4112:
                layoutResId = R.layout.item_message_send_record;
                break;
            case 4113:
                layoutResId = R.layout.item_message_receive_record;
                break;
            case 4114:
            case 4097:
                layoutResId = R.layout.item_message_send;
                break;
            case 4115:
            case 4118:
                layoutResId = R.layout.item_message_come;
                break;
            case 4116:
            case 4117:
                layoutResId = R.layout.item_message_tips;
                break;
            case 4129:
                layoutResId = R.layout.item_message_send_audio;
                break;
            case 4128:
                layoutResId = R.layout.item_message_receive_audio;
                break;
            case 4130:
                layoutResId = R.layout.item_message_tips;
                break;
            case 4121:
                layoutResId = R.layout.item_message_friend_request;
                break;
            case 4131:
                layoutResId = R.layout.item_message_send_file;
                break;
            case 4132:
                layoutResId = R.layout.item_message_receive_file;
                break;
            case 4133:
                layoutResId = R.layout.item_message_send_pop;
                break;
            case 4134:
                layoutResId = R.layout.item_message_receive_pop;
                break;
            case 4152:
            case 4176:
            case 4180:
            case 4187:
            case 4190:
                layoutResId = R.layout.item_message_tips;
                break;
            case 4146:
                layoutResId = R.layout.item_message_skill;
                break;
            case 4144:
                layoutResId = R.layout.item_message_business_tip;
                break;
            case 4135:
                layoutResId = R.layout.item_message_send_video;
                break;
            case 4136:
                layoutResId = R.layout.item_message_receive_video;
                break;
            case 4177:
                layoutResId = R.layout.item_message_send_group_info;
                break;
            case 4178:
                layoutResId = R.layout.item_message_receive_group_info;
                break;
            case 4179:
                layoutResId = R.layout.item_messgae_new_msg_top_hint;
                break;
            case 4137:
                layoutResId = R.layout.item_message_receive_online;
                break;
            case 4181:
                layoutResId = R.layout.item_message_come_new_contacts;
                break;
            case 4150:
                layoutResId = R.layout.item_message_contact_zdao;
                break;
            case 4149:
                layoutResId = R.layout.item_message_contact_cc;
                break;
            case 4151:
                layoutResId = R.layout.item_message_contact_other;
                break;
            case 4169:
                layoutResId = R.layout.item_message_red_packet_no_disturb_hint;
                break;
            case 4161:
            case 4163:
                layoutResId = R.layout.item_message_red_packet_status;
                break;
            case 4162:
            case 4164:
                layoutResId = R.layout.item_message_tips;
                break;
            case 4160:
                layoutResId = R.layout.item_message_receive_location;
                break;
            case 4153:
                layoutResId = R.layout.item_message_send_location;
                break;
            case 4147:
                layoutResId = R.layout.item_message_send_red_packet;
                break;
            case 4148:
                layoutResId = R.layout.item_message_receive_red_packet;
                break;
            case 4145:
                layoutResId = R.layout.item_chatdetail_shortcut_whoishim;
                break;
            // Unknown types return the registry result, which is not positive here;
            // onCreateViewHolder throws when the result is 0.
            default:
                layoutResId = rendererLayoutResId;
        }
        return layoutResId;
    }

    /**
     * Sets state 0, not 3, so the scroll listener loads nothing until loadMoreComplete is called.
     */
    public void setLoadMoreListener(MessageAdapter.OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mLoadMoreState = 0;
        mRecyclerView.removeOnScrollListener(mScrollListener);
        mRecyclerView.addOnScrollListener(mScrollListener);
    }

    /**
     * State 3 re-arms the scroll listener for the next load; ignored while no listener is set
     * (state 4).
     */
    public void loadMoreComplete() {
        if (mLoadMoreState == 4) {
            return;
        }
        mLoadMoreState = 3;
    }

    /**
     * State 2 stops further loads, since the scroll listener acts only in state 3, until
     * loadMoreComplete is called.
     */
    public void loadMoreEnd() {
        if (mLoadMoreState == 4) {
            return;
        }
        mLoadMoreState = 2;
    }

    public void removeAt(int position) {
        // Positions outside the message list are ignored, so the footer row cannot be removed
        // here.
        if (position < 0 || position >= mMessages.size()) {
            return;
        }
        mMessages.remove(position);
        notifyItemRemoved(position);
    }

    public void removeMessage(Message message) {
        // indexOf finds the first element equal to the message; a message not in the list leaves
        // the adapter unchanged.
        int index = mMessages.indexOf(message);
        if (index >= 0) {
            removeAt(index);
        }
    }

    public void setScrollFlag(int scrollFlag) {
        mScrollFlag = scrollFlag;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Margins are reset on every bind because holders are recycled: position 0 gets 15dp below
        // it, the last row 20dp above, every other row 15dp above.
        if (holder.itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            layoutParams.bottomMargin = position == 0 ? itemMargin : 0;
            layoutParams.topMargin = CommonUtil.dp2px(position == getItemCount() - 1 ? 20f : 15f);
            holder.itemView.setLayoutParams(layoutParams);
        }
        // Footer and hidden rows use plain holders and skip message binding.
        if (holder instanceof ChatMessageViewHolder) {
            ChatMessageViewHolder chatMessageViewHolder = (ChatMessageViewHolder) holder;
            Message currentMessage = mMessages.get(position);
            // The message at the next index is passed as the previous one; the message at the last
            // index gets null.
            Message previousMessage = (position + 1) >= mMessages.size() ? null : mMessages.get(position + 1);
            chatMessageViewHolder.setPersonData(mPersonData);
            chatMessageViewHolder.setFirstItemMargin(itemMargin);
            chatMessageViewHolder.bindMessage(currentMessage, previousMessage, mEntity, this, mCustomServiceConfig, mRelationData);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -999) {
            // The footer view itself backs this holder.
            return new RecyclerView.ViewHolder(mFooterView) {
            };
        }
        if (viewType == -998) {
            // Hidden rows get an empty view sized 0 by 0 and set GONE, so they take no space.
            View view = new View(parent.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            view.setVisibility(View.GONE);

            return new RecyclerView.ViewHolder(view) {
            };
        }
        // A layout of 0 means the type is unknown, and creation fails with an exception.
        int layout = getLayoutResId(viewType);
        if (layout == 0) {
            throw new IllegalArgumentException("unKnow view type " + viewType);
        }
        // The inflater is created once from the first parent's context and reused.
        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.getContext());
        }
        ChatMessageViewHolder viewHolder = new ChatMessageViewHolder(mInflater.inflate(layout, parent, false), viewType);
        viewHolder.setFirstItemMargin(itemMargin);
        return viewHolder;
    }

    /**
     * Stored without a refresh; holders receive it on their next bind.
     */
    public void setCustomServiceConfig(CustomServiceConfig customServiceConfig) {
        mCustomServiceConfig = customServiceConfig;
    }

    /**
     * This and the next two setters refresh every row because each bind passes these values to the
     * holder.
     */
    public void setRelationData(RelationData data) {
        mRelationData = data;
        notifyDataSetChanged();
    }

    public void setEntity(UserInfo2 entity) {
        mEntity = entity;
        notifyDataSetChanged();
    }

    public void setPersonData(PersonDataPartOne personData) {
        mPersonData = personData;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list by reference and refreshes all rows; a null list leaves only the footer
     * row, if any.
     */
    public void setNewData(List<Message> messageList) {
        mMessages = messageList;
        notifyDataSetChanged();
    }

    public void updateMessage(int pos, Message message) {
        if (message == null) {
            return;
        }
        if (mMessages == null) {
            mMessages = new ArrayList<>();
        }
        // Positions outside the list are ignored; nothing is inserted.
        if (pos < 0 || pos >= mMessages.size()) {
            return;
        }
        mMessages.set(pos, message);
        notifyItemChanged(pos);
    }

    private class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Loads only from state 3; setting state 1 before calling the listener keeps later
            // scroll events from loading again until loadMoreComplete.
            if (mLoadMoreState != 3) {
                return;
            }
            if (mLoadMoreListener == null) {
                return;
            }
            if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                return;
            }

            // Counts messages only, leaving out the footer row.
            final int itemCount = mMessages == null ? 0 : mMessages.size();
            if (itemCount == 0) {
                return;
            }
            int lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).
                    findLastVisibleItemPosition();

            // start loading when within the last 4 items
            if (lastVisiblePosition > itemCount - 4) {
                // With 20 messages, a last visible position of 17, 18 or 19 starts a load, since
                // it must exceed 16.
                mLoadMoreState = 1;
                mLoadMoreListener.onLoadMore();
            }
        }
    }

    /**
     * The state stays 1 after this call until loadMoreComplete or loadMoreEnd is called, so the
     * implementation decides when the next load can start.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

}
