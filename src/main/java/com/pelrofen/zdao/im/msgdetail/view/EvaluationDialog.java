/*
 * One dialog layout serves three modes: each show method sets the title, chooses which of the
 * stars, the comment and the solved/unsolved choice are visible, and then shows the dialog. submit
 * works out a star count from what was visible and sends it, with the trimmed comment, to
 * RongIMClient.evaluateCustomService for kefuId. It then dismisses the dialog and calls
 * onSubmitted. The close button dismisses the dialog and calls onClosed. The listener is optional.
 */
package com.pelrofen.zdao.im.msgdetail.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelrofen.zdao.R;

import io.rong.imlib.RongIMClient;

/**
 * Asks the user to rate the customer-service session (one to five stars and an optional comment)
 * and sends the rating. The robot variant asks only whether the question was solved; the unified
 * one can also ask that, as the service's configuration says.
 */
public class EvaluationDialog extends Dialog {

    public interface EvaluationDialogListener {
        void onSubmitted();

        void onClosed();
    }

    /**
     * Target of the rating; passed unchanged to evaluateCustomService.
     */
    private final String kefuId;
    private EvaluationDialogListener listener;
    private TextView titleView;
    private RatingBar ratingBar;
    private EditText commentEdit;
    private View resolvedGroup;
    /**
     * The solved/unsolved choice; it starts as solved and keeps the last tap, also between shows
     * of the same dialog.
     */
    private boolean resolved = true;

    public EvaluationDialog(Context context, String kefuId) {
        super(context);
        this.kefuId = kefuId;
        setContentView(R.layout.dialog_cs_evaluation);
        titleView = findViewById(R.id.tv_title);
        ratingBar = findViewById(R.id.rating_bar);
        commentEdit = findViewById(R.id.et_comment);
        resolvedGroup = findViewById(R.id.layout_resolved);
        findViewById(R.id.tv_resolved).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resolved = true;
            }
        });
        findViewById(R.id.tv_unresolved).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resolved = false;
            }
        });
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing comes before the callback, so the listener sees a closed dialog.
                dismissDialog();
                if (listener != null) {
                    listener.onClosed();
                }
            }
        });
    }

    public void setEvaluationListener(EvaluationDialogListener listener) {
        this.listener = listener;
    }

    /** Human service: stars and comment under the given title (a default one when empty). */
    public void showEvaluation(String title) {
        // A null or empty title falls back to cs_evaluation_title.
        titleView.setText(TextUtils.isEmpty(title) ? getContext().getString(R.string.cs_evaluation_title) : title);
        ratingBar.setVisibility(View.VISIBLE);
        commentEdit.setVisibility(View.VISIBLE);
        resolvedGroup.setVisibility(View.GONE);
        show();
    }

    /** Robot service: only whether the question was solved. */
    public void showRobotEvaluation(boolean askResolved) {
        titleView.setText(R.string.cs_evaluation_robot_title);
        ratingBar.setVisibility(View.GONE);
        commentEdit.setVisibility(View.GONE);
        // With askResolved false the robot form shows only the title, and submit sends 5 stars
        // unless unresolved was tapped earlier.
        resolvedGroup.setVisibility(askResolved ? View.VISIBLE : View.GONE);
        show();
    }

    /** Unified evaluation: stars and comment, and whether it was solved when the service asks it. */
    public void showUnifiedEvaluation(boolean askResolved) {
        titleView.setText(R.string.cs_evaluation_title);
        ratingBar.setVisibility(View.VISIBLE);
        commentEdit.setVisibility(View.VISIBLE);
        resolvedGroup.setVisibility(askResolved ? View.VISIBLE : View.GONE);
        show();
    }

    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    private void submit() {
        // The star count follows the visible mode: with stars shown it is the rounded rating, so
        // 3.5 gives 4; without them, solved gives 5 and unsolved gives 1.
        int stars = ratingBar.getVisibility() == View.VISIBLE ? Math.round(ratingBar.getRating()) : (resolved ? 5 : 1);
        // A rating under 0.5 rounds to 0 and becomes 1, so a count below 1 is never sent.
        if (stars < 1) {
            stars = 1;
        }
        // The comment is read even when its box is hidden; an untouched box gives an empty string.
        String comment = commentEdit.getText() == null ? null : commentEdit.getText().toString().trim();
        // With a null callback the outcome of the call is not observed; the dialog closes and
        // onSubmitted fires either way.
        RongIMClient.getInstance().evaluateCustomService(kefuId, stars, comment, null);
        dismissDialog();
        if (listener != null) {
            listener.onSubmitted();
        }
    }
}
