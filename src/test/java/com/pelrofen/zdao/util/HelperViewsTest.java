/*
 * Exercises small view and navigation helpers under Robolectric: the confirm dialog, the countdown
 * singleton, filling a FlowLayout with labels, a name followed by drawable badges, and the launch
 * intents for system messages and the app market. Dialog clicks and countdown callbacks only take
 * effect after the main looper is idled, so each step idles it before checking. Started activities
 * are read back from the activity shadow.
 */
package com.pelrofen.zdao.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pelrofen.zdao.view.FlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelperViewsTest {

    @Test
    public void confirmDialogRunsTheCallbackOnlyOnOk() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicInteger calls = new AtomicInteger();
        // The callback is handed over as a method reference, so the counter records every
        // invocation.
        CommonUtil.showConfirmDialog(activity, android.R.string.dialog_alert_title, "title", calls::incrementAndGet);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Cancelling must not run the callback.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, calls.get());

        // A null message is accepted, and OK runs the callback exactly once.
        CommonUtil.showConfirmDialog(activity, android.R.string.dialog_alert_title, null, calls::incrementAndGet);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls.get());
    }

    @Test
    public void countsDownSecondByTheSecondThenFinishes() throws Exception {
        final List<Integer> ticks = new ArrayList<>();
        final AtomicInteger finished = new AtomicInteger();
        // The countdown uses the CountDownHelper singleton, so state from an earlier start could
        // carry over into this test.
        CountDownHelper.getInstance().startCountDown(2, new CountDownHelper.CountDownListener() {
            @Override
            public void onCountDown(int remainSeconds) {
                ticks.add(remainSeconds);
            }

            @Override
            public void onCountDownFinish() {
                finished.incrementAndGet();
            }
        });
        // Real time must pass beyond the two seconds before idling the main looper, which then
        // runs the callbacks posted to it.
        Thread.sleep(2400);
        shadowOf(Looper.getMainLooper()).idle();
        // Ticks report 2 and then 1 with no tick for 0, and the finish callback runs once.
        assertEquals(Arrays.asList(2, 1), ticks);
        assertEquals(1, finished.get());
    }

    @Test
    public void fillsFlowLayoutsAndBadgedNames() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlowLayout layout = new FlowLayout(activity, null);
        // A blank entry is skipped, so three items produce two child views and the layout stays
        // visible.
        ImageLoadHelper.setMasks(layout, Arrays.asList("物流", " ", "仓储"));
        assertEquals(2, layout.getChildCount());
        assertEquals("仓储", ((TextView) layout.getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, layout.getVisibility());
        // A null list clears the children and hides the layout.
        ImageLoadHelper.setDescriptions(layout, null, 12);
        assertEquals(0, layout.getChildCount());
        assertEquals(View.GONE, layout.getVisibility());

        TextView name = new TextView(activity);
        ImageLoadHelper.setTextWithDrawables(name, "张三", Arrays.asList(android.R.drawable.star_on));
        // The name is followed by a space and the object replacement character that carries the
        // image span.
        assertEquals("张三 \uFFFC", name.getText().toString());
    }

    @Test
    public void pushTapsOpenTheirScreens() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The system messages screen is started directly.
        assertTrue(NavigationUtils.openSystemMessages(activity));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.pelrofen.zdao.im.sysmsg.SystemMessageListActivity", intent.getComponent().getClassName());

        assertTrue(MarketCommentUtil.openMarket(activity));
        Intent market = shadowOf(activity).getNextStartedActivity();
        // The market intent points at this app's own package.
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());
    }
}
