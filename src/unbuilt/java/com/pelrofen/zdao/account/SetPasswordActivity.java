/*
 * Screen that sets a password after SMS verification and then completes login. The launching
 * intent supplies transition data and an SMS token; tapping next with a non-empty password sends
 * both to an AccountPresenter. On a successful method-10 reply, the stored account gets the new
 * password, and onLoginSuccess picks the next screen from the transition data, posts a
 * LoginFinishEvent and closes. finish is overridden so the screen stays open until loginSuccess is
 * set. The error-102 path closes it through super.finish instead.
 */
package com.pelrofen.zdao.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.Transition.TransitionLoginData;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.entity.AccountInfoEntity;
import com.pelrofen.zdao.account.view.SetPasswordView;
import com.pelrofen.zdao.activity.BaseAppCompatActivity;
import com.pelrofen.zdao.activity.HomeActivity;
import com.pelrofen.zdao.retrofit.ApiConfig;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.eventbus.LoginFinishEvent;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.webview.WebViewActivity;

import java.util.Timer;

import org.greenrobot.eventbus.EventBus;

/**
 * 这个是设置密码的activity
 */

public class SetPasswordActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Set only in onLoginSuccess; until then the overridden finish ignores every call, including
     * calls made by the base class.
     */
    boolean loginSuccess;
    private AccountPresenter mPresenter;
    private TransitionLoginData mTransitionData;
    private SetPasswordView mPasswordView;
    /**
     * Token from the previous verification step; it is passed as-is to submitPassword and logged
     * only as present or absent.
     */
    private String mSmsToken;
    private Timer mTimer;

    public static void start(Activity context, TransitionLoginData transitionData, String smsToken) {
        Intent intent = new Intent(context, SetPasswordActivity.class);
        intent.putExtra("EXTRA_LOGIN_TRANSITION_DATA", transitionData);
        intent.putExtra("EXTRA_SMS_TOKEN", smsToken);
        context.startActivity(intent);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent != null) {
            mTransitionData = (TransitionLoginData) intent.getSerializableExtra("EXTRA_LOGIN_TRANSITION_DATA");
            mSmsToken = intent.getStringExtra("EXTRA_SMS_TOKEN");
        }
        // Logs whether a token exists rather than its value.
        LogUtil.d("SetPasswordActivity", "mTransitionLoginData-->" + mTransitionData + "hasSmsToken-->" + (mSmsToken != null));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        setupPresenter();
    }

    @Override
    protected void onDestroy() {
        // Cancels the keyboard timer started in initView before the base class runs its own
        // teardown.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }

    /**
     * presenter
     */
    private void setupPresenter() {
        mPresenter = new AccountPresenter(new LoginCallback.LoginCallbackAdapter() {
            @Override
            public void onStart(int method) {
                super.onStart(method);
            }

            @Override
            public <T> void onSuccess(int method, BaseEntity<T> entity) {
                super.onSuccess(method, entity);
                // Only method 10 is handled here; it records a success event with code 0 before
                // the account is updated.
                if (10 == method) {
                    LogAgent.action("setpwd", "submit", LogAgent.json().add("success", 1).add("code", 0).get());
                    AccountManager2 application = AccountManager2.getInstance();
                    AccountInfoEntity currentAccount = application.getAccountState();
                    // The saved password is read from the input view when the reply arrives. With
                    // no stored account nothing is saved, but login still completes.
                    if (currentAccount != null) {
                        currentAccount.setPwd(mPasswordView.getPassword());
                        application.saveAccountState(currentAccount);
                    }
                    onLoginSuccess();
                }
            }

            @Override
            public void onError(Activity context, int method, int stateCode, ErrorData ed) {
                super.onError(context, method, stateCode, ed);
                // The error code is read for every method, before the method check.
                int errCode = ed.getErrCode();
                if (10 == method) {
                    LogAgent.action("setpwd", "submit", LogAgent.json().add("success", 0).add("code", errCode).get());
                    // Code 102 is the only error that closes the screen. It calls super.finish
                    // directly, because this class's finish ignores the call while loginSuccess is
                    // false. Any other error leaves the user on the page.
                    if (102 == errCode) {
                        Toast.makeText(SetPasswordActivity.this, getString(R.string.error_set_password_102),
                                Toast.LENGTH_SHORT).show();
                        SetPasswordActivity.super.finish();
                    }
                }
            }

            @Override
            public void onFailure(int method, Throwable e) {
                super.onFailure(method, e);
            }
        }, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogAgent.pageView("setpwd");
    }

    @Override
    protected void onStop() {
        hideSoftInput(mPasswordView.getEditText());
        super.onStop();
    }

    @Override
    public void initView() {
        setupToolbar();
        mPasswordView = new SetPasswordView(this);
        LinearLayout layout = findViewById(R.id.ll_content);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 30 dp of top margin, converted to pixels for the screen's density.
        layoutParams.setMargins(0, CommonUtils.dpToPx(this, 30.0F), 0, 0);
        layout.addView(mPasswordView.getContentView(), layoutParams);
        findViewById(R.id.next).setOnClickListener(this);
        mTimer = startKeyboardTimer(mPasswordView.getEditText());
    }


    private void onLoginSuccess() {
        // Must be set before the finish call at the end, or the overridden finish would keep the
        // activity open.
        loginSuccess = true;
        Toast.makeText(this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
        String loginSuccessRedirect = mTransitionData.getLoginSuccessRedirect();
        // The four branches cover every mix of isFromWeb with an empty or set redirect and with
        // HomeActivity absent or present. From web with no redirect opens the login-success page.
        // Not from web with no HomeActivity starts HomeActivity carrying a WebView intent for that
        // page. From web with a redirect opens it only if it starts with "http". Not from web with
        // HomeActivity present opens the success page directly. Example: isFromWeb true and
        // redirect "" takes the first branch.
        if (mTransitionData.isFromWeb() && CommonUtils.isEmpty(loginSuccessRedirect)) {
            WebViewActivity.startUrl(SetPasswordActivity.this, ApiConfig.ApiUrls.getLoginSuccessUrl(false));
        } else if (!mTransitionData.isFromWeb() && ZDaoApplicationLike.getInstance().isActivityNotExist(HomeActivity.class)) {
            HomeActivity.startWithExtras(this, 0, WebViewActivity.getIntent(this, ApiConfig.ApiUrls.getLoginSuccessUrl(false)), null);
        } else if (mTransitionData.isFromWeb() && !CommonUtils.isEmpty(loginSuccessRedirect)) {
            // A redirect not starting with "http" opens nothing, yet the event below is still
            // posted and the screen still closes.
            if (loginSuccessRedirect.startsWith("http")) {
                WebViewActivity.start(this, loginSuccessRedirect, WebViewActivity.getIntent(this, ApiConfig.ApiUrls.getLoginSuccessUrl(false)));
            }
        } else if (!mTransitionData.isFromWeb() && !ZDaoApplicationLike.getInstance().isActivityNotExist(HomeActivity.class)) {
            WebViewActivity.startUrl(this, ApiConfig.ApiUrls.getLoginSuccessUrl(false));
        }
        // Posted on every branch, so LoginFinishEvent subscribers learn that login finished
        // whichever screen was opened.
        EventBus.getDefault().post(new LoginFinishEvent());
        finish();
    }

    @Override
    public void onClick(View v) {
        // Nothing happens for an empty password, and no message is shown.
        if (R.id.next == v.getId() && !CommonUtils.isEmpty(mPasswordView.getPassword())) {
            if (!CommonUtils.isNetworkAvailable(this)) {
                Toast.makeText(SetPasswordActivity.this, getString(R.string.show_error_no_internet), Toast.LENGTH_SHORT).show();
            } else {
                mPresenter.submitPassword(mSmsToken, mPasswordView.getPassword(), false);
            }
        }
    }

    // 登录成功之前不允许关闭页面
    @Override
    public void finish() {
        if (loginSuccess) {
            super.finish();
        }
    }
}
