/*
 * Second step of SMS login: it shows the number the code went to, collects the code, and turns the
 * verification result into a login or a registration. Once the code is entered, the presenter
 * verifies it under request code 5. The returned token is then either passed to
 * loginWithVerifyToken for a number flagged as registered, or used to register the number; a code
 * 6 result then opens password setup. A countdown on the tip text gates the resend and
 * wrong-number options, which appear only when it runs out. One callback adapter handles all
 * results and keeps the verify result between the two steps.
 */
package com.pelrofen.zdao.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.Transition.TransitionLoginData;
import com.pelrofen.zdao.activity.BaseAppCompatActivity;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.LoginData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.VerifySmsData;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.CountDownHelper;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.view.VCodeEditText;

import java.util.Timer;

public class InputVCodeActivity extends BaseAppCompatActivity implements View.OnClickListener
{
    private AccountPresenter presenter;
    private TextView labelText;
    private TextView tipText;
    private TextView sendSmsText;
    private TextView numberErrText;
    private TextView errCodeText;
    private VCodeEditText codeEditText;
    /**
     * Comes from the intent; when it is absent, phoneNumber stays null and sendVCode refuses to
     * send.
     */
    private TransitionLoginData transitionData;
    private ProgressDialog progressDialog;
    private Timer timer;
    private String phoneNumber;
    /**
     * Copied from the transition data; after verification it decides whether the token is used to
     * log in or to register.
     */
    private boolean hasRegister;

    public static void start(Context context, TransitionLoginData transition)
    {
        Intent intent = new Intent(context, InputVCodeActivity.class);
        intent.putExtra("EXTRA_LOGIN_TRANSITION_DATA", transition);
        context.startActivity(intent);
    }

