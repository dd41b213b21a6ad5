/*
 * Starts the group branch of the send check, handed by SelectFriendActivity to
 * GroupManager.checkCanSpeak. When called, it loads the group by id, and GroupEntityCallback then
 * GroupNameCallback deliver its display name to the stored callback.
 */
package com.pelrofen.zdao.home.supercontact.activity;

import com.pelrofen.zdao.base.ActionCallback;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.im.group.manager.GroupManager;

class GroupMemberTask implements ActionCallback {
    final String groupId;
    final  ResultCallback2<String> callback;

    GroupMemberTask(SelectFriendActivity activity,
                           String groupId, ResultCallback2<String> callback) {
        this.groupId = groupId;
        this.callback = callback;
    }

    @Override
    public void call() {
        GroupManager.getInstance().loadGroup(groupId, new GroupEntityCallback(this));
    }
}
