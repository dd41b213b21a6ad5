/*
 * Password login screen: it reads optional transition data and a phone number from the launching
 * intent, prefills the account input, checks the typed password and hands the credentials to an
 * AccountPresenter. The presenter reports back through a callback adapter. That adapter shows a
 * non-cancelable progress dialog when a request starts, passes a successful method-1 result and
 * the transition data to handleLoginData, and dismisses the dialog on failure. The phone number is
 * stored in handleIntent but only applied in initView, so it is prefilled only when handleIntent
 * has run first.
 */
package com.pelrofen.zdao.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.Transition.TransitionLoginData;
import com.pelrofen.zdao.account.view.AccountInputView;
import com.pelrofen.zdao.activity.BaseAppCompatActivity;
import com.pelrofen.zdao.retrofit.ApiConfig;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.LoginData;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.webview.WebViewActivity;

import java.util.Timer;

public class LoginActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Serializable extra from the intent; it may stay null, and it is passed unchanged to
     * handleLoginData after a successful login.
     */
    private TransitionLoginData mTransitionData;
    private AccountInputView mAccountView;
    private String mPhoneNumber;
    private EditText mPassword;
    private ProgressDialog mProgressDialog;
    /**
     * Timer returned by startKeyboardTimer in initView; onDestroy cancels and clears it so it does
     * not outlive the activity.
     */
    private Timer mTimer;
    private AccountPresenter mPresenter;

    public static void start(Context context, TransitionLoginData transitionData) {
        Intent intent = new Intent(context, LoginActivity.class);
        // The extra key must match the one handleIntent reads, or the screen opens with no
        // transition data and no prefilled phone.
        intent.putExtra("EXTRA_LOGIN_TRANSITION_DATA", transitionData);
        context.startActivity(intent);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent != null) {
            mTransitionData = (TransitionLoginData) intent.getSerializableExtra("EXTRA_LOGIN_TRANSITION_DATA");
            if (mTransitionData != null) {
                mPhoneNumber = mTransitionData.getPhoneNumber();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setupPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogAgent.pageView("acclogin");
    }


    /**
     * 设置presenter
     */
    private void setupPresenter() {
        mPresenter = new AccountPresenter(new LoginCallback.LoginCallbackAdapter() {
            @Override
            public void onStart(int method) {
                super.onStart(method);
                // The dialog is built on the first request and reused for later ones;
                // setCancelable(false) stops a back press from hiding it while a request runs.
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(LoginActivity.this);
                    mProgressDialog.setCancelable(false);
                }
                mProgressDialog.show();
            }

            @Override
            public <T> void onSuccess(int method, BaseEntity<T> entity) {
                super.onSuccess(method, entity);
                T data = entity.getData();
                // Only method 1 is acted on, and its data is cast to LoginData, so a method-1
                // reply carrying any other type would fail here; successful replies for other
                // methods are otherwise ignored.
                if (method == 1) {
                    mPresenter.handleLoginData(LoginActivity.this, (LoginData) data, mTransitionData);
                }

            }

            @Override
            public void onFailure(int method, Throwable e) {
                super.onFailure(method, e);
                // Dismisses only a dialog that exists and is visible, so a failure that arrives
                // before any onStart does nothing here.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        }, this);
    }


    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        mAccountView = new AccountInputView(this, true);
        LinearLayout accountLayout = findViewById(R.id.ll_account_phone);
        accountLayout.addView(mAccountView.getContentView());
        mAccountView.bindViews();
        mPassword = findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.bt_forget_password).setOnClickListener(this);
        // mPhoneNumber stays null unless the intent carried transition data, in which case
        // setAccount receives null.
        mAccountView.setAccount(mPhoneNumber);
        mTimer = startKeyboardTimer(mAccountView.getInputView());
    }

    @Override
    protected void onStop() {
        super.onStop();
        hideSoftInput(mAccountView.getInputView());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                LogAgent.action("acclogin", "login", null);
                String account = mAccountView.getAccount();
                // An empty account returns silently, unlike the password check below, which shows
                // a toast.
                if (CommonUtils.isEmpty(account)) {
                    return;
                }
                String password = mPassword.getText().toString().trim();
                // The password is trimmed before the length check, so "  abc12  " becomes "abc12",
                // length 5, and shows the error toast, while a trimmed length of 6 or more goes on
                // to login.
                if (CommonUtils.isEmpty(password) || password.length() < 6) {
                    Toast.makeText(this, getString(R.string.show_error_pas_number), Toast.LENGTH_SHORT).show();
                    return;
                }
                login(account, password);
                break;
            case R.id.bt_forget_password:
                LogAgent.action("acclogin", "forgetpwd", null);
                // Forgot-password opens the server's page in WebViewActivity instead of a native
                // screen.
                WebViewActivity.start(this, ApiConfig.ApiUrls.getForgetPasswordUrl(), false, false, null);
                break;
            default:
                break;
        }
    }


    /**
     * 登录
     */
    public void login(String phone, String password) {
        // Without a network the presenter is never called, so no progress dialog appears and only
        // the toast is shown.
        if (!CommonUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.show_error_no_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        mPresenter.loginWithAccount(phone, password);
    }
}
