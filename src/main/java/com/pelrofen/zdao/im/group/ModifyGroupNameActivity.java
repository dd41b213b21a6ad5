/*
 * Screen for renaming a group, started for a result through launch with request code 110.
 * parseArguments reads the group id, the current group name and a name string, and initView sets
 * up the toolbar and finds the edit field. bindData prefills the field and turns on the complete
 * button after the first edit, so it needs nameEdit from initView to already be set. The complete
 * button trims the text, rejects an empty value and calls setGroupTitle. When the call succeeds
 * with an ok result, the screen returns the new name under new_group_name with RESULT_OK.
 */
package com.pelrofen.zdao.im.group;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.pelrofen.zdao.socket.channel.request.GroupImApi;
import com.pelrofen.zdao.socket.channel.request.GroupImApiCallback;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.StatusBarUtils;

public class ModifyGroupNameActivity extends BaseActivity implements View.OnClickListener {
    private EditText nameEdit;
    /**
     * Starts disabled and grey, and the first text change enables it and colours it orange.
     */
    TextView completeButton;
    private String groupId;
    private String groupName;
    /**
     * Not shown on screen, only passed on to setGroupTitle.
     */
    private String userName;

    /**
     * Shown on every toolbar back press, even when nothing was edited. Choosing save runs
     * performClick on the complete button, so saving goes through the same empty check and request
     * as a direct tap.
     */
    private void showSaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("保存本次编辑");
        builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                completeButton.performClick();
            }
        });
        builder.setNegativeButton("不保存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Finishing without calling setResult leaves the caller with the default
                // RESULT_CANCELED.
                finish();
            }
        });
        builder.show();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSaveDialog();
            }
        });
        TextView title = (TextView) findViewById(R.id.tv_toolbar_center);
        title.setText(CommonUtil.getString(R.string.group_modify_name_title));
        completeButton = (TextView) findViewById(R.id.tv_toolbar_right);
        completeButton.setTextColor(
                CommonUtil.getColor(R.color.color_999999)
        );
        completeButton.setText(CommonUtil.getString(R.string.complete));
        completeButton.setOnClickListener(this);
        // Stays disabled until the text changes, so a tap on an untouched screen does nothing.
        completeButton.setEnabled(false);
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }


    /**
     * The caller receives the outcome in onActivityResult under request code 110. The extras keys
     * must match the ones read in parseArguments.
     */
    public static void launch(Activity context, String groupId, String groupName, String name) {
        Intent intent = new Intent(context, ModifyGroupNameActivity.class);
        intent.putExtra("group_name", groupName);
        intent.putExtra("group_id", groupId);
        intent.putExtra("name", name);
        context.startActivityForResult(intent, 110);
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        groupId = bundle.getString("group_id");
        groupName = bundle.getString("group_name");
        userName = bundle.getString("name");
    }

    @Override
    protected void bindData() {
        if (!CommonUtil.isEmpty(groupName)) {
            nameEdit.setText(groupName);
            // Places the cursor after the prefilled name.
            nameEdit.setSelection(groupName.length());
        }
        // The watcher is added after setText, so the prefill itself does not enable the complete
        // button.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The guard makes the colour and enabled change happen only once. Clearing the
                // field afterwards leaves the button enabled, and onClick then catches the empty
                // name.
                if (!completeButton.isEnabled()) {
                    completeButton.setTextColor(CommonUtil.getColor(R.color.color_ff_6f_00));
                    completeButton.setEnabled(true);
                }
            }
        });
    }

    @Override
    protected void initView() {
        initToolbar();
        nameEdit = ((EditText) findViewById(R.id.ed_group_name));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_toolbar_right) {
            // Whitespace-only input trims to empty and is rejected with a toast, without any
            // request.
            final String name = nameEdit.getText().toString().trim();
            if (CommonUtil.isEmpty(name)) {
                CommonUtil.showToastRes(R.string.group_create_error_empty_name);
                return;
            }
            GroupImApi.setGroupTitle(groupId, userName, name).execute(new GroupImApiCallback<BaseResult>() {
                @Override
                public void onStart() {
                    showLoadingDialog();
                }

                @Override
                public void onSuccess(BaseResult baseResult) {
                    super.onSuccess(baseResult);
                    dismissLoadingDialog();
                    // Without an ok result, the loading dialog is dismissed and the screen stays
                    // open with the edit intact.
                    if (baseResult.isRetOk()) {
                        // Reuses the launching intent, so the returned data also carries the
                        // group_id, group_name and name extras alongside new_group_name.
                        Intent intent = getIntent();
                        intent.putExtra("new_group_name", name);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }

                @Override
                public void onFailure(BaseResult baseResult, int errorCode, String msg) {
                    super.onFailure(baseResult, errorCode, msg);
                    dismissLoadingDialog();
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_modify_name;
    }
}
