/*
 * Activity shown as a dialog that can be started from any Context in a new task. Its title,
 * message and confirm-button text come from Intent extras. show stores the confirm callback in a
 * static field before starting, the confirm button calls it and then finishes, and finish clears
 * it, so only the most recent show's callback is held. When cancelable is false, the cancel button
 * is hidden and outside taps and Back are ignored. After its views are set up, onCreate passes the
 * new instance to ZDaoApplicationLike.finishOtherActivity.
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
import com.pelrofen.zdao.ZDaoApplicationLike;

public class GlobalDialog extends AppCompatActivity {
    /**
     * Static so the callback passed to show can reach the activity without going into the Intent;
     * it stays set until finish clears it.
     */
    private static OnConfirmListener confirmListener;
    /**
     * Read from the Intent in initViews, defaulting to true, and checked again in onBackPressed.
     */
    private boolean cancelable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_global);
        initViews();
        ZDaoApplicationLike.getInstance().finishOtherActivity(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored Intent so the following initViews reads the new extras; without it,
        // an existing instance would keep showing the first title and message.
        setIntent(intent);
        initViews();
    }

    private void initViews() {
        TextView tvTitle = (TextView) findViewById(R.id.title);
        TextView tvMsg = (TextView) findViewById(R.id.message);
        TextView tvCancel = (TextView) findViewById(R.id.tv_cancel);
        TextView tvIdentify = (TextView) findViewById(R.id.btn_identify);
        tvTitle.setText(getIntent().getStringExtra("title"));
        tvMsg.setText(getIntent().getStringExtra("msg"));
        tvCancel.setText(R.string.cancel);
        tvIdentify.setText(getIntent().getStringExtra("rightMsg"));

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvIdentify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; the dialog then just closes.
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                finish();
            }
        });

        cancelable = getIntent().getBooleanExtra("cancelable", true);
        // Hides the cancel button and disables outside-tap dismissal together, so a non-cancelable
        // dialog can only be left through the confirm button.
        tvCancel.setVisibility(cancelable ? View.VISIBLE : View.GONE);
        setFinishOnTouchOutside(cancelable);
    }

    public static void show(Context context, String title, String msg,
                            String rightMsg, OnConfirmListener onConfirm, boolean cancelable) {
        Intent intent = new Intent(context, GlobalDialog.class);
        intent.putExtra("title", title);
        intent.putExtra("msg", msg);
        intent.putExtra("rightMsg", rightMsg);
        intent.putExtra("cancelable", cancelable);
        // Required because the Context may not be an activity, such as the application context,
        // which cannot start an activity without a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GlobalDialog.confirmListener = onConfirm;
        // Uses a popup enter animation and no exit animation for the activity underneath.
        context.startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(
                context, R.anim.abc_popup_enter, 0).toBundle());
    }

    @Override
    public void finish() {
        super.finish();
        // Suppresses the closing animation, so the dialog disappears at once.
        overridePendingTransition(0, 0);
        // Cancel and Back also go through finish, so the callback is dropped whichever way the
        // dialog closes.
        GlobalDialog.confirmListener = null;
    }

    @Override
    public void onBackPressed() {
        if (!cancelable) {
            return;
        }
        super.onBackPressed();
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
