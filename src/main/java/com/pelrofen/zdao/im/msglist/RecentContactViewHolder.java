/*
 * Fills reused list rows from several sources. Conversation rows first bind the latest message,
 * time and unread count, then fetch the user or group asynchronously for the name and avatar.
 * bindLastMessage stores the Conversation as the row's tag, and every callback checks isStill
 * before writing, so a reply meant for a row that has since been recycled to another conversation
 * is dropped. System entries share the row layout through bindSystemEntry, while group-list and
 * company rows set their own fields without any callback.
 */
package com.pelrofen.zdao.im.msglist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.db.entity.GroupInfoEntity;
import com.pelrofen.zdao.home.main.entity.RelationGroupEntity;
import com.pelrofen.zdao.home.supercontact.entity.GrouplistEntity;
import com.pelrofen.zdao.im.entity.ConversationState;
import com.pelrofen.zdao.im.entity.UserInfo2;
import com.pelrofen.zdao.im.group.manager.GroupManager;
import com.pelrofen.zdao.im.group.manager.ImUserManager;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.rongim.MessageDeliveryManager;
import com.pelrofen.zdao.rongim.RongIMManager;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.TimeUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * One row of the message tab or of a group list: a conversation (name, avatar, last message,
 * time and unread count), one of the fixed system entries, a company change or a group.
 */
public class RecentContactViewHolder extends BaseViewHolder {

    public RecentContactViewHolder(View view) {
        super(view);
    }

    /** A private chat; position is the row's index in the data list. */
    public void bind(final ConversationState state, int position) {
        final Conversation conversation = state.getConversation();
        bindLastMessage(conversation);
        // The target id stands in as the name until the user record arrives.
        setText(R.id.tv_name, conversation.getTargetId());
        final ImageView avatar = getView(R.id.iv_avatar);
        ImUserManager.getInstance().fetchUser(conversation.getTargetId(), new ResultCallback2<UserInfo2>() {
            @Override
            public void onResult(UserInfo2 user) {
                // A null user leaves the target id and the default avatar in place.
                if (user == null || !isStill(conversation)) {
                    return;
                }
                // The fetched user is passed to the state before the row is drawn from it.
                state.onUserInfo(user);
                // An empty name shows the non_name text.
                setText(R.id.tv_name, CommonUtil.isEmpty(user.getName())
                        ? CommonUtil.getString(R.string.non_name) : user.getName());
                ImageLoader.loadAvatarSmall(avatar.getContext(), user.getAvatar(), R.drawable.img_default_avatar_50, avatar);
            }
        });
    }

    /** A group chat. */
    public void bindConversationItem(ConversationState state, int position) {
        final Conversation conversation = state.getConversation();
        bindLastMessage(conversation);
        // The default group name stays until GroupManager returns the group and its display name.
        setText(R.id.tv_name, R.string.group_default_name);
        final ImageView avatar = getView(R.id.iv_avatar);
        GroupManager.getInstance().loadGroup(conversation.getTargetId(), new ResultCallback2<GroupInfoEntity>() {
            @Override
            public void onResult(GroupInfoEntity group) {
                if (group == null || !isStill(conversation)) {
                    return;
                }
                ImageLoader.loadAvatarSmall(avatar.getContext(), group.getGroupAvatar(), R.drawable.ic_group_invite, avatar);
                // The display name is a second asynchronous step, so the row is checked again in
                // its own callback.
                GroupManager.getInstance().getGroupDisplayName(group, new ResultCallback2<String>() {
                    @Override
                    public void onResult(String name) {
                        if (isStill(conversation)) {
                            setText(R.id.tv_name, name);
                        }
                    }
                });
            }
        });
    }

    public void bindCompanyChange(RelationGroupEntity.RelationGroupItem item) {
        // A null item returns and leaves whatever the row showed before.
        if (item == null) {
            return;
        }
        setText(R.id.tv_name, item.getTitle());
        setText(R.id.tv_company, item.getCompany());
        setText(R.id.tv_position, item.getPosition());
    }

