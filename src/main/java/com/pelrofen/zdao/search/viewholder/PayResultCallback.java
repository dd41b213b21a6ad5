/*
 * Last step of the paid-join chain: after a successful payment it walks back through
 * PayOrderCallback and JoinCallback to call the holder's applyJoinGroup with the group id.
 */
package com.pelrofen.zdao.search.viewholder;

import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.eventbus.TextHolderEvent;

class PayResultCallback implements ResultCallback2<Boolean> {

    final PayOrderCallback payOrderCallback;

    PayResultCallback(final PayOrderCallback payOrderCallback) {
        this.payOrderCallback = payOrderCallback;
    }

    @Override
    public void onResult(Boolean aBoolean) {
        // A null or false result leaves the join unapplied.
        if (aBoolean == null || !aBoolean) {
            return;
        }
        // 申请加入
        payOrderCallback.joinCallback.holder.applyJoinGroup(new TextHolderEvent.TextHolder(payOrderCallback.joinCallback.groupId));
    }
}
