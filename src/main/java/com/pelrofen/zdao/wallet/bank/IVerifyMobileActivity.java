/*
 * Base screen for SMS code verification: subclasses supply sendCode and submitCode, while this
 * class builds the toolbar, the masked phone line, the code input and a 60-second resend
 * countdown. readArguments takes the phone number from the key_mobile extra, and initView finds
 * the views. initData starts the countdown, requests a code and shows the masked number; it uses
 * views found in initView, so initView must have run first. The next button is enabled only while
 * the code input is non-empty, and the resend view is unclickable while the countdown ticks.
 */
package com.pelrofen.zdao.wallet.bank;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.util.StatusBarUtils;

public abstract class IVerifyMobileActivity extends BaseActivity implements View.OnClickListener {
    protected TextView mobileText;
    protected TextView msgText;
    protected EditText codeInput;
    private TextView timeText;
    private TextView nextButton;
    protected String mobile;
    /**
     * Runs for 60 seconds with one-second ticks; each tick appends the remaining whole seconds to
     * the label, so 59000 ms left shows 59, and keeps the view unclickable, while onFinish shows
     * the bare label and makes it clickable again.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onFinish() {
            timeText.setText("重新获取");
            timeText.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            timeText.setText("重新获取" + millisUntilFinished / 1000);
            timeText.setClickable(false);
        }
    };

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvToolbarCenter = findViewById(R.id.tv_toolbar_center);
        tvToolbarCenter.setText("验证手机号");
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    protected abstract void submitCode(String code);

    protected abstract void sendCode();

    private void onResendClicked() {
        sendCode();
    }

    @Override
    protected void readArguments(Bundle bundle) {
        // A missing key_mobile leaves mobile null, which initData's masking check tolerates.
        mobile = bundle.getString("key_mobile");
    }

    @Override
    protected void initData() {
        countDownTimer.start();
        sendCode();
        // Masking needs more than 8 characters: 12345678901 shows its first 3 and last 4 digits
        // around ****, giving 123****8901; a null or shorter number leaves the text unchanged.
        if (mobile != null && mobile.length() > 8) {
            String head = mobile.substring(0, 3);
            String foot = mobile.substring(mobile.length() - 4);
            mobileText.setText("接受验证码：" + head + "****" + foot);
        }
    }

    @Override
    protected void initView() {
        initToolbar();
        mobileText = findViewById(R.id.tv_mobile);
        msgText = findViewById(R.id.tv_msg);
        codeInput = findViewById(R.id.et_code);
        timeText = findViewById(R.id.tv_time);
        nextButton = findViewById(R.id.tv_next);
        nextButton.setOnClickListener(this);
        nextButton.setEnabled(false);
        setViewClickListener(R.id.tv_time, this);

        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * Lets subclasses start the countdown from their own request callbacks.
     */
    protected void startCountDown() {
        countDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_next) {
            // The code is trimmed before it is submitted, but the button is enabled for any
            // non-empty raw text, so whitespace-only input submits an empty string.
            submitCode(codeInput.getText().toString().trim());
        } else if (id == R.id.tv_time) {
            onResendClicked();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bank_verify_mobile;
    }


}
