/*
 * Collects an email address and a file name for a data export and hands them to an ExportListener.
 * onCreate wires the views, restores the last used address from account preferences, fills in the
 * default file name, and shows the export limit set through setLimit. A confirm click checks the
 * address against EMAIL_PATTERN and checks the file name, then notifies the listener, stores the
 * address for next time and dismisses. For the businessVip type the upgrade button and its
 * description are hidden; other types see them and can open the upgrade page.
 */
package com.pelrofen.zdao.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.webview.WebViewActivity;

import java.util.regex.Pattern;

public class VipEmailExportDialog extends Dialog implements View.OnClickListener {

    public static final Pattern EMAIL_PATTERN = Pattern
            .compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

    private ExportListener exportListener;
    private View emailClearView;
    private View fileClearView;
    private TextView errorView;
    private View cancelView;
    private EditText emailEdit;
    private EditText fileEdit;

    private TextView limitView;
    private TextView descView;
    /**
     * The number of exports allowed; 0, the default, disables the confirm button.
     */
    private int limit;

    private Button confirmButton;
    private Button upgradeButton;

    private final String defaultFileName;
    private final String vipType;

    public VipEmailExportDialog(Context context, String defaultFileName, String vipType) {
        super(context, R.style.CommonDialog);
        this.defaultFileName = defaultFileName;
        this.vipType = vipType;
    }

    /**
     * The limit is inserted into an HTML string resource and rendered with Html.fromHtml. Only
     * exactly 0 disables confirm; any other value enables it, negative values included.
     */
    private void updateLimitText() {
        limitView.setVisibility(View.VISIBLE);
        limitView.setText(Html.fromHtml(CommonUtils.getString(R.string.export_data_limit_all, "" + limit)));
        if (limit == 0) {
            confirmButton.setEnabled(false);
        } else {
            confirmButton.setEnabled(true);
        }
    }

    /**
     * Only stores the value. updateLimitText runs from onCreate, so call this before the dialog is
     * first shown, or the text and button state will not reflect it.
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setExportListener(ExportListener listener) {
        exportListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                String email = emailEdit.getText().toString();
                // The emptiness check happens before trimming, so a whitespace-only address passes
                // it. The pattern then rejects it, because the pattern needs at least one local
                // character.
                if (TextUtils.isEmpty(email)) {
                    errorView.setVisibility(View.VISIBLE);
                    return;
                }
                email = email.trim();
                if (!EMAIL_PATTERN.matcher(email).matches()) {
                    errorView.setVisibility(View.VISIBLE);
                    return;
                }
                // The listener receives the file name untrimmed, while the email is trimmed.
                String file = fileEdit.getText() == null ? null : fileEdit.getText().toString();
                if (CommonUtils.isStringEmpty(file)) {
                    CommonUtils.showToast(R.string.file_name_empty);
                    return;
                }

                if (exportListener != null) {
                    exportListener.onExport(email, file);
                }
                // Saved after the listener runs, so this is the address onCreate restores next
                // time.
                AppPreferences.saveAccountString("KEY_EMAIL_EXPORT", email);
                dismiss();
                break;
            case R.id.right_cancel:
                dismiss();
                break;
            case R.id.icon_font_file_clear:
                fileEdit.setText(null);
                break;
            case R.id.icon_font_email_clear:
                emailEdit.setText(null);
                break;
            case R.id.upgrade_vip:
                // Opens the upgrade page in the app's web view activity and closes this dialog.
                WebViewActivity.startUrl(getContext(), ApiClient.UrlConfig.getTobVipUrl());
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip_input);
        confirmButton = findViewById(R.id.tv_confirm);
        upgradeButton = findViewById(R.id.upgrade_vip);
        descView = findViewById(R.id.desc_vip);
        emailEdit = findViewById(R.id.et_email);
        fileEdit = findViewById(R.id.et_file);
        limitView = findViewById(R.id.tv_limit);
        errorView = findViewById(R.id.tv_tip);
        cancelView = findViewById(R.id.right_cancel);
        emailClearView = findViewById(R.id.icon_font_email_clear);
        fileClearView = findViewById(R.id.icon_font_file_clear);

        emailClearView.setOnClickListener(this);
        fileClearView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        upgradeButton.setOnClickListener(this);

        emailEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit hides the invalid-address message that confirm shows. The clear icon is
                // visible only while the field has text.
                errorView.setVisibility(
                        View.GONE);
                emailClearView.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            }
        });
        fileEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                fileClearView.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            }
        });

        // Filling the address and the default name here fires the watchers added above, so the
        // clear icons already match the prefilled fields.
        String email = AppPreferences.getAccountString("KEY_EMAIL_EXPORT");
        if (!TextUtils.isEmpty(email)) {
            emailEdit.setText(email);
            emailEdit.setSelection(email.length());
        }
        if (!TextUtils.isEmpty(defaultFileName)) {
            fileEdit.setText(defaultFileName);
        }
        updateLimitText();
        // A null vipType counts as non-business and shows the upgrade controls.
        if ("businessVip".equals(vipType)) {
            upgradeButton.setVisibility(View.GONE);
            descView.setVisibility(View.GONE);
        } else {
            upgradeButton.setVisibility(View.VISIBLE);
            descView.setVisibility(View.VISIBLE);
        }
    }

    public interface ExportListener {
        void onExport(String email, String fileName);
    }
}
