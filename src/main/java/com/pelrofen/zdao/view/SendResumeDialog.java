/*
 * Builds the sheet's content in createContentView by inflating layout_send_resume and wiring its
 * confirm and cancel buttons to the listener. The constructor asks BottomPopupWindow for
 * wrap-content height, and show hands placement to the base class's showAtBottom.
 */
package com.pelrofen.zdao.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.pelrofen.zdao.R;

/**
 * Bottom sheet asking whether to send the resume for a job. Either button closes the sheet first,
 * then tells the listener.
 */
public class SendResumeDialog extends BottomPopupWindow {

    /**
     * May be null; both click handlers check before calling it.
     */
    private final Listener listener;

    public SendResumeDialog(Activity activity, Listener listener) {
        super(activity);
        this.listener = listener;
        setWrapContentHeight();
    }

    @Override
    public View createContentView(Context context) {
        // Inflated with no parent, so the layout_ attributes on the layout's root are not applied.
        View view = activity.getLayoutInflater().inflate(R.layout.layout_send_resume, null);
        view.findViewById(R.id.send_resume_confirm).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
        view.findViewById(R.id.send_resume_cancel).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
        return view;
    }

    /** Shows the sheet at the bottom of the given window's root view. */
    public void show(View parent) {
        showAtBottom(parent);
    }

    public interface Listener {
        void onConfirm();

        void onCancel();
    }
}
