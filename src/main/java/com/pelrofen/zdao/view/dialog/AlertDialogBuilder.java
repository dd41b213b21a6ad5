/*
 * Collects alert dialog settings through chained setters that each return the builder. show() then
 * hands them to DialogUtil.showAlertDialog and keeps the returned dialog, so dismiss() can close
 * it later. The setters only affect a dialog if they are called before show(). The View-based
 * button setters wrap the caller's listener in a DialogInterface listener.
 */
package com.pelrofen.zdao.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.pelrofen.zdao.util.DialogUtil;

public class AlertDialogBuilder {

    private Context context;
    private String message;
    private String title;
    private DialogInterface.OnClickListener negativeListener;
    private String positiveText;
    private DialogInterface.OnClickListener positiveListener;
    /**
     * Defaults to false, so unless setCancelable3(true) is called, the shown dialog ignores both
     * the back key and touches outside it.
     */
    private boolean cancelable;
    /**
     * Null until show() runs, which makes an earlier dismiss() do nothing.
     */
    private AlertDialog dialog;

    public AlertDialogBuilder(Context context) {
        this.context = context;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public AlertDialogBuilder setCancelable3(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public AlertDialogBuilder setPositiveButton(final View.OnClickListener listener) {
        this.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The wrapped listener receives null rather than a View, so it must not use its
                // argument.
                listener.onClick(null);
            }
        };
        return this;
    }

    public AlertDialogBuilder setMessage(String text) {
        this.message = text;
        return this;
    }

    /**
     * This and setNegativeButton both write negativeListener, so the last call wins.
     */
    public AlertDialogBuilder setNegativeListener(DialogInterface.OnClickListener listener) {
        this.negativeListener = listener;
        return this;
    }

    public AlertDialogBuilder setNegativeButton(final View.OnClickListener listener) {
        this.negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(null);
            }
        };
        return this;
    }

    public AlertDialogBuilder setPositiveButtonText(String text) {
        this.positiveText = text;
        return this;
    }

    public AlertDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public void show() {
        // No negative button text is passed, only the negative listener.
        dialog = DialogUtil.showAlertDialog(context,
                title, null,
                message,
                positiveText,
                negativeListener,
                positiveListener);
        // The one cancelable flag drives both back-key cancel and outside-touch cancel.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
    }

}
