/*
 * Keeps the title, message, button labels and listeners in fields and copies them into the views
 * through bindViews, which every setter and onCreate call. Setters may therefore run before or
 * after the dialog is shown. Before onCreate they only store values, and onCreate applies them
 * once the layout exists. A button click runs its listener and then dismisses.
 */
package com.pelrofen.zdao.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.pelrofen.zdao.R;

/**
 * The app's two-button notice: an optional title, a message, a cancel button on the left and a confirm
 * button on the right. A button shows once it is given a label; tapping it calls its listener and
 * closes the dialog. The dismiss listener hears every way the dialog closes.
 */
public class CommonDialog extends Dialog {

    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private ConfirmListener confirmListener;
    private CancelListener cancelListener;

    private TextView titleView;
    private TextView messageView;
    private TextView positiveView;
    private TextView negativeView;
    private View buttonDivider;

    public CommonDialog(Context context) {
        super(context, R.style.CommonDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        titleView = findViewById(R.id.common_dialog_title);
        messageView = findViewById(R.id.common_dialog_message);
        positiveView = findViewById(R.id.common_dialog_positive);
        negativeView = findViewById(R.id.common_dialog_negative);
        buttonDivider = findViewById(R.id.common_dialog_button_divider);
        // The listener field is read at click time, so calling setPositiveButton after show still
        // takes effect.
        positiveView.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
            dismiss();
        });
        negativeView.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
            dismiss();
        });
        // Applies whatever the setters stored before the views existed.
        bindViews();
    }

    private void bindViews() {
        // The views are null until onCreate inflates the layout, so earlier setters only store
        // their values.
        if (messageView == null) {
            return;
        }
        titleView.setText(title);
        // The title uses isEmpty, while the buttons below test only for null.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        messageView.setText(message);
        positiveView.setText(positiveText);
        // A button hides only for a null label; an empty string still shows an empty button. The
        // divider between the buttons shows only when both labels are set, so a single button
        // stands alone.
        positiveView.setVisibility(positiveText == null ? View.GONE : View.VISIBLE);
        negativeView.setText(negativeText);
        negativeView.setVisibility(negativeText == null ? View.GONE : View.VISIBLE);
        buttonDivider.setVisibility(positiveText != null && negativeText != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        bindViews();
    }

    /**
     * Resolves the resource and goes through the CharSequence overload, so the value is stored and
     * bound the same way.
     */
    @Override
    public void setTitle(@StringRes int titleId) {
        setTitle(getContext().getString(titleId));
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        bindViews();
    }

    public void setMessage(@StringRes int messageId) {
        setMessage(getContext().getString(messageId));
    }

    public void setPositiveButton(CharSequence text, ConfirmListener listener) {
        this.positiveText = text;
        this.confirmListener = listener;
        bindViews();
    }

    public void setPositiveButton(@StringRes int textId, ConfirmListener listener) {
        setPositiveButton(getContext().getString(textId), listener);
    }

    public void setNegativeButton(CharSequence text, CancelListener listener) {
        this.negativeText = text;
        this.cancelListener = listener;
        bindViews();
    }

    public void setNegativeButton(@StringRes int textId, CancelListener listener) {
        setNegativeButton(getContext().getString(textId), listener);
    }

    /**
     * Adapts the app's listener to the platform one, and passing null clears any dismiss listener.
     * It fires for every dismissal, including those the buttons cause.
     */
    public void setOnDismissListener(final DismissListener listener) {
        setOnDismissListener(listener == null ? null : (DialogInterface.OnDismissListener) dialog -> listener.onDismiss());
    }

    public interface ConfirmListener {
        void onConfirm();
    }

    public interface CancelListener {
        void onCancel();
    }

    public interface DismissListener {
        void onDismiss();
    }
}
