/*
 * Fee dialog callback that ignores the value it receives and asks the server to create a group
 * order for the activity's groupId, opId and inviteCpId, keeping fee for the payment step.
 */
package com.pelrofen.zdao.im.group;

import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.base.ResultCallback2;

class OrderRequester implements ResultCallback2 {
    final GroupInviteActivity groupInviteActivity;
    final String fee;
    OrderRequester(GroupInviteActivity outer, String orderFee) {
        groupInviteActivity = outer;
        fee = orderFee;
    }

    @Override
    public void onResult(Object object) {
        YemaiApiClient.getInstance().createGroupOrder(
                groupInviteActivity.groupId, groupInviteActivity.opId, groupInviteActivity.inviteCpId, new OrderResponseCallback(this));
    }
}
