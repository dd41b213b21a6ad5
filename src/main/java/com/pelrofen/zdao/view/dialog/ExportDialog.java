/*
 * Fills the address field from the saved export address and the file field from the caller's name
 * when onCreate builds the dialog. It then shows the remaining count and enables confirm only when
 * that count is above zero. setCount may come before or after onCreate: the count is always
 * stored, and the views are refreshed only once they exist. Confirm checks the address against
 * VipEmailExportDialog's pattern and then requires a file name. If both pass, it saves the address
 * for the account and hands both values to the listener before closing. Cancel tells the listener
 * and closes.
 */
package com.pelrofen.zdao.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.util.CommonUtils;

/**
 * Asks where to send an export of a search result list: the e-mail address (prefilled with the
 * last one used) and the file name (prefilled with the list's name), and shows how many rows may
 * still be exported today. Confirm hands both to the listener; with nothing left today it stays
 * disabled.
 */
public class ExportDialog extends Dialog implements View.OnClickListener {

    private final String exportType;
    private final String defaultFileName;
    private ExportListener listener;
    /**
     * Zero until setCount is called, and a zero count leaves confirm disabled.
     */
    private int count;

    private TextView limitView;
    private EditText emailEdit;
    private EditText fileEdit;
    private TextView errorView;
    private Button confirmButton;

    /**
     * @param exportType      the list being exported ("company", "person", "product"), for which
     *                        the caller already checked the limit
     * @param defaultFileName the file name offered
     */
    public ExportDialog(Context context, String exportType, String defaultFileName) {
        super(context, R.style.CommonDialog);
        this.exportType = exportType;
        this.defaultFileName = defaultFileName;
    }

    public void setListener(ExportListener listener) {
        this.listener = listener;
    }

    /** Rows that may still be exported today; call before show(). */
    public void setCount(int count) {
        this.count = count;
        // Before onCreate the views are null; onCreate then calls updateCount itself with the
        // stored count.
        if (limitView != null) {
            updateCount();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_export);
        limitView = findViewById(R.id.tv_export_limit);
        emailEdit = findViewById(R.id.et_export_email);
        fileEdit = findViewById(R.id.et_export_file);
        errorView = findViewById(R.id.tv_export_email_error);
        confirmButton = findViewById(R.id.btn_export_confirm);
        confirmButton.setOnClickListener(this);
        findViewById(R.id.btn_export_cancel).setOnClickListener(this);

        String email = AppPreferences.getAccountString("KEY_EMAIL_EXPORT");
        if (!TextUtils.isEmpty(email)) {
            emailEdit.setText(email);
            // Moves the cursor to the end of the prefilled address.
            emailEdit.setSelection(email.length());
        }
        if (!TextUtils.isEmpty(defaultFileName)) {
            fileEdit.setText(defaultFileName);
        }
        updateCount();
    }

    private void updateCount() {
        // The count is passed as a string into the formatted resource, and the result is read as
        // HTML; for example, count 300 puts "300" into the text.
        limitView.setText(Html.fromHtml(CommonUtils.getString(R.string.export_data_limit_all, "" + count)));
        confirmButton.setEnabled(count > 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_export_confirm) {
            // A missing, empty or malformed address shows the inline error and keeps the dialog
            // open; the error is hidden again only once a valid address is confirmed.
            String email = emailEdit.getText() == null ? "" : emailEdit.getText().toString().trim();
            if (TextUtils.isEmpty(email) || !VipEmailExportDialog.EMAIL_PATTERN.matcher(email).matches()) {
                errorView.setVisibility(View.VISIBLE);
                return;
            }
            errorView.setVisibility(View.GONE);
            // An empty file name is reported with a toast rather than the inline error, and the
            // dialog stays open.
            String file = fileEdit.getText() == null ? null : fileEdit.getText().toString().trim();
            if (TextUtils.isEmpty(file)) {
                CommonUtils.showToast(R.string.file_name_empty);
                return;
            }
            // the address is kept per account and offered next time (as the VIP export does)
            AppPreferences.saveAccountString("KEY_EMAIL_EXPORT", email);
            if (listener != null) {
                listener.onConfirm(email, file);
            }
            // Closes only after the listener has received the values.
            dismiss();
        } else if (v.getId() == R.id.btn_export_cancel) {
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();
        }
    }

    public interface ExportListener {
        /** The address to send the export to and its file name. */
        void onConfirm(String email, String fileName);

        void onCancel();
    }
}
