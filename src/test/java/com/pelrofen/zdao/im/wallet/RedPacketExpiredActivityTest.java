/*
 * Starts RedPacketExpiredActivity through its start helper with an amount, a paid time and a
 * refund time of 0. The activity is then built from the intent that was actually started, and the
 * test checks the three labels it fills from those values.
 */
package com.pelrofen.zdao.im.wallet;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.pelrofen.zdao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RedPacketExpiredActivityTest {

    @Test
    public void showsTheAmountAndWhenThePacketWasPaidAndRefunded() {
        Application app = RuntimeEnvironment.getApplication();
        long paid = 1_600_000_000_000L;
        // A refund time of 0 is the case the dash label below covers.
        RedPacketExpiredActivity.start(app, "5.0", paid, 0L);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);

        RedPacketExpiredActivity activity = Robolectric.buildActivity(RedPacketExpiredActivity.class, started).setup().get();

        assertEquals("5.0元", text(activity, R.id.tv_amount));
        // The paid millis are formatted with yyyy-MM-dd HH:mm in the default locale and time zone,
        // so the expected text follows the machine running the test.
        String paidText = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(paid));
        assertEquals("发送时间：" + paidText, text(activity, R.id.tv_pay_time));
        // A refund time that was never given shows as a dash.
        assertEquals("退回时间：--", text(activity, R.id.tv_refund_time));
    }

    /**
     * Reads a view's text by id; an id that is not a TextView fails the cast.
     */
    private static String text(RedPacketExpiredActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
