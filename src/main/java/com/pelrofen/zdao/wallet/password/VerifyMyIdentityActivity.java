/*
 * Checks the user's identity by name and ID-card number before a payment password reset.
 * startVerify controls entry: inside the real-name check callback, it opens this screen only when
 * a phone account is bound, and otherwise shows a toast and opens phone binding. The name hint
 * starts masked with "***" and is replaced by the name returned from getVerifiedName. Tapping next
 * runs verifyInput, which checks both fields and calls verifyIdCard; the returned status decides
 * between a toast and moving on to mobile verification.
 */
package com.pelrofen.zdao.wallet.password;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.activity.BindPhoneActivity;
import com.pelrofen.zdao.base.ActionCallback;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.socket.channel.request.ApiCallback;
import com.pelrofen.zdao.socket.channel.request.WalletRequests;
import com.pelrofen.zdao.socket.channel.entity.wallet.VerifiedNameResult;
import com.pelrofen.zdao.socket.channel.entity.wallet.VerifyIdCardResult;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.wallet.bank.VerifyMobileForResetPwdActivity;

public class VerifyMyIdentityActivity extends BaseActivity implements View.OnClickListener {
  private EditText nameInput;
  private EditText cardInput;

  /**
   * The launch happens inside ActionCallback.call, so nothing opens unless checkRealNameAuth
   * invokes that callback; the same context is used to find the host activity and to start the
   * next screen.
   */
  public static void startVerify(Context context) {
    AccountManager2.getInstance().checkRealNameAuth(CommonUtils.getActivity(context),
        R.string.real_name_auth_alert_for_wallet, null, new ActionCallback() {

          @Override
          public void call() {
            if (!CommonUtils
                .isEmpty(AccountManager2.getInstance().getPhoneAccount())) {
              Intent intent = new Intent(context, VerifyMyIdentityActivity.class);
              context.startActivity(intent);
            } else {
              CommonUtils.showToast("您还没有绑定过手机号，请先绑定手机号再进行验证");
              BindPhoneActivity.start(context);
            }
          }
        });
  }

  /**
   * Both values are trimmed and checked in order, so when both are empty only the name prompt
   * appears.
   */
  private void verifyInput() {
    String name = nameInput.getText().toString().trim();
    String cardNum = cardInput.getText().toString().trim();
    if (CommonUtils.isEmpty(name)) {
      CommonUtils.showToast("请输入姓名");
    } else if (CommonUtils.isEmpty(cardNum)) {
      CommonUtils.showToast("请输入证件号");
    } else {
      verifyIdCard(name, cardNum);
    }
  }

  @Override
  protected void readArguments(Bundle bundle) {

  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_verify_my_identity;
  }

  @Override
  protected void initData() {

  }

  @Override
  protected void initView() {
    initToolbar();
    setClickListener(R.id.tv_next, this);
    nameInput = findViewById(R.id.et_name);
    // Masked placeholder shown until the request below returns a name.
    nameInput
        .setHint(CommonUtils.getString(R.string.wallet_password_forget_verify_name_hint, "***"));
    // Start and failure are ignored, so on failure the hint keeps the "***" placeholder.
    WalletRequests.getVerifiedName()
        .execute(new ApiCallback<VerifiedNameResult>() {
          @Override
          public void onStart() {

          }

          @Override
          public void onFailure(VerifiedNameResult data, int code, String message) {

          }

          @Override
          public void onSuccess(VerifiedNameResult data) {
            nameInput
                .setHint(
                    CommonUtils.getString(R.string.wallet_password_forget_verify_name_hint,
                        data.getName()));
          }
        });
    cardInput = findViewById(R.id.et_card_number);
    cardInput
        .setHint(R.string.wallet_password_forget_verify_card_number_hint);
    nameInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
    // Text input so that ID numbers that contain letters can be typed.
    cardInput.setInputType(InputType.TYPE_CLASS_TEXT);
    cardInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
  }

  private void initToolbar() {
    Toolbar toolbar = findViewById(R.id.tool_bar);
    toolbar.setNavigationOnClickListener(this
    );
    TextView toolbarCenterTextView = findViewById(R.id.tv_toolbar_center);
    toolbarCenterTextView.setText("");
    StatusBarUtils.setStatusBarStyle(this, false, true);
  }

  @Override
  public void onClick(View v) {
    // The activity listens to tv_next and to the toolbar navigation; any click other than tv_next
    // finishes.
    if (v.getId() == R.id.tv_next) {
      verifyInput();
    } else {
      finish(); }
  }

  private void verifyIdCard(String name, String idCard) {
    // onFailure shows the server message. onSuccess branches on certifStatus: 1 (in review) and 2
    // (failed) show toasts, 3 moves on, and any other value does nothing.
    WalletRequests.verifyIdCard(name, idCard).execute(new ApiCallback<VerifyIdCardResult>() {
      @Override
      public void onStart() {

      }

      @Override
      public void onFailure(VerifyIdCardResult data, int code, String message) {
        CommonUtils.showToast(message);
      }

      @Override
      public void onSuccess(VerifyIdCardResult data) {
        switch (data.data.certifStatus) {
          case 1: //审核中
            CommonUtils.showToast("验证中，请稍后重试");
            break;
          case 2: //审核失败
            CommonUtils.showToast("验证失败");
            break;
          case 3: //审核成功
            // finish only schedules the teardown, so this activity can still start the mobile
            // verification screen on the next line.
            finish();
            VerifyMobileForResetPwdActivity.start(VerifyMyIdentityActivity.this);
            break;
        }
      }
    });
  }


}
