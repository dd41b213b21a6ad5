/*
 * Drives one payment for an order. startPay checks login and asks the subclass for a default pay
 * way, and choosePayWay either uses that way or, when it is undefined, picks between balance and
 * PAY_WAY_WECHAT from what WalletPayManager.checkBalanceEnoughByText reports, confirming a wallet
 * password is set before a balance payment. Subclasses carry out performPay and supply the ways
 * shown in PayWaySelectDialog. loadOrder fetches the order, submitPayment reports it, and a
 * successful report starts PayStatusPoller, which with PayStatusCallback re-queries the status on
 * mainHandler while queryRetries lasts. payResultCallback receives the final true or false.
 */
package com.pelrofen.zdao.wallet.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.PayOrderService;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.OrderPayResultData;
import com.pelrofen.zdao.api.retrofit.entity.PayOrderInfo;
import com.pelrofen.zdao.base.ActionCallback;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.dialog.AlertDialogBuilder;
import com.pelrofen.zdao.wallet.WalletDataManager;
import com.pelrofen.zdao.wallet.WalletPayManager;
import com.pelrofen.zdao.wallet.password.PayPasswordSetActivity;
import com.pelrofen.zdao.wallet.password.VerifyMyIdentityActivity;

import java.util.List;

import static com.pelrofen.zdao.wallet.manager.PayWayEntity.PAY_WAY_BALANCE;
import static com.pelrofen.zdao.wallet.manager.PayWayEntity.PAY_WAY_UNDEFINE;
import static com.pelrofen.zdao.wallet.manager.PayWayEntity.PAY_WAY_WECHAT;

/**
 * 支付流程的抽象基类
 */
public abstract class BasePayFlow {

    /**
     * A Handler built with no Looper argument binds to the creating thread's looper, so the flow
     * must be built on a thread that has one; all poll posts run there.
     */
    final Handler mainHandler = new Handler();

    /**
     * 支付结果回调
     */
    protected ResultCallback2<Boolean> payResultCallback;

    protected boolean paying;

    /**
     * When true, choosePayWay with an undefined way goes straight to PAY_WAY_WECHAT and skips the
     * balance check.
     */
    protected boolean passwordVerified;

    /**
     * 支付方式回调
     */
    protected ResultCallback2<Integer> payWayCallback;

    protected ResultCallback2<Boolean> secondaryCallback;

    /**
     * One poller serves the whole life of the flow, so every status query and every retry reuses
     * the same Runnable.
     */
    private Runnable statusPoller = new PayStatusPoller(this);

    /**
     * 重复查询次数，最大5次
     */
    int queryRetries;

    private Context context;

    private String orderId;

    private String balance;

    /**
     * 当前支付类型
     */
    private int payWayType;

    public BasePayFlow(Context context, String orderId, String balance) {
        this.context = context;
        this.balance = balance;
        this.orderId = orderId;
        // Stays undefined until choosePayWay or setPayWayType sets it; PayWayAdapter compares rows
        // against it to tick the chosen one.
        payWayType = PAY_WAY_UNDEFINE;
    }

