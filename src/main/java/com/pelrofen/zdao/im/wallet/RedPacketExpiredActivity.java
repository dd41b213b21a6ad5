/*
 * Shows a detail screen for a red packet that was refunded. start packs the amount and the two
 * times into the intent, readExtras copies them back into fields, and initViews writes those
 * fields into the layout's text views. Missing values are shown rather than rejected: no amount
 * shows "0", and a time of 0 or below shows "--".
 */
package com.pelrofen.zdao.im.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A red packet nobody opened in time: its amount, when it was paid and when the money went back
 * to the sender's wallet.
 */
public class RedPacketExpiredActivity extends BaseActivity {

    /**
     * Intent extra keys shared by start and readExtras; changing one side alone loses the value.
     */
    private static final String EXTRA_AMOUNT = "amount";
    private static final String EXTRA_PAY_TIME = "pay_time";
    private static final String EXTRA_REFUND_TIME = "refund_time";

    private String amount;
    private long payTime;
    private long refundTime;

    /** Times are in milliseconds; 0 leaves the line empty. */
    public static void start(Context context, String amount, long payTime, long refundTime) {
        Intent intent = new Intent(context, RedPacketExpiredActivity.class);
        intent.putExtra(EXTRA_AMOUNT, amount);
        intent.putExtra(EXTRA_PAY_TIME, payTime);
        intent.putExtra(EXTRA_REFUND_TIME, refundTime);
        // Starting an activity from a context that is not an Activity, such as a service or the
        // application context, needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_red_packet_expired;
    }

    @Override
    protected void readExtras(Bundle bundle) {
        amount = bundle.getString(EXTRA_AMOUNT);
        // getLong gives 0 for a missing extra, which formatTime shows as "--".
        payTime = bundle.getLong(EXTRA_PAY_TIME);
        refundTime = bundle.getLong(EXTRA_REFUND_TIME);
    }

    @Override
    protected void initViews() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_toolbar_center)).setText(R.string.red_packet_expired_title);
        ((TextView) findViewById(R.id.tv_amount)).setText(getString(R.string.red_packet_expired_amount,
                amount == null ? "0" : amount));
        ((TextView) findViewById(R.id.tv_pay_time)).setText(formatTime(R.string.red_packet_expired_pay_time, payTime));
        ((TextView) findViewById(R.id.tv_refund_time)).setText(formatTime(R.string.red_packet_expired_refund_time, refundTime));
    }

    private String formatTime(int labelRes, long time) {
        if (time <= 0) {
            return getString(labelRes, "--");
        }
        // Formatted to the minute in the device's locale and time zone, then put into the label's
        // placeholder.
        return getString(labelRes, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time)));
    }
}
