/*
 * Handles the page's pay call. It reads pay_way and order_id from the params, asks the server for
 * signed order data, then starts an Alipay or WeChat payment with it. The callback of the latest
 * call is stored in a field that both paths answer. The Alipay result is sent back once PayTask
 * returns. The WeChat path only sends the request and sets payPending, and the page is answered
 * later through sendPendingResult.
 */
package com.pelrofen.zdao.jsbridge;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.pelrofen.logagent.JsonBuilder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.PayOrderInfo;
import com.pelrofen.zdao.share.WeChatShare;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.ThreadPoolUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import app.jsbridge.JsSerializable;
import app.jsbridge.ServerCallback;

import java.util.Map;

import org.json.JSONObject;

public class PayHandler extends BaseJsHandler {
    private static final String TAG = "ZDaoPayHandler";
    private Activity activity;
    private String orderId = null;
    /**
     * True only between sending a WeChat request and the next sendPendingResult, so each request
     * is answered at most once.
     */
    private boolean payPending;
    private ServerCallback callback;

    public PayHandler(Activity context) {
        this.activity = context;
    }

    private void startAliPay(final String payInfo) {
        if (activity == null) {
            LogUtil.error(TAG, "callNativeAliPay : context is null");
            return;
        }
        Runnable payRunnable = new Runnable() {
            JsonBuilder jsonBuilder;
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(payInfo, true);
                // Without a stored callback the payment still runs, but nothing is reported.
                if (callback == null) {
                    return;
                }

                jsonBuilder = CommonUtils.createJsonBuilder();
                String resultStatus = null;

                // Copies each result entry. The result entry holds JSON text and is nested as an
                // object, e.g. result "{\"a\":1}" becomes {"a":1}; if that text fails to parse,
                // the entry is logged and left out.
                for (Map.Entry<String, String> entry : result.entrySet()) {
                    if ("result".equals(entry.getKey())) {
                        try {
                            JSONObject resultObject = new JSONObject(entry.getValue());
                            jsonBuilder.add(entry.getKey(), resultObject);
                        } catch (Exception e) {
                            LogUtil.error(TAG, "result json error !", e);
                        }
                    } else {
                        jsonBuilder.add(entry.getKey(), entry.getValue());
                    }
                    if ("resultStatus".equals(entry.getKey())) {
                        resultStatus = entry.getValue();
                    }
                }

                callback.respond(null, new JsSerializable() {
                    @Override
                    public Object objectToJson() {
                        return jsonBuilder.get();
                    }
                });

                "9000".equals(resultStatus);
            }
        };
        // payV2 is a blocking call, so on the main looper the runnable goes to the thread pool; on
        // any other thread it runs in place.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ThreadPoolUtils.execute(payRunnable);
        } else {
            payRunnable.run();
        }
    }

    private void startWxPay(PayOrderInfo wxInfo) {
        if (activity == null) {
            LogUtil.error(TAG, "callNativeWXPay : context is null");
            return;
        }
        IWXAPI api = WeChatShare.INSTANCE.createApi();
        // Without WeChat installed the user sees a toast and payPending stays false, so no later
        // result is sent.
        if (!api.isWXAppInstalled()) {
            CommonUtils.showToast(activity.getString(R.string.wx_uninstall));
            return;
        }
        final PayReq req = new PayReq();
        // 微信appid
        req.appId = "WECHAT_APP_ID_PLACEHOLDER";
        // 商户号
        req.partnerId = wxInfo.getPartnerId();
        // 预支付交易会话ID
        req.prepayId = wxInfo.getPrepayId();
        // 扩展字段
        req.packageValue = wxInfo.getPackageValue();
        // 随机字符串
        req.nonceStr = wxInfo.getNonceStr();
        // 时间戳
        req.timeStamp = wxInfo.getTimestamp();
        // 签名
        req.sign = wxInfo.getSign();
        api.sendReq(req);
        payPending = true;
    }

    private void onAliPaySign(PayOrderInfo payOrderInfo) {
        // A null order or an empty pay string ends here with a log only; the page gets no reply.
        if (payOrderInfo == null || TextUtils.isEmpty(payOrderInfo.getPayParam())) {
            LogUtil.error(TAG, "get pay sign is empty!");
            return;
        }
        startAliPay(payOrderInfo.getPayParam());
    }

    private void onWxPaySign(PayOrderInfo payOrderInfo) {
        if (payOrderInfo == null) {
            LogUtil.error(TAG, "get pay sign is empty!");
            return;
        }
        startWxPay(payOrderInfo);
    }

    private void requestPaySign(String orderId, String payWay) {
        final int payType;
        // Maps pay_way to the server's pay type, "ali" to 1 and "wechat" to 2; any other value is
        // logged and no request is made.
        switch (payWay) {
            case "ali":
                payType = 1;
                break;
            case "wechat":
                payType = 2;
                break;
            default:
                LogUtil.error(TAG, "unKnow payWay !");
                return;
        }

        YemaiApiClient.getInstance().getPayOrder(payType, orderId, new DefaultCallback<PayOrderInfo>() {
            @Override
            public void onSuccess(BaseEntity<PayOrderInfo> entity) {
                super.onSuccess(entity);
                if (payType == 1) {
                    onAliPaySign(entity.getData());
                } else if (payType == 2) {
                    onWxPaySign(entity.getData());
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                // On failure the user sees a toast; the page callback is not answered.
                CommonUtils.showToastRes(R.string.net_work_err);
            }
        });
    }

    @Override
    void handleOnMainThread(ServerCallback callback) {
        // Stored before parsing, so even a call with bad params replaces the previous callback.
        this.callback = callback;
        try {
            String params = callback.getParams();
            JSONObject paramsJson = new JSONObject(params);
            LogUtil.info(TAG, "handleCallback: params : " + paramsJson);
            // getString throws for a missing key, which the catch below logs; the empty check
            // covers keys that are present with empty strings.
            String payWay = paramsJson.getString("pay_way");
            orderId = paramsJson.getString("order_id");
            if (TextUtils.isEmpty(payWay) || TextUtils.isEmpty(orderId)) {
                LogUtil.error(TAG, "payWay or orderId is empty !: ");
                return;
            }
            requestPaySign(orderId, payWay);
        } catch (Exception e) {
            LogUtil.error(TAG, "params json exception !: ", e);
        }
    }

    @Override
    public String getMethodName() {
        return "pay";
    }

    /**
     * Sends status as a bare value, then clears payPending so a repeated call does nothing until
     * another WeChat request is sent.
     */
    public void sendPendingResult(int status) {
        if (callback == null || !payPending) {
            return;
        }
        callback.respond(null, new JsSerializable() {
            @Override
            public Object objectToJson() {
                return status;
            }
        });
        payPending = false;
    }
}
