/*
 * Phone-number step of login. The confirm click validates the number and queries the account. An
 * account with a password goes to InputPasswordActivity; otherwise an SMS code is sent and the
 * user goes to VCodeLoginActivity. The launch extras are kept in mBundle and forwarded unchanged
 * to both pages. The page registers with EventBus in onCreate and unregisters in onDestroy,
 * closing on LoginSucceededEvent and showing an alert on a sticky ContactBookChangedEvent.
 */
package com.pelrofen.zdao.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountPageFactory;
import com.pelrofen.zdao.account.LoginHelper;
import com.pelrofen.zdao.account.LoginNavigator;
import com.pelrofen.zdao.account.entity.QueryAccountEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.SendSmsData;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.eventbus.ContactBookChangedEvent;
import com.pelrofen.zdao.eventbus.LoginSucceededEvent;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.FloatLoadingView;
import com.pelrofen.zdao.view.NoPaddingInputLinearLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 手机号登录页面
 */
public class PhoneLoginActivity extends AppCompatActivity implements View.OnClickListener {
    private NoPaddingInputLinearLayout mPhoneVerifyInput;
    private FloatLoadingView mLoadingView;
    private TextView mBtnConfirm;
    private View mCancelView;
    private Bundle mBundle;
    private String mFrom;
    private boolean mShowReturn = false;
    /**
     * Holds the last non-null query result, stored before the next page opens and read again for
     * the registration trace.
     */
    private QueryAccountEntity mQueryAccountEntity;

    private LinearLayout umcLayout;
    private LinearLayout otherLoginLayout;

