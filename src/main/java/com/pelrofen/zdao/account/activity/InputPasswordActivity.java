/*
 * Runs the password step of login: the user enters a password for a phone number whose account was
 * already looked up, and a PasswordLogin presenter signs them in. The launch intent must carry the
 * account entity and a non-empty phone number; otherwise the screen closes during onCreate. The
 * login button is enabled only while the password field has text. A click first checks the
 * password format, then the agreement checkbox, and only then calls the presenter. Stored
 * preferences for that phone number decide whether the agreement row is shown, and a
 * LoginSucceededEvent received through EventBus closes the screen.
 */
package com.pelrofen.zdao.account.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.Action;
import com.pelrofen.zdao.account.LoginHelper;
import com.pelrofen.zdao.account.entity.QueryAccountEntity;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.eventbus.LoginSucceededEvent;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.FloatLoadingView;
import com.pelrofen.zdao.view.IconFontTextView;
import com.pelrofen.zdao.view.NoPaddingInputLinearLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 输入密码Activity
 */

public class InputPasswordActivity extends AppCompatActivity implements View.OnClickListener {
    private View privacyLayout;
    /**
     * Agreement checkbox state; it starts true and is cleared in onCreate only when the agreement
     * row is visible and the vendor id matches one specific value.
     */
    private boolean isReadPolicy = true;
    private IconFontTextView iftvCheckboxViewPolicy;
    private QueryAccountEntity mData;
    private PasswordLogin loginPresenter;
    private String phoneNumber;
    /**
     * Optional caller data; it is forwarded to the presenter and read for the FROM trace key. It
     * may be null.
     */
    private Bundle extraBundle;

    private TextView btnLogin;
    private NoPaddingInputLinearLayout mEtPassword;


    /**
     * onCreate needs both the phone number and the account entity and closes without them; the
     * bundle may be null.
     */
    public static void start(Context context, String phoneNumber, QueryAccountEntity accountEntity, Bundle extraBundle) {
        Intent intent = new Intent(context, InputPasswordActivity.class);
        intent.putExtra("extra_phone_number", phoneNumber);
        intent.putExtra("extra_account_data", accountEntity);
        intent.putExtra("extra_bundle_data", extraBundle);
        context.startActivity(intent);
    }

    /**
     * Redraws the checkbox glyph and color, re-evaluates the login button from the current
     * password text, and logs an agreement event with is_agree 1 or 0. onCreate also calls this
     * once, so the initial state is logged as well.
     */
    private void updateAgreement(boolean agreuWithPolicy) {
        if (agreuWithPolicy) {
            iftvCheckboxViewPolicy.setText(R.string.icon_font_checkbox_new);
            iftvCheckboxViewPolicy.setTextColor(CommonUtils.getColor(R.color.color_theme_4_0));
            if (btnLogin != null && mEtPassword != null) {
                btnLogin.setEnabled(!CommonUtils.isEmpty(mEtPassword.getInputText()));
            }
            LogAgent.action("step_2", "click_user_agreement", LogAgent.json()
                    .add("phone", phoneNumber)
                    .add("type_1", 2)
                    .add("type_2", 1)
                    .add("is_agree", 1)
                    .get());
        } else {
            iftvCheckboxViewPolicy.setText(R.string.icon_font_checkbox_nf);
            iftvCheckboxViewPolicy.setTextColor(CommonUtils.getColor(R.color.color_CCCCCC));
            if (btnLogin != null) {
                btnLogin.setEnabled(!CommonUtils.isEmpty(mEtPassword.getInputText()));
            }
            LogAgent.action("step_2", "click_user_agreement", LogAgent.json()
                    .add("phone", phoneNumber)
                    .add("type_1", 2)
                    .add("type_2", 1)
                    .add("is_agree", 0)
                    .get());
        }
    }

