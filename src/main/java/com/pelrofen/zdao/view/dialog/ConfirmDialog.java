/*
 * Keeps texts and click listeners in fields and pushes the texts into the views through bind,
 * which runs on every text setter and once in onCreate. Texts may therefore be set before or after
 * showing. A tap calls the matching View.OnClickListener if one is set, and otherwise only
 * dismisses. The setNegativeButton and setPositiveButton helpers install listeners that run a
 * callback and then dismiss.
 */
package com.pelrofen.zdao.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.pelrofen.zdao.R;

/**
 * A title, an optional content line and two buttons. Buttons given a callback ({@link ContinueCallback},
 * {@link GotoCallback}) close the dialog after it runs; buttons given a plain click listener leave
 * closing to the listener ({@link #close()}).
 */
public class ConfirmDialog extends Dialog {

    private CharSequence title;
    private CharSequence content;
    private CharSequence negativeText;
    private CharSequence positiveText;
    private View.OnClickListener negativeListener;
    private View.OnClickListener positiveListener;

    private TextView titleView;
    private TextView contentView;
    private TextView negativeView;
    private TextView positiveView;

    public ConfirmDialog(Context context) {
        super(context, R.style.CommonDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        titleView = findViewById(R.id.confirm_dialog_title);
        contentView = findViewById(R.id.confirm_dialog_content);
        negativeView = findViewById(R.id.confirm_dialog_negative);
        positiveView = findViewById(R.id.confirm_dialog_positive);
        // Listeners are read at tap time, so they may be set after show. With none set, the button
        // only dismisses.
        negativeView.setOnClickListener(v -> {
            if (negativeListener != null) {
                negativeListener.onClick(v);
            } else {
                dismiss();
            }
        });
        positiveView.setOnClickListener(v -> {
            if (positiveListener != null) {
                positiveListener.onClick(v);
            } else {
                dismiss();
            }
        });
        bind();
    }

    private void bind() {
        // The views are null before onCreate, so setters only store their values and onCreate
        // binds them later.
        if (titleView == null) {
            return;
        }
        titleView.setText(title);
        // Content hides when null or empty. The title is set as given and is never hidden.
        contentView.setText(content);
        contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        // A null label leaves in place whatever text the layout itself gives the button.
        if (negativeText != null) {
            negativeView.setText(negativeText);
        }
        if (positiveText != null) {
            positiveView.setText(positiveText);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        bind();
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        setTitle(getContext().getString(titleId));
    }

    public void setTitleText(CharSequence title) {
        setTitle(title);
    }

    public void setContent(CharSequence content) {
        this.content = content;
        bind();
    }

    public void setNegativeText(CharSequence text) {
        this.negativeText = text;
        bind();
    }

    public void setPositiveText(CharSequence text) {
        this.positiveText = text;
        bind();
    }

    /** The listener runs on tap; the dialog stays open unless it closes it. */
    public void setNegativeListener(View.OnClickListener listener) {
        this.negativeListener = listener;
    }

    /** The listener runs on tap; the dialog stays open unless it closes it. */
    public void setPositiveListener(View.OnClickListener listener) {
        this.positiveListener = listener;
    }

    /**
     * Sets the label and a listener that runs the callback, if any, and then dismisses. A null
     * callback makes the button only dismiss. A later setNegativeListener replaces this whole
     * behaviour, closing included.
     */
    public void setNegativeButton(@StringRes int textId, final ContinueCallback callback) {
        setNegativeText(getContext().getString(textId));
        setNegativeListener(v -> {
            if (callback != null) {
                callback.onClick();
            }
            dismiss();
        });
    }

    /**
     * Mirrors setNegativeButton for the positive button, with the same null and replacement rules.
     */
    public void setPositiveButton(@StringRes int textId, final GotoCallback callback) {
        setPositiveText(getContext().getString(textId));
        setPositiveListener(v -> {
            if (callback != null) {
                callback.onClick();
            }
            dismiss();
        });
    }

    /**
     * display and close are plain aliases of show and dismiss.
     */
    public void display() {
        show();
    }

    public void close() {
        dismiss();
    }

    /** The "keep going here" button. */
    public interface ContinueCallback {
        void onClick();
    }

    /** The "go there" button. */
    public interface GotoCallback {
        void onClick();
    }

    /** A confirm action passed on to dialogs built elsewhere. */
    public interface DialogConfirmListener {
        void onConfirm();
    }
}
