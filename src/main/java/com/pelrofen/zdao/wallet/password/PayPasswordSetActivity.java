/*
 * Collects a payment password twice, checks that the two entries match, and sends a hash of the
 * confirmed value to one of three wallet requests chosen by the password type. The static start
 * methods pack the type, plus either an access token, a trace id and phone-code token, or a
 * bank-jump flag, into extras that readArguments reads back. position, firstPassword and
 * secondPassword form a two-step state machine: the text watcher moves from FIRST to SECOND once
 * six characters are typed, and goes back to FIRST on a mismatch. Back press and toolbar
 * navigation also step back to FIRST, or ask whether to exit when already on FIRST. Each request
 * callback shows loading on start and hides it when a result arrives.
 */
package com.pelrofen.zdao.wallet.password;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.socket.channel.request.ApiCallbackImpl;
import com.pelrofen.zdao.socket.channel.request.WalletRequests;
import com.pelrofen.zdao.socket.channel.entity.wallet.CreatePassword;
import com.pelrofen.zdao.socket.channel.entity.wallet.ModifyPassword;
import com.pelrofen.zdao.socket.channel.entity.wallet.SubmitPasswordSet;
import com.pelrofen.zdao.util.HashUtil;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.view.dialog.SingleChoiceDialog;
import com.pelrofen.zdao.wallet.bank.AddBankActivity;

public class PayPasswordSetActivity extends BaseActivity {
  /**
   * Read only by the modify request; stays null when the extra is absent, which happens when
   * startWithToken is given an empty token.
   */
  private String accessToken = null;
  private String firstPassword = null;
  private String secondPassword = null;
  /**
   * FIRST while the first entry is typed and SECOND while the confirmation is typed; the watcher,
   * back handling and navigation all branch on it.
   */
  private POSITION position = POSITION.FIRST;
  private EditText passwordInput;
  private TextView msgText;
  private TextView nextButton;
  private TextView tipText;

  /**
   * Opens the create flow (type 2) without the bank jump afterwards.
   */
  public static void start(Context context) {
    startForBankJump(context, false);
  }

  /**
   * 1 selects modify, 2 create and 3 reset; getInt yields 0 when the extra is missing, and then
   * the next button sends nothing and the exit dialog keeps its default text.
   */
  private int passwordType = 0;
  private String traceId = null;
  private String phoneCodeToken = null;

  public static void startWithToken(Context context, int type, String accessToken) {
    Intent intent = new Intent(context, PayPasswordSetActivity.class);
    intent.putExtra("key_password_type", type);
    if (!CommonUtils.isEmpty(accessToken)) {
      intent.putExtra("accessToken", accessToken);
    }
    context.startActivity(intent);
  }

  /**
   * Used for the reset flow; the trace id and phone-code token are passed unchanged to
   * submitPasswordSet.
   */
  public static void startWithPhoneCode(Context context, int type, String traceId,
      String phoneCodeToken) {
    Intent intent = new Intent(context, PayPasswordSetActivity.class);
    intent.putExtra("key_password_type", type);
    intent.putExtra("traceId", traceId);
    intent.putExtra("phoneCodeToken", phoneCodeToken);
    context.startActivity(intent);
  }

  /**
   * Read only after a successful create, to open AddBankActivity with the access token returned by
   * that request.
   */
  private boolean jumpToBank;

  public static void startForBankJump(Context context, boolean jumpToBank) {
    Intent intent = new Intent(context, PayPasswordSetActivity.class);
    intent.putExtra("key_password_type", 2);
    intent.putExtra("key_jump_activity", jumpToBank);
    context.startActivity(intent);
  }

  @Override
  protected void readArguments(Bundle bundle) {
    passwordType =
        bundle.getInt("key_password_type");
    accessToken = bundle.getString("accessToken",null);
    traceId = bundle.getString("traceId");
    phoneCodeToken = bundle.getString("phoneCodeToken");
    jumpToBank = bundle.getBoolean("key_jump_activity", false);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_pay_pwd_set;
  }

  @Override
  protected void initData() {

  }

