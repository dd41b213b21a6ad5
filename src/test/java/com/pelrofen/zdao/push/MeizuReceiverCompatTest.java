/*
 * Sends the vendor push broadcast through the manifest-registered receiver and checks that
 * JPushInterface recorded the message as opened, as "message id:channel".
 */
package com.pelrofen.zdao.push;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeizuReceiverCompatTest {

    @Test
    public void aMeizuPushBroadcastReachesTheManifestReceiverAndIsReportedToJPush() {
        Context context = RuntimeEnvironment.getApplication();
        // Checked first, so the assertion at the end proves this broadcast caused the report.
        assertFalse(JPushInterface.getOpenedReports().contains("meizu-msg-7:3"));

        // Delivered the way the push service sends it: by action and the app's package as category,
        // to the receiver the manifest registers.
        Intent intent = new Intent("com.meizu.flyme.push.intent.MESSAGE");
        intent.addCategory(context.getPackageName());
        intent.putExtra("msg_id", "meizu-msg-7");
        context.sendBroadcast(intent);
        // The receiver runs on the main looper, so it must be idled before the report is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // The compat receiver passes the intent on to JPush's Meizu plug-in, which reports the
        // message as opened through the Meizu channel (3).
        assertTrue(JPushInterface.getOpenedReports().contains("meizu-msg-7:3"));
    }
}
