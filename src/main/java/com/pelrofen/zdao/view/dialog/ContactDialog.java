/*
 * Shows address book upload progress in a BaseDialog. createContentView inflates the layout and
 * keeps the title, bar and percentage views, which reset, setProgress and setAnalyzing then
 * update. The intended order is reset, then setMax and repeated setProgress calls, then
 * setAnalyzing, and reset starts the cycle again. The button dismisses first and then tells the
 * listener.
 */
package com.pelrofen.zdao.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrofen.zdao.R;

/**
 * Shows how far the address book upload has got: a bar and a percentage while the contacts go
 * up, then "analysing" while the server works out the relations. The button under it lets the
 * user leave it running and come back later; the listener is told.
 */
public class ContactDialog extends BaseDialog implements View.OnClickListener {

    public interface ContactDialogListener {
        /** The user left the dialog (later / cancel). */
        void onCancelled();
    }

    /**
     * These fields are assigned in createContentView, which runs inside the super constructor.
     * They have no initializers, so those assignments survive.
     */
    private TextView titleView;
    private ProgressBar progressBar;
    private TextView progressView;
    private ContactDialogListener listener;

    public ContactDialog(Context context) {
        super(context);
        // The views already exist here, because BaseDialog built them during super(context).
        reset();
    }

    @Override
    protected View createContentView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_contact_progress, null);
        titleView = view.findViewById(R.id.tv_title);
        progressBar = view.findViewById(R.id.progress_bar);
        progressView = view.findViewById(R.id.tv_progress);
        TextView cancelView = view.findViewById(R.id.tv_cancel);
        cancelView.setText(R.string.contact_upload_later);
        cancelView.setOnClickListener(this);
        return view;
    }

    public void setListener(ContactDialogListener listener) {
        this.listener = listener;
    }

    /** Back to the start of the upload: the upload title, an empty bar, 0%. */
    public void reset() {
        titleView.setText(R.string.contact_upload_title);
        progressBar.setIndeterminate(false);
        progressBar.setProgress(0);
        progressView.setVisibility(View.VISIBLE);
        progressView.setText(getContext().getString(R.string.contact_upload_percent, 0));
    }

    public void setMax(int max) {
        // A max below 1 becomes 1, which keeps the percentage division in setProgress from
        // dividing by zero.
        progressBar.setMax(Math.max(max, 1));
    }

    /** The upload's progress, out of setMax (100 unless set); shown as a percentage too. */
    public void setProgress(int progress) {
        int max = progressBar.getMax();
        // Clamped into 0 to max. With max 50, a progress of 37 shows 37 on the bar and 37 * 100 /
        // 50 = 74%, while 60 is capped at 50, or 100%.
        int value = Math.max(0, Math.min(progress, max));
        progressBar.setIndeterminate(false);
        progressBar.setProgress(value);
        // Integer division rounds down, so 1 of 3 shows 33%.
        progressView.setText(getContext().getString(R.string.contact_upload_percent, value * 100 / max));
    }

    /** The upload is done and the server is working out the relations: a running bar, no percentage. */
    public void setAnalyzing() {
        titleView.setText(R.string.contact_upload_analyzing);
        progressBar.setIndeterminate(true);
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener != null) {
            listener.onCancelled();
        }
    }
}
