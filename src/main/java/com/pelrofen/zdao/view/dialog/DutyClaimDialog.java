/*
 * Shows a fixed notice from the duty-claim layout. Its only wired control, the close icon,
 * dismisses the dialog.
 */
package com.pelrofen.zdao.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.view.IconFontTextView;

public class DutyClaimDialog extends BaseDialog implements View.OnClickListener {
    private IconFontTextView mCloseView;

    public DutyClaimDialog(Context context) {
        super(context);
    }

    @Override
    protected View createContentView(Context context) {
        final View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_duty_claim, null);
        mCloseView = contentView.findViewById(R.id.tv_dialog_close);
        mCloseView.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_close:
                dismiss();
                break;
        }
    }
}