  @Override
  protected void initView() {
    initToolbar();
    tipText = findViewById(R.id.tv_tip);
    nextButton = findViewById(R.id.tv_next);
    passwordInput = findViewById(R.id.et_pwd);
    msgText = findViewById(R.id.tv_msg);
    // Submits only when both entries are equal and non-empty; otherwise it shows the message and
    // hides the button, so a stale tap cannot send a half-filled state.
    nextButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (CommonUtils.isEqual(firstPassword, secondPassword)&&!CommonUtils.isEmpty(
            firstPassword)) {
          // The typed value is hashed before it reaches WalletRequests; the plain entries stay
          // only in the fields of this activity.
          String pwdMd5 = HashUtil.hash(firstPassword);
          switch (passwordType) {
            case 1://修改
              modifyPassword(pwdMd5);
              break;
            case 2://创建
              createPassword(pwdMd5);
              break;
            case 3://重置
              resetPassword(pwdMd5);
              break;
          }
        } else {
          msgText.setVisibility(View.VISIBLE);
          nextButton.setVisibility(View.GONE);
        }
      }
    });
    passwordInput.addTextChangedListener(passwordWatcher);
  }

  @Override
  public void onBackPressed() {
    // On the confirmation step, back returns to the first entry instead of leaving; only on the
    // first step does it ask to exit.
    if (position == POSITION.SECOND) {
      resetFirstInput();
    } else {
      showExitDialog();
    }
  }

  /**
   * Acts when the field holds six or more characters. For example, typing 123456 on FIRST stores
   * it and moves to SECOND; typing 123456 again shows the next button, while typing 654321 clears
   * both entries, returns to FIRST and shows the mismatch message.
   */
  private TextWatcher passwordWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
      if (s.length() >= 6 && position == POSITION.FIRST) {
        confirmFirstInput();
      } else if (s.length() >= 6 && position == POSITION.SECOND) {
        secondPassword = passwordInput.getText().toString().trim();
        if (CommonUtils.isEqual(firstPassword, secondPassword)) {
          nextButton.setVisibility(View.VISIBLE);
          msgText.setVisibility(View.GONE);
        } else {
          msgText.setVisibility(View.VISIBLE);
          nextButton.setVisibility(View.GONE);
          // The watcher is detached while the field is cleared, because re-entering it with an
          // empty field on FIRST would take the last branch and hide the mismatch message just
          // shown.
          passwordInput.removeTextChangedListener(passwordWatcher);
          resetFirstInput();
          passwordInput.setText("");
          passwordInput.addTextChangedListener(passwordWatcher);
        }
      } else {
        // An empty field on FIRST keeps the message visible only when hasInputBefore is set; every
        // other short input hides both the message and the button.
        if (hasInputBefore && position == POSITION.FIRST && s.length() == 0) {
          msgText.setVisibility(View.VISIBLE);
          nextButton.setVisibility(View.GONE);
        } else {
          if (hasInputBefore) {
            hasInputBefore = false;
          }
          nextButton.setVisibility(View.GONE);
          msgText.setVisibility(View.GONE);
        }
      }
    }
  };
  private boolean hasInputBefore = false;

  /**
   * Clears both entries and returns to FIRST; shared by back press, toolbar navigation and the
   * mismatch path.
   */
  private void resetFirstInput() {
    tipText.setText("请设置新的支付密码，用于支付验证");
    passwordInput.setText("");
    nextButton.setVisibility(View.GONE);
    firstPassword = null;
    secondPassword = null;
    position = POSITION.FIRST;
  }

  private void confirmFirstInput() {
    firstPassword = passwordInput.getText().toString().trim();
    secondPassword = null;
    tipText.setText("请再次填写以确认");
    // Clearing here re-enters the watcher while position is still FIRST, so it takes the
    // short-input branch and hides the button and message; position switches to SECOND only
    // afterwards.
    passwordInput.setText("");
    position = POSITION.SECOND;

  }

  public enum POSITION {
    FIRST,
    SECOND
  }

  private void initToolbar() {
    Toolbar toolbar = findViewById(R.id.tool_bar);
    // Navigation mirrors onBackPressed so both exits behave the same way.
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (position == POSITION.SECOND) {
          resetFirstInput();
        } else {
          showExitDialog();
        }
      }
    }
    );
    TextView toolbarCenterTextView = findViewById(R.id.tv_toolbar_center);
    toolbarCenterTextView.setText("");
    StatusBarUtils.setStatusBarStyle(this, false, true);
  }

  /**
   * Sends the hash with the stored token. Success finishes; a duplicate of the old password shows
   * a dialog that reopens a fresh modify screen with the same token and finishes this one. Any
   * other result, and onFailure, leave the screen open.
   */
  private void modifyPassword(String passwordMd5) {
    WalletRequests.modifyPassword(passwordMd5, accessToken)
        .execute(new ApiCallbackImpl<ModifyPassword>() {
          @Override
          public void onStart() {
            super.onStart();
            showLoading();
          }

          @Override
          public void onFailure(ModifyPassword data, int code, String message) {
            super.onFailure(data, code, message);
            hideLoading();
          }

          @Override
          public void onSuccess(ModifyPassword data) {
            super.onSuccess(data);
            hideLoading();
            if (data.hasModifySuccess()) {
              finish();
            } else if (data.isPasswordDuplicate()) {
              SingleChoiceDialog dialog = new SingleChoiceDialog(PayPasswordSetActivity.this);
              dialog.setTitleText("您设置的新密码与老密码相同，请重新输入");
              dialog.setChoiceText("确认");
              dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  dialog.dismiss();
                  PayPasswordSetActivity.startWithToken(PayPasswordSetActivity.this, 1,accessToken);
                  finish();
                }
              });
              dialog.show();
            }
          }
        });

  }

  /**
   * Success, an expired code and a wrong code each show a toast and then fall through to finish
   * below; only the duplicate case returns early so the dialog can restart the reset flow.
   */
  private void resetPassword(String passwordMd5) {
    WalletRequests.submitPasswordSet(traceId, phoneCodeToken, passwordMd5)
        .execute(new ApiCallbackImpl<SubmitPasswordSet>() {
          @Override
          public void onStart() {
            super.onStart();
            showLoading();
          }

          @Override
          public void onFailure(SubmitPasswordSet data, int code, String message) {
            super.onFailure(data, code, message);
            hideLoading();
          }

          @Override
          public void onSuccess(SubmitPasswordSet data) {
            super.onSuccess(data);
            hideLoading();
            if (data.hasSuccess()) {
              CommonUtils.showToast("设置成功");
            } else if (data.authCodeExpired()) {
              CommonUtils.showToast("验证码已过期");
            } else if (data.authCodeWrong()) {
              CommonUtils.showToast("验证码不匹配");
            } else if (data.passwordDuplicate()) {
              SingleChoiceDialog dialog = new SingleChoiceDialog(PayPasswordSetActivity.this);
              dialog.setTitleText("您设置的新密码与老密码相同，请重新输入");
              dialog.setChoiceText("确认");
              dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  dialog.dismiss();
                  PayPasswordSetActivity.startWithPhoneCode(PayPasswordSetActivity.this, 3, traceId, phoneCodeToken);
                  finish();
                }
              });
              dialog.show();
              // the dialog finishes the activity itself
              return;
            }
            finish();
          }
        });

  }

  /**
   * The activity finishes after any successful response, whether or not the password was created;
   * AddBankActivity is started before finish so it opens on top.
   */
  private void createPassword(String passwordMd5) {
    WalletRequests.createPassword(passwordMd5).execute(new ApiCallbackImpl<CreatePassword>() {
      @Override
      public void onStart() {
        super.onStart();
        showLoading();
      }

      @Override
      public void onFailure(CreatePassword data, int code, String message) {
        super.onFailure(data, code, message);
        hideLoading();
      }

      @Override
      public void onSuccess(CreatePassword data) {
        super.onSuccess(data);
        hideLoading();
        if (data.hasCreateSuccess()) {
          CommonUtils.showToast("支付密码设置成功");
          if (jumpToBank) {
            AddBankActivity.start(PayPasswordSetActivity.this, data.getAccessToken());
          }
        } else {
          CommonUtils.showToast("设置失败，支付密码已经存在");
        }
        finish();
      }
    });
  }

  /**
   * The text depends on the password type, and unknown types keep the modify wording; only the
   * listener passed in the call finishes the activity, and the trailing null leaves the other
   * choice with no listener.
   */
  private void showExitDialog() {
    String msg = "是否放弃修改支付密码";
    switch (passwordType) {
      case 1:
        msg = "是否放弃修改支付密码";
        break;
      case 2:
        msg = "是否放弃设置支付密码";
        break;
      case 3:
        msg = "是否放弃重置支付密码";
        break;
    }
    DialogUtil.showAlertDialog(this, msg, null, "否", "是", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        finish();
      }
    }, null);
  }
}
