/*
 * Collects a tag name in a dialog whose views exist only after onCreate. Typed text is limited by
 * TagInputFilter. Confirm trims the text, answers an empty result with the tip line, and otherwise
 * passes the name to the listener and then closes. Cancel tells the listener and always closes.
 * The listener and the close-on-confirm flag are read only at click time, so they may be set
 * before or after show(). showTip needs the views, so it does nothing until onCreate has run.
 */
package com.pelrofen.zdao.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.view.filter.TagInputFilter;

/**
 * Asks for a new tag name. Confirm with an empty name shows a tip; otherwise the trimmed name goes to
 * the listener and the dialog closes, unless {@link #setDismissOnConfirm(boolean)} was set to false so
 * the caller can show a tip ({@link #showTip}) or close it when its request answers.
 */
public class CreateTagDialog extends Dialog {

    /**
     * Null keeps whatever title the layout already sets.
     */
    private final String title;
    private CreateTagListener listener;
    /**
     * Read on every confirm, so a caller can change it at any time before the click.
     */
    private boolean dismissOnConfirm = true;

    private EditText inputView;
    /**
     * Null until onCreate; showTip checks it so that an earlier call does nothing.
     */
    private TextView tipView;

    public CreateTagDialog(Context context) {
        this(context, null);
    }

    public CreateTagDialog(Context context, String title) {
        super(context, R.style.CommonDialog);
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_create_tag);
        TextView titleView = findViewById(R.id.create_tag_title);
        if (title != null) {
            titleView.setText(title);
        }
        inputView = findViewById(R.id.create_tag_input);
        // Replaces any filters the layout declared, so only TagInputFilter limits what can be
        // typed.
        inputView.setFilters(new InputFilter[]{new TagInputFilter()});
        tipView = findViewById(R.id.create_tag_tip);
        findViewById(R.id.create_tag_cancel).setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();
        });
        findViewById(R.id.create_tag_confirm).setOnClickListener(v -> confirm());
    }

    private void confirm() {
        // Trimming comes first, so a name of spaces only counts as empty: "  " becomes "" and the
        // tip is shown instead of calling the listener.
        String name = inputView.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showTip(getContext().getString(R.string.create_tag_empty));
            return;
        }
        if (listener != null) {
            listener.onConfirm(name);
        }
        // With dismissOnConfirm false the dialog stays open after onConfirm, and the caller must
        // dismiss it itself.
        if (dismissOnConfirm) {
            dismiss();
        }
    }

    public void setListener(CreateTagListener listener) {
        this.listener = listener;
    }

    public void setDismissOnConfirm(boolean dismissOnConfirm) {
        this.dismissOnConfirm = dismissOnConfirm;
    }

    /** Shows a line of warning under the input, e.g. that the tag already exists. */
    public void showTip(String tip) {
        if (tipView == null) {
            return;
        }
        tipView.setText(tip);
        // An empty or null tip hides the line, so showTip(null) clears an earlier warning.
        tipView.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
    }

    public interface CreateTagListener {
        /**
         * Always given a trimmed, non-empty name.
         */
        void onConfirm(String tagName);

        /** The cancel button closed the dialog without a tag. */
        default void onCancel() {
        }
    }
}
