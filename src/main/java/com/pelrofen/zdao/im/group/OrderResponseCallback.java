/*
 * Handles the create-order reply: a reply carrying order_id starts payment through a PayWayManager
 * stored on the activity, while two error codes either fall back to a direct join or show a toast.
 */
package com.pelrofen.zdao.im.group;

import android.content.Context;

import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.wallet.manager.PayWayManager;

class OrderResponseCallback extends ApiCallback<JsonObject> {
    final OrderRequester orderRequester;
    OrderResponseCallback(OrderRequester orderRequester) {
        this.orderRequester = orderRequester;
    }

    @Override
    public void onSuccess(BaseEntity<JsonObject> baseEntity) {
        super.onSuccess(baseEntity);
        // Runs after the base handling; a destroyed activity gets no payment screen, and a reply
        // without order_id ends the flow with nothing shown.
        if (CommonUtils.isActivityDestroyed(orderRequester.groupInviteActivity)) {
            return;
        }
        if (baseEntity != null && baseEntity.getData() != null &&
                baseEntity.getData().has("order_id")) {
            String orderId = baseEntity.getData().get("order_id").getAsString();
            // Stored on the activity so PayResultCallback can dismiss the pay dialog once payment
            // succeeds.
            orderRequester.groupInviteActivity.payManager = new PayWayManager(orderRequester.groupInviteActivity, orderId,
                    orderRequester.fee, "去支付", "", new PayResultCallback(this), null);
            orderRequester.groupInviteActivity.payManager.startPay();
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        super.onFailure(throwable);
        CommonUtils.showToast(CommonUtils.getFormattedString(R.string.network_fail));
    }

    @Override
    public void onError(Context context, int httpCode, ErrorData errorData) {
        super.onError(context, httpCode, errorData);
        // Code 2021 skips payment and joins directly with no password; 387 shows its own toast;
        // any other code gets only the default handling.
        if (errorData.getErrCode() == 2021) {
            orderRequester.groupInviteActivity.joinGroup(null);
        } else if (errorData.getErrCode() == 387) {
            CommonUtils.showToast(R.string.error_387);
        }
    }
}
