/*
 * Handles the create-order reply. A success whose data carries order_id starts payment through
 * PayWayManager, using the holder's item view for the Context and JoinCallback's price.
 * PayResultCallback receives the payment outcome.
 */
package com.pelrofen.zdao.search.viewholder;

import android.content.Context;

import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.wallet.manager.PayWayManager;

class PayOrderCallback extends DefaultCallback<JsonObject> {

    final JoinCallback joinCallback;

    PayOrderCallback(final JoinCallback joinCallback) {
        this.joinCallback = joinCallback;
    }

    @Override
    public void onSuccess(BaseEntity<JsonObject> entity) {
        super.onSuccess(entity);
        if (entity != null && entity.getData() != null) {
            JsonObject object = entity.getData();
            // Without an order_id nothing further happens: no payment starts, and only the base
            // callback's success handling has run.
            if (object.has("order_id")) {
                String orderId = object.get("order_id").getAsString();
                ResultCallback2<Boolean> actionListener = new PayResultCallback(this);
                PayWayManager manager = new PayWayManager(joinCallback.holder.itemView.getContext(), orderId,
                        joinCallback.price, "去支付", "", actionListener, null);
                manager.startPay();
            }
        }
    }

    @Override
    public void onFailure(Context context, int code, ErrorData<JsonObject> error) {
        super.onFailure(context, code, error);
        // Error code 387 gets its own toast string after the base failure handling; every other
        // code gets only the base handling.
        if (error.getErrCode() == 387) {
            CommonUtils.showToast(R.string.error_387);
        }
    }
}
