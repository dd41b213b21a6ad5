/*
 * Abstract base screen for the first login step. It offers phone entry with an SMS code, password
 * login, a web login page and WeChat authorization, and turns each result into a presenter call.
 * Clicks go first to the subclass through handleClick, and the base class acts only when that
 * returns false. Results come back through the AccountPresenter callback, keyed by request code,
 * and through EventBus events for WeChat codes, web login tokens and finished logins. The
 * mustLogin flag, taken from the stored test config, stops finish from closing the page until a
 * login finishes or the user presses back.
 */
package com.pelrofen.zdao.account;

import android.app.ProgressDialog;
import com.pelrofen.zdao.cache.AppPreferences;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.Transition.TransitionLoginData;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.account.view.AccountInputView;
import com.pelrofen.zdao.activity.BaseAppCompatActivity;
import com.pelrofen.zdao.eventbus.LoginFinishEvent;
import com.pelrofen.zdao.eventbus.WeChatLoginEvent;
import com.pelrofen.zdao.eventbus.WebLoginEvent;
import com.pelrofen.zdao.retrofit.ApiConfig;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.LoginData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.SendSmsData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.TestConfigData;
import com.pelrofen.zdao.share.ISShare;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.webview.WebViewActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseLoginActivity extends BaseAppCompatActivity implements View.OnClickListener
{
    private static final String TAG = "BaseLoginActivity";
    /**
     * Public, so subclasses and other classes can issue requests on it; its callback routes every
     * result back into this activity.
     */
    public AccountPresenter loginPresenter;
    /**
     * Created on the first request start and then reused; it is not cancelable, so the user cannot
     * dismiss it while a request runs.
     */
    private ProgressDialog progressDialog;
    private AccountInputView inputView;
    /**
     * Carries the phone number, redirect and flags to the next screen; handleIntent leaves it
     * non-null whenever an intent is present, and later code re-creates it if it is null.
     */
    private TransitionLoginData transitionData;
    /**
     * Copied into each LinkSpan when initView builds the terms text, so it takes effect only if it
     * is set before initView runs.
     */
    private OnLinkClickListener linkListener;
    /**
     * Returned by showSoftInputDelayed in initView and cancelled in onDestroy, so a pending
     * keyboard show does not outlive the activity.
     */
    private Timer timer;
    private TestConfigData testConfig;
    private IWXAPI wxApi;
    /**
     * Read from the intent; when true it forces mustLogin off in handleIntent, initData and
     * onResume.
     */
    private boolean isFromCcLogin;
    /**
     * 是否强制登录
     */
    private boolean mustLogin = false;
    private boolean ccLogin;
    private String phoneNumber;
    /**
     * Set when a LoginFinishEvent arrives; it lets finish close the page even while mustLogin is
     * still true.
     */
    boolean mustLoginChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The WeChat API object must exist before loginWithWeChat, which uses it for the installed
        // and supported checks and for the auth request.
        wxApi = WXAPIFactory.createWXAPI(this, ISShare.WECHAT_APP_ID, true);
        wxApi.registerApp(ISShare.WECHAT_APP_ID);
        // initData sets mustLogin and ccLogin, and initView reads both to decide what to show.
        initData();
        setContentView(R.layout.activity_vcode);
        setupPresenter();
        // Raises a static flag on ApiCallback marking that a login page has been opened.
        ApiCallback.loginPageOpened = true;
        // Pairs with the unregister in onDestroy; the three @Subscribe methods receive events only
        // between these two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        // mustLogin is re-derived on every resume, so a false left by a click goes back to the
        // config value when the page returns to the front. A page opened from the web login route
        // always stays non-forced.
        if (testConfig != null) {
            mustLogin = testConfig.isLoginTestB();
        }

        if (isFromCcLogin) {
            mustLogin = false;
        }

        if (mustLogin) {
            showMustLoginTip();
        }
    }

    @Override
    protected void onStop()
    {
        // Hides the keyboard for the phone field whenever the activity leaves the screen.
        hideSoftInput(inputView.getPhoneEditText());
        super.onStop();
    }

    /**
     * Passes both extras that handleIntent reads back; cls picks the concrete subclass to launch,
     * since this class is abstract.
     */
    public static void start(Context context, TransitionLoginData transitionLoginData,
            boolean isFromCCLogin, Class<?> cls)
    {
        Intent intent = new Intent(context, cls);
        intent.putExtra("EXTRA_LOGIN_TRANSITION_DATA", transitionLoginData);
        intent.putExtra("EXTRA_LOGIN_IS_FROM_CCLOGIN", isFromCCLogin);
        context.startActivity(intent);
    }

    /**
     * Builds the transition data from the arguments. No EXTRA_LOGIN_IS_FROM_CCLOGIN extra is
     * added, so handleIntent reads that flag as false.
     */
    public static void startWithPhone(Context context, String redirect, String phone,
            boolean isFromWeb, boolean isFromNotify, Class<?> cls)
    {
        Intent intent = new Intent(context, cls);
        TransitionLoginData transitionLoginData = new TransitionLoginData();
        transitionLoginData.setFromNotify(isFromNotify);
        transitionLoginData.setFromWeb(isFromWeb);
        transitionLoginData.setLoginSuccessRedirect(redirect);
        transitionLoginData.setPhoneNumber(phone);
        intent.putExtra("EXTRA_LOGIN_TRANSITION_DATA", transitionLoginData);
        context.startActivity(intent);
    }

    @Override
    public void handleIntent(Intent intent)
    {
        super.handleIntent(intent);
        if (intent != null) {
            // A missing extra yields a fresh empty TransitionLoginData, so the code after this
            // point works on a non-null object.
            transitionData = (TransitionLoginData) intent
                    .getSerializableExtra("EXTRA_LOGIN_TRANSITION_DATA");
            if (transitionData == null) {
                transitionData = new TransitionLoginData();
            }
            // This extra can only set the notify flag to true; it never clears a true value
            // already held in the transition data.
            boolean isFromNotify = intent
                    .getBooleanExtra("EXTRA_LOGIN_IS_FROM_NOTIFY", false);
            isFromCcLogin = intent
                    .getBooleanExtra("EXTRA_LOGIN_IS_FROM_CCLOGIN", false);
            if (isFromCcLogin) {
                mustLogin = false;
            }
            if (isFromNotify && transitionData != null) {
                transitionData.setFromNotify(isFromNotify);
            }
            LogUtil.log(TAG, "handleIntent-->TransitionLoginData" + transitionData
                    + "mIsFromCCLogin-->" + isFromCcLogin);
        }
    }

    public TransitionLoginData getTransitionData()
    {
        return transitionData;
    }

    private void setupPresenter()
    {
        // One adapter serves every request from this presenter. It shows the shared progress
        // dialog on start, dismisses it on completion, and dispatches successes by request code.
        loginPresenter = new AccountPresenter(new LoginCallback.LoginCallbackAdapter()
        {
            @Override
            public void onRequestStart(int requestCode)
            {
                super.onRequestStart(requestCode);
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(BaseLoginActivity.this);
                    progressDialog.setCancelable(false);
                }
                progressDialog.show();
            }

            @Override
            public <T> void onSuccess(int requestCode, BaseEntity<T> baseEntity)
            {
                super.onSuccess(requestCode, baseEntity);
                T t = baseEntity.getData();
                // Data for request code 3 is cast to LoginData and completed as an OAuth login.
                // Data for code 4 is cast to SendSmsData, and then the code entry screen opens
                // with the phone number and its register flag.
                if (requestCode == 3) {
                    loginWithData((LoginData) t);
                } else if (4 == requestCode) {
                    if (transitionData == null) {
                        transitionData = new TransitionLoginData();
                    }
                    SendSmsData data = (SendSmsData) t;
                    // Uses the phone number that onClick stored when it made the SMS request.
                    transitionData.setPhoneNumber(phoneNumber);
                    if (data != null) {
                        // When the response carries no data, the register flag keeps whatever
                        // value transitionData already held.
                        transitionData.setRegsiter(data.isRegister());
                    }
                    InputVCodeActivity.start(BaseLoginActivity.this, transitionData);
                }
            }

            @Override
            public void onComplete(int requestCode, Throwable error)
            {
                super.onComplete(requestCode, error);
                // onComplete runs after both success and failure, so the dialog is dismissed
                // either way.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }, this);
    }

    private void loginWithData(LoginData data)
    {
        // The OAuth flag is set before the presenter completes the login with this transition
        // data.
        transitionData.setOauth(true);
        loginPresenter.completeLogin(this, data, transitionData);
    }

    private void initData()
    {
        // With no stored config, mustLogin keeps its default of false.
        testConfig = AppPreferences.getTestConfig();
        if (testConfig != null) {
            mustLogin = testConfig.isLoginTestB();
        }
        if (isFromCcLogin) {
            mustLogin = false;
        }
        ccLogin = isCcLogin();
    }

    public boolean isCcLogin()
    {
        return ccLogin;
    }

    public void setCcLogin(boolean ccLogin)
    {
        this.ccLogin = ccLogin;
    }

    @Override
    public void initView()
    {
        // The forced-login tip is shown here and again in onResume, so it appears on first display
        // and on every return.
        if (mustLogin) {
            showMustLoginTip();
        }
        final LinearLayout llContainer = (LinearLayout) findViewById(R.id.ll_container);
        // The phone input is built in code and added to the container; onStop, onClick and the
        // delayed keyboard all rely on inputView existing.
        inputView = new AccountInputView(this, true);
        llContainer.addView(inputView.getView());
        findViewById(R.id.ll_wechat_login).setOnClickListener(this);
        View llOtherLogin = findViewById(R.id.ll_account_login);
        View llOtherText = findViewById(R.id.linearLayout_tv);
        llOtherLogin.setOnClickListener(this);
        View ll_vcode_cc_login = findViewById(R.id.ll_vcode_cc_login);
        View ll_cc_icon = findViewById(R.id.cc_icon);
        ll_vcode_cc_login.setOnClickListener(this);
        View llCCLogin = findViewById(R.id.ll_cc_login);
        TextView tvQuickLogin = (TextView) findViewById(R.id.tv_oauth_text);
        llCCLogin.setOnClickListener(this);
        TextView btVCode = (TextView) findViewById(R.id.bt_sms_vcode);
        btVCode.setOnClickListener(this);
        findViewById(R.id.btn_account_login).setOnClickListener(this);
        // In CC mode the phone input, its caption and the CC entry are hidden. The SMS button is
        // relabelled with user_cc_login, and the other-login entry and the CC icon are shown.
        if (ccLogin) {
            llOtherText.setVisibility(View.GONE);
            llContainer.setVisibility(View.GONE);
            llCCLogin.setVisibility(View.GONE);
            btVCode.setText(getString(R.string.user_cc_login));
            llOtherLogin.setVisibility(View.VISIBLE);
            ll_vcode_cc_login.setVisibility(View.VISIBLE);
            ll_cc_icon.setVisibility(View.VISIBLE);
            tvQuickLogin.setText(getString(R.string.login_other));
        }

        final TextView textView = (TextView) findViewById(R.id.tv_resiger_user_terms_and_privacy_policy);
        // The HTML string produces URLSpans, and each one is replaced below with a LinkSpan that
        // has the same href, start and end.
        textView.setText(Html.fromHtml(getString(R.string.c_resiger_user_terms_and_privacy_policy)));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable spannable = (Spannable) text;
            URLSpan[] urls = spannable.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // clearSpans strips the original URLSpans from the copy so that only the LinkSpans
            // handle taps; positions are still read from the untouched spannable.
            style.clearSpans();
            for (URLSpan urlSpan : urls) {
                LinkSpan listenerLinkSpan = new LinkSpan(urlSpan.getURL());
                listenerLinkSpan.setListener(linkListener);
                style.setSpan(listenerLinkSpan, spannable.getSpanStart(urlSpan),
                        spannable.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(style);
        }

        // The keyboard is raised for the phone field only in normal mode, where that field is
        // visible.
        if (!ccLogin) {
            timer = showSoftInputDelayed(inputView.getPhoneEditText());
        }
    }

    public void setLinkListener(OnLinkClickListener listener)
    {
        this.linkListener = listener;
    }

    @Override
    public void onClick(View v)
    {
        int viewId = v.getId();
        // Any click ends forced-login mode, so finish can close the page afterwards; onResume may
        // set it again.
        mustLogin = false;
        // Each branch offers the click to the subclass first, and a true return from handleClick
        // skips the built-in action. ll_vcode_cc_login has no built-in action at all.
        if (viewId == R.id.ll_wechat_login) {
            if (!handleClick(v)) {
                if (!CommonUtils.isNetworkAvailable(this)) {
                    Toast.makeText(this, getString(R.string.show_error_no_internet), Toast.LENGTH_SHORT).show();
                    return;
                }
                loginWithWeChat(this);
            }
        } else if (viewId == R.id.ll_cc_login) {
            if (!handleClick(v)) {
                openCcLoginPage();
            }
        } else if (viewId == R.id.bt_sms_vcode) {
            if (!handleClick(v)) {
                phoneNumber = inputView.getPhoneNumber();
                // An empty phone number stops the SMS request here, and this class shows no
                // message for it.
                if (CommonUtils.isEmpty(phoneNumber)) {
                    return;
                }
                requestSmsCode(phoneNumber);
            }
        } else if (viewId == R.id.btn_account_login) {
            if (!handleClick(v)) {
                goToLogin();
            }
        } else if (viewId == R.id.ll_account_login) {
            if (!handleClick(v)) {
                goToLogin();
            }
        } else if (viewId == R.id.ll_vcode_cc_login) {
            handleClick(v);
        }
    }

    private void goToLogin()
    {
        // getAccount(false) takes the typed account, which is passed to LoginActivity as the phone
        // number in transitionData.
        phoneNumber = inputView.getAccount(false);
        if (transitionData == null) {
            transitionData = new TransitionLoginData();
        }
        transitionData.setPhoneNumber(phoneNumber);
        LoginActivity.start(this, transitionData);
    }

    public void openCcLoginPage()
    {
        if (!CommonUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.show_error_no_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        // Opens the web login URL from ApiConfig in the in-app web view.
        WebViewActivity.start(this, ApiConfig.ApiUrls.getCcLoginUrl(), false, false, null);
    }

    private void requestSmsCode(String phone)
    {
        if (!CommonUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.show_error_no_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        loginPresenter.sendSmsCode(phone);
    }

    private void loginWithWeChat(Context context)
    {
        if (!CommonUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.show_error_no_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        // The checks run in order, first installed and then API supported; each failure shows its
        // own toast and returns before any request is sent.
        final boolean isWXAppInstalled = (wxApi.isWXAppInstalled());

        if (!isWXAppInstalled) {
            Toast.makeText(context.getApplicationContext(), getString(R.string.wx_uninstall),
                    Toast.LENGTH_SHORT).show();
            return;
        } else if (!wxApi.isWXAppSupportAPI()) {
            Toast.makeText(context.getApplicationContext(), getString(R.string.wx_need_update),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The auth request asks for the user-info scope with a fixed state string;
        // onWXLoginSuccessEvent takes the returned code from a WeChatLoginEvent.
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_zdao";
        wxApi.sendReq(req);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXLoginSuccessEvent(WeChatLoginEvent event)
    {
        // An empty code is ignored; otherwise the presenter logs in with it, passing 3 and an
        // empty string.
        String code = event.getCode();
        if (!CommonUtils.isEmpty(code)) {
            loginPresenter.oauthLogin(3, code, "");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebLoginEvent(WebLoginEvent event)
    {
        LogUtil.log(TAG, "WebLoginEvent---->" + event);
        // A non-empty message is treated as a failed web login. It is shown and traced with
        // success 0 under the cclogin or codelogin page, and the method returns without logging
        // in.
        String message = event.getMessage();
        if (!CommonUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            if (ccLogin) {
                LogAgent.trace("cclogin", "loginresult", LogAgent.json()
                        .add("success", 0).add("type", "cc").add("message", message).get());

            } else {
                LogAgent.trace("codelogin", "loginresult", LogAgent.json()
                        .add("success", 0).add("type", "cc").add("message", message).get());
            }
            return;
        }

        String redirect = event.getRedirect();
        // A redirect is stored only when present, so an earlier one survives an event that has
        // none.
        if (!CommonUtils.isEmpty(redirect)) {
            if (transitionData == null) {
                transitionData = new TransitionLoginData();
            }
            transitionData.setLoginSuccessRedirect(redirect);
        }

        String token = event.getToken();
        int accountType = event.getAccountType();
        // Account types outside 1 to 4 fall back to 4: for example, 0 and 7 both become 4, while 2
        // is kept.
        if (accountType <= 0 || accountType >= 5) {
            accountType = 4;
        }
        loginWithToken(token, accountType);
    }

    private void loginWithToken(String token, int accountType)
    {
        // Without a token no request is made and the page stays open.
        if (!CommonUtils.isEmpty(token)) {
            loginPresenter.tokenLogin(token, accountType);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginFinishEvent e)
    {
        // The change flag is set first so that the finish call below passes the mustLogin gate.
        mustLoginChanged = true;
        if (!isDestroyed()) {
            finish();
        }
    }

    @Override
    public void finish()
    {
        LogUtil.log(TAG, "finish-->mIsMustLogin" + mustLogin + "mustLoginChange" + mustLoginChanged);
        // While a forced login is pending, finish does nothing for any caller, until a
        // LoginFinishEvent arrives or the flag is cleared.
        if (!mustLogin || mustLoginChanged) {
            super.finish();
        }
    }

    @Override
    public void onBackPressed()
    {
        if (!ccLogin) {
            LogAgent.action("codelogin", "back");
        }
        // Back clears the forced flag and records the cancel before the default back handling
        // runs, so the finish it triggers is not blocked.
        if (mustLogin) {
            mustLogin = false;
            setMustLoginCanceled(true);
        }
        super.onBackPressed();
    }

    /**
     * 处理点击事件，返回true表示事件被处理，返回false表示事件未被处理
     *
     * @param view 被点击的view
     *
     * @return 返回true表示事件被处理, 返回false表示事件未被处理
     */
    public abstract boolean handleClick(View view);

    /**
     * An inner class, so it can start the web view from the enclosing activity. The listener is
     * told first; then the hrefs "terms" and "privacy" open their pages, and any other href
     * reaches only the listener.
     */
    public class LinkSpan extends ClickableSpan
    {
        private String url;
        OnLinkClickListener listener;

        LinkSpan(String url)
        {
            this.url = url;
        }

        public void setListener(OnLinkClickListener listener)
        {
            this.listener = listener;
        }

        @Override
        public void onClick(View view)
        {
            if (listener != null) {
                listener.onUrlClick(url);
            }
            if (TextUtils.equals("terms", url)) {
                WebViewActivity.start(BaseLoginActivity.this, getString(R.string.user_terms_url), false, false, null);
            } else if (TextUtils.equals("privacy", url)) {
                WebViewActivity.start(BaseLoginActivity.this, getString(R.string.privacy_policy_url), false, false, null);
            }
        }
    }

    /**
     * Receives the raw href of any tapped link in the terms text, before the built-in handling
     * runs.
     */
    public interface OnLinkClickListener
    {
        void onUrlClick(String url);
    }
}
