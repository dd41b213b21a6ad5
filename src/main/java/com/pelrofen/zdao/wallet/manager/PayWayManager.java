/*
 * Picks a default payment type for an order from its list of supported payment entries, then opens
 * a GeneralPayDialog for that type and handles the password typed into it. fetchDefaultPayWay
 * scans the entries' pay types and may run an asynchronous wallet balance check. It stores the
 * choice with setPayWayType and then calls performPay. performPay builds the dialog, wires its
 * listeners, keeps it in the dialog field so dismissDialog can close it, and shows it. A password
 * entered in the dialog is checked through WalletRequests, and the outcome goes to
 * secondaryCallback and then to either loadOrder or the inherited wrong-password dialog.
 */
package com.pelrofen.zdao.wallet.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.pelrofen.zdao.base.ActionCallback;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.search.entity.GoodsInfoEntity;
import com.pelrofen.zdao.socket.channel.entity.wallet.PasswordCheckResult;
import com.pelrofen.zdao.socket.channel.request.ApiCallbackImpl;
import com.pelrofen.zdao.socket.channel.request.WalletRequests;
import com.pelrofen.zdao.util.BuglyHelper;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.wallet.WalletPayManager;
import com.pelrofen.zdao.wallet.dialog.GeneralPayDialog;

import java.util.List;

/**
 * 根据订单支持的支付方式选择默认支付方式，并展示支付弹窗。
 */

public class PayWayManager extends BasePayFlow {

    /**
     * Amount text, passed unchanged into each pay dialog that performPay builds.
     */
    private String amount;

    /**
     * Second order identifier, passed to the dialog together with the base flow's getOrderId().
     */
    private String orderId2;

    /**
     * The most recent dialog built by performPay; dismissDialog closes it, and each later
     * performPay replaces it.
     */
    private Dialog dialog;

    /**
     * Set as the dialog's pay-click listener; it is null when the short constructor is used.
     */
    private ResultCallback2<Object> payCallback;

    /**
     * The order's supported payment entries. fetchDefaultPayWay reorders this list in place,
     * moving the first type-0 entry to the end when the wallet balance check fails.
     */
    protected List<GoodsInfoEntity.PaymentEntity> paymentList;

    /**
     * Passed to every GeneralPayDialog; it is separate from the inherited passwordVerified, which
     * drives getPayWays and isSupportMoreWays.
     */
    protected boolean passwordVerified2 = false;

    public PayWayManager(Context context, String password, String zdaoOrderID, String amount, String orderId2,
                         boolean paying, boolean passwordVerified, List<GoodsInfoEntity.PaymentEntity> paymentList,
                         ResultCallback2<Boolean> payResultCallback, ResultCallback2<Boolean> secondaryCallback,
                         ResultCallback2<Integer> payWayCallback, ResultCallback2<Object> payCallback) {
        // The password and zdaoOrderID go to BasePayFlow, and passwordVerified, paying and the
        // callbacks below are written onto inherited fields.
        super(context, password, zdaoOrderID);
        this.amount = amount;
        this.orderId2 = orderId2;
        this.payCallback = payCallback;
        this.paymentList = paymentList;
        this.passwordVerified = passwordVerified;
        this.payResultCallback = payResultCallback;
        this.secondaryCallback = secondaryCallback;
        this.paying = paying;
        this.payWayCallback = payWayCallback;
    }