    @Override
    public void handleIntent(Intent intent)
    {
        super.handleIntent(intent);
        if (intent != null) {
            transitionData = (TransitionLoginData) intent
                    .getSerializableExtra("EXTRA_LOGIN_TRANSITION_DATA");
            if (transitionData != null) {
                // The phone number and register flag are read once here and used for the rest of
                // the screen's life.
                phoneNumber = transitionData.getPhoneNumber();
                hasRegister = transitionData.isRegsiter();
                LogUtil.log("InputVCodeActivity", "mTransitionLoginData-->" + transitionData);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_vcode);
        initPresenter();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancels the countdown's Timer when the screen is destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        LogAgent.pageView("codeverify");
    }

    private void sendVCode()
    {
        if (!CommonUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.show_error_no_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        LogUtil.log("InputVCodeActivity", "sendVCode---->" + transitionData);
        if (transitionData != null) {
            String phone = phoneNumber;
            if (!CommonUtils.isPhoneNumber(phone)) {
                Toast.makeText(this, getString(R.string.show_err_phone), Toast.LENGTH_SHORT).show();
                return;
            }
            presenter.sendSmsCode(phone);
        } else {
            Toast.makeText(this, getString(R.string.show_err_phone), Toast.LENGTH_SHORT).show();
        }
    }

    private void initPresenter()
    {
        // Request code 5 runs without the progress dialog, both at start and on completion, so
        // code verification does not block the screen; every other request shows the dialog and
        // then dismisses it.
        presenter = new AccountPresenter(new LoginCallback.LoginCallbackAdapter()
        {
            // Set by a successful code 5 result and read again in the code 6 branch, which needs
            // its token for password setup.
            private VerifySmsData verifyData;

            @Override
            public void onRequestStart(int requestCode)
            {
                super.onRequestStart(requestCode);
                if (5 != requestCode) {
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(InputVCodeActivity.this);
                        progressDialog.setCancelable(false);
                    }
                    progressDialog.show();
                }
            }

            @Override
            public <T> void onSuccess(int requestCode, BaseEntity<T> baseEntity)
            {
                super.onSuccess(requestCode, baseEntity);
                T t = baseEntity.getData();
                if (requestCode == 5) {
                    verifyData = (VerifySmsData) t;
                    // A number flagged as registered logs in with the verify token; any other
                    // number is registered with the phone, an empty string and the same token.
                    if (hasRegister) {
                        sendVoiceCode(verifyData.getToken());
                    } else {
                        presenter.registerWithToken(phoneNumber, "", verifyData.getToken());
                    }
                    LogAgent.trace("codeverify", "code verifyresult", LogAgent.json().add("success", 1)
                            .add("hasregister", hasRegister ? 1 : 0).get());

                } else if (requestCode == 2) {
                    onLoginSuccess((LoginData) t);
                } else if (4 == requestCode) {
                    Toast.makeText(InputVCodeActivity.this, getString(R.string.send_sms_code_success), Toast.LENGTH_SHORT)
                            .show();
                } else if (6 == requestCode) {
                    presenter.saveLoginInfo((LoginData) t, phoneNumber, "");
                    SetPasswordActivity.start(InputVCodeActivity.this, transitionData, verifyData.getToken());
                    finish();
                }
            }

            @Override
            public void onError(Activity activity, int requestCode, int httpCode, ErrorData error)
            {
                super.onError(activity, requestCode, httpCode, error);
                int code = error.getErrCode();
                if (requestCode == 5) {
                    LogAgent.trace("codeverify", "code verifyresult", LogAgent.json()
                            .add("code", code).add("success", 0)
                            .add("hasregister", hasRegister ? 1 : 0)
                            .get());
                    // Only request 5 errors change the UI here. Codes 107 and 113 both clear the
                    // entered code and show the error line, and 113 also re-enables the resend
                    // text; other codes are only traced.
                    if (107 == code) {
                        codeEditText.clear();
                        errCodeText.setVisibility(View.VISIBLE);
                    } else if (113 == code) {
                        codeEditText.clear();
                        sendSmsText.setEnabled(true);
                        errCodeText.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onComplete(int requestCode, Throwable error)
            {
                super.onComplete(requestCode, error);
                if (5 != requestCode && progressDialog != null
                        && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }, this);
    }

    private void onLoginSuccess(LoginData data)
    {
        presenter.completeLogin(this, data, transitionData);
    }

    @Override
    public void initView()
    {
        labelText = (TextView) findViewById(R.id.tv_lable);
        tipText = (TextView) findViewById(R.id.tv_tip);
        sendSmsText = (TextView) findViewById(R.id.tv_send_sms);
        errCodeText = (TextView) findViewById(R.id.tv_err_code);
        numberErrText = (TextView) findViewById(R.id.tv_number_err);
        sendSmsText.setVisibility(View.GONE);
        numberErrText.setVisibility(View.GONE);
        errCodeText.setVisibility(View.GONE);
        sendSmsText.setEnabled(false);
        numberErrText.setOnClickListener(this);
        sendSmsText.setOnClickListener(this);
        // Starts the countdown at once. Only a countdown that finishes enables and shows the
        // resend and wrong-number options, which are hidden and disabled above.
        timer = CountDownHelper.getInstance().startCountDown(tipText, R.string.no_vcode_tip, R.string.get_vcode_limit_60s, new CountDownHelper.OnCountdownListener()
        {
            @Override
            public void onCountdownEnd(boolean finished)
            {
                if (finished) {
                    sendSmsText.setEnabled(true);
                    sendSmsText.setVisibility(View.VISIBLE);
                    numberErrText.setVisibility(View.VISIBLE);
                }
            }
        }, false);
        codeEditText = (VCodeEditText) findViewById(R.id.et_vcode);
        codeEditText.setup(6, CommonUtils.dp2px(this, 4.0F), android.R.color.white, R.color.color_333333);
        codeEditText.setShowPwd(false);
        codeEditText.setOnTextFinishListener(new VCodeEditText.OnTextFinishListener()
        {
            @Override
            public void onTextFinish(String text)
            {
                // Verification starts as soon as the input reports the code complete; nothing is
                // sent for partial input.
                verifyCode(phoneNumber, text);
            }

            @Override
            public void onTextChanged()
            {
                // Any edit hides the error line left by a failed verification.
                errCodeText.setVisibility(View.GONE);
            }
        });
        codeEditText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                codeEditText.requestInputFocus();
            }
        });
        // The label is formatted with the phone number taken from the intent.
        labelText.setText(getString(R.string.vcode_lable, phoneNumber));
    }

    private void verifyCode(String phone, String vcode)
    {
        if (!CommonUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.show_error_no_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        presenter.verifySmsCode(phone, vcode);
    }

    private void sendVoiceCode(String token)
    {
        // Logs in by passing the stored phone number and the verification token to
        // loginWithVerifyToken.
        String phone = phoneNumber;
        presenter.loginWithVerifyToken(phone, token);
    }

    @Override
    public void onClick(View v)
    {
        int viewId = v.getId();
        // Resend hides both options and cancels the old timer so only one countdown runs. It then
        // restarts the countdown before sendVCode requests a new code.
        if (viewId == R.id.tv_send_sms) {
            sendSmsText.setVisibility(View.GONE);
            numberErrText.setVisibility(View.GONE);
            LogAgent.action("codeverify", "retry");
            sendSmsText.setEnabled(false);
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            timer = CountDownHelper.getInstance().startCountDown(tipText, R.string.no_vcode_tip, R.string.get_vcode_limit_60s, new CountDownHelper.OnCountdownListener()
            {
                @Override
                public void onCountdownEnd(boolean finished)
                {
                    if (finished) {
                        sendSmsText.setEnabled(true);
                        sendSmsText.setVisibility(View.VISIBLE);
                        numberErrText.setVisibility(View.VISIBLE);
                    }
                }
            }, false);
            sendVCode();
        } else if (viewId == R.id.tv_number_err) {
            // The wrong-number option only traces the action and closes this screen.
            LogAgent.action("codeverify", "codelogin");
            finish();
        }
    }

}