    /** Called by CCLoginActivity; puts the two keys onCreate reads ("show_return", "FROM"). */
    public static void start(Context context, boolean showReturn, String from) {
        Intent intent = new Intent(context, PhoneLoginActivity.class);
        intent.putExtra("show_return", showReturn);
        intent.putExtra("FROM", from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras may be absent, in which case FROM falls back to null and show_return to false.
        mBundle = getIntent().getExtras();
        mFrom = mBundle == null ? null : mBundle.getString("FROM");
        mShowReturn = mBundle != null && mBundle.getBoolean("show_return");
        setContentView(R.layout.activity_phone_login);
        mPhoneVerifyInput = findViewById(R.id.input_layout);
        mPhoneVerifyInput.setMaxLength(11);
        // The listener is attached before mBtnConfirm is looked up, hence the null check. It
        // enables confirm for any non-empty text and leaves the real phone check to onClick.
        mPhoneVerifyInput.setAfterTextChangedCallback(new ResultCallback2<Editable>() {
            @Override
            public void onResult(Editable s) {
                if (mBtnConfirm != null) {
                    mBtnConfirm.setEnabled(s.length() > 0);
                }
            }
        });

        mBtnConfirm = findViewById(R.id.btn_next);
        mBtnConfirm.setOnClickListener(this);
        mBtnConfirm.setEnabled(false);


        mLoadingView = findViewById(R.id.loading_view);
        mCancelView = findViewById(R.id.tv_close);
        mCancelView.setOnClickListener(this);
        // Without show_return the close view is INVISIBLE, so it keeps its layout space but takes
        // no taps.
        mCancelView.setVisibility(mShowReturn ? View.VISIBLE : View.INVISIBLE);

        TextView tvLoginPolicy = findViewById(R.id.tv_terms_policy);
        LoginHelper.setTermsAndPrivacyText(tvLoginPolicy, "codelogin");

        CommonUtil.prepareLoginPage();
        // A sticky ContactBookChangedEvent that was already posted is delivered during this
        // register call.
        EventBus.getDefault().register(this);

        StatusBarUtils.setStatusBarStyle(this, false, true);
        initUmcViews();

        // initUmcViews has just set umcLayout to GONE, so this branch runs. Input focus is then
        // requested 100 ms later instead of during onCreate.
        if (umcLayout.getVisibility() == View.GONE) {
            otherLoginLayout.setVisibility(View.GONE);
            mPhoneVerifyInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPhoneVerifyInput.focusInput();
                }
            }, 100);
        }
    }

    private void initUmcViews() {
        umcLayout = findViewById(R.id.ll_login_umc);
        otherLoginLayout = findViewById(R.id.fl_log_other);

        // Hiding both layouts here decides which branch runs at the end of onCreate.
        umcLayout.setVisibility(View.GONE);
        otherLoginLayout.setVisibility(View.GONE);

        umcLayout.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides any loading overlay left showing by an unfinished query.
        showLoading(false);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, so coming back from a later step counts as another page view.
        LogAgent.pageView("step_1");
        if (mFrom != null) {
            LogAgent.trace("step_1", "login_from", LogAgent.json().add("from_trace", mFrom).get());
        }
    }

    /**
     * Showing the loader also hides the soft keyboard. The null guard covers calls made when the
     * view was never found.
     */
    private void showLoading(boolean isShow) {
        if (mLoadingView == null) {
            return;
        }
        if (isShow) {
            mLoadingView.show();
            CommonUtil.hideSoftInput(mLoadingView.getRootView());
        } else {
            mLoadingView.hide();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginSucceededEvent event) {
        // A login completed on any page while this one is alive closes it.
        finish();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMultiDeviceLogin(ContactBookChangedEvent event) {
        LogUtil.info("PhoneLoginActivity", "onMultiDeviceLogin");
        DialogUtil.showAlertDialog(this, "登录提示", "您的账号已在另一台手机登录", null,
                "知道了", null, null);
    }

    @Override
    public void onClick(View v) {
        // The number is read once for every branch, so the close click also logs what was typed.
        String phoneNo = mPhoneVerifyInput.getInputText();
        if (v.getId() == R.id.btn_next) {
            LogAgent.action("step_1", "nextstep_click", LogAgent.json().add("phone", phoneNo).get());
            // Only a number that passes isValidPhone reaches the network. Otherwise a toast is
            // shown, a trace is logged and the page stays open.
            if (CommonUtil.isValidPhone(phoneNo)) {
                // 请求用户信息
                queryAccount(phoneNo);
            } else {
                CommonUtil.showToastRes(R.string.show_err_phone);
                LogAgent.trace("step_1", "phone_wrong_show", LogAgent.json().add("phone", phoneNo).get());
            }

        } else if (v.getId() == R.id.ll_login_umc) {
            AccountPageFactory.createNewUserPage().show(this, null);
        } else if (v.getId() == R.id.tv_close) {
            CommonUtil.hideSoftInput(mPhoneVerifyInput);
            LogAgent.action("step_1", "quit_click", LogAgent.json().add("phone", phoneNo).get());
            LoginNavigator.openHomeIfNeeded(this);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // When show_return is false, back is ignored, and with the close view hidden the page
        // cannot be dismissed by either.
        if (mShowReturn) {
            super.onBackPressed();
        }
    }

    /**
     * type_1 is 2 for a registered account and 1 otherwise.
     */
    private void traceLoginNext(String phone, boolean isBelieved) {
        LogAgent.trace("step_1", "phone_next_suc", LogAgent.json().add("phone", phone).add("type_1", isBelieved ? 2 : 1).get());
    }

    /**
     * 获取用户信息
     *
     * @param phoneNo
     */
    private void queryAccount(final String phoneNo) {
        // When offline, nothing is requested and no loader is shown.
        if (!CommonUtil.isNetworkAvailable()) {
            return;
        }
        AccountManager.getInstance().queryAccount(phoneNo, new AccountManager.RequestCallback<QueryAccountEntity>() {
            @Override
            public void onStart() {
                showLoading(true);
            }

            @Override
            public void onFinally() {
                showLoading(false);
            }

            @Override
            public void onSuccess(QueryAccountEntity data) {
                // A null result opens no page.
                if (data == null) {
                    return;
                }
                mQueryAccountEntity = data;
                // An account with a password opens InputPasswordActivity with no SMS sent. An
                // account without one gets a code first, and reaches VCodeLoginActivity only if
                // the send succeeds.
                if (data.hasPassword()) {
                    InputPasswordActivity.start(PhoneLoginActivity.this, phoneNo, data, mBundle);
                } else {
                    sendVerifyCode(phoneNo, data);
                }
                // Traced after the next page has been started, using the stored entity, which is
                // the same object as data here.
                traceLoginNext(phoneNo, mQueryAccountEntity.isRegistered());
            }

            @Override
            public void onError(ErrorData data) {
                CommonUtil.showToast("服务器访问失败，请再试一次吧");
            }
        });
    }

    private void sendVerifyCode(final String phoneNo, final QueryAccountEntity accountEntity) {
        // An entity with a user id sends action "login"; one without sends "register".
        String action = accountEntity.hasUserId() ? "login" : "register";
        AccountManager.getInstance().sendSmsCode(phoneNo, action, new AccountManager.RequestCallback<SendSmsData>() {
            @Override
            public void onSuccess(SendSmsData data) {
                CommonUtil.showToastRes(R.string.vcode_send_success);
                // The code has already been sent by the time VCodeLoginActivity opens and starts
                // its resend countdown. mBundle is passed on as that page's extra bundle.
                VCodeLoginActivity.startActivity(PhoneLoginActivity.this, phoneNo, accountEntity, "phone_login_page", mBundle);
            }

            @Override
            public void onError(ErrorData ed) {
                // The base handling runs first. Codes 168 and 116 then open their own dialogs for
                // this phone, and any other code shows a retry toast.
                super.onError(ed);
                if (ed.getErrCode() == 168) {
                    DialogUtil.showPhoneLoginErrorDialog(PhoneLoginActivity.this, phoneNo);
                } else if (ed.getErrCode() == 116) {
                    DialogUtil.showAccountLoginDialog(PhoneLoginActivity.this, phoneNo);
                } else {
                    CommonUtil.showToast("验证码发送失败，请再试一次吧");
                }
            }
        });
    }
}
