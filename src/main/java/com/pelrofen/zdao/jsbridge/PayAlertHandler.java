/*
 * Runs a membership payment requested by page script. The JSON parameters give an order id and a
 * trace id, and the order's status is queried first. On a reply with data, the order updates user
 * permissions, its product id is kept, and a PayWayManager is built and started with two
 * callbacks. choiceChannelCallback records the pay channel the user picks. requestPayCallback
 * shows a toast, traces, closes the payment dialog and answers the script with the result and
 * order number. Network failures answer with a JsError instead.
 */
package com.pelrofen.zdao.jsbridge;

import android.app.Activity;
import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.logagent.JsonBuilder;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.jsbridge.model.PayAlertResultData;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.UserPermissionUtil;
import com.pelrofen.zdao.vip.OrderManageEntity;
import com.pelrofen.zdao.wallet.manager.PayWayManager;

import java.io.Serializable;

import app.jsbridge.JsError;
import app.jsbridge.JsStringValue;
import app.jsbridge.ServerCallback;

public class PayAlertHandler extends BaseJsHandler {

    /**
     * Reset to 1 on every call and decremented by the first successful pay result, so the success
     * toast, trace and dialog dismissal happen once per call.
     */
    private int count;
    /**
     * Replaced by each status query that returns data and null until then, which is why
     * requestPayCallback checks it before dismissing.
     */
    PayWayManager payManager;
    /**
     * Starts at 1 and is never reset between calls, so a new payment begins with the channel
     * chosen last.
     */
    private int payChannel = 1;
    private String productId;
    /**
     * Shared across calls: a new request replaces it, so a payment still pending from an earlier
     * request answers through the newest callback.
     */
    private ServerCallback callback;
    private Activity activity;

    public PayAlertHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    void handleOnMainThread(ServerCallback serverCallback) {
        callback = serverCallback;
        String params = callback.getParams();
        // Invalid or empty parameters skip to the error log at the end and leave the script
        // unanswered.
        final OrderParams orderParams = GsonUtil.getGson().fromJson(params, OrderParams.class);
        if (orderParams != null) {
            count = 1;
            // With a null activity nothing runs and the script receives no answer.
            if (activity != null) {
                final ResultCallback2<Boolean> requestPayCallback = new ResultCallback2<Boolean>() {
                    @Override
                    public void onResult(Boolean isSuccess) {
                        // Example: a first result of true with count 1 gives the success toast,
                        // the pay_suc_toast trace and the dismissed dialog, and count drops to 0.
                        // A later result arrives with count 0 and shows the failure toast whatever
                        // its value. A false result while count is still 1 shows no toast. Every
                        // result is still sent to the script below.
                        if (count > 0) {
                            if (isSuccess) {
                                CommonUtil.showToast("开通会员成功");
                                JsonBuilder builder = LogAgent.json();
                                if (!CommonUtil.isEmpty(productId)) {
                                    builder.add("vip_id", productId);
                                }
                                if (payChannel != 0) {
                                    builder.add("pay_channel", payChannel);
                                }
                                builder.add("from_trace", orderParams.getTraceId());
                                LogAgent.trace("vip_alert", "pay_suc_toast", builder.get());
                                if (payManager != null) {
                                    payManager.dismissDialog();
                                }
                                count--;
                            }
                        } else {
                            CommonUtil.showToast("开通失败");
                        }
                        // The answer carries the boolean result and the order id from the script's
                        // own parameters, not data from the status query.
                        if (callback != null) {
                            PayAlertResultData resultData = new PayAlertResultData();
                            resultData.setResult(isSuccess);
                            resultData.setOrderNum(orderParams.getOrderId());
                            callback.respond(null, resultData);
                        }
                    }
                };
                final ResultCallback2<Integer> choiceChannelCallback = new ResultCallback2<Integer>() {
                    @Override
                    public void onResult(Integer result) {
                        if (result == null) {
                            return;
                        }
                        // Only 222, 223 and 224 change the channel, to 1, 2 and 3 respectively;
                        // any other code keeps the previous value.
                        switch (result) {
                            case 222:
                                payChannel = 1;
                                break;
                            case 223:
                                payChannel = 2;
                                break;
                            case 224:
                                payChannel = 3;
                                break;
                            default:
                        }
                    }
                };
                // The status is fetched before any payment UI appears, because the amount and
                // payment entity handed to PayWayManager come from this reply.
                YemaiApiClient.getInstance().manageOrder("query_status", null,
                        orderParams.getOrderId(), new DefaultCallback<OrderManageEntity>() {
                            @Override
                            public void onSuccess(BaseEntity<OrderManageEntity> orderManageEntityBaseEntity) {
                                OrderManageEntity data;
                                // A reply without data neither starts payment nor answers the
                                // script.
                                if (orderManageEntityBaseEntity != null
                                        && orderManageEntityBaseEntity.getData() != null) {
                                    data = orderManageEntityBaseEntity.getData();
                                    UserPermissionUtil.onVipOrderUpdated(data);
                                    productId = orderManageEntityBaseEntity.getData().getProductId();
                                    payManager = new PayWayManager(activity, orderParams.getOrderId(),
                                            orderManageEntityBaseEntity.getData().getTotalAmount(),
                                            CommonUtil.getString(R.string.pay_money),
                                            null, false, true,
                                            orderManageEntityBaseEntity.getData().getPaymentEntity(),
                                            requestPayCallback,
                                            null,
                                            choiceChannelCallback,
                                            null
                                    );
                                    // pay_show is traced only after startPay has been called.
                                    payManager.startPay();
                                    LogAgent.trace("vip_alert", "pay_show",
                                            LogAgent.json().add("from_trace", orderParams.getTraceId()).get());
                                }
                            }

                            @Override
                            public void onFailure(Context context, int code, ErrorData errorData) {
                                LogUtil.error("ZDaoPayAlertHandler", errorData.getMessage());
                                // Both failure paths answer with error code 1000 and the value
                                // "0"; only onFailure also logs the server message.
                                callback.respond(new JsError(1000, "网络连接失败"), new JsStringValue("0"));
                            }

                            @Override
                            public void onError(Throwable e) {
                                callback.respond(new JsError(1000, "网络连接失败"), new JsStringValue("0"));
                            }
                        });
            }
        } else {
            LogUtil.error("payAlert", "the params is invalid");
        }
    }

    @Override
    public String getMethodName() {
        return "payAlert";
    }


    /**
     * Gson target for the script's JSON, mapping order_id, vip_type and traceid.
     */
    private static class OrderParams implements Serializable {
        @SerializedName("order_id")
        private String orderId;
        @SerializedName("vip_type")
        private int vipType;
        @SerializedName("traceid")
        private String traceId;

        public String getOrderId() {
            return orderId;
        }

        public String getTraceId() {
            return traceId;
        }
    }

}
