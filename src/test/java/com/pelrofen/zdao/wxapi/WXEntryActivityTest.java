/*
 * Builds WXPayEntryActivity and WXEntryActivity from intents shaped like the callback WeChat
 * sends, and checks how each passes the answer on. A payment result goes out as a CountValueEvent
 * on the default EventBus, which this test object's own @Subscribe method collects. A share result
 * goes back as the activity's result code. Every test that listens registers the test object
 * before building the screen and unregisters in finally, so a failed assertion leaves no
 * subscriber for later tests.
 */
package com.pelrofen.zdao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.pelrofen.zdao.eventbus.CountValueEvent;
import com.pelrofen.zdao.share.ShareActionWrapper;
import com.pelrofen.zdao.share.SharedData;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The WeChat callback screens hand WeChat's answer on: a payment result to the pay screens, a share result to the caller. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * JUnit creates a new test instance for each test method, so this list starts empty in every
     * test.
     */
    private final List<Integer> payResults = new ArrayList<>();

    @Subscribe
    public void onPayResult(CountValueEvent event) {
        payResults.add(event.getCount());
    }

    /** The intent WeChat sends back to the app's callback screen, with the response and the message checksum WeChat's SDK checks. */
    public static Intent fromWeChat(Class<? extends Activity> screen, BaseResp resp) throws Exception {
        Bundle bundle = new Bundle();
        // Writes the response's fields into the extras that the entry screen reads back.
        resp.toBundle(bundle);
        String content = "weixin://resp";
        int sdkVersion = 0x27000D00;
        // The checksum is computed by reflection from the same content, sdkVersion and package
        // that go into the extras below, so the four values must stay in step.
        byte[] checksum = (byte[]) Class.forName("com.tencent.mm.opensdk.channel.a.a")
                .getMethod("a", String.class, int.class, String.class).invoke(null, content, sdkVersion, "com.tencent.mm");
        // An explicit intent to the given screen, as if it were delivered to that screen.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", checksum);
    }

    @Test
    public void aCancelledPaymentIsReportedUnpaidAndTheScreenCloses() throws Exception {
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        EventBus.getDefault().register(this);
        try {
            // The cancel code must arrive as exactly one event, and the screen closes.
            Activity screen = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(WXPayEntryActivity.class, resp)).setup().get();
            assertEquals(1, payResults.size());
            assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, (int) payResults.get(0));
            assertTrue(screen.isFinishing());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void anIntentNotFromWeChatClosesThePayScreenWithoutAResult() {
        EventBus.getDefault().register(this);
        try {
            // An intent with no extras must close the screen without posting any event.
            Activity screen = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
            assertTrue(screen.isFinishing());
            assertTrue(payResults.isEmpty());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void aCancelledShareIsReturnedToTheCaller() throws Exception {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Activity screen = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, resp)).setup().get();
        assertTrue(screen.isFinishing());
        // The test expects a cancelled share to come back with result code -1.
        assertEquals(-1, shadowOf(screen).getResultCode());
    }

    @Test
    public void aShareToQqFavoritesClosesWithItsResultForTheCaller() {
        // A ResolveInfo built by hand and naming the QQ favorites package and activity, so the
        // share action can build its intent without that app present.
        ResolveInfo qqFavorites = new ResolveInfo();
        qqFavorites.activityInfo = new ActivityInfo();
        qqFavorites.activityInfo.packageName = ShareActionWrapper.QQCollectionShareAction.PACKAGE_NAME;
        qqFavorites.activityInfo.name = "cooperation.qqfav.widget.QfavJumpActivity";
        Intent share = new ShareActionWrapper.QQCollectionShareAction(qqFavorites).shareIntent(
                RuntimeEnvironment.getApplication(), new SharedData("Title", "https://example.com/a", null, "Text"));
        Activity screen = Robolectric.buildActivity(WXEntryActivity.class, share).setup().get();
        // the QQ stand-in answers "QQ not installed"
        assertTrue(screen.isFinishing());
        // Result code -3 comes back, along with the target activity's name in extra_app_type.
        assertEquals(-3, shadowOf(screen).getResultCode());
        assertEquals("cooperation.qqfav.widget.QfavJumpActivity",
                shadowOf(screen).getResultIntent().getStringExtra("extra_app_type"));
    }
}
