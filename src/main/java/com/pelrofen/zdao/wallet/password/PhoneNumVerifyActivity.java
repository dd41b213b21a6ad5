/*
 * Shows a screen for entering a verification code for a phone number whose head and tail parts
 * arrive as extras and are formatted through a string resource. initView finds the views and
 * limits the code field to digits; initData then fills the phone text, so it relies on initView
 * having run first. The activity itself is the click listener for the finish button and the
 * toolbar navigation.
 */
package com.pelrofen.zdao.wallet.password;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.StatusBarUtils;

public class PhoneNumVerifyActivity extends BaseActivity implements View.OnClickListener {
  private String headNumber;
  private String tailNumber;
  private TextView phoneNumText;
  private EditText codeInput;


  @Override
  protected void readArguments(Bundle bundle) {
    headNumber = bundle.getString("key_number_head");
    tailNumber = bundle.getString("key_number_tail");
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_phone_num_verify;
  }

  @Override
  protected void initData() {
    phoneNumText.setText(
        CommonUtils.getString(R.string.wallet_password_forget_verify_phone_number,headNumber,tailNumber)
    );
  }

  @Override
  protected void initView() {
    initToolbar();
    setClickListener(R.id.tv_finish,this);
    codeInput = findViewById(R.id.et_code);
    phoneNumText = findViewById(R.id.tv_phone_num);
    TextView requestCodeText = findViewById(R.id.tv_request_code);
    codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
  }

  private void initToolbar() {
    Toolbar toolbar = findViewById(R.id.tool_bar);
    toolbar.setNavigationOnClickListener(this
    );
    TextView toolbarCenterTextView = findViewById(R.id.tv_toolbar_center);
    toolbarCenterTextView.setText(R.string.wallet_password_forget_verify_phone_title);
    StatusBarUtils.setStatusBarStyle(this, false, true);
  }

  /**
   * Any view not matched by the listed ids, including the toolbar navigation, finishes the
   * activity.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_finish:

        break;
      case R.id.tv_request_code:

        break;
      default:
        finish();
    }
  }


}
