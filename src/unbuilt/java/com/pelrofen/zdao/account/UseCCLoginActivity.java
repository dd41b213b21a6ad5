/*
 * Login screen built on BaseLoginActivity that offers card-auth, WeChat and SMS-code logins and
 * logs each choice. The card-auth button launches an auth landing through CardAuthHelper when
 * CommonUtils.hasAuth is true, and otherwise opens the web login page. The auth result returns to
 * onActivityResult, which passes the auth code and an environment-specific redirect URL to the
 * inherited loginPresenter. The static start methods all funnel into the base class's
 * startWithPhone with this class as the target.
 */
package com.pelrofen.zdao.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.helper.ThirdPartyLoginHelper;
import com.pelrofen.zdao.retrofit.ApiConfig;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.webview.WebViewActivity;
import app.cardauth.CardAuthHelper;

public class UseCCLoginActivity extends BaseLoginActivity {

    public static void start(Context context) {
        // Passes an empty backup URL.
        start(context, "");
    }

    public static void start(Context context, String backupUrl) {
        // fromWeb is true only when the caller is a WebViewActivity; phone is null and
        // isFromBanner is false.
        startWithPhone(context, backupUrl, null, context instanceof WebViewActivity ? true : false, false);
    }

    public static void startWithPhone(Context context, String backupUrl, String phone, boolean fromWeb, boolean isFromBanner) {
        startWithPhone(context, backupUrl, phone, fromWeb, isFromBanner, UseCCLoginActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both settings are made before super.onCreate, so anything the base onCreate reads from
        // them already has these values.
        setCcLogin(true);
        setLinkListener(new OnLinkClickListener() {
            @Override
            public void onUrlClick(String url) {
                // Only the "terms" and "privacy" link keys are logged; other links produce no
                // event.
                if (TextUtils.equals("terms", url)) {
                    LogAgent.action("cclogin", "userterm");
                } else if (TextUtils.equals("privacy", url)) {
                    LogAgent.action("cclogin", "privterm");
                }
            }
        });
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean handleClick(View v) {
        // True only for the bt_sms_vcode button and false for every other view.
        return v.getId() == R.id.bt_sms_vcode;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogAgent.pageView("cclogin");
    }

    /**
     * 处理各种点击事件
     */
    @Override
    public void onClick(final View view) {
        // The base class handles the click first; this switch then adds logging and the login
        // routes.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_wechat_login:
                LogAgent.action("cclogin", "wxlogin");
                ThirdPartyLoginHelper.loginWeChat(UseCCLoginActivity.this, true);
                break;
            case R.id.bt_sms_vcode:
                LogAgent.action("cclogin", "cclogin");
                ThirdPartyLoginHelper.loginCc(UseCCLoginActivity.this, true);
                final boolean hasAuth = CommonUtils.hasAuth(this);
                if (!hasAuth) {
                    openCcLoginPage();
                } else {
                    // 4660 is the request code onActivityResult checks, and the extra key is the
                    // one it reads the auth code from. A result of 1 or 2 falls back to the web
                    // login page; any other result leaves the outcome to onActivityResult.
                    int result = CardAuthHelper.launchAuthLanding(this, 4660, "INTENT_EXTRA_AUTH_CODE");
                    if (result == 1 || result == 2) {
                        LogUtil.d("UseCCLoginActivity", "ccLogin");
                        openCcLoginPage();
                    }
                }
                break;
            case R.id.ll_account_login:
                LogAgent.action("cclogin", "acclogin");
                break;
            case R.id.ll_vcode_cc_login:
                LogAgent.action("cclogin", "codelogin");
                // Passes the current transition data on, so the SMS-code login keeps the same
                // context.
                VCodeLoginActivity.start(UseCCLoginActivity.this, getTransitionData(), true);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results, and results for other request codes, are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 4660) {
                String authCode = data.getStringExtra("INTENT_EXTRA_AUTH_CODE");
                LogUtil.d("UseCCLoginActivity", "hasAuthCode-->" + (authCode != null));
                String redirectUrl = "https://test.service.example/user/ccoauth";

                // Environment 3 uses the www host and 2 the beta host; any other value keeps the
                // test host set above.
                if (ApiConfig.environment == 3) {
                    redirectUrl = "https://www.service.example/user/ccoauth";
                } else if (ApiConfig.environment == 2) {
                    redirectUrl = "https://beta.service.example/user/ccoauth";
                }

                loginPresenter.requestLogin(4, authCode, redirectUrl);
            }
        }
    }
}
