/*
 * Edits the user's contact email and reports the saved value back through the EXTRA_EDIT_EMAIL
 * result. The prior email comes in the same extra and prefills the field. submit sends nothing
 * when the email is unchanged, and it rejects empty or malformed input. Otherwise it sends
 * modify_contact_info or add_contact_info, depending on whether a prior email existed.
 */
package com.pelrofen.zdao.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.StatusBarUtils;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class EditEmailActivity extends BaseActivity implements View.OnClickListener {

    public static final Pattern EMAIL_PATTERN = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");
    private EditText emailInput;
    private String originalEmail;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_email;
    }

    @Override
    protected void readIntentData(Bundle intent) {
        originalEmail = intent.getString("EXTRA_EDIT_EMAIL", null);
    }

    @Override
    protected void loadData() {
        if (!TextUtils.isEmpty(originalEmail)) {
            emailInput.setText(originalEmail);
            emailInput.setSelection(originalEmail.length());
        }
    }

    @Override
    protected void initView() {
        Toolbar toolBar = findViewById(R.id.tool_bar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView topView = findViewById(R.id.tv_toolbar_center);
        topView.setText(R.string.contact_way);

        TextView rightView = findViewById(R.id.tv_toolbar_right);
        rightView.setText(R.string.complete);
        rightView.setTextColor(CommonUtil.getColorRes(R.color.color_theme_4_0));
        rightView.setOnClickListener(this);

        StatusBarUtils.setStatusBarStyle(this, false, true);
        emailInput = findViewById(R.id.email_edit);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_toolbar_right) {
            submit();
        }
    }

    private void submit() {
        String email = emailInput.getText().toString();
        // An unchanged email finishes with RESULT_CANCELED and no request. With no prior email
        // this branch is never taken.
        if (!TextUtils.isEmpty(originalEmail) && TextUtils.equals(originalEmail, email)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (TextUtils.isEmpty(email)) {
            CommonUtil.showToastRes(R.string.input_email);
            return;
        }
        if (EMAIL_PATTERN.matcher(email).matches()) {
            saveEmail(email);
        } else {
            CommonUtil.showToastRes(R.string.input_email_error);
        }
    }

    private void saveEmail(final String email) {
        JSONObject object = new JSONObject();
        // Sent as {"email": {"data": email, "pri": "0"}}.
        JSONObject emailObject = new JSONObject();
        try {
            emailObject.put("data", email);
            emailObject.put("pri", "0");
            object.put("email", emailObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String action = !TextUtils.isEmpty(originalEmail) ? "modify_contact_info" : "add_contact_info";
        UserApiClient.getInstance().submitJsonData(action, object, new DefaultCallback<JSONObject>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            // Returns the submitted email to the caller, so the caller does not need to reload it.
            @Override
            public void onSuccess(BaseEntity<JSONObject> entity) {
                dismissLoadingDialog();
                CommonUtil.showToastRes(R.string.save_success);
                AccountManager2.getInstance().refreshUserAllData();
                Intent intent = new Intent();
                intent.putExtra("EXTRA_EDIT_EMAIL", email);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onErrorResponse(int statusCode, ErrorData errror) {
                dismissLoadingDialog();
                // Status 210 is reported as a malformed email, and any other error status as a
                // generic save failure; either way the activity stays open for another try.
                if (statusCode == 210) {
                    CommonUtil.showToastRes(R.string.input_email_error);
                } else {
                    CommonUtil.showToastRes(R.string.save_fail);
                }
            }
        });
    }
}
