/*
 * Runs when the pay dialog reports back and ignores the value it receives. It creates a group
 * order for the invite's group, opId and operator, and OrderCreateCallback then reads this
 * object's fee, position and entity to pay or to fall back to a join request.
 */
package com.pelrofen.zdao.im.group;

import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.db.entity.GroupInviteEntity;

class InviteOrderCallback implements ResultCallback2 {
    final GroupInviteListActivity listActivity;
    final GroupInviteEntity entity;
    final String fee;
    final int position;

    InviteOrderCallback(GroupInviteListActivity listActivity,
                        GroupInviteEntity inviteEntity, String fee, int position) {
        this.listActivity = listActivity;
        this.entity = inviteEntity;
        this.fee = fee;
        this.position = position;
    }

    @Override
    public void onResult(Object o) {
        YemaiApiClient.getInstance().createGroupOrder(entity.getGroupId(), entity
                .getOpId(), entity.getOperatorCpId(), new OrderCreateCallback
                (this));
    }
}
