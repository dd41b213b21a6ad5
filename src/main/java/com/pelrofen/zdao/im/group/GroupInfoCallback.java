/*
 * Decides how to join once the group's details arrive, after the member and quota checks. A group
 * with a fee goes to payment. A group failing canManage goes to joinGroupWithPassword with
 * JoinResultCallback. Otherwise the invite type picks a direct add, the apply screen or a plain
 * join request on the list activity.
 */
package com.pelrofen.zdao.im.group;

import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.db.entity.GroupInfoEntity;
import com.pelrofen.zdao.db.entity.GroupInviteEntity;
import com.pelrofen.zdao.im.group.manager.GroupManager;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.NumberUtils;

class GroupInfoCallback implements ResultCallback2<GroupInfoEntity> {
    final GroupInviteListActivity listActivity;
    final int position;
    final GroupInviteEntity entity;

    GroupInfoCallback(GroupInviteListActivity groupInviteListActivity, int position,
                      GroupInviteEntity groupInviteEntity) {
        this.listActivity = groupInviteListActivity;
        this.position = position;
        this.entity = groupInviteEntity;
    }

    @Override
    public void onResult(GroupInfoEntity groupInfoEntity) {
        // A null group means it no longer exists, so the toast is shown and the row is dropped.
        if (groupInfoEntity == null) {
            CommonUtils.showToast("该群已解散");
            listActivity.removeItem(position);
            return;
        }

        if (CommonUtils.isFinished(listActivity)) {
            return;
        }

        boolean vip = GroupManager.getInstance().hasOwner
                (groupInfoEntity);

        boolean unNeedCheck = GroupManager.getInstance().canManage
                (groupInfoEntity);

        // The fee is checked first, so a group with a fee always goes to payment; for example "10"
        // parses to 10.0 and opens the pay dialog, while "0" falls through to the next checks.
        if (NumberUtils.parseDouble(groupInfoEntity.getFee()) > 0.0) {
            listActivity.showPayDialog(entity, position, groupInfoEntity
                    .getFee());
        } else if (!unNeedCheck) {
            GroupManager.getInstance().joinGroupWithPassword(groupInfoEntity,
                    entity.opId, new JoinResultCallback(this));
        } else if (CommonUtils.isEqual("group_owner", entity.inviteType)) {
            // Owner invites without an opId are added through the operator's id; owner invites
            // with an opId become a join request.
            if (CommonUtils.isEmpty(entity.getOpId())) {
                listActivity.addGroupMember(entity, entity
                        .operatorCpId, position);
            } else {
                listActivity.sendJoinRequest(entity
                        .getGroupId(), entity.getOpId(), position);
            }
        } else if (CommonUtils.isEqual("group_member", entity.inviteType) && vip) {
            ApplyJoinGroupActivity.startForResult(listActivity, entity, position);
        } else {
            listActivity.sendJoinRequest(entity.getGroupId()
                    , entity.getOpId(), position);
        }
    }
}
