/*
 * Checks an SMS code before the payment password is reset. The phone number is the account name
 * from AccountManager2 rather than an extra, sendCode gets a trace id from applyPasswordReset, and
 * submitCode sends the entered code with that trace id. A correct code opens
 * PayPasswordSetActivity in mode 3 with the trace id and the returned phone-code token, then
 * finishes.
 */
package com.pelrofen.zdao.wallet.bank;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.socket.channel.entity.wallet.ApplyPasswordSet;
import com.pelrofen.zdao.socket.channel.entity.wallet.SubmitCodeForPasswordSet;
import com.pelrofen.zdao.socket.channel.request.ApiCallbackImpl;
import com.pelrofen.zdao.socket.channel.request.WalletRequests;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.wallet.password.PayPasswordSetActivity;

public class VerifyMobileForResetPwdActivity extends IVerifyMobileActivity
        implements View.OnClickListener {

    /**
     * Stays null until a send succeeds with a non-empty id; a later empty id keeps the previous
     * value, so a code submitted before any such reply goes out with null.
     */
    private String traceId = null;

    public static void start(Context context) {
        Intent intent = new Intent(context, VerifyMobileForResetPwdActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        // The base call starts the countdown, requests the first code and masks the number; only
        // the hint message is replaced afterwards.
        super.initData();
        msgText.setText("需要进行短信确认");
    }

    @Override
    protected void initView() {
        super.initView();
        // The account name becomes the phone number that the base initData masks, which depends on
        // initView running before initData.
        mobile = AccountManager2.getInstance().getAccountName();
    }

    @Override
    protected void submitCode(String code) {
        WalletRequests.submitPasswordSetCode(code, traceId).execute(new ApiCallbackImpl<SubmitCodeForPasswordSet>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFailure(SubmitCodeForPasswordSet response, int code, String msg) {
                super.onFailure(response, code, msg);
                hideLoading();
            }

            @Override
            public void onSuccess(SubmitCodeForPasswordSet response) {
                super.onSuccess(response);
                hideLoading();
                // Only these three outcomes are handled; any other result just hides the loading
                // indicator.
                if (response.isCorrectCode()) {
                    String phoneCodeToken = response.getPhoneCodeToken();
                    // mode 3: reset the payment password
                    PayPasswordSetActivity.startWithPhoneCode(VerifyMobileForResetPwdActivity.this, 3, traceId, phoneCodeToken);
                    finish();
                } else if (response.isWrongCode()) {
                    CommonUtil.showToast("验证码错误，请重试");
                } else if (response.isOverDueCode()) {
                    CommonUtil.showToast("验证码已过期，请重新获取");
                }
            }
        });
    }

    @Override
    protected void sendCode() {
        WalletRequests.applyPasswordReset().execute(new ApiCallbackImpl<ApplyPasswordSet>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFailure(ApplyPasswordSet response, int code, String msg) {
                super.onFailure(response, code, msg);
                hideLoading();
            }

            @Override
            public void onSuccess(ApplyPasswordSet response) {
                super.onSuccess(response);
                hideLoading();
                if (response != null) {
                    if (!CommonUtil.isEmpty(response.getTraceId())) {
                        traceId = response.getTraceId();
                    }
                }
                // The countdown starts after any successful reply, whether or not it carried a
                // trace id.
                startCountDown();
            }
        });
    }
}
