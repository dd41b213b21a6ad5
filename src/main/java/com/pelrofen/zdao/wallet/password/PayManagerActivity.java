/*
 * Payment settings screen with two rows: one changes the payment password, and the other recovers
 * a forgotten one through identity verification. Changing the password first asks
 * WalletDataManager whether one is set. If it is, the user types the current password into
 * PayPasswordDialog and it is verified with WalletRequests; if not, the password setup screen
 * opens. A correct password that comes with an access token opens PayPasswordSetActivity with that
 * token, and a wrong one shows a dialog offering identity verification or another attempt.
 */
package com.pelrofen.zdao.wallet.password;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.socket.channel.entity.wallet.PasswordCheckResult;
import com.pelrofen.zdao.socket.channel.request.ApiCallbackImpl;
import com.pelrofen.zdao.socket.channel.request.WalletRequests;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.dialog.AlertDialogBuilder;
import com.pelrofen.zdao.wallet.WalletDataManager;
import com.pelrofen.zdao.wallet.dialog.PayPasswordDialog;

/**
 * 支付管理
 */

public class PayManagerActivity extends BaseActivity implements View.OnClickListener {

    private void verifyPassword(String pwd) {
        // The loading dialog covers the whole request: it is shown on start and hidden on both
        // failure and success.
        WalletRequests.verifyPassword(pwd).execute(new ApiCallbackImpl<PasswordCheckResult>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public void onFailure(PasswordCheckResult passwordCheckResult, int errorCode, String msg) {
                super.onFailure(passwordCheckResult, errorCode, msg);
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(PasswordCheckResult checkResult) {
                super.onSuccess(checkResult);
                dismissLoadingDialog();
                // A correct password with an empty token does nothing, and a wrong one shows the
                // wrong-password dialog.
                if (checkResult.isCorrect() && !CommonUtils.isEmptyString(checkResult.getAccessToken())) {
                    // 修改密码
                    PayPasswordSetActivity.startWithToken(PayManagerActivity.this, 1,
                            checkResult.getAccessToken());
                } else if (!checkResult.isCorrect()) {
                    showWrongPasswordDialog();
                }
            }
        });
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        // The navigation icon closes the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView toolTitle = findViewById(R.id.tv_toolbar_center);
        toolTitle.setText("支付管理");
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    private void openVerifyIdentity() {
        VerifyMyIdentityActivity.startVerify(this);
    }

    /**
     * Starts the screen from any context with no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PayManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_manager;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        initToolbar();
        // Both rows send their clicks to onClick below.
        setViewClickListener(R.id.layout_password_modify, this);
        setViewClickListener(R.id.layout_password_forget, this);

    }

    /**
     * Reached from the modify row and from the wrong-password dialog's negative button, so every
     * retry goes through the password-set check again.
     */
    public void modifyPassword() {
        WalletDataManager.getInstance().checkPasswordSet(new ResultCallback2<Boolean>() {
            @Override
            public void onResult(Boolean isSet) {
                if (isSet) {
                    PayPasswordDialog.showModifyPwdDialog(PayManagerActivity.this, new ResultCallback2<String>() {
                        @Override
                        public void onResult(String s) {
                            verifyPassword(s);
                        }
                    });
                } else {
                    PayPasswordSetActivity.start(PayManagerActivity.this);
                }
            }
        });
    }

    public void showWrongPasswordDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle(CommonUtils.getResString(R.string.wallet_wrong_password_title));
        builder.setMessage(CommonUtils.getResString(R.string.wallet_forget_password));
        builder.setPositiveButtonText(CommonUtils.getResString(R.string.wallet_retry));
        // The positive button, labelled with the retry text, opens identity verification, while
        // the negative button runs modifyPassword again.
        builder.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VerifyMyIdentityActivity.startVerify(PayManagerActivity.this);
            }
        });
        builder.setNegativeButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyPassword();
            }
        });
        builder.show();
    }

    @Override
    public void onClick(View view) {
        // Clicks on any other view id are ignored.
        switch (view.getId()) {
            case R.id.layout_password_modify:
                modifyPassword();
                break;
            case R.id.layout_password_forget:
                openVerifyIdentity();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logs a page view each time the screen starts, including on return from screens it
        // opened.
        LogAgent.pageView("pay_password_manage");
    }
}
