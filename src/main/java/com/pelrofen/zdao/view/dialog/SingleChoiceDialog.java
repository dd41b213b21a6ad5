/*
 * Keeps the title and button text in fields so they can be set before or after the views exist.
 * bind copies them into the views once onCreate has found them, and again on every later change.
 */
package com.pelrofen.zdao.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelrofen.zdao.R;

/**
 * A notice with one button. Without a click listener the button just closes the dialog; with one,
 * the listener decides (and closes it when it is done).
 */
public class SingleChoiceDialog extends Dialog {
    /**
     * Set before show and applied in onCreate through bind.
     */
    private CharSequence titleText;
    private CharSequence choiceText;
    private View.OnClickListener listener;
    private TextView titleView;
    private TextView choiceView;

    public SingleChoiceDialog(Context context) {
        super(context, R.style.CommonDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_single_choice);
        titleView = findViewById(R.id.single_choice_title);
        choiceView = findViewById(R.id.single_choice_button);
        choiceView.setOnClickListener(v -> {
            if (listener != null) {
                // A listener replaces the default close, so it must dismiss the dialog itself.
                listener.onClick(v);
            } else {
                dismiss();
            }
        });
        bind();
    }

    private void bind() {
        // Before onCreate the views are null; the texts stay stored until onCreate's bind applies
        // them.
        if (titleView == null) {
            return;
        }
        // The title is always set, so a null title clears the layout's text, whereas a null button
        // text keeps the layout's own.
        titleView.setText(titleText);
        if (choiceText != null) {
            choiceView.setText(choiceText);
        }
    }

    public void setTitleText(CharSequence text) {
        this.titleText = text;
        bind();
    }

    public void setChoiceText(CharSequence text) {
        this.choiceText = text;
        bind();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
