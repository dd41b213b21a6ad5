/*
 * Second step of adding a bank card: it checks the SMS code for the given phone number and
 * completes the bind. start packs the card number, user name, certify id, access token, phone,
 * bindingId, tn, type and bank name into extras, and readArguments restores them. initData
 * replaces the base version, so opening the screen requests no code, and the countdown starts only
 * if bindingId and tn both arrived non-empty. A resend through sendCode replaces bindingId and tn,
 * and submitCode then sends them with the entered code; outcomes that end the flow post
 * AddBankActivity.CloseEvent and finish.
 */
package com.pelrofen.zdao.wallet.bank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.socket.channel.entity.wallet.ApplyBindBankCardResult;
import com.pelrofen.zdao.socket.channel.entity.wallet.SubmitCodeForAddBankCard;
import com.pelrofen.zdao.socket.channel.request.ApiCallbackImpl;
import com.pelrofen.zdao.socket.channel.request.WalletRequests;
import com.pelrofen.zdao.util.CommonUtil;

import org.greenrobot.eventbus.EventBus;

public class VerifyMobileForBindCardActivity extends IVerifyMobileActivity
        implements View.OnClickListener {
    private String bankNumber;
    private String userName;
    private String certifyId;
    private String accessToken;
    /**
     * Start null, come from extras, and are replaced by each successful sendCode; submitCode
     * always sends the current pair.
     */
    private String bindingId = null;
    private String tn = null;
    /**
     * Fixed card type sent with every applyBindBankCard request; no extra changes it.
     */
    private String cardType = "01";
    private int type;
    private String bankName;

    public static void start(Context context,
                             String bankNumber, String userName, String certifyId,
                             String accessToken, String mobile, String bindingId, String tn, int type, String bankName) {
        Intent intent = new Intent(context, VerifyMobileForBindCardActivity.class);
        intent.putExtra("key_bank_number", bankNumber);
        intent.putExtra("key_user_name", userName);
        intent.putExtra("key_certify_id", certifyId);
        intent.putExtra("key_access_token", accessToken);
        intent.putExtra("key_mobile", mobile);
        intent.putExtra("key_binding_id", bindingId);
        intent.putExtra("key_tn", tn);
        intent.putExtra("key_type", type);
        intent.putExtra("key_bank_name", bankName);
        context.startActivity(intent);
    }

    @Override
    protected void readArguments(Bundle bundle) {
        super.readArguments(bundle);
        this.bankNumber = bundle.getString("key_bank_number");
        this.userName = bundle.getString("key_user_name");
        this.certifyId = bundle.getString("key_certify_id");
        this.accessToken = bundle.getString("key_access_token");
        this.bindingId = bundle.getString("key_binding_id");
        this.tn = bundle.getString("key_tn");
        // A missing key_type reads as 0 and a missing bank name as an empty string, while other
        // missing extras stay null.
        this.type = bundle.getInt("key_type");
        this.bankName = bundle.getString("key_bank_name", "");
    }

    @Override
    protected void initData() {
        // Same more-than-8-characters rule as the base class; the first 3 characters (foot) and
        // last 4 (head) become the string resource's two format arguments, in that order.
        if (mobile != null && mobile.length() > 8) {
            String foot = mobile.substring(0, 3);
            String head = mobile.substring(mobile.length() - 4);
            mobileText.setText(CommonUtil.getString(R.string.wallet_receive_sms_code, foot, head));
        }
        msgText.setText(R.string.wallet_add_card_hint);
        // Both ids must be non-empty before the countdown starts.
        if (!CommonUtil.isEmpty(bindingId) && !CommonUtil.isEmpty(tn)) {
            startCountDown();
        }
    }

    @Override
    protected void submitCode(String code) {
        WalletRequests.submitBankCardCode(accessToken, bindingId, code, tn).execute(new ApiCallbackImpl<SubmitCodeForAddBankCard>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            // Prefers the error message in the response data, then msg, then the generic
            // network-error string, so exactly one toast appears.
            @Override
            public void onFailure(SubmitCodeForAddBankCard response, int code, String msg) {
                super.onFailure(response, code, msg);
                hideLoading();
                if (response != null && response.data != null) {
                    if (!CommonUtil.isEmpty(response.data.chinapayErrorMessage)) {
                        CommonUtil.showToast(response.data.chinapayErrorMessage);
                        return;
                    }
                }
                if (!CommonUtil.isEmpty(msg)) {
                    CommonUtil.showToast(msg);
                } else {
                    CommonUtil.showToast(CommonUtil.getString(R.string.net_work_err));
                }
            }

            @Override
            public void onSuccess(SubmitCodeForAddBankCard response) {
                super.onSuccess(response);
                hideLoading();
                SubmitCodeForAddBankCard.SubmitCodeData data = response.data;
                if (data != null) {
                    // bandRet 1 opens the success screen, closes the add-card screen through
                    // EventBus and finishes; 3 and 6 toast a message and close both screens; 100
                    // toasts the returned error or a fallback and keeps this screen open; null
                    // data or any other value only hides the loading indicator.
                    if (data.bandRet == 1) {
                        BindCardSuccessActivity.start(VerifyMobileForBindCardActivity.this);
                        EventBus.getDefault().post(new AddBankActivity.CloseEvent());
                        finish();
                    } else if (data.bandRet == 3) {
                        CommonUtil.showToast("密码过期，请返回重试");
                        EventBus.getDefault().post(new AddBankActivity.CloseEvent());
                        finish();
                    } else if (data.bandRet == 6) {
                        CommonUtil.showToast("密码出现错误，请返回重试");
                        EventBus.getDefault().post(new AddBankActivity.CloseEvent());
                        finish();
                    } else if (data.bandRet == 100) {
                        if (!CommonUtil.isEmpty(data.chinapayErrorMessage)) {
                            CommonUtil.showToast(response.data.chinapayErrorMessage);
                        } else {
                            CommonUtil.showToast("绑定过程中出现了一个错误，请稍候重试");
                        }
                    }
                }
            }
        });
    }

    /**
     * Acts as the resend action: it repeats the bind request with the stored card details and the
     * fixed cardType, and the countdown starts only once that request succeeds, even if the
     * response carries no data.
     */
    @Override
    protected void sendCode() {
        WalletRequests.applyBindBankCard(accessToken, bankNumber, cardType,
                certifyId, mobile, userName, type, bankName).execute(new ApiCallbackImpl<ApplyBindBankCardResult>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFailure(ApplyBindBankCardResult response, int code, String msg) {
                super.onFailure(response, code, msg);
                hideLoading();
            }

            @Override
            public void onSuccess(ApplyBindBankCardResult response) {
                super.onSuccess(response);
                hideLoading();
                startCountDown();
                if (response != null && response.data != null) {
                    // A successful resend replaces bindingId and tn, which the next submit uses.
                    bindingId = response.data.getBindingId();
                    tn = response.data.getTradeNumber();
                }
            }
        });
    }

}