    /**
     * Shorter form with these values: not paying, password not verified, and no payment list,
     * pay-way callback or pay-click callback. With the null list, fetchDefaultPayWay reports 0 and
     * opens no dialog.
     */
    public PayWayManager(Context context, String password, String zdaoOrderID, String amount, String orderId2,
                         ResultCallback2<Boolean> payResultCallback,
                         ResultCallback2<Boolean> secondaryCallback) {
        this(context, password, zdaoOrderID, amount, orderId2, false, false, null, payResultCallback, secondaryCallback,
                null, null);
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /*
      默认支付方式：
      列表中有类型 0 的支付方式时先检查钱包，可用则使用钱包支付（224）；
      否则有类型 2 时使用 222，没有时有类型 1 则使用 223，都没有时使用 0，并把类型 0 的支付方式移到列表末尾。
     */
    @Override
    protected void fetchDefaultPayWay(final ResultCallback2<Integer> callback) {
        // A null or empty list reports type 0 to the callback and returns without a dialog; on
        // every other path this method does not call the callback.
        if (CommonUtils.isEmptyList(paymentList)) {
            if (callback != null) {
                callback.onResult(0);
            }
            return;
        }
        boolean hasJdPay = false;
        boolean hasChinaPay = false;
        boolean hasAlipay = false;
        // Null entries are skipped. The flags only record whether each type appears, so the order
        // and duplicates of entries do not change the outcome.
        for (GoodsInfoEntity.PaymentEntity paymentEntity : paymentList) {
            if (paymentEntity != null && paymentEntity.getPayType() == 0) {
                hasJdPay = true;
            }
            if (paymentEntity != null && paymentEntity.getPayType() == 2) {
                hasChinaPay = true;
            }
            if (paymentEntity != null && paymentEntity.getPayType() == 1) {
                hasAlipay = true;
            }
        }
        if (hasJdPay) {
            final boolean finalHasChinaPay = hasChinaPay;
            final boolean finalHasAlipay = hasAlipay;
            // The balance check runs only when a type-0 entry exists. Its answer arrives in a
            // callback, so the choice and the dialog both happen inside it.
            WalletPayManager.checkBalanceEnoughByText(getBalanceText(), new ResultCallback2<Boolean>() {
                @Override
                public void onResult(Boolean response) {
                    if (response != null && response) {
                        // When the balance is enough, the type becomes 224, and the dialog opens
                        // only after checkWalletPassword calls back.
                        setPayWayType(224);
                        checkWalletPassword(new ActionCallback() {
                            @Override
                            public void call() {
                                performPay(getPayWayType());
                            }
                        });
                    } else {
                        // The fallback order is type 2, then type 1, then nothing. Entries of
                        // types 0 and 1 give 223, types 0, 2 and 1 give 222, and type 0 alone
                        // gives 0.
                        setPayWayType(finalHasChinaPay ? 222 : finalHasAlipay ? 223 : 0);
                        performPay(getPayWayType());
                        // This runs after performPay, so the new order affects only later readers
                        // of the list, such as getPayWays. The loop breaks right after remove and
                        // add, so it never keeps iterating over the changed list.
                        for (GoodsInfoEntity.PaymentEntity paymentEntity : paymentList) {
                            if (paymentEntity != null && paymentEntity.getPayType() == 0) {
                                paymentList.remove(paymentEntity);
                                paymentList.add(paymentEntity);
                                break;
                            }
                        }
                    }

                }
            });
        } else {
            // Without a type-0 entry no balance check is made; for example, types 1 and 2 give
            // 222, and type 1 alone gives 223.
            setPayWayType(hasChinaPay ? 222 : hasAlipay ? 223 : 0);
            performPay(getPayWayType());
        }
    }

    @Override
    protected List<PayWayEntity> getPayWays() {
        // If verified, the entries are built from paymentList; otherwise the shared static list
        // from PayWayEntity is returned, whatever payments the order has.
        if (passwordVerified) {
            return PayWayEntity.getPayWayEntities(paymentList);
        } else {
            return PayWayEntity.payWayEntities;
        }
    }

    @Override
    protected void performPay(int payWayType) {
        // A type that has no entry in the map falls back to the entry for 222 when the dialog is
        // built.
        PayWayEntity response = PayWayEntity.getPayWayMap().get(payWayType);

        // 是否支持更多的支付方式
        boolean isSupportMoreWays = false;
        // For example, two entries with passwordVerified true allow more ways, one entry with it
        // true does not, and an unverified password always allows them.
        if (!CommonUtils.isEmptyList(paymentList) && paymentList.size() > 1) {
            isSupportMoreWays = true;
        }
        if (!passwordVerified) {
            isSupportMoreWays = true;
        }
        GeneralPayDialog payDialog = new GeneralPayDialog(getContext(), amount, orderId2, getBalanceText(),
                response == null ? PayWayEntity.getPayWayMap().get(222) : response,
                getOrderId(), paying, passwordVerified2, isSupportMoreWays);
        payDialog.setOnPayClickListener(payCallback);
        payDialog.setCanceledOnTouchOutside(false);
        payDialog.setOnPayWayClickListener(new ResultCallback2<Integer>() {
            @Override
            public void onResult(Integer integer) {
                setPayWayType(integer);
                showPasswordDialog();
            }
        });
        payDialog.setOnPwdInputListener(new ResultCallback2<String>() {
            @Override
            public void onResult(String pwd) {
                // While paying, the current dialog is closed before the verification request is
                // sent.
                if (paying) {
                    dismissDialog();
                }
                WalletRequests.verifyPassword(pwd).execute(new ApiCallbackImpl<PasswordCheckResult>() {
                    @Override
                    public void onFailure(PasswordCheckResult passwordCheckResult, int errorCode, String msg) {
                        // A failed request reports false to secondaryCallback when one is set;
                        // otherwise it shows the error message as a toast.
                        if (secondaryCallback != null) {
                            secondaryCallback.onResult(false);
                        } else {
                            CommonUtils.showToast(msg);
                        }
                    }

                    @Override
                    public void onSuccess(PasswordCheckResult checkResult) {
                        // A correct password reports true and calls loadOrder, and a wrong one
                        // reports false and shows the wrong-password dialog. secondaryCallback is
                        // optional in both branches.
                        if (checkResult.isCorrect()) {
                            if (secondaryCallback != null) {
                                secondaryCallback.onResult(true);
                            }
                            loadOrder();
                        } else {
                            if (secondaryCallback != null) {
                                secondaryCallback.onResult(false);
                            }
                            showWrongPasswordDialog();
                        }
                    }
                });
            }
        });
        payDialog.setOnPayResultListener(payResultCallback);
        // The dialog is stored before it is shown, so dismissDialog can still reach it if show
        // fails.
        dialog = payDialog;
        // The dialog is shown unless the context is an Activity that is finishing; a null or
        // non-Activity context still tries to show it. Exceptions from show are reported, not
        // rethrown.
        if (getContext() == null || !(getContext() instanceof Activity)
                || !CommonUtils.isActivityFinished((Activity) getContext())) {
            try {
                payDialog.show();
            } catch (Exception e) {
                BuglyHelper.reportException(e);
            }
        }
    }
}
