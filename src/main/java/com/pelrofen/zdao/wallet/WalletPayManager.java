/*
 * Groups static wallet payment helpers. They start an Alipay payment and announce its outcome on
 * EventBus, detect whether Alipay can handle its URL scheme, compare an amount with the server
 * balance, run a Luhn check on card numbers, and open an Alipay page for given content.
 * payByAlipay returns nothing directly: subscribers receive a BooleanHolder once PayTask.payV2
 * finishes. The balance checks report through ResultCallback2 after the queryBalance request
 * completes. No state is kept between calls.
 */
package com.pelrofen.zdao.wallet;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.eventbus.BooleanHolder;
import com.pelrofen.zdao.socket.channel.entity.wallet.BalanceResult;
import com.pelrofen.zdao.socket.channel.request.ApiCallbackImpl;
import com.pelrofen.zdao.socket.channel.request.WalletRequests;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.NumberUtils;
import com.pelrofen.zdao.util.ThreadPoolUtils;
import com.pelrofen.zdao.util.UrlEncodeUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

public class WalletPayManager {

    /**
     * Success is true only when resultStatus equals "9000"; any other status, or a missing one,
     * posts false. With a null activity the method only logs, and no event is posted.
     */
    public static void payByAlipay(final Activity activity, final String orderInfo) {
        if (activity == null) {
            LogUtil.error("WalletManager", "callNativeAliPay : context is null");
            return;
        }


        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                boolean success = CommonUtil
                        .isEqual("9000", result.get("resultStatus"));
                // Posted from whichever thread ran the payment; subscribers pick their own
                // delivery thread.
                EventBus.getDefault().post(new BooleanHolder(success));
            }
        };


        // payV2 blocks, so it must not run on the main thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
                // Runs on a pooled thread, so this method returns before the payment ends.
                ThreadPoolUtils.execute(payRunnable);
        } else {
            // Already off the main thread, so the blocking call runs on the caller's thread.
            payRunnable.run();
        }

    }

    /**
     * Returns true when any installed activity resolves the alipays URI.
     */
    public static boolean isAlipayInstalled(Context context) {
        String url = "alipays://platformapi/startApp";
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * The balance suffices when amount is at or below it; for example, 10 against a balance of 10
     * gives true. A null data or a failed request gives false. callback must be non-null.
     */
    public static void checkBalanceEnough(final double amount, final ResultCallback2<Boolean> callback) {
        WalletRequests.queryBalance().enqueue(new ApiCallbackImpl<BalanceResult>() {
            @Override
            public void onSuccess(BalanceResult data) {
                if (data.data != null && amount <= data.data.getTxnAmount()) {
                    callback.onResult(true);
                } else {
                    callback.onResult(false);
                }
            }

            @Override
            public void onFailure(BalanceResult data, int code, String message) {
                callback.onResult(false);
            }
        });
    }

    public static void checkBalanceEnoughByText(String amount,
            ResultCallback2<Boolean> callback) {
        checkBalanceEnough(NumberUtils.parseDouble(amount), callback);
    }


    /**
     * Luhn checksum of the card number.
     */
    public static boolean isValidBankCardNumber(String bankCard) {
        // Digits are stored reversed from index 1, so index 1 holds the check digit. Index 0 stays
        // 0 and adds nothing. Even indexes are doubled, with 9 subtracted when the result is 10 or
        // more. Example "79927398713": the odd indexes add 42, the even ones add 28, and 70 % 10
        // == 0 gives true. An empty string sums to 0 and returns true, and null throws.
        char[] chars = bankCard.toCharArray();
        int[] bCardNum = new int[chars.length + 1];
        int i = chars.length - 1;
        for (int j = 1; i >= 0; j++) {
            bCardNum[j] = chars[i] - '0';
            i--;
        }
        int sum = 0, _num = 0;
        for (i = 1; i < bCardNum.length; i++) {
            if ((i % 2) == 0) {
                _num = bCardNum[i] * 2;
                if (_num >= 10) {
                    _num = _num - 9;
                }
                sum += _num;
            } else {
                sum += bCardNum[i];
            }
        }
        if (((sum + bCardNum[0]) % 10) == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 跳转支付宝
     */
    public static void openAlipayPage(Activity activity, String content) {
        // A finished or otherwise invalid activity gets nothing, not even the toast.
        if (CommonUtil.isActivityInvalid(activity)) {
            return;
        }
        if (!isAlipayInstalled(activity)) {
            CommonUtil.showToast("请检查是否安装了支付宝");
        } else {
            StringBuilder urlSB = new StringBuilder();
            urlSB.append("alipays://platformapi/startapp?appId=20000067&url=")
                    .append(UrlEncodeUtil.encodeUrl(content));
            Uri uri = Uri.parse(urlSB.toString());
            activity.startActivity(new Intent("android.intent.action.VIEW", uri));
        }
    }

}
