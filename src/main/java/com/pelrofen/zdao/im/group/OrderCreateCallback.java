/*
 * Handles the response to creating an order for a group with a fee. A returned order id starts
 * payment through PayWayManager with the invite's fee. Some failure codes retry as a plain join
 * request or show a message.
 */
package com.pelrofen.zdao.im.group;

import android.content.Context;

import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.wallet.manager.PayWayManager;

class OrderCreateCallback extends DefaultCallback<JsonObject> {
    final InviteOrderCallback inviteCallback;

    OrderCreateCallback(InviteOrderCallback orderCallback) {
        this.inviteCallback = orderCallback;
    }


    @Override
    public void onSuccess(BaseEntity<JsonObject> entity) {
        super.onSuccess(entity);
        // Skips payment if the activity finished while the order was being created.
        if (CommonUtils.isFinished(inviteCallback.listActivity)) {
            return;
        }
        // A response without order_id starts no payment and shows nothing.
        if (entity != null && entity.getData() != null && entity.getData().has("order_id")) {
            String orderId = entity.getData().get("order_id").getAsString();
            new PayWayManager(inviteCallback.listActivity, orderId, inviteCallback.fee,
                    "去支付", "", new PayResultCallback(this),
                    null).startPay();
        }
    }


    @Override
    public void onFailure(Context context, int code, ErrorData error) {
        super.onFailure(context, code, error);
        // Error 2021 falls back to a join request for the same row, and 387 shows its message;
        // other codes get only the base class handling.
        if (error.getErrCode() == 2021) {
            inviteCallback.listActivity.sendJoinRequest(inviteCallback.entity
                            .getGroupId(), inviteCallback.entity.getOpId(),
                    inviteCallback.position);
        } else if (error.getErrCode() == 387) {
            CommonUtils.showToast(R.string.error_387);
        }
    }
}
