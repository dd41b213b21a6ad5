/*
 * First step after the join tap on an "invite" row. If the group check says the user is already a
 * member, the invite is marked handled, its row is removed and the group chat opens. Otherwise it
 * asks for the remaining application count through CheckCountCallback, which reads this object's
 * three fields to continue.
 */
package com.pelrofen.zdao.im.group;

import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.db.entity.GroupInviteEntity;
import com.pelrofen.zdao.im.group.entity.GroupCheckData;
import com.pelrofen.zdao.im.group.manager.GroupInviteManager;
import com.pelrofen.zdao.im.group.manager.GroupManager;
import com.pelrofen.zdao.im.msgdetail.activity.GroupChatDetailActivity;

class GroupCheckCallback implements ResultCallback2<GroupCheckData.GroupCheckInfo> {
    final GroupInviteListActivity listActivity;
    final GroupInviteEntity entity;
    final int position;

    GroupCheckCallback(GroupInviteListActivity groupInviteListActivity,
                       GroupInviteEntity inviteEntity, int position) {
        this.listActivity = groupInviteListActivity;
        this.entity = inviteEntity;
        this.position = position;
    }

    @Override
    public void onResult(GroupCheckData.GroupCheckInfo groupCheckInfo) {
        // A null check result is treated the same as not being a member.
        if (groupCheckInfo != null && groupCheckInfo.isMember()) {
            GroupInviteManager.getInstance().markHandled(entity.getRowId());
            listActivity.removeItem(position);
            GroupChatDetailActivity.start(listActivity, entity.groupId);
            return;
        }
        GroupManager.getInstance().getApplyInviteCount(new CheckCountCallback(this));
    }
}
