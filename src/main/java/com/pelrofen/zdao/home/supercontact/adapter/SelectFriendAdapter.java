/*
 * Multi-type list adapter that shows private and group conversations for picking contacts. Before
 * each asynchronous lookup starts, the row's itemView is tagged with the conversation's target id.
 * Each callback checks that tag, so a recycled row is not overwritten by a late result. Private
 * rows are dimmed and made unclickable when the user is unknown, when ContactSelectManager reports
 * that no refresh is needed, or when the user type is nonzero. Their check icon mirrors the
 * selection held in ContactSelectManager, which toggleSelect changes before asking for the row to
 * be redrawn.
 */
package com.pelrofen.zdao.home.supercontact.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.im.entity.UserInfo2;
import com.pelrofen.zdao.im.group.manager.GroupManager;
import com.pelrofen.zdao.im.group.manager.ImUserManager;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.supercontact.select.ContactSelectManager;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.RoundRectImageView;
import com.pelrofen.zdao.view.dialog.VipConstraintDialog;

import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * 选择好友列表
 */
public final class SelectFriendAdapter extends BaseMultiItemQuickAdapter<SelectFriendAdapter.SelectFriendItem, BaseViewHolder> {
    /**
     * Only decides whether private rows show the check icon; it is set after the delegating
     * constructor has run.
     */
    private boolean showCheckbox;//是否显示多选框

    public SelectFriendAdapter(boolean showCheckbox) {
        // Delegates with null data so both item layouts are registered before the flag is stored.
        this(null);
        this.showCheckbox = showCheckbox;
    }

    public SelectFriendAdapter(List<SelectFriendItem> data) {
        super(data);
        // Item type picks the layout: TYPE_PRIVATE rows use item_select_people and TYPE_GROUP rows
        // use item_group_in_select; getItemType maps each conversation to one of them.
        addItemType(SelectFriendItem.TYPE_PRIVATE, R.layout.item_select_people);
        addItemType(SelectFriendItem.TYPE_GROUP, R.layout.item_group_in_select);
    }


    @Override
    protected void convert(BaseViewHolder helper, SelectFriendItem item) {
        // Null items bind nothing, so the row keeps whatever it showed when last bound.
        if (item != null && item.getItemType() == SelectFriendItem.TYPE_PRIVATE) {
            bindPrivateItem(helper, item.conversation);
        } else if (item != null && item.getItemType() == SelectFriendItem.TYPE_GROUP) {
            bindGroupItem(helper, item.conversation);
        }
    }

    private void bindGroupItem(final BaseViewHolder holder, Conversation conversation) {
        final String targetId = conversation.getTargetId();
        // This tag is the key that GroupItemLoadCallback and GroupNameLoadCallback compare against
        // when their results arrive.
        holder.itemView.setTag(targetId);
        holder.setTag(R.id.tv_name, targetId);
        GroupManager.getInstance().loadGroup(targetId, new GroupItemLoadCallback(this, holder, targetId));
    }

