/*
 * Collects a phone number and a verification code and hands the user's actions to a
 * PhoneCheckListener; touching outside does not close it. The verify action checks the number
 * format locally before asking the listener to send a code, and passes along the code field so the
 * listener can work with it. Confirm hands both raw texts to onSubmit, and close reports onClose
 * before dismissing. showLoginError lets the caller show a failure message after a submit.
 */
package com.pelrofen.zdao.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.InputLinearLayout;

public class PhoneCheckDialog extends Dialog {
  /**
   * Optional. Without a listener, confirm and verify do nothing beyond the local check, and close
   * only dismisses.
   */
  private PhoneCheckListener listener;
  private InputLinearLayout phoneInput;
  private InputLinearLayout codeInput;
  private TextView errorHintView;

  public PhoneCheckDialog(Context context) {
    super(context, R.style.CommonDialog);
  }

  public void setListener(PhoneCheckListener listener) {
    this.listener = listener;
  }

  public void showLoginError() {
    // The hint view exists only after onCreate, so calls made before the first show are ignored.
    if (errorHintView != null) {
      errorHintView.setVisibility(View.VISIBLE);
      errorHintView.setText(R.string.phone_login_error_title);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_phone_check);
    setCanceledOnTouchOutside(false);
    findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          // No checks here; empty or malformed input reaches the listener as it is.
          listener.onSubmit(phoneInput.getInputText(), codeInput.getInputText());
        }
      }
    });
    findViewById(R.id.icon_close).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onClose();
        }
        dismiss();
      }
    });
    errorHintView = findViewById(R.id.tv_error_hint);
    // Starts hidden; the verify check and showLoginError make it visible.
    errorHintView.setVisibility(View.GONE);
    phoneInput = findViewById(R.id.input_phone);
    codeInput = findViewById(R.id.input_code);
    phoneInput.setInputHint(CommonUtils.getString(R.string.please_input_phone_number));
    codeInput.setInputHint(CommonUtils.getString(R.string.please_input_vcode));
    codeInput.setInputType(InputType.TYPE_CLASS_TEXT);
    codeInput.setShowVerify(true);
    // Called before any countdown has run, so the code field starts in its countdown-finished
    // state.
    codeInput.onCountdownFinish();
    codeInput.setListener(new InputLinearLayout.InputListener() {
      @Override
      public void onResend() {
      }

      @Override
      public void onVerifyClick() {
        // A number that fails the format check shows the hint and never reaches the listener.
        if (!CommonUtils.isPhoneNumber(phoneInput.getInputText())) {
          errorHintView.setVisibility(View.VISIBLE);
          errorHintView.setText(R.string.fill_correct_phone);
          return;
        }
        errorHintView.setVisibility(View.GONE);
        if (listener != null) {
          // The code field is passed along so the listener can act on it after sending the
          // request.
          listener.onRequestCode(phoneInput.getInputText(), codeInput);
        }
      }

      @Override
      public void onComplete(String content) {

      }

      @Override
      public void onAutoComplete(String content) {

      }
    });
  }

  @Override
  public void show() {
    super.show();
  }

  public interface PhoneCheckListener {
    void onRequestCode(String phoneNumber, InputLinearLayout verifyLayout);

    void onSubmit(String phoneNumber, String verifyCode);

    void onClose();
  }
}
