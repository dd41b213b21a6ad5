/*
 * Multi-type RecyclerView adapter that maps an integer item type to a layout and to a bind method
 * on RecentContactViewHolder. Each row is a MessageItem holding that type and a payload: a
 * ConversationState, a group list entry or a relation group item. createItem picks the type for
 * conversations. Changes that may arrive while the RecyclerView is computing a layout (adding,
 * removing, replacing data, ending load-more, refreshing a row) are posted 10 ms later on the main
 * thread instead of running at once. Lookup helpers scan the rows for a conversation by target id
 * and type, or count the pinned ones.
 */
package com.pelrofen.zdao.im.msglist;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.home.main.entity.RelationGroupEntity;
import com.pelrofen.zdao.home.supercontact.entity.GrouplistEntity;
import com.pelrofen.zdao.rongim.RongIMManager;
import com.pelrofen.zdao.im.entity.ConversationState;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.MainThreadExecutor;

import io.rong.imlib.model.Conversation;

import java.util.List;

public class MessageAdapter extends BaseMultiItemQuickAdapter<MessageAdapter.MessageItem, RecentContactViewHolder> {
    /**
     * Types 2, 3 and 8 through 11 share item_message_system but get different bind calls in
     * convert. The type numbers must match those chosen in createItem and the type 7 used by
     * GroupMessageFragment.
     */
    public MessageAdapter(List<MessageItem> data) {
        super(data);
        addItemType(0, R.layout.item_message);
        addItemType(1, R.layout.item_people);
        addItemType(2, R.layout.item_message_system);
        addItemType(3, R.layout.item_message_system);
        addItemType(4, R.layout.item_group_message);
        addItemType(5, R.layout.item_system_first_chat);
        addItemType(6, R.layout.item_message_new);
        addItemType(7, R.layout.item_group_in_super_contact);
        addItemType(8, R.layout.item_message_system);
        addItemType(9, R.layout.item_message_system);
        addItemType(10, R.layout.item_message_system);
        addItemType(11, R.layout.item_message_system);
    }

