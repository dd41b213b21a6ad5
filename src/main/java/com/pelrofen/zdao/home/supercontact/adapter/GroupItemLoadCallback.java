/*
 * Handles the result of a group lookup for one reused list row and fills the row only if it still
 * shows that group. It compares the row's itemView tag with the loaded group id. It then asks
 * GroupManager for the display name through a GroupNameLoadCallback, which reads this callback's
 * holder and targetId. It also marks groups created by the current account, loads the group
 * avatar, and shows the paid badge when the fee is above zero.
 */
package com.pelrofen.zdao.home.supercontact.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.db.entity.GroupInfoEntity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.im.group.manager.GroupManager;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.NumberUtils;

class GroupItemLoadCallback implements ResultCallback2<GroupInfoEntity> {
    /**
     * Row being filled; it may be rebound to another conversation before the result arrives.
     */
    final BaseViewHolder holder;
    final String targetId;

    GroupItemLoadCallback(SelectFriendAdapter adapter, BaseViewHolder holder, String targetId) {
        this.holder = holder;
        this.targetId = targetId;
    }

    @Override
    public void onResult(GroupInfoEntity groupEntity) {
        // Rows are recycled, so the tag set at bind time must still equal the loaded group id; a
        // null result or a mismatch leaves the row untouched.
        if (groupEntity != null && CommonUtils.objectsEqual(this.holder.itemView.getTag(), groupEntity.getGroupId())) {
            GroupManager.getInstance().getGroupDisplayName(groupEntity, new GroupNameLoadCallback(this));
            if (CommonUtils.textEquals(groupEntity.getCreateId(), AccountManager2.getInstance().getRongAccountId())) {
                this.holder.setVisible(R.id.tv_mine_create, true);
            } else {
                this.holder.setVisible(R.id.tv_mine_create, false);
            }
            this.holder.setVisible(R.id.tv_group_pay, false);
            ImageView ivGroupAvatar = (ImageView) this.holder.getView(R.id.iv_avatar);
            ImageLoader.loadImageResized(this.holder.itemView.getContext(), groupEntity.getGroupAvatar(), R.drawable.ic_group_invite, ivGroupAvatar, 46);
            this.holder.setVisible(R.id.tv_group_pay, NumberUtils.toDouble(groupEntity.getFee()) > 0.0d);
        }
    }
}
