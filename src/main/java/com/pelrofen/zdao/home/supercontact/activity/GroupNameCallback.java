/*
 * Last step of the group send check: it forwards the resolved group display name to the callback
 * held by the originating GroupMemberTask.
 */
package com.pelrofen.zdao.home.supercontact.activity;

import com.pelrofen.zdao.base.ResultCallback2;

class GroupNameCallback implements ResultCallback2<String> {
    final  GroupEntityCallback entityCallback;

    GroupNameCallback(GroupEntityCallback entityCallback) {
        this.entityCallback = entityCallback;
    }

    @Override
    public void onResult(String groupName) {
        entityCallback.task.callback.onResult(groupName);
    }
}