    /**
     * 选择支付方式
     */
    private void choosePayWay(int defaultPayWay) {
        // Example: with PAY_WAY_UNDEFINE, passwordVerified false and a balance check that returns
        // true, the way becomes PAY_WAY_BALANCE and payment waits for checkWalletPassword; a null
        // or false check result falls back to PAY_WAY_WECHAT.
        payWayType = defaultPayWay;
        if (payWayType != PAY_WAY_UNDEFINE) {
            performPay(payWayType);
        } else {
            if (passwordVerified) {
                performPay(PAY_WAY_WECHAT);
            } else {
                WalletPayManager.checkBalanceEnoughByText(balance, new ResultCallback2<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        if (result != null && result) {
                            payWayType = PAY_WAY_BALANCE;
                            // If no password is set, checkWalletPassword opens the set-password
                            // screen instead, and performPay is not called from here.
                            checkWalletPassword(new ActionCallback() {
                                @Override
                                public void call() {
                                    performPay(payWayType);
                                }
                            });
                        } else {
                            payWayType = PAY_WAY_WECHAT;
                            performPay(payWayType);
                        }
                    }
                });
            }
        }

    }

    private void submitPayment(PayOrderInfo orderInfo) {
        // The signature and trace id come from the order fetched by loadOrder, and the reply
        // decides whether polling starts.
        PayOrderService.getInstance().reportPayResult(orderInfo.getSignature(), orderInfo.getOrderTraceId(),
                new DefaultCallback<OrderPayResultData>() {

                    @Override
                    public void onError(Throwable e) {
                        if (payResultCallback != null) {
                            payResultCallback.onResult(false);
                        }
                    }

                    @Override
                    public void onSuccess(BaseEntity<OrderPayResultData> entity) {
                        if (entity != null && entity.getData() != null) {
                            if (entity.getData().isSuccessful()) {
                                // A successful report does not end the flow; the final result
                                // comes from polling.
                                startStatusPolling();
                            } else if (entity.getData().isBalanceNotSufficient()) {
                                // Insufficient balance only shows a toast, and payResultCallback
                                // is not called in this case.
                                CommonUtils.showToast("余额不足，请重试");
                            } else {
                                if (payResultCallback != null) {
                                    payResultCallback.onResult(false);
                                }
                            }
                        } else {
                            payResultCallback.onResult(false);
                        }
                    }

                    @Override
                    public void onFailure(Context context, int errorCode, ErrorData errorData) {
                        if (payResultCallback != null) {
                            payResultCallback.onResult(false);
                        }
                    }
                });
    }

    private void onForgetPassword(View view) {
        VerifyMyIdentityActivity.startVerify(context);
    }

    /**
     * Retries with the way held in payWayType at the moment the button is pressed.
     */
    private void onRetryClick(DialogInterface dialog, int which) {
        performPay(getPayWayType());
    }

    /**
     * 显示支付方式选择弹框
     */
    public void showPasswordDialog() {
        PayWaySelectDialog dialog = new PayWaySelectDialog(context, this, balance, getPayWays());
        dialog.setResultCallback(new ResultCallback2<Integer>() {
            @Override
            public void onResult(Integer result) {
                // performPay runs before payWayCallback, so listeners hear of the chosen way only
                // after performPay has returned.
                performPay(result);
                if (payWayCallback != null) {
                    payWayCallback.onResult(result);
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 密码错误弹框
     */
    public void showWrongPasswordDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        builder.setCancelable3(false);
        builder.setTitle(CommonUtils.getFormattedString(R.string.wallet_wrong_password_title));
        builder.setMessage(CommonUtils.getFormattedString(R.string.wallet_forget_password));
        builder.setPositiveButtonText(CommonUtils.getFormattedString(R.string.wallet_retry));
        // The builder hands its negative listener to the dialog's button labelled retry, which
        // pays again with the current way, and its positive one to the forgot-password button,
        // which opens the identity check.
        builder.setPositiveButton(v -> onForgetPassword(v));
        builder.setNegativeListener((dialog, which) -> onRetryClick(dialog, which));
        builder.show();
    }

    /**
     * 开始支付流程
     */
    public void startPay() {
        // When checkLogin returns false the flow stops here and no callback fires.
        if (!AccountManager2.getInstance().checkLogin(context)) {
            return;
        }
        fetchDefaultPayWay(new ResultCallback2<Integer>() {
            @Override
            public void onResult(Integer result) {
                // A null default falls back to PAY_WAY_WECHAT, which skips the balance check,
                // because only PAY_WAY_UNDEFINE triggers it.
                if (result == null) {
                    choosePayWay(PAY_WAY_WECHAT);  //default as wechat
                } else {
                    choosePayWay(result);
                }
            }
        });
    }

    /**
     * 轮询支付结果
     */
    protected void startStatusPolling() {
        // Each start resets the budget to 5 and runs the first query at once. With retries 1000 ms
        // apart, one start makes at most 6 queries over about 5 seconds before reporting false.
        this.queryRetries = 5;
        mainHandler.post(statusPoller);
    }

    /**
     * 检查是否已经设置支付密码
     *
     * @param actionCallback 成功回调
     */
    protected void checkWalletPassword(final ActionCallback actionCallback) {
        WalletDataManager.getInstance().checkPasswordSet(new ResultCallback2<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                // A false reply opens PayPasswordSetActivity and drops actionCallback, so payment
                // has to be started again once the password is set.
                if (result) {
                    actionCallback.call();
                } else {
                    PayPasswordSetActivity.start(context);
                }
            }
        });
    }

    /**
     * Context
     *
     * @return Context
     */
    public Context getContext() {
        return context;
    }

    /**
     * @return 支付类型
     */
    public int getPayWayType() {
        return payWayType;
    }

    /**
     * 订单号
     *
     * @return 订单号
     */
    public String getOrderId() {
        return orderId;
    }

    public String getBalanceText() {
        // Returns "0.00" when CommonUtils.isEmptyString rejects the stored text, so display code
        // always gets some text.
        if (!CommonUtils.isEmptyString(balance)) {
            return balance;
        }
        return "0.00";
    }

    protected void loadOrder() {
        // Network errors only show a toast and do not call payResultCallback. On success,
        // entry.getData() goes straight to submitPayment, which reads its signature and trace id.
        YemaiApiClient.getInstance().getPayOrder(0, getOrderId(), new DefaultCallback<PayOrderInfo>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                CommonUtils.showToast(CommonUtils.getFormattedString(R.string.net_work_err));
            }

            @Override
            public void onSuccess(BaseEntity<PayOrderInfo> entry) {
                super.onSuccess(entry);
                submitPayment(entry.getData());
            }
        });
    }

    protected abstract List<PayWayEntity> getPayWays();

    /**
     * Called from choosePayWay, from the selection dialog and from the wrong-password retry, each
     * time with a PAY_WAY_* code.
     */
    protected abstract void performPay(int payType);

    /**
     * startPay continues only once onEnded is called; a null value means PAY_WAY_WECHAT.
     */
    protected abstract void fetchDefaultPayWay(ResultCallback2<Integer> onEnded);


    /**
     * Changes the way used by retries and by PayWayAdapter's checkboxes without starting a
     * payment.
     */
    public void setPayWayType(int payWayType) {
        this.payWayType = payWayType;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
