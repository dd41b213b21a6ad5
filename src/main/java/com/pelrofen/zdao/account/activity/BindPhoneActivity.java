/*
 * Links a phone number to the signed-in account in two steps: the user requests an SMS code, then
 * submits the phone and code. A successful code request starts a 60-second countdown on the code
 * button, driven by a Handler that reposts itself each second. Submitting first verifies the code
 * through AccountManager, then passes the returned token to UserApiClient.updateProfileInfo. On
 * success the profile is reloaded and stored in the saved account state, and the user is routed to
 * profile editing or onward through LoginNavigator before the screen finishes. Back needs two
 * presses within two seconds and then closes every activity through the application object.
 */
package com.pelrofen.zdao.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.LoginNavigator;
import com.pelrofen.zdao.account.entity.AccountInfoEntity;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.ProfileData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.SendSmsData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.VerifySmsData;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.FloatLoadingView;

public class BindPhoneActivity extends AppCompatActivity implements View.OnClickListener {

    private AppCompatEditText phoneInput;
    private AppCompatEditText vcodeInput;
    private TextView getVcodeButton;

    private FloatLoadingView loadingView;
    /**
     * Time of the last back press that showed the exit hint; onBackPressed compares against it to
     * spot a second press.
     */
    private long lastBackPressTime;
    /**
     * Seconds left before another code may be requested. It is reset to 60 on each successful
     * send, and the first tick lowers it to 59 before it is shown.
     */
    private int countdown = 60;
    // Ticks once per second until the code can be requested again.
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Trace: after onSuccess sets 60 and sends an immediate message, the button shows 59,
            // 58 … 0 once per second. The tick that takes it to -1 re-enables the button and posts
            // nothing more.
            countdown--;
            if (countdown == -1) {
                getVcodeButton.setEnabled(true);
                getVcodeButton.setText(R.string.resend_sms_code);
                getVcodeButton.setTextColor(getResources().getColor(R.color.color_212121));
            } else {
                getVcodeButton.setEnabled(false);
                getVcodeButton.setText(CommonUtil.formatString(R.string.get_vcode_limit_60s, countdown));
                getVcodeButton.setTextColor(getResources().getColor(R.color.color_999999));
                // The loop ends only because this branch alone reposts. onDestroy removes any
                // pending tick so it cannot reach the views afterwards.
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    /**
     * Takes no extras; everything the screen needs comes from its inputs and the account
     * singletons.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, BindPhoneActivity.class));
    }

    @Override
    public void onBackPressed() {
        // A first press, or one more than 2000 ms after the last hint, only shows the hint and
        // records the time. Example: presses at 0 ms and 1500 ms exit; presses at 0 ms and 2500 ms
        // just show the hint again.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            CommonUtil.showToast(R.string.home_back_pressed_tips);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            ZDaoApplicationLike.getInstance().removeAllActivity();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_get_vcode:
                String phone = phoneInput.getText().toString().trim();
                // checkPhone shows its own toast, so returning here is all that is needed on bad
                // input.
                if (!checkPhone(phone)) {
                    return;
                }
                // The same "bind_account" purpose is passed to verifySmsCode below. Only onSuccess
                // starts the countdown, so a failed send leaves the button enabled.
                AccountManager.getInstance().sendSmsCode(phone, "bind_account", new AccountManager.RequestCallback<SendSmsData>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(SendSmsData sendSmsData) {
                        countdown = 60;
                        handler.sendEmptyMessage(0);
                    }
                });
                // Focus moves to the code field as soon as the request is issued, before any reply
                // arrives.
                vcodeInput.requestFocus();
                break;
            case R.id.btn_bind:
                String phoneNumber = phoneInput.getText().toString().trim();
                String vcode = vcodeInput.getText().toString().trim();
                if (!checkPhone(phoneNumber)) {
                    return;
                }
                // The code is only checked for being non-empty here. Wrong or rejected codes come
                // back as server errors in onError.
                if (TextUtils.isEmpty(vcode)) {
                    CommonUtil.showToast(R.string.show_error_vcode_number);
                    return;
                }
                AccountManager.getInstance().verifySmsCode(phoneNumber, vcode, "bind_account", new AccountManager.RequestCallback<VerifySmsData>() {
                    @Override
                    public void onStart() {
                        // The loading view shown here is hidden on every failure path below. On
                        // success it stays up until bindPhone's callbacks hide it.
                        setLoading(true);
                    }

                    @Override
                    public void showNetworkError() {
                        super.showNetworkError();
                        setLoading(false);
                    }

                    @Override
                    public void onError(ErrorData data) {
                        int errCode = data.getErrCode();
                        // Only codes 107 and 113 get their own toast and clear the code field. Any
                        // other error code just hides the loading view.
                        if (107 == errCode) {
                            CommonUtil.showToast(R.string.input_vcode_error);
                            vcodeInput.setText(null);
                        } else if (113 == errCode) {
                            CommonUtil.showToast(R.string.error_113);
                            vcodeInput.setText(null);
                        }
                        setLoading(false);
                    }

                    @Override
                    public void onSuccess(VerifySmsData dataEntity) {
                        String token = dataEntity.getToken();
                        // The token from verification is sent as the vcode, along with the phone
                        // as the account. All other fields are null, so only the token and
                        // phone go with this call.
                        bindPhone(null, token, phoneNumber, null, null, null);
                    }
                });
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        initViews();
        StatusBarUtils.setStatusBarStyle(BindPhoneActivity.this, false, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeMessages(0);
    }

    /**
     * Every response path hides the loading view. Only success continues: it first issues the
     * profile load in goToProfile, then calls checkToken.
     */
    private void bindPhone(String opType, String vcode, String account, String processId, String oneKeyToken, String authCode) {
        UserApiClient.getInstance().updateProfileInfo(opType, vcode, account, processId, oneKeyToken, authCode, new DefaultCallback<com.google.gson.JsonNull>() {
            @Override
            public void onErrorResponse(int code, ErrorData error) {
                setLoading(false);
                // Codes 202 and 214 share one message. Other server error codes close the loading
                // view without a toast.
                if (error.getErrCode() == 202 || error.getErrCode() == 214) {
                    CommonUtil.showToast(R.string.error_register_202);
                }
            }

            @Override
            public void onSuccess(BaseEntity<com.google.gson.JsonNull> updateProfileRet) {
                setLoading(false);
                goToProfile();
                AccountManager2.getInstance().checkToken();
            }

            @Override
            public void onError(Throwable throwable) {
                setLoading(false);
            }
        });
    }

    /**
     * Runs two checks, each with its own toast: the CommonUtil.isValidPhone format check, then a
     * rule rejecting numbers that begin with "170". Example: "17012345678" fails the second check
     * even if its format passes.
     */
    private boolean checkPhone(String phone) {
        if (!CommonUtil.isValidPhone(phone)) {
            CommonUtil.showToast(R.string.show_err_phone);
            return false;
        }
        if (phone.startsWith("170")) {
            CommonUtil.showToast(R.string.error_116);
            return false;
        }
        return true;
    }

    /**
     * An avatar is demanded only when the profile says it is necessary and the account still has
     * the default avatar. Null profile data counts as not necessary.
     */
    private boolean needsAvatar(ProfileData profileData) {
        final boolean forceUploadAvatar = profileData != null ? profileData.avatarNecessary() : false;
        return forceUploadAvatar && AccountManager2.getInstance().hasDefaultAvatar();
    }

    /**
     * The profile for the current user id is merged into the cached account state, but only if one
     * exists. Only onSuccess is overridden, so this screen finishes only after a successful load.
     */
    private void goToProfile() {
        UserApiClient.getInstance().loadProfile(AccountManager2.getInstance().getUserId(), new DefaultCallback<ProfileData>() {
            @Override
            public void onSuccess(BaseEntity<ProfileData> ret) {
                final AccountInfoEntity accountInfo = AccountManager2.getInstance().getAccountState();
                if (accountInfo != null) {
                    accountInfo.setProfileInfo(ret.getData());
                    AccountManager2.getInstance().saveAccountState(accountInfo);
                }
                // Either an incomplete profile or a required avatar sends the user to
                // EditProfileActivity with a null redirect argument.
                if (!AccountManager2.getInstance().isProfileComplete() || needsAvatar(ret.getData())) {
                    EditProfileActivity.startWithRedirect(BindPhoneActivity.this, null);
                } else {
                    LoginNavigator.navigateAfterLogin(BindPhoneActivity.this);
                }
                AccountManager2.getInstance().refreshAccountInfo();
                finish();
            }
        });
    }


    /**
     * Both buttons route to this activity's onClick, which dispatches on the view id.
     */
    private void initViews() {
        this.phoneInput = (AppCompatEditText) findViewById(R.id.et_phone);
        this.vcodeInput = (AppCompatEditText) findViewById(R.id.et_vcode);
        this.getVcodeButton = (TextView) findViewById(R.id.btn_get_vcode);
        getVcodeButton.setOnClickListener(this);
        ((AppCompatButton) findViewById(R.id.btn_bind)).setOnClickListener(this);
        this.loadingView = findViewById(R.id.loading_view);
    }

    /**
     * Shared by the verify and bind callbacks, so the loading view stays visible across both
     * requests.
     */
    private void setLoading(boolean loading) {
        if (loading) {
            loadingView.showLoading();
        } else {
            loadingView.hideLoading();
        }
    }

}