    private void logNextSuccess() {
        // Emits the next-success trace only when the caller's bundle has a FROM value, which is
        // passed as from_trace. It runs right after the login request is issued, not when that
        // request completes.
        String from = null;
        if (extraBundle != null) {
            from = extraBundle.getString("FROM");
        }
        if (from != null) {
            LogAgent.trace("step_2", "password_code_next_suc", LogAgent.json()
                    .add("from_trace", from)
                    .get());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                LogAgent.action("step_2", "login_click", LogAgent.json()
                        .add("phone", phoneNumber)
                        .add("type_1", 2)
                        .add("type_2", 1)
                        .get());
                String password = mEtPassword.getInputText();
                // The format check comes first, so an invalid password shows its tip even when the
                // agreement box is unchecked.
                if (!CommonUtils.isValidPassword(password)) {
                    CommonUtils.showTip(R.string.show_error_pas_number);
                    return;
                }
                // The button can be enabled while the agreement is unchecked; this check is where
                // agreement is required before login.
                if (!isReadPolicy) {
                    CommonUtils.showTip(R.string.show_view_policy_notice);
                    LogAgent.trace("step_2", "user_agreement_forget_show",
                            LogAgent.json()
                                    .add("phone", phoneNumber)
                                    .add("type_1", 2)
                                    .add("type_2", 1)
                                    .get());
                    return;
                }
                // Login is delegated to the presenter built in onCreate from the account data, the
                // loading view and the caller bundle.
                loginPresenter.login(phoneNumber, password);
                CommonUtils.hideKeyboard(v);
                logNextSuccess();
                break;

            case R.id.icon_checkbox_view_policy:
                // update read policy status
                isReadPolicy = !isReadPolicy;
                // update ui
                updateAgreement(isReadPolicy);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure while reading the extras is swallowed; if it leaves mData null, the check
        // below closes the screen.
        try {
            mData = (QueryAccountEntity) getIntent().getSerializableExtra("extra_account_data");
            extraBundle = getIntent().getBundleExtra("extra_bundle_data");
        } catch (Exception ignore) {
        }
        if (mData == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_input_password);
        NoPaddingInputLinearLayout mEtPhone = findViewById(R.id.tv_phone_tip);

        mEtPassword = findViewById(R.id.input_layout_password);
        SpannableString spannableString = new SpannableString(CommonUtils.getString(R.string.password_holder));
        // Colors only the single character at index 1 of the description white (span start 1, end
        // 2, exclusive).
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 1,
                2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEtPassword.setDescription(spannableString);
        mEtPassword.setHint("\u8bf7\u8f93\u5165\u5bc6\u7801");
        mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEtPassword.setAfterTextChangedCallback(new ResultCallback2<Editable>() {
            @Override
            public void onResult(Editable editable) {
                if (btnLogin != null) {
                    btnLogin.setEnabled(editable.length() > 0);
                }
            }
        });

        // Focus is requested 100 ms later through the view's message queue instead of directly
        // inside onCreate.
        mEtPassword.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEtPassword.focusInput();
            }
        }, 100);
        iftvCheckboxViewPolicy = (IconFontTextView) findViewById(R.id.icon_checkbox_view_policy);
        iftvCheckboxViewPolicy.setOnClickListener(this);

        btnLogin = (TextView) findViewById(R.id.btn_login);
        // A completed value of "0" labels the button "next" instead of "login". Either way the
        // button stays disabled until the user types.
        if (CommonUtils.isEqual("0", mData.getCompleted())) {
            btnLogin.setText(CommonUtils.getString(R.string.next));
        } else {
            btnLogin.setText(CommonUtils.getString(R.string.login));
        }
        btnLogin.setEnabled(false);

        // The code-login link sends a verification code to the same phone number and opens that
        // flow, tagged with the pwdlogin source.
        LoginHelper.setOnClickAction((TextView) findViewById(R.id.tv_vcode_login), new Action() {
            @Override
            public void run() {
                LoginHelper.sendVcodeAndOpen(InputPasswordActivity.this, phoneNumber, mData, "pwdlogin");
            }
        });

        FloatLoadingView loadingView = (FloatLoadingView) findViewById(R.id.loading_view);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                LogAgent.action("step_2", "back_click", LogAgent.json()
                        .add("phone", phoneNumber)
                        .add("type_1", 2)
                        .add("type_2", 2)
                        .get());
            }
        });
        btnLogin.setOnClickListener(this);
        // The phone number is read only after most views are wired up; an empty value still closes
        // the screen before the presenter is created.
        phoneNumber = getIntent().getStringExtra("extra_phone_number");
        if (TextUtils.isEmpty(phoneNumber)) {
            finish();
            return;
        }
        loginPresenter = new PasswordLogin(mData, this, loadingView, extraBundle);
        mEtPhone.setTextAndNotEnable(phoneNumber);
        LoginHelper.setTermsAndPrivacyText((TextView) findViewById(R.id.tv_terms_policy), "pwdlogin");

        privacyLayout = findViewById(R.id.layout_privacy);
        // A stored app version code of -1 shows the row. Otherwise the row is hidden when this
        // phone number's account has KEY_CHECKED_USER_POLICY set, which also marks the agreement
        // as read, and shown when it does not.
        if (-1 == AppPreferences.getAppVersionCode()) {
            privacyLayout.setVisibility(View.VISIBLE);
        } else if (AppPreferences.getBooleanWithAccount(phoneNumber, "KEY_CHECKED_USER_POLICY", false, true)) {
            privacyLayout.setVisibility(View.GONE);
            isReadPolicy = true;
        } else {
            privacyLayout.setVisibility(View.VISIBLE);
        }
        // Only while the row is visible, a matching vendor id starts the box unchecked, so the
        // user must tick it before the login click passes.
        if (privacyLayout.getVisibility() == View.VISIBLE) {
            if (CommonUtils.isEqual(ZDaoApplicationLike.mVenderId, "Market_Vivo")) {
                isReadPolicy = false;
            }
        }
        updateAgreement(isReadPolicy);
        EventBus.getDefault().register(this);
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginSucceededEvent event) {
        // finish login
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, so returning to this screen from another one counts as another
        // view.
        LogAgent.pageView("step_2");
        LogAgent.trace("step_2", "step_2_show",
                LogAgent.json().add("phone", phoneNumber).add("type_2", 1).get());
    }
}
