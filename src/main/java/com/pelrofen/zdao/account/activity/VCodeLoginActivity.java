/*
 * Verification-code step of login for a phone passed in through startActivity. parseIntent reads
 * the phone, the queried account entity and an extra bundle. initViews then builds a VCodeVerifier
 * with loadingCallback, which drives the loading overlay and the resend countdown. A six-character
 * code is verified either by the next button or automatically when the input fills, and both paths
 * pass the extra bundle to the verifier. The page logs user actions under step_2 with loginType as
 * type_1, and closes on LoginSucceededEvent.
 */
package com.pelrofen.zdao.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.LoginHelper;
import com.pelrofen.zdao.account.VCodeVerifier;
import com.pelrofen.zdao.account.entity.QueryAccountEntity;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.eventbus.LoginSucceededEvent;
import com.pelrofen.zdao.util.BuglyHelper;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.FloatLoadingView;
import com.pelrofen.zdao.view.IconFontTextView;
import com.pelrofen.zdao.view.NoPaddingInputLinearLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VCodeLoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to 1 when the account is unregistered or missing and 2 when registered. It is used only
     * as type_1 in traces.
     */
    private int loginType;
    public TextView nextView;
    public TextView termsView;
    public TextView backView;
    private IconFontTextView agreementCheckbox;
    private TextView customServiceView;
    public NoPaddingInputLinearLayout codeInput;
    public NoPaddingInputLinearLayout phoneInput;
    public QueryAccountEntity accountEntity;
    public VCodeVerifier loginHelper;
    public FloatLoadingView loadingView;
    public String phoneNumber;

    private View privacyLayout;
    private Bundle extraBundle;
    /**
     * Starts ticked. initViews may clear it, and the checkbox toggles it.
     */
    private boolean agreed = true;
    /**
     * Connects the verifier to this page: show and dismiss toggle the overlay, a successful send
     * restarts the countdown and a failed send ends it. The alive check skips countdown changes
     * when a send result arrives after the page has gone.
     */
    private VCodeVerifier.VerifyCallback loadingCallback = new VCodeVerifier.VerifyCallback() {
        @Override
        public void dismiss() {
            if (loadingView != null) {
                loadingView.hide();
            }
        }

        @Override
        public void show() {
            if (loadingView != null) {
                loadingView.show();
            }
        }

        @Override
        public void onSendSuccess() {
            // 发送验证码时序
            if (CommonUtil.isActivityAlive(VCodeLoginActivity.this) && codeInput != null) {
                codeInput.startCountdown();
            }
        }

        @Override
        public void onSendFailed() {
            if (CommonUtil.isActivityAlive(VCodeLoginActivity.this) && codeInput != null) {
                codeInput.onCountdownEnd();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_checkbox_view_policy:
                // Toggling also logs the new state through updateAgreement.
                agreed = !this.agreed;
                updateAgreement(agreed);
                break;
            case R.id.btn_back:
                onBackClick();
                break;
            case R.id.btn_next:
                onLoginClick();
                break;
            case R.id.tv_custom_service:
                onCustomServiceClick();
                break;
            default:
                break;
        }
    }

    public void parseIntent(Intent intent) {
        if (intent != null) {
            phoneNumber = getIntent().getStringExtra("extra_phone_number");
            getIntent().getStringExtra("lastPageName");
            // A failed cast or an unreadable extra finishes the page and leaves accountEntity
            // unset, which the check below also catches.
            try {
                accountEntity = (QueryAccountEntity) getIntent().getSerializableExtra("extra_account_data");
                extraBundle = getIntent().getBundleExtra("extra_bundle_data");
            } catch (Exception ex) {
                finish();
            }
            // No entity, or an unregistered one, gives 1; a registered one gives 2.
            loginType = accountEntity == null || !accountEntity.isRegistered() ? 1 : 2;
        }

        // finish() does not stop onCreate, so initViews still runs with whatever was read, and it
        // checks the entity for null before reading it.
        if (TextUtils.isEmpty(phoneNumber) || accountEntity == null) {
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        // System back goes through onBackClick, so it is logged like the on-screen button.
        onBackClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, which reads phoneNumber and accountEntity.
        parseIntent(getIntent());
        setContentView(getLayoutId());
        EventBus.getDefault().register(this);
        initViews();
        // The resend countdown starts as soon as the page opens. PhoneLoginActivity opens this
        // page only after a successful send.
        resetCodeInput();
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    /**
     * Overridable, but any replacement layout must contain every id that initViews looks up.
     */
    public int getLayoutId() {
        return R.layout.activity_vcode_login_b;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogAgent.pageView("step_2");
        LogAgent.trace("step_2", "step_2_show", LogAgent.json()
                .add("phone", phoneNumber)
                .add("type_2", 2)
                .get());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginSucceededEvent event) {
        if (codeInput != null) {
            // Hides the keyboard before closing, since the code input may still hold focus.
            codeInput.hideKeyboard();
        }
        finish();
    }


    public void initViews() {
        TextView titleView = findViewById(R.id.tv_title);
        backView = findViewById(R.id.btn_back);
        loadingView = findViewById(R.id.loading_view);
        backView.setOnClickListener(this);

        codeInput = findViewById(R.id.input_code);
        codeInput.setDescriptionText("验证码");
        codeInput.setHint("请填写验证码");
        codeInput.setMaxLength(6);
        // codeInputCallback is an instance field initialised before onCreate runs, so it is ready
        // here even though it is declared further down.
        codeInput.setListener(codeInputCallback);

        nextView = findViewById(R.id.btn_next);
        // A completed value of "0" labels the button "next" instead of "login". A null entity gets
        // "login".
        if (accountEntity != null && CommonUtil.isEqual("0", accountEntity.getCompleted())) {
            nextView.setText(CommonUtil.getString(R.string.next));
        } else {
            nextView.setText(CommonUtil.getString(R.string.login));
        }
        // Stays disabled until updateNextButton sees six characters.
        nextView.setEnabled(false);
        nextView.setOnClickListener(this);

        termsView = findViewById(R.id.tv_terms_policy);

        phoneInput = findViewById(R.id.input_phone);
        phoneInput.setTextAndNotEnable(phoneNumber);
        agreementCheckbox = findViewById(R.id.icon_checkbox_view_policy);
        agreementCheckbox.setOnClickListener(this);
        customServiceView = findViewById(R.id.tv_custom_service);
        customServiceView.setOnClickListener(this);
        LoginHelper.setTermsAndPrivacyText(termsView, "codeverify");
        // Created after loadingView has been found, so calls reaching loadingCallback can show the
        // overlay.
        loginHelper = VCodeVerifier.create(this, loadingCallback, accountEntity);
        privacyLayout = findViewById(R.id.layout_privacy);
        // With a stored version code of -1 the agreement row is always shown. Otherwise it is
        // hidden only when this phone has KEY_CHECKED_USER_POLICY set, which a successful password
        // login writes.
        if (-1 == AppPreferences.getAppVersionCode()) {
            privacyLayout.setVisibility(View.VISIBLE);
        } else {
            boolean checked = AppPreferences.getBooleanWithAccount(phoneNumber, "KEY_CHECKED_USER_POLICY", false, true);
            if (checked) {
                privacyLayout.setVisibility(View.GONE);
                agreed = true;
            } else {
                privacyLayout.setVisibility(View.VISIBLE);
            }
        }
        // A visible row under that one vendor ID starts unticked, so the user must tick it before
        // any verification. Everywhere else agreed keeps its earlier value.
        if (privacyLayout.getVisibility() == View.VISIBLE && CommonUtil.isEqual(
                ZDaoApplicationLike.mVenderId, "Market_Vivo")) {
            agreed = false;
        }

        // Applied even when the value is unchanged, so it also logs a click_user_agreement trace
        // during setup.
        updateAgreement(agreed);
    }

    private void onCustomServiceClick() {
        CommonUtil.openCustomerService(this);
        LogAgent.action("step_2", "customer_service_click", LogAgent.json()
                .add("phone", phoneNumber)
                .add("type_1", loginType)
                .add("type_2", 2)
                .get());
    }

    private void onLoginClick() {

        // Logged before any check, so refused attempts are counted too.
        LogAgent.action("step_2", "login_click", LogAgent.json()
                .add("phone", phoneNumber)
                .add("type_1", loginType)
                .add("type_2", 1)
                .get());

        if (codeInput == null) {
            return;
        }

        try {
            // Agreement is checked here and on the auto-submit path in onInputFull.
            if (!agreed) {
                CommonUtil.showToastRes(R.string.show_view_policy_notice);
                LogAgent.trace("step_2", "user_agreement_forget_show", LogAgent.json().add("phone", phoneNumber)
                        .add("type_1", loginType)
                        .add("type_2", 2)
                        .get());
                return;
            }
            String vCode = codeInput.getInputText();
            // Verifies whatever is typed. The button reaching here is enabled only at six
            // characters.
            loginHelper.verifyCode(phoneNumber, vCode, extraBundle);
        } catch (Exception ex) {
            // Failures are reported but not shown to the user.
            BuglyHelper.reportException(ex);
        }
    }

    public void onBackClick() {
        finish();
        LogAgent.action("step_2", "back_click", LogAgent.json()
                .add("phone", phoneNumber)
                .add("type_1", loginType)
                .add("type_2", 2)
                .get());
    }

    private NoPaddingInputLinearLayout.InputListener codeInputCallback = new NoPaddingInputLinearLayout.InputListener() {
        public void onClear() {

        }

        // The countdown starts before the resend request is made. onSendFailed in loadingCallback
        // ends it again if sending fails.
        @Override
        public void onVerifyClick() {
            // 重新开始计时
            codeInput.startCountdown();
            if (loginHelper != null) {
                if (CommonUtil.isActivityAlive(VCodeLoginActivity.this)) {
                    loginHelper.sendVerifyCode(phoneNumber, true);
                }
            }
            LogAgent.action("step_2", "verification_code_click", LogAgent.json()
                    .add("phone", phoneNumber)
                    .add("type_1", loginType)
                    .add("type_2", 2)
                    .get());
        }

        public void beforeTextChanged(String value) {

        }

        @Override
        public void onInputChanged(String value) {
            updateNextButton(value);
        }

        @Override
        public void onInputFull(String value) {
            // Fires when the code is complete and verifies it without waiting for the button,
            // provided the agreement is ticked.
            try {
                // With the agreement unticked, a full code does nothing and shows no notice. The
                // notice comes only from the next button.
                if (CommonUtil.isActivityAlive(VCodeLoginActivity.this) && agreed) {
                    loginHelper.verifyCode(phoneNumber, value, extraBundle);
                }
            } catch (Exception ex) {

            }
        }

        // The view reports the keyboard's done action and the end of the resend countdown as
        // well; the full six-digit code above is what verifies, so these need nothing.
        @Override
        public void onComplete(String text) {
        }

        @Override
        public void onCountdownEnd() {
        }
    };

    private void updateNextButton(String value) {
        // "12345" keeps the button disabled, while "123456" enables it.
        if (TextUtils.isEmpty(value) || value.length() != 6) {
            if (nextView != null) {
                nextView.setEnabled(false);
            }
        } else {
            if (nextView != null) {
                nextView.setEnabled(true);
            }

        }
    }


    /**
     * Swaps the checkbox glyph and colour, and logs is_agree as 1 or 0.
     */
    private void updateAgreement(boolean isAgree) {
        if (isAgree) {
            agreementCheckbox.setText(R.string.icon_font_checkbox_new);
            agreementCheckbox.setTextColor(CommonUtil.getColor(R.color.color_theme_4_0));
            LogAgent.action("step_2", "click_user_agreement", LogAgent.json()
                    .add("phone", phoneNumber)
                    .add("type_1", loginType)
                    .add("type_2", 2)
                    .add("is_agree", 1)
                    .get());
        } else {
            agreementCheckbox.setText(R.string.icon_font_checkbox_nf);
            agreementCheckbox.setTextColor(CommonUtil.getColor(R.color.color_CCCCCC));
            LogAgent.action("step_2", "click_user_agreement", LogAgent.json()
                    .add("phone", phoneNumber)
                    .add("type_1", loginType)
                    .add("type_2", 2)
                    .add("is_agree", 0)
                    .get());
        }
    }

    public void resetCodeInput() {
        if (codeInput != null) {
            codeInput.startCountdown();
            // Focus is requested 100 ms later rather than during onCreate.
            codeInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    codeInput.focusInput();
                }
            }, 100);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    public static void startFromPhoneLogin(Context context, String phone, QueryAccountEntity accountEntity, String fromPage) {
        // Opens with no extra bundle, so verification receives null extras.
        startActivity(context, phone, accountEntity, fromPage, null);
    }

    public static void startActivity(Context context, String phone, QueryAccountEntity accountEntity, String fromPage, Bundle extras) {
        // An empty or null phone opens nothing; parseIntent would finish such a page anyway.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        Intent intent = new Intent(context, VCodeLoginActivity.class);
        intent.putExtra("extra_phone_number", phone);
        intent.putExtra("extra_account_data", accountEntity);
        intent.putExtra("extra_bundle_data", extras);
        // These keys must match the ones parseIntent reads.
        intent.putExtra("lastPageName", fromPage);
        context.startActivity(intent);
    }
}
