/*
 * BaseActivity drives the page: readArguments takes the current name from the extras, and
 * initViews wires up the toolbar's complete button. submit then validates the input before
 * saveName posts a JSON body under the user id. Only a server success refreshes the stored profile
 * and returns the new name. An unchanged name finishes with RESULT_CANCELED, and an error response
 * keeps the page open.
 */
package com.pelrofen.zdao.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.pelrofen.logagent.JsonBuilder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.StatusBarUtils;

/**
 * Edits one profile value, the name, started from the profile editor with "EXTRA_EDIT_NAME".
 * Returns RESULT_OK with the new name under the same key only after the server accepts it.
 */
public class EditNameActivity extends BaseActivity implements View.OnClickListener {
    private EditText nameInput;
    private String originalName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_name;
    }

    @Override
    protected void readArguments(Bundle bundle) {
        // Null when the extra is missing, which leaves the input empty.
        originalName = bundle.getString("EXTRA_EDIT_NAME", null);
    }

    @Override
    protected void initViews() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(v -> finish());
        TextView tvToolbarTitle = findViewById(R.id.tv_toolbar_center);
        tvToolbarTitle.setText(R.string.name);
        TextView tvToolbarRight = findViewById(R.id.tv_toolbar_right);
        tvToolbarRight.setText(R.string.complete);
        tvToolbarRight.setTextColor(CommonUtils.getColor(R.color.color_theme_4_0));
        tvToolbarRight.setOnClickListener(this);
        nameInput = findViewById(R.id.name_edit);
        if (!TextUtils.isEmpty(originalName)) {
            nameInput.setText(originalName);
            // Puts the cursor after the last character, so typing continues the name.
            nameInput.setSelection(originalName.length());
        }
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_toolbar_right) {
            submit();
        }
    }

    private void submit() {
        String name = nameInput.getText().toString().trim();
        // The unchanged name sends no request, so callers only see RESULT_OK for a real change.
        if (TextUtils.equals(originalName, name)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Checked after the equality test. Example: with no original name and an empty input,
        // equals(null, "") is false, so this toast is shown instead of the page closing.
        if (TextUtils.isEmpty(name)) {
            CommonUtils.showToast(R.string.input_name);
            return;
        }
        saveName(name);
    }

    private void saveName(final String name) {
        // The body holds only the "name" key, e.g. {"name":"Li Lei"}.
        JsonBuilder jsonBuilder = CommonUtils.newJsonBuilder().add("name", name);
        // The name is posted under the current user id through submitData.
        UserApiClient.getInstance().submitData(AccountManager2.getInstance().getUserId(), jsonBuilder.get().toString(),
                new DefaultCallback<com.google.gson.JsonNull>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseEntity<com.google.gson.JsonNull> baseEntity) {
                dismissLoadingDialog();
                CommonUtils.showToast(R.string.save_success);
                // The stored profile is refreshed before the result goes back, so other pages can
                // read the new name from AccountManager2.
                AccountManager2.getInstance().refreshProfile();
                Intent data = new Intent();
                // Returned under the same key it came in by, so the caller reads the new name back
                // with "EXTRA_EDIT_NAME".
                data.putExtra("EXTRA_EDIT_NAME", name);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onErrorResponse(int code, ErrorData errorData) {
                // The screen stays open with the typed name, so the user can press complete again.
                dismissLoadingDialog();
                CommonUtils.showToast(R.string.save_fail);
            }
        });
    }
}