    public void bindFoundTeam(ConversationState state) {
        bindSystemEntry(R.string.msg_entry_found_team, state.getConversation());
    }

    public void bindGroupNoticeItem(ConversationState state) {
        bindSystemEntry(R.string.group_message_inform, state.getConversation());
    }

    public void bindOfficialMessage(ConversationState state) {
        bindSystemEntry(R.string.msg_entry_official, state.getConversation());
    }

    public void bindGroupNotice() {
        // Entries with no conversation get blank content and time and no unread badge.
        bindSystemEntry(R.string.msg_entry_group_recommend, null);
    }

    public void bindMonitorReport() {
        bindSystemEntry(R.string.msg_entry_monitor_report, null);
    }

    public void bindWorkSubscription() {
        bindSystemEntry(R.string.msg_entry_work_subscription, null);
    }

    /** A group of a group list; the public switch is a child click of the row. */
    public void bindGroupListItem(GrouplistEntity.GroupListItem item, int position) {
        if (item == null) {
            return;
        }
        setText(R.id.tv_name, item.getGroupName());
        ImageView avatar = getView(R.id.iv_avatar);
        ImageLoader.loadAvatarSmall(avatar.getContext(), item.getGroupAvatar(), R.drawable.ic_group_invite, avatar);
        // The label tells whether the group is shown in the profile.
        setText(R.id.tv_public, item.getIsPublic() ? R.string.public_in_profile_success : R.string.public_beyond_profile_success);
        // Taps on tv_public come through the adapter's child-click listener with this row's
        // position.
        addOnClickListener(R.id.tv_public);
    }

    /** The "new message" row can be removed with its own button. */
    public void addRemoveClick() {
        addOnClickListener(R.id.tv_remove);
    }

    private void bindSystemEntry(int titleRes, Conversation conversation) {
        setText(R.id.tv_name, titleRes);
        if (conversation != null) {
            bindLastMessage(conversation);
        } else {
            // Cleared explicitly because the row may be recycled from a conversation that filled
            // these views.
            setText(R.id.tv_content, "");
            setText(R.id.tv_time, "");
            setVisible(R.id.tv_unread, false);
        }
    }

    private void bindLastMessage(final Conversation conversation) {
        // Set before any asynchronous call, so every callback started below and in the bind
        // methods compares against this conversation.
        itemView.setTag(conversation);
        com.pelrofen.zdao.im.entity.Message latest = RongIMManager.getIMMessage(conversation.getLatestMessage());
        // No latest message, or no summary for its type, gives empty content.
        String summary = latest == null ? null : MessageDeliveryManager.getInstance().getMessageSummary(latest.getMsgType(), latest);
        setText(R.id.tv_content, summary == null ? "" : summary);
        long time = conversation.getSentTime();
        // A sent time of 0 or less leaves the time blank.
        setText(R.id.tv_time, time > 0 ? TimeUtil.formatDateTime(time) : "");
        final TextView unreadView = getView(R.id.tv_unread);
        // Hidden until the count arrives, so a recycled row does not show the previous
        // conversation's badge in the meantime.
        unreadView.setVisibility(View.GONE);
        RongIMClient.getInstance().getUnreadCount(conversation.getConversationType(), conversation.getTargetId(),
                new RongIMClient.ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer count) {
                        if (!isStill(conversation)) {
                            return;
                        }
                        boolean show = count != null && count > 0;
                        unreadView.setVisibility(show ? View.VISIBLE : View.GONE);
                        // Example: a count of 7 shows "7", 150 shows "99+", and 0 or null hides
                        // the badge.
                        unreadView.setText(show ? (count > 99 ? "99+" : String.valueOf(count)) : "");
                    }

                    // On error the badge stays hidden.
                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    /** The row still shows this conversation (it was not recycled for another meanwhile). */
    private boolean isStill(Conversation conversation) {
        // Compares by identity, so only the same Conversation object counts; a rebind with a new
        // object for the same target also drops the older callbacks.
        return itemView.getTag() == conversation;
    }
}
