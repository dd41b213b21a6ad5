/*
 * Shows a fixed confirm/cancel dialog from a layout resource and reports which button was tapped
 * through an optional callback. onCreate inflates the layout and binds both buttons. Each handler
 * notifies the callback first and then dismisses. Outside touches do not close the dialog, but the
 * Dialog default still lets the back key cancel it, and in that case neither callback method runs.
 */
package com.pelrofen.zdao.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.pelrofen.zdao.R;

public class ConfirmPositionDialog extends Dialog {
    /**
     * Optional, and may be set or replaced at any time before a button is tapped, because the
     * click handlers read it only when clicked.
     */
    private ConfirmCallback callback;

    public ConfirmPositionDialog(Context context) {
        super(context, R.style.CommonDialog);
    }

    public void setCallback(ConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm_position);
        setCanceledOnTouchOutside(false);
        // The ids tv_confirm and tv_cancel must exist in dialog_confirm_position, or findViewById
        // returns null and setting the listener throws.
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onConfirm();
                }
                dismiss();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onCancel();
                }
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }

    public interface ConfirmCallback {
        void onConfirm();

        void onCancel();
    }
}
