/*
 * Bottom payment sheet that shows an amount and one pay way and carries a payment through. For the
 * wallet password way, the sheet takes the password, hashes it and hands out the hash. For Alipay
 * and WeChat Pay, a tap on the pay button asks the server for a payment order and passes it to the
 * matching SDK; on that SDK's success it starts polling the order status through StatusPollTask
 * and OrderStatusCallback. Those two classes read and change this dialog's package-visible fields
 * orderNo, orderPollRetries, handler and payResultCallback. The WeChat outcome and a VIP
 * subscription success arrive as EventBus events, so the dialog subscribes while started and again
 * after sending a WeChat request.
 */
package com.pelrofen.zdao.wallet.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.pelrofen.logagent.JsonBuilder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.PayOrderInfo;
import com.pelrofen.zdao.base.ActionCallback;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.eventbus.CountValueEvent;
import com.pelrofen.zdao.share.ISShare;
import com.pelrofen.zdao.share.WeChatShare;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.HashUtil;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.ThreadPoolUtils;
import com.pelrofen.zdao.view.IconFontTextView;
import com.pelrofen.zdao.view.PayPsdInputView;
import com.pelrofen.zdao.vip.VipSubscribeSuccessEvent;
import com.pelrofen.zdao.wallet.WalletPayManager;
import com.pelrofen.zdao.wallet.manager.PayWayEntity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class GeneralPayDialog extends Dialog implements View.OnClickListener {
    private PayWayEntity payWayEntity;
    private PayPsdInputView pwdInputView;
    private TextView tvToPay, tvAmount, tvTitle, tvSubtitle, tvPayWayName;
    private ResultCallback2<Integer> onPayWayClickCallback;
    private ResultCallback2<Object> onPayClickCallback;
    private ActionCallback onCloseCallback;
    private ResultCallback2<String> onPwdInputCallback;
    private String title, subtitle, amount;
    /**
     * dismissOnPay closes the sheet as soon as the pay button is tapped; openInApp sends unsigned
     * Alipay orders to WalletPayManager's page instead of the SDK.
     */
    private boolean dismissOnPay, openInApp;
    private IconFontTextView ivPayWayIcon, ivMultiPayWayArrow;
    /**
     * Decides both whether the arrow shows and whether the pay-way row reacts to taps.
     */
    private boolean hasMultiPayWays = false;
    /**
     * A single task instance, reposted for every status query of the current order.
     */
    private Runnable statusPollTask = new StatusPollTask(this);
    /**
     * Number of status queries still allowed after the current one; startOrderPolling sets it to
     * 5, and OrderStatusCallback decrements it on each repost.
     */
    int orderPollRetries;
    String orderNo;
    /**
     * Created without a looper argument, so it runs posts on the looper of the thread that
     * constructs the dialog; polling posts here even from the Alipay worker thread.
     */
    final Handler handler = new Handler();
    /**
     * Receives the final outcome; when it is null, no SDK success starts polling and no failure is
     * reported.
     */
    ResultCallback2<Boolean> payResultCallback;

    public GeneralPayDialog(Context context, String title, String subtitle, String amount, PayWayEntity payway, String orderNo, boolean dismissOnPay, boolean inApp, boolean hasMultiPayWays) {
        super(context, R.style.CommonDialog);
        this.title = title;
        this.subtitle = subtitle;
        this.amount = amount;
        payWayEntity = payway;
        this.orderNo = orderNo;
        this.dismissOnPay = dismissOnPay;
        openInApp = inApp;
        this.hasMultiPayWays = hasMultiPayWays;
    }

    /**
     * Maps the pay way to the server's order type, 1 for Alipay and 2 for WeChat Pay, and requests
     * the order for orderNo; any other way, such as the wallet password, returns without a
     * request. The type is assigned once and read back in onSuccess to pick the handler.
     */
    private void requestPayOrder(int payWay) {
        int type;
        switch (payWay) {
            // Alipay
            case 223:
                type = 1;
                break;
            // WeChat Pay
            case 222:
                type = 2;
                break;
            default:
                return;
        }
        YemaiApiClient.getInstance().getPayOrder(type, orderNo, new DefaultCallback<PayOrderInfo>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed request only shows a toast; payResultCallback is not told.
                CommonUtil.showToast(CommonUtil.getString(R.string.net_work_err));
            }

            @Override
            public void onSuccess(BaseEntity<PayOrderInfo> entity) {
                super.onSuccess(entity);
                if (type == 1) {
                    handleOrderResult(entity.getData());
                } else if (type == 2) {
                    handleWechatOrder(entity.getData());
                }
            }
        });
    }

    // Queries the order status, retrying up to 5 more times
    private void startOrderPolling() {
        orderPollRetries = 5;
        // Posting rather than running sends the first query through the handler's thread, even
        // when this is called from the Alipay worker.
        handler.post(statusPollTask);
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it is kept off the main thread: a call from the
     * main thread hands the work to the thread pool, and a call from any other thread runs it in
     * place.
     */
    private void payWithAlipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(payInfo, true);
                JsonBuilder jsonBuilder = CommonUtil.createJsonBuilder();
                boolean isOk;
                String resultStatus = null;
                // Copies every entry of the SDK result into a JSON builder, parsing the "result"
                // entry as a JSON object and skipping it if parsing fails, and keeps resultStatus
                // aside.
                for (Map.Entry<String, String> entry : result.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if ("result".equals(key)) {
                        try {
                            JSONObject resultObject = new JSONObject(value);
                            jsonBuilder.add(key, resultObject);
                        } catch (Exception e) {
                        }

                    } else {
                        jsonBuilder.add(key, value);
                    }

                    if ("resultStatus".equals(key)) {
                        resultStatus = value;
                    }
                }
                // Only resultStatus "9000" counts as success, and a missing status gives false. A
                // success starts polling the server for the order status, while a failure is
                // reported at once.
                isOk = "9000".equals(resultStatus);
                if (payResultCallback != null) {
                    if (isOk) {
                        startOrderPolling();
                    } else {
                        payResultCallback.onResult(false);
                    }
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ThreadPoolUtils.execute(payRunnable);
        } else {
            payRunnable.run();
        }
    }

    /**
     * Returns with neither a request nor a result when WeChat is not installed. Otherwise it
     * builds a PayReq from the server's order fields plus the app's WeChat app id, and the outcome
     * comes back later through onWXPayResultEvent.
     */
    private void payWithWechat(PayOrderInfo orderInfo) {
        IWXAPI api = WeChatShare.INSTANCE.createApi();
        if (!api.isWXAppInstalled()) {
            CommonUtil.showToast(R.string.wx_uninstall);
            return;
        }
        PayReq request = new PayReq();
        request.appId = ISShare.wechatAppKey;
        request.partnerId = orderInfo.getPartnerId();
        request.prepayId = orderInfo.getPrepayId();
        request.packageValue = orderInfo.getPackageValue();
        request.nonceStr = orderInfo.getNonceStr();
        request.timeStamp = orderInfo.getTimestamp();
        request.sign = orderInfo.getSign();
        // A sheet already closed (dismissOnPay) left the event bus in onStop: it listens again for
        // this payment's answer, until onWXPayResultEvent hears it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        api.sendReq(request);
    }

    private void handleOrderResult(PayOrderInfo payOrder) {
        // A null order or an empty pay parameter ends the flow without any report.
        if (payOrder == null || CommonUtil.isEmpty(payOrder.getPayParam())) {
            return;
        }

        // The page path starts no polling and reports nothing through payResultCallback from this
        // dialog.
        if (openInApp && !payOrder.isSigned()) {
            WalletPayManager.openAlipayPage(getActivity(), payOrder.getPayParam());
        } else {
            payWithAlipay(payOrder.getPayParam());
        }
    }

    private void handleWechatOrder(PayOrderInfo payOrder) {
        if (payOrder == null) {
            return;
        }
        payWithWechat(payOrder);
    }

    private void startPay(int payWay) {
        requestPayOrder(payWay);
    }

    private void initViews() {
        tvPayWayName = findViewById(R.id.tv_pay_way_name);
        ivPayWayIcon = findViewById(R.id.iftv_pay_way_icon);
        ivMultiPayWayArrow = findViewById(R.id.iftv_multi_pay_way_arrow);
        pwdInputView = findViewById(R.id.view_pwd);
        tvTitle = findViewById(R.id.tv_title);
        tvSubtitle = findViewById(R.id.tv_subtitle);
        tvAmount = findViewById(R.id.tv_amount);
        tvToPay = findViewById(R.id.tv_to_pay);
        ivMultiPayWayArrow.setVisibility(hasMultiPayWays == true ? View.VISIBLE : View.GONE);

        findViewById(R.id.iftv_exit).setOnClickListener(this);
        // With a single pay way the row gets no click listener, so tapping it does nothing.
        findViewById(R.id.ll_pay_way).setOnClickListener(hasMultiPayWays ? this : null);
        findViewById(R.id.tv_to_pay).setOnClickListener(this);
        tvAmount.setText(amount);
        tvTitle.setText(title);
        tvSubtitle.setText(subtitle);
        tvSubtitle.setVisibility(CommonUtil.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
        pwdInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires once the input reaches the view's maximum length; only the hash of the
                // entered text goes to the callback, and the sheet closes whether or not a
                // callback is set.
                if (s.length() == pwdInputView.getMaxCount()) {
                    if (onPwdInputCallback != null) {
                        String hashedPwd = HashUtil.hash(s.toString());
                        onPwdInputCallback.onResult(hashedPwd);
                    }
                    dismiss();
                }
            }
        });
        bindPayWay(payWayEntity);
    }

    private void showPwdInput(boolean show) {
        if (show) {
            pwdInputView.setVisibility(View.VISIBLE);
            tvToPay.setVisibility(View.GONE);
        } else {
            pwdInputView.setVisibility(View.GONE);
            tvToPay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the pay way's title, icon glyph and colour, then switches the sheet between password
     * entry (224) and the pay button (222, 223); any other type leaves both views as the layout
     * has them.
     */
    private void bindPayWay(PayWayEntity entity) {
        tvPayWayName.setText(entity.mPayWayTitle);
        ivPayWayIcon.setText(entity.mIconStringId);
        ivPayWayIcon.setTextColor(CommonUtil.getColor(entity.mColorId));
        switch (entity.mType) {
            // pay with the wallet password
            case 224:
                showPwdInput(true);
                pwdInputView.requestFocus();
                // Focus is requested at once, but the keyboard is asked for 300 ms later through
                // the view's message queue.
                pwdInputView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtil.showKeyboard(pwdInputView);
                    }
                }, 300);
                break;
            case 222:
            case 223:
                showPwdInput(false);
                CommonUtil.hideKeyboard(pwdInputView);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iftv_exit:
                dismiss();
                if (onCloseCallback != null) {
                    onCloseCallback.call();
                }
                break;
            case R.id.ll_pay_way:
                if (onPayWayClickCallback != null) {
                    // The pay-way row closes the sheet only when a callback exists, then passes
                    // the current pay way type to it; without a callback the tap does nothing.
                    dismiss();
                    onPayWayClickCallback.onResult(payWayEntity.mType);
                }
                break;
            case R.id.tv_to_pay:
                // When dismissOnPay is set, the dialog is closed before the order is requested.
                // Polling still posts through this dialog's handler, and payWithWechat subscribes
                // again for WeChat's answer after onStop ended the subscription.
                if (dismissOnPay) {
                    dismiss();
                }
                if (onPayClickCallback != null) {
                    // onPayClickCallback fires with a null argument before the order request
                    // starts.
                    onPayClickCallback.onResult(null);
                }
                startPay(payWayEntity.mType);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_general_pay);
        // The floating window wraps its content, whose views all fill their parent: like
        // VipConstraintDialog, it takes the screen's width and its content's height.
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        initViews();
    }

    /**
     * Sticky delivery hands over an event posted before registration as soon as onStart registers;
     * removing the event afterwards stops the same event from being delivered again on a later
     * registration.
     */
    @Subscribe(sticky = true)
    public void onReceiveSubscribeSuccessfullyMessage(VipSubscribeSuccessEvent event) {
        if (payResultCallback != null) {
            payResultCallback.onResult(true);
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The subscription is held while the dialog is started; onStop unregisters it. A closed
        // dialog that sent a WeChat payment holds it again until the answer arrives.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXPayResultEvent(CountValueEvent apiResult) {
        // A count of 0 means success. For a closed sheet onStop has already run, so the
        // subscription that payWithWechat took is dropped here.
        boolean isOk = apiResult.getCount() == 0;
        LogUtil.debug("GeneralPayDialog", "callback of Wechat: " + apiResult.getCount());
        if (!isShowing()) {
            EventBus.getDefault().unregister(this);
        }
        // As with Alipay, a success starts status polling and a failure is reported at once, and
        // both happen only when a result listener is set.
        if (payResultCallback != null) {
            if (isOk) {
                startOrderPolling();
            } else {
                payResultCallback.onResult(false);
            }
        }
    }

    public Activity getActivity() {
        return CommonUtil.getActivity(getContext());
    }

    public void setOnPayWayClickListener(ResultCallback2<Integer> callback) {
        onPayWayClickCallback = callback;
    }

    public void setOnPayClickListener(ResultCallback2<Object> callback) {
        onPayClickCallback = callback;
    }

    public void setOnCloseListener(ActionCallback callback) {
        onCloseCallback = callback;
    }

    public void setOnPwdInputListener(ResultCallback2<String> callback) {
        onPwdInputCallback = callback;
    }

    /**
     * Without this listener neither SDK path polls or reports, and OrderStatusCallback ignores
     * successful replies.
     */
    public void setOnPayResultListener(ResultCallback2<Boolean> callback) {
        payResultCallback = callback;
    }
}
