/*
 * Shows a dialog-styled activity with a title, a message and one or two buttons, and reports the
 * tap through a callback held in a static field. showDialog packs the texts and flags into the
 * intent and stores the callback before starting the activity. onCreate inflates the layout, and
 * initViews reads those extras back to set the texts, which buttons are visible, and whether back
 * or outside taps close it. Every button tap calls the stored callback, if there is one, and then
 * finish, which drops the exit animation.
 */
package com.pelrofen.zdao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;

import com.pelrofen.zdao.R;

public class RadarResultDialog extends AppCompatActivity {

    /**
     * Static, so it holds only the callback from the most recent showDialog call; the click
     * listeners read it at tap time, so a later call also replaces it for a dialog that is still
     * open.
     */
    private static ResultCallback2 resultCallback;

    private boolean cancelable;

    public static void showDialog(Context context, String title, String msg, String rightMsg, boolean cancelable, boolean single, ResultCallback2 callback) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, RadarResultDialog.class);
        intent.putExtra("title", title);
        intent.putExtra("msg", msg);
        intent.putExtra("rightMsg", rightMsg);
        intent.putExtra("cancelable", cancelable);
        intent.putExtra("single", single);
        // Lets a context that is not an activity, such as the application, start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        resultCallback = callback;
        context.startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(context, R.anim.abc_popup_enter, 0).toBundle());
    }

    private void initViews() {
        final TextView tvTitle = (TextView) findViewById(R.id.title);
        final TextView tvDes = (TextView) findViewById(R.id.message);
        final TextView tvCancel = (TextView) findViewById(R.id.tv_cancel);
        final TextView tvCheck = (TextView) findViewById(R.id.tv_check);
        tvTitle.setText(getIntent().getStringExtra("title"));
        tvDes.setText(getIntent().getStringExtra("msg"));
        final View line = findViewById(R.id.view_divider);
        // If the extra was never set, the dialog falls back to single mode here, and to cancelable
        // below.
        final boolean single = getIntent().getBooleanExtra("single", true);
        tvCancel.setText(R.string.i_got_it);
        tvCheck.setText(getIntent().getStringExtra("rightMsg"));
        if (single) {
            tvCancel.setVisibility(View.VISIBLE);
            line.setVisibility(View.GONE);
            tvCheck.setVisibility(View.GONE);
        } else {
            tvCancel.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            tvCheck.setVisibility(View.VISIBLE);
        }
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultCallback != null) {
                    resultCallback.onConfirm();
                }
                finish();
            }
        });
        // This button is visible only in two-button mode, where it reports onCancel; the left
        // button reports onConfirm in both modes.
        tvCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultCallback != null) {
                    if (single) {
                        resultCallback.onConfirm();
                    } else {
                        resultCallback.onCancel();
                    }
                }
                finish();
            }
        });
        // Stored in the field so onBackPressed can ignore back presses when the caller passed
        // false.
        cancelable = getIntent().getBooleanExtra("cancelable", true);
        setFinishOnTouchOutside(cancelable);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        if (!cancelable) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_radar);
        initViews();
    }

    public interface ResultCallback2 {
        void onCancel();

        void onConfirm();
    }
}