    private void bindPrivateItem(final BaseViewHolder holder, Conversation conversation) {
        final String targetId = conversation.getTargetId();
        holder.itemView.setTag(targetId);
        ImUserManager.getInstance().fetchUser(targetId, new ResultCallback2<UserInfo2>() {
            @Override
            public void onResult(UserInfo2 userInfo) {
                // UI和用户不匹配，直接结束任务
                if (!CommonUtils.objectsEqual(holder.itemView.getTag(), targetId)) {
                    return;
                }

                // The row is greyed out and unclickable when needsRefresh returns false for the
                // user's cpId; toggleSelect skips such users as well.
                if (userInfo != null && !ContactSelectManager.getInstance().needsRefresh(userInfo.getCpId())) {
                    holder.itemView.setClickable(false);
                    holder.itemView.setAlpha(0.5f);
                } else {
                    holder.itemView.setClickable(true);
                    holder.itemView.setAlpha(1.0f);
                }

                // This runs after the previous branch, so a nonzero user type disables the row
                // even when the branch above enabled it.
                if (userInfo != null && userInfo.getUserType() != 0) {
                    holder.itemView.setClickable(false);
                    holder.itemView.setAlpha(0.5f);
                }

                holder.setVisible(R.id.icon_is_checked, showCheckbox);

                RoundRectImageView avatar = holder.getView(R.id.icon_avatar);
                // Unknown user: show the placeholder name, its first character as a text avatar
                // and an empty check icon. Any exception from these steps is swallowed, and the
                // method returns before the normal binding.
                if (userInfo == null) {
                    try {
                        holder.itemView.setClickable(false);
                        holder.itemView.setAlpha(0.5f);
                        String name = CommonUtils.getString(R.string.non_name);
                        holder.setText(R.id.tv_name, name);
                        holder.setText(R.id.tv_job_company, "");
                        avatar.setTextAvatar(name.substring(0, 1), name);
                        holder.setText(R.id.icon_is_checked, R.string.icon_font_checkcircle_nf);
                    } catch (Exception e) {

                    }
                    return;
                }

                holder.setText(R.id.tv_name, CommonUtils.isEmpty(userInfo.getName()) ? CommonUtils.getString(R.string.non_name) : userInfo.getName());
                // Builds the subtitle: position P and company C give "P | C"; when only one of
                // them is present, it appears alone without the separator.
                StringBuilder builder = new StringBuilder();
                if (!CommonUtils.isEmpty(userInfo.getPosition())) {
                    builder.append(userInfo.getPosition());
                    if (!CommonUtils.isEmpty(userInfo.getCompanyName())) {
                        builder.append(" | ");
                    }
                }

                if (!CommonUtils.isEmpty(userInfo.getCompanyName())) {
                    builder.append(userInfo.getCompanyName());
                }
                holder.setText(R.id.tv_job_company, builder.toString());

                // A text avatar from the name's first character is used only when there is no
                // avatar URL and the name is not empty; otherwise the URL goes to the image loader
                // with a default drawable.
                if (CommonUtils.isEmpty(userInfo.getAvatar()) && !CommonUtils.isEmpty(userInfo.getName())) {
                    avatar.setTextAvatar(userInfo.getName().substring(0, 1), userInfo.getName());
                } else {
                    ImageLoader.loadAvatarSmall(avatar.getContext(), userInfo.getAvatar(), R.drawable.img_default_avatar_46, avatar);
                }

                // The checked state comes from ContactSelectManager's shared selection, not from
                // the item.
                if (ContactSelectManager.getInstance().containsCpId(userInfo.getCpId())) {
                    holder.setText(R.id.icon_is_checked, R.string.icon_font_checkcircle);
                    holder.setTextColor(R.id.icon_is_checked, CommonUtils.getColor(R.color.color_theme_4_0));
                } else {
                    holder.setText(R.id.icon_is_checked, R.string.icon_font_checkcircle_nf);
                    holder.setTextColor(R.id.icon_is_checked, CommonUtils.getColor(R.color.color_CCCCCC));
                }
            }
        });
    }

    /**
     * Toggles the selection of the private contact at a data position; out-of-range positions,
     * null items and group items do nothing.
     */
    public void toggleSelect(int position) {
        if (!CommonUtils.isListEmpty(getData()) && getData().size() > position && position >= 0) {
            SelectFriendItem data = getData().get(position);
            if (data != null && data.getConversationType() == Conversation.ConversationType.PRIVATE) {
                final String targetId = data.getTargetId();
                // The selection changes inside the fetch callback. Unknown users and users for
                // whom needsRefresh is false are skipped. Selected users are removed, and new
                // users are added unless the selection is full, in which case the invite limit
                // dialog is shown.
                ImUserManager.getInstance().fetchUser(targetId, new ResultCallback2<UserInfo2>() {
                    @Override
                    public void onResult(UserInfo2 userInfo) {
                        if (userInfo == null) {
                            return;
                        }
                        if (!ContactSelectManager.getInstance().needsRefresh(userInfo.getCpId())) {
                            return;
                        }

                        boolean isContain = ContactSelectManager.getInstance().containsCpId(userInfo.getCpId());
                        if (isContain) {
                            ContactSelectManager.getInstance().removeByImEntity(userInfo);
                        } else {
                            if (ContactSelectManager.getInstance().isFull()) {
                                VipConstraintDialog.showGroupInviteLimit(mContext);
                            } else {
                                ContactSelectManager.getInstance().addFromImEntity(userInfo);
                            }
                        }
                    }
                });
                // Header views shift adapter positions, so data position 2 with one header
                // refreshes adapter position 3; this call is made right after fetchUser is
                // started.
                notifyItemChanged(position + getHeaderLayoutCount());
            }
        }
    }

    /**
     * Wraps one conversation; a null conversation gives a null type and a null target id.
     */
    public static class SelectFriendItem implements MultiItemEntity {
        public static final int TYPE_PRIVATE = 0;
        public static final int TYPE_GROUP = 1;

        private Conversation conversation;

        public SelectFriendItem(Conversation conversation) {
            this.conversation = conversation;
        }

        public Conversation.ConversationType getConversationType() {
            return conversation != null ? conversation.getConversationType() : null;
        }

        public String getTargetId() {
            return conversation != null ? conversation.getTargetId() : null;
        }

        @Override
        public int getItemType() {
            // Only GROUP conversations map to TYPE_GROUP; private ones, all other types and a null
            // conversation map to TYPE_PRIVATE.
            if (conversation != null && conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
                return TYPE_PRIVATE;
            }

            if (conversation != null && conversation.getConversationType() == Conversation.ConversationType.GROUP) {
                return TYPE_GROUP;
            }
            return TYPE_PRIVATE;
        }
    }
}
