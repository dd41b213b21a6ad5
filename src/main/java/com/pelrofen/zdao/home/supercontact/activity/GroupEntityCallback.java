/*
 * Second step of the group send check: it receives the loaded group, asks GroupManager for its
 * display name and passes on to GroupNameCallback, which reaches this callback's task.
 */
package com.pelrofen.zdao.home.supercontact.activity;

import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.db.entity.GroupInfoEntity;
import com.pelrofen.zdao.im.group.manager.GroupManager;

class GroupEntityCallback implements ResultCallback2<GroupInfoEntity> {
    final  GroupMemberTask task;

    GroupEntityCallback(GroupMemberTask task) {
        this.task = task;
    }

    @Override
    public void onResult(GroupInfoEntity groupInfo) {
        GroupManager.getInstance().getGroupDisplayName(groupInfo,
                new GroupNameCallback(this));
    }
}
