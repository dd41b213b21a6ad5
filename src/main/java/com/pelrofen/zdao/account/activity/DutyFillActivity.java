/*
 * An editor for one free-text field of at most 100 characters. It is opened with the current text
 * in the "duty_fill_content" extra and returns the saved text in the same extra with RESULT_OK. A
 * text watcher keeps a character counter in step with the input. Saving compares the text with the
 * original: unchanged text finishes with RESULT_CANCELED, while changed text is screened for
 * sensitive words and uploaded as JSON under "business". Leaving by back or the toolbar arrow with
 * unsaved changes asks for confirmation first.
 */
package com.pelrofen.zdao.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import com.pelrofen.logagent.JsonBuilder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.MaxLengthInputFilter;
import com.pelrofen.zdao.util.SensitiveWordUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.util.TextViewUtils;
import com.pelrofen.zdao.view.LoadingDialog;
import com.pelrofen.zdao.view.dialog.AlertDialogHelper;

@Deprecated
public class DutyFillActivity extends AppCompatActivity {

    /**
     * Created on the first showLoading call and reused afterwards.
     */
    private LoadingDialog loadingDialog = null;
    private AppCompatEditText contentInput;
    private TextView countView;
    /**
     * Null when the start intent lacks the extra. In that case even an empty field differs from
     * it, because TextUtils.equals(null, "") is false.
     */
    private String originalContent;


    @Override
    public void onBackPressed() {
        // True means a dialog is showing, and that dialog finishes the screen itself if the user
        // chooses to leave.
        if (confirmLeave()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duty_fill);
        Intent startIntent = getIntent();
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmLeave()) {
                    return;
                }
                finish();
            }
        });
        TextView centerView = (TextView) toolbar.findViewById(R.id.tv_toolbar_center);
        centerView.setText(R.string.my_duty);

        TextView saveText = (TextView) findViewById(R.id.tv_toolbar_right);
        saveText.setText(R.string.save);
        saveText.setTextColor(CommonUtil.getColor(R.color.color_theme_4_0));
        TextViewUtils.setStrokeWidth2(saveText, 0.5f);
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trySave();
            }
        });
        contentInput = (AppCompatEditText) findViewById(R.id.et_duty);
        countView = (TextView) findViewById(R.id.tv_current_count);
        if (startIntent != null) {
            originalContent = startIntent.getStringExtra("duty_fill_content");
            if (!TextUtils.isEmpty(originalContent)) {
                contentInput.setText(originalContent);
                contentInput.setSelection(originalContent.length());
            }
            // Null is shown as a count of 0, because updateCount treats null as empty.
            updateCount(originalContent);
        }
        // The filter is built with the same 100 that updateCount uses as its red threshold.
        contentInput.setFilters(new InputFilter[]{new MaxLengthInputFilter(100)});
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit recounts the whole text, so the counter follows pastes and deletions
                // too.
                if (s != null) {
                    updateCount(s.toString());
                }
            }
        });
        contentInput.requestFocus();
        contentInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                CommonUtil.showKeyboard(contentInput);
            }
        }, 300);
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    /**
     * Hides the keyboard first, then compares the original with the live Editable by content. It
     * returns false when nothing changed, so the caller goes on to finish normally. The positive
     * button finishes with RESULT_CANCELED; the negative button only closes the dialog.
     */
    private boolean confirmLeave() {
        CommonUtil.hideKeyboard(contentInput);
        if (!TextUtils.equals(originalContent, contentInput.getText())) {
            AlertDialogHelper alertDialog = new AlertDialogHelper(this);
            alertDialog.setTitle(R.string.title_notification);
            alertDialog.setMessage(R.string.give_to_save_content);
            alertDialog.setPositiveButton(R.string.leave_now, new AlertDialogHelper.PositiveListener() {
                @Override
                public void onPositiveClick() {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
            alertDialog.setNegativeButton(R.string.right_button, new AlertDialogHelper.NegativeListener() {
                @Override
                public void onNegativeClick() {

                }
            });
            alertDialog.show();
            return true;
        }
        return false;
    }

    private void trySave() {
        CommonUtil.hideKeyboard(contentInput);
        final String content = contentInput.getText().toString();
        if (!TextUtils.equals(originalContent, content)) {
            // The first sensitive word found blocks the save with a toast, and no request is sent.
            String sensitiveWord = SensitiveWordUtil.getInstance().findFirstSensitiveWord(content);
            if (!TextUtils.isEmpty(sensitiveWord)) {
                CommonUtil.showToast(R.string.bussiness_sensitive);
                return;
            }
            saveDuty(content);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Colours the counter by length: for example 99 characters keeps the normal colour, and 100
     * turns it red.
     */
    private void updateCount(String content) {
        if (content == null) {
            content = "";
        }
        if (content.length() < 100) {
            countView.setTextColor(CommonUtil.getColor(R.color.color_333333));
        } else {
            countView.setTextColor(CommonUtil.getColor(R.color.color_FF_4B_31));
        }
        countView.setText("" + content.length());
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(DutyFillActivity.this);
        }
        // The dialog is shown only while the activity is not finishing, and dismissLoading applies
        // the same guard.
        if (!CommonUtil.isActivityFinishing(DutyFillActivity.this)) {
            loadingDialog.show();
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing() && !CommonUtil.isActivityFinishing(this)) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The body holds only {"business": content} and is uploaded for the current user id. On
     * success the cached profile is refreshed and the new text is returned to the caller.
     */
    private void saveDuty(final String content) {
        JsonBuilder contentBuilder = CommonUtil.newJsonBuilder().add("business", content);
        UserApiClient.getInstance().uploadJson(AccountManager2.getInstance().getUserId(), contentBuilder.get().toString(), new DefaultCallback<com.google.gson.JsonNull>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(BaseEntity<com.google.gson.JsonNull> ret) {
                dismissLoading();
                CommonUtil.showTip(R.string.save_success);
                AccountManager2.getInstance().refreshProfile();
                Intent data = new Intent();
                data.putExtra("duty_fill_content", content);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onErrorResponse(int code, ErrorData error) {
                dismissLoading();
                // Server error 170 gets its own sensitive-content tip. Any other error shows the
                // generic failure tip and leaves the screen open so the user can retry.
                if (error.getErrCode() == 170) {
                    CommonUtil.showTip(R.string.duty_sensitive);
                    return;
                }
                CommonUtil.showTip(R.string.save_fail);
            }
        });
    }
}