    @Override
    public void addData(int position, final MessageItem data) {
        // When the RecyclerView reports isComputingLayout(), the change is posted to run 10 ms later on the main
        // thread instead of being applied now. Any exception from the deferred call is logged and
        // dropped, so the caller never sees it.
        if (getRecyclerView() != null && getRecyclerView().isComputingLayout()) {
            MainThreadExecutor.getInstance().executeDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        MessageAdapter.super.addData(position, data);
                    } catch (Exception e) {
                        LogUtil.error("MessageAdapter", "addData", e);
                    }
                }
            }, 10L);
        } else {
            super.addData(position, data);
        }
    }

    /**
     * Type 5 binds nothing beyond its layout. The positions passed to the holder come from indexOf
     * on the data list, which scans linearly and returns the first equal item.
     */
    @Override
    protected void convert(RecentContactViewHolder helper, MessageAdapter.MessageItem item) {
        switch (item.getItemType()) {
            case 0:
                helper.bind((ConversationState) item.getData(), getData().indexOf(item));
                break;
            case 1:
                helper.bindCompanyChange((RelationGroupEntity.RelationGroupItem) item.getData());
                break;
            case 2:
                helper.bindFoundTeam((ConversationState) item.getData());
                break;
            case 3:
                helper.bindGroupNoticeItem((ConversationState) item.getData());
                break;
            case 4:
                helper.bindConversationItem((ConversationState) item.getData(), getData().indexOf(item));
                break;
            case 5:
                break;
            case 6:
                helper.bind((ConversationState) item.getData(), getData().indexOf(item));
                helper.addRemoveClick();
                break;
            case 7:
                helper.bindGroupListItem((GrouplistEntity.GroupListItem) item.getData(), getData().indexOf(item));
                break;
            case 8:
                helper.bindGroupNotice();
                break;
            case 9:
                helper.bindMonitorReport();
                break;
            case 10:
                helper.bindWorkSubscription();
                break;
            case 11:
                helper.bindOfficialMessage((ConversationState) item.getData());
                break;
        }
    }

    @Override
    public MessageItem getItem(int position) {
        return super.getItem(position);
    }

    /**
     * Returns the data-list index, without header offset, of the first row whose conversation
     * matches both type and target id, or -1. Rows that are not conversations return no
     * conversation and are skipped.
     */
    public int findConversationPosition(String targetId, Conversation.ConversationType conversationType) {
        if (!CommonUtil.isEmpty(getData())) {
            for (int i = 0; i < getData().size(); i++) {
                MessageItem item = getData().get(i);
                if (item != null) {
                    Conversation conversation = item.getConversation();
                    if (conversation != null && conversation.getConversationType() == conversationType) {
                        if (CommonUtil.textEquals(conversation.getTargetId(), targetId)) {
                            return i;
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Counts rows whose conversation is pinned; group list and relation rows have no conversation
     * and never count.
     */
    public int getTopCount() {
        int result = 0;
        if (!CommonUtil.isEmpty(getData())) {
            for (int i = 0; i < getData().size(); i++) {
                MessageItem item = getData().get(i);
                if (item != null) {
                    Conversation conversation = item.getConversation();
                    if (conversation != null && conversation.isTop()) {
                        result++;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Same 10 ms main-thread deferral as addData, applied to finishing a load-more page.
     */
    @Override
    public void loadMoreComplete() {
        if (getRecyclerView() != null && getRecyclerView().isComputingLayout()) {
            MainThreadExecutor.getInstance().executeDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        MessageAdapter.super.loadMoreComplete();
                    } catch (Exception e) {
                        LogUtil.error("MessageAdapter", "loadMoreComplete", e);
                    }
                }
            }, 10L);
        } else {
            super.loadMoreComplete();
        }
    }

    /**
     * gone is captured and passed unchanged to the deferred call.
     */
    @Override
    public void loadMoreEnd(boolean gone) {
        if (getRecyclerView() != null && getRecyclerView().isComputingLayout()) {
            MainThreadExecutor.getInstance().executeDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        MessageAdapter.super.loadMoreEnd(gone);
                    } catch (Exception e) {
                        LogUtil.error("MessageAdapter", "loadMoreEnd", e);
                    }
                }
            }, 10L);
        } else {
            super.loadMoreEnd(gone);
        }
    }

    /**
     * A conversation that is not found yields -1, which refreshItem ignores.
     */
    public void refreshConversation(String targetId, Conversation.ConversationType conversationType) {
        refreshItem(findConversationPosition(targetId, conversationType));
    }

    public void refreshItem(int position) {
        // Negative positions, such as -1 from a failed lookup, are ignored.
        if (position >= 0) {
            // Unlike the other deferred paths, the reposted call checks isComputingLayout() again, so it keeps
            // retrying every 10 ms until the check fails.
            if (getRecyclerView() != null && getRecyclerView().isComputingLayout()) {
                MainThreadExecutor.getInstance().executeDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshItem(position);
                    }
                }, 10L);
            } else {
                // Data index plus header count gives the adapter position; for example, data index
                // 2 with one header notifies position 3.
                notifyItemChanged(position + getHeaderLayoutCount());
            }
        }
    }

    /**
     * Nothing happens when no row matches; otherwise the found data index goes to remove.
     */
    public void removeConversation(Conversation.ConversationType conversationType, String targetId) {
        int pos = findConversationPosition(targetId, conversationType);
        if (pos >= 0) {
            remove(pos);
        }
    }

    /**
     * This changes mData directly and calls notifyDataSetChanged, with no isComputingLayout() deferral. The break
     * right after the removal stops the for-each loop from continuing over the changed list. Only
     * the first matching group is removed.
     */
    public void removeGroup(String groupId) {
        if (mData != null) {
            for (MessageItem m :
                    mData) {
                Object data = m.getData();
                if (data instanceof GrouplistEntity.GroupListItem) {
                    if (CommonUtil.textEquals(((GrouplistEntity.GroupListItem) data).getGroupId(), groupId)) {
                        mData.remove(m);
                        notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /**
     * The position captured now is the one used when the deferred call runs.
     */
    @Override
    public void remove(final int position) {
        if (getRecyclerView() != null && getRecyclerView().isComputingLayout()) {
            MainThreadExecutor.getInstance().executeDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        MessageAdapter.super.remove(position);
                    } catch (Exception e) {
                        LogUtil.error("MessageAdapter", "remove", e);
                    }
                }
            }, 10L);
        } else {
            super.remove(position);
        }
    }

    /**
     * The given list is captured and installed later when deferred; null clears the rows, as on
     * logout.
     */
    @Override
    public void setNewData(final List<MessageItem> data) {
        if (getRecyclerView() != null && getRecyclerView().isComputingLayout()) {
            MainThreadExecutor.getInstance().executeDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        MessageAdapter.super.setNewData(data);
                    } catch (Exception e) {
                        LogUtil.error("MessageAdapter", "setNewData", e);
                    }
                }
            }, 10L);
        } else {
            super.setNewData(data);
        }
    }

    /**
     * Row model: type selects the layout and bind path in convert, and data is the payload that
     * convert casts to match that type.
     */
    public static class MessageItem implements MultiItemEntity {
        private int type;
        private Object data;

        public MessageItem(int type, Object data) {
            this.type = type;
            this.data = data;
        }

        /**
         * Private conversations become type 0 and group ones type 4. System ones become 3, 2, 8,
         * 5, 9 or 10 by target id, checked in that order, with 11 as the fallback. A missing
         * conversation keeps type NONE and falls through, as does any other type, so null is
         * returned.
         */
        public static MessageItem createItem(ConversationState cState) {
            Conversation c = cState.getConversation();
            Conversation.ConversationType type = Conversation.ConversationType.NONE;
            String targetId = null;
            if (c != null) {
                type = c.getConversationType();
                targetId = c.getTargetId();
            }
            if (type == Conversation.ConversationType.PRIVATE) {
                return new MessageAdapter.MessageItem(0, cState);
            } else if (type == Conversation.ConversationType.GROUP) {
                return new MessageAdapter.MessageItem(4, cState);
            } else if (type == Conversation.ConversationType.SYSTEM) {
                if (CommonUtil.textEquals(targetId, RongIMManager.ENV_KEY_3)) {
                    return new MessageAdapter.MessageItem(3, cState);
                } else if (CommonUtil.textEquals(targetId, RongIMManager.ENV_KEY_1)) {
                    return new MessageAdapter.MessageItem(2, cState);
                } else if (CommonUtil.textEquals(targetId, "\u7fa4\u63a8\u8350")) {
                    return new MessageAdapter.MessageItem(8, cState);
                } else if (CommonUtil.textEquals(targetId, "first_chat")) {
                    return new MessageAdapter.MessageItem(5, cState);
                } else if (CommonUtil.textEquals(targetId, RongIMManager.ENV_KEY_4)) {
                    return new MessageAdapter.MessageItem(9, cState);
                } else if (CommonUtil.textEquals(targetId, "\u5de5\u4f5c\u76d1\u63a7")) {
                    return new MessageAdapter.MessageItem(10, cState);
                } else {
                    return new MessageAdapter.MessageItem(11, cState);
                }
            }
            return null;
        }

        /**
         * Returns null for group list and relation rows, which is how findConversationPosition and
         * getTopCount skip them.
         */
        public Conversation getConversation() {
            if (data instanceof ConversationState) {
                return ((ConversationState) data).getConversation();
            }
            return null;
        }

        @Override
        public int getItemType() {
            return type;
        }

        public Object getData() {
            return data;
        }
    }
}
