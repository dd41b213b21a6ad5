/*
 * Exercises the CommonUtils helpers under Robolectric. The tests cover null-tolerant emptiness and
 * equality checks, list and string splitting, dp to pixel conversion, price and number formatting,
 * validation of versions, phones, passwords and numbers, highlight and em-tag handling, image URL
 * completion, time ranges built from second timestamps, and the sign source string. The remaining
 * tests drive click guarding, activity validity, link routing, the server-clock offset behind the
 * activity tag, the daily friend-limit dialog, and the timed visitor notice that is attached to
 * the window's decor view. The server-time test changes static state and restores it in a finally
 * block so that the other tests see a clock in step with the device.
 */
package com.pelrofen.zdao.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void checksEmptinessAndEquality() {
        assertTrue(CommonUtils.isEmpty((String) null));
        assertTrue(CommonUtils.isEmpty(""));
        assertFalse(CommonUtils.isEmpty(" "));
        assertTrue(CommonUtils.isEmptyList(new ArrayList<String>()));
        // isListEmpty answers the same question as isEmptyList under another name.
        assertFalse(CommonUtils.isListEmpty(Collections.singletonList("a")));
        assertTrue(CommonUtils.isEmptyArray(new String[0]));
        assertTrue(CommonUtils.hasValue("x"));
        assertFalse(CommonUtils.hasValue(null));

        // isEqual treats two nulls as equal, while isSameId treats two null ids as different.
        assertTrue(CommonUtils.isEqual(null, null));
        assertFalse(CommonUtils.isEqual("1", null));
        assertTrue(CommonUtils.isEqual("1", "1"));
        assertFalse(CommonUtils.isSameId(null, null));
        // Sections are compared without regard to case.
        assertTrue(CommonUtils.isSameSection("a", "A"));
        // Integer 5 and Long 5 are equal here, unlike Objects.equals, so the values are compared
        // numerically.
        assertTrue(CommonUtils.objectEquals(5, 5L));
        // A null list and an empty list count as the same list, but the same elements in a
        // different order do not.
        assertTrue(CommonUtils.isSameList(null, new ArrayList<String>()));
        assertFalse(CommonUtils.isSameList(Arrays.asList("a", "b"), Arrays.asList("b", "a")));

        assertEquals("a,b", CommonUtils.arrayToString(new String[]{"a", "b"}));
        // An empty array gives null, not an empty string.
        assertNull(CommonUtils.arrayToString(new String[0]));
        // Empty items between consecutive commas are dropped, so "a,,b" gives two items.
        assertEquals(Arrays.asList("a", "b"), Arrays.asList(CommonUtils.stringToList("a,,b")));
        // Null input gives an empty array rather than null.
        assertEquals(0, CommonUtils.stringToList(null).length);
    }

    @Test
    public void convertsSizesAndFormatsNumbersAndPrices() {
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        // The expected pixel value is derived from the device density and rounded, so the check
        // holds on any configured density.
        assertEquals(Math.round(10 * density), CommonUtils.dp2px(10));
        assertEquals(Math.round(7.5f * density), CommonUtils.dpToPx(7.5f));

        assertEquals("¥99", CommonUtils.formatPrice("99"));
        // The yuan sign is added only when it is missing, and null gives an empty string.
        assertEquals("¥99", CommonUtils.formatPrice("¥99"));
        assertEquals("", CommonUtils.formatPrice(null));
        // formatMoney adds the sign with no space and pads to two decimals: "5" becomes "¥5.00".
        assertEquals("¥5.00", CommonUtils.formatMoney("5"));
        assertEquals("12.50", CommonUtils.formatDouble(12.5));
        // Whole values drop the decimal part entirely, and other values drop trailing zeros: 5.50
        // becomes "5.5".
        assertEquals("5", CommonUtils.formatNumber(5.0));
        assertEquals("5.5", CommonUtils.formatNumber(5.50));

        assertTrue(CommonUtils.isNewerVersion("2.10.0", "2.9.9"));
        assertTrue(CommonUtils.isNewerVersion("2.6.1.10241454", "2.6.1.10241453"));
        // "2.6" is not newer than "2.6.0", and an empty version is never newer.
        assertFalse(CommonUtils.isNewerVersion("2.6", "2.6.0"));
        assertFalse(CommonUtils.isNewerVersion("", "1.0"));

        assertTrue(CommonUtils.isPhoneNumber("13800000000"));
        // A number starting with 2 is not a mobile number.
        assertFalse(CommonUtils.isPhoneNumber("2380000000"));
        assertTrue(CommonUtils.isValidPassword("abc12345"));
        // A password made only of digits is refused, while one that mixes letters and digits
        // passes.
        assertFalse(CommonUtils.isValidPassword("12345678"));
        // A leading minus sign and a decimal point are accepted as a number, but a trailing letter
        // is not.
        assertTrue(CommonUtils.isNumber("-3.5"));
        assertFalse(CommonUtils.isNumber("3a"));
    }

    @Test
    public void buildsHighlightHtmlUrlsAndTimeRanges() {
        // Color.rgb gives an opaque colour, and it is written as "#FF7700" without the alpha byte.
        assertEquals("a<font color='#FF7700'>b</font>", CommonUtils.highlightText("a<em>b</em>", Color.rgb(0xFF, 0x77, 0)));
        assertEquals("<font color='#0077FF'>x</font>", CommonUtils.colorText("x", 0xFF0077FF));
        // The colour is replaced in plain text too, matched regardless of case.
        assertEquals("a #576b95 b", CommonUtils.replaceColor("a #0077ff b", "#0077FF", "#576b95"));
        // Em tags are stripped and the surrounding spaces are trimmed.
        assertEquals("Acme Co", CommonUtils.normalizeName(" <em>Acme</em> Co "));

        CharSequence scaled = CommonUtils.scaleEmText("¥<em>99</em>/年", 2f);
        assertEquals("¥99/年", scaled.toString());
        // The em tags are removed from the text and replaced by a single RelativeSizeSpan over
        // what they enclosed: "99" sits at offsets 1 to 3 of "¥99/年".
        RelativeSizeSpan[] spans = ((Spanned) scaled).getSpans(0, scaled.length(), RelativeSizeSpan.class);
        assertEquals(1, spans.length);
        assertEquals(1, ((Spanned) scaled).getSpanStart(spans[0]));
        assertEquals(3, ((Spanned) scaled).getSpanEnd(spans[0]));

        // A bare file name is completed with the image host and path prefix.
        assertEquals("https://img-pre.bizfinder.example/yemai/vip/camfs/qxb/a.png", CommonUtils.formatUrl("a.png"));
        assertEquals("https://x.example/a.png", CommonUtils.formatUrl("//x.example/a.png"));
        assertEquals("http://x.example/a.png", CommonUtils.formatUrl("http://x.example/a.png"));
        // A protocol-relative URL gains https, while full http URLs and local file paths are left
        // unchanged.
        assertEquals("/sdcard/a.png", CommonUtils.formatUrl("/sdcard/a.png"));

        Calendar c = Calendar.getInstance();
        // clear() zeroes the time fields, so the timestamps fall exactly at local midnight.
        c.clear();
        c.set(2015, Calendar.MARCH, 10);
        // The range helpers take second timestamps as strings, hence the division by 1000.
        String start = String.valueOf(c.getTimeInMillis() / 1000);
        c.set(2018, Calendar.JULY, 1);
        String end = String.valueOf(c.getTimeInMillis() / 1000);
        assertEquals("2015.03-2018.07", CommonUtils.getTimeRange(start, end));
        // An empty end time is shown as "至今", and a null start gives an empty string.
        assertEquals("2015.03-至今", CommonUtils.formatTimeRange(start, ""));
        assertEquals("", CommonUtils.getTimeRange(null, end));

        // The TreeMap orders the query keys, so client_app comes before vendor; the body keeps
        // insertion order and follows the parameters.
        Map<String, String> params = new TreeMap<>();
        params.put("vendor", "v");
        params.put("client_app", "c");
        Map<String, String> body = new LinkedHashMap<>();
        body.put("salt", "s");
        body.put("body", "");
        // An empty body value still appears as "body=" in the joined string.
        assertEquals("client_app=c&vendor=v&salt=s&body=", CommonUtils.buildSignSource(params, body));
    }

    @Test
    public void guardsClicksActivitiesAndOpensLinks() {
        assertTrue(CommonUtils.isValidClick());
        // Straight after a passing isValidClick, canClick reports false.
        assertFalse(CommonUtils.canClick());

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        assertTrue(CommonUtils.isActivityAlive(activity));
        assertSame(activity, CommonUtils.getActivity(new android.view.ContextThemeWrapper(activity, 0)));
        // The application context counts as valid as well as a live activity.
        assertTrue(CommonUtils.isContextValid(RuntimeEnvironment.getApplication()));

        assertTrue(CommonUtils.openUrl(activity, "https://www.example.com/a"));
        Intent web = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.pelrofen.zdao.webview.WebViewActivity", web.getComponent().getClassName());
        assertEquals("https://www.example.com/a", web.getStringExtra("EXTRA_STRAT_URL"));

        assertTrue(CommonUtils.openUrl(activity, "zdao://zd/chat?cp_id=1"));
        Intent app = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.pelrofen.zdao.im.msgdetail.activity.SingleChatDetailActivity", app.getComponent().getClassName());
        assertTrue(CommonUtils.isSchemeUrl("zdao://zd/chat"));
        // A blank link returns false.
        assertFalse(CommonUtils.openUrl(activity, "  "));

        controller.pause().stop().destroy();
        assertTrue(CommonUtils.isActivityInvalid(activity));
        assertFalse(CommonUtils.isActivityValid(activity));
        // A destroyed activity and a null activity are both invalid.
        assertTrue(CommonUtils.isActivityInvalid(null));
    }

    @Test
    public void activeTimeIsMeasuredAgainstTheServerClock() {
        long device = System.currentTimeMillis();
        // The server is two days ahead: someone active "just now" on the device clock was active
        // two days ago by the server's.
        CommonUtils.syncServerTime(device + 2 * 86_400_000L);
        try {
            assertEquals(2, CommonUtils.getActiveTag(device));
            // A server time of 0 is ignored, so the two-day offset stays in force.
            CommonUtils.syncServerTime(0);
            assertEquals(2, CommonUtils.getActiveTag(device));
        } finally {
            // Resetting to the current time removes the offset for the tests that follow; the
            // assertion after the finally block checks that.
            CommonUtils.syncServerTime(System.currentTimeMillis());
        }
        assertEquals(1, CommonUtils.getActiveTag(device));
    }

    @Test
    public void limitNumDialogSaysHowManyFriendsADay() {
        // The dialog is shown from an AppCompatActivity, and the latest shown dialog is then read
        // through ShadowDialog.
        Activity activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        CommonUtils.showLimitNumDialog(activity, 20);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        android.widget.TextView message = dialog.findViewById(android.R.id.message);
        // The limit passed in appears in the message text.
        assertTrue(message.getText().toString().contains("20"));
        ((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the dismissal that follows the click take effect.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
    @Test
    public void visitorNoticeShowsForThePushDurationAndOpensTheVisitors() {
        androidx.appcompat.app.AppCompatActivity activity =
                Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        // The push extra is parsed with Gson from JSON, including a display duration of 3000 ms.
        com.pelrofen.zdao.socket.channel.entity.msg.Notify8102.ExtraData extra = new com.google.gson.Gson().fromJson(
                "{\"name\":\"Li Lei\",\"company\":\"Acme\",\"position\":\"CTO\",\"pop_window_duration\":3000}",
                com.pelrofen.zdao.socket.channel.entity.msg.Notify8102.ExtraData.class);
        android.view.ViewGroup decor = (android.view.ViewGroup) activity.getWindow().getDecorView();

        // The notice is added to the window's decor view, so its views are found there after the
        // looper runs.
        CommonUtils.showVisitorNotice(activity, extra, "personal_visitor");
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        android.view.View notice = decor.findViewById(com.pelrofen.zdao.R.id.visitor_notice_name);
        assertEquals("Li Lei", ((android.widget.TextView) notice).getText().toString());
        // Company and position are joined with one space.
        assertEquals("Acme CTO", ((android.widget.TextView) decor.findViewById(
                com.pelrofen.zdao.R.id.visitor_notice_company)).getText().toString());

        // Once the display duration has passed on the looper clock, the notice has been removed.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3000));
        assertNull(decor.findViewById(com.pelrofen.zdao.R.id.visitor_notice_name));

        CommonUtils.showVisitorNotice(activity, extra, "company_visitor");
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        ((android.view.View) decor.findViewById(com.pelrofen.zdao.R.id.visitor_notice_name).getParent().getParent()).performClick();
        assertNull(decor.findViewById(com.pelrofen.zdao.R.id.visitor_notice_name));
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.pelrofen.zdao.relationship.visitor.VisitorActivity", started.getComponent().getClassName());
        // The "company_visitor" type is passed on as visitor type 2, and the click both removes
        // the notice and opens the visitor screen.
        assertEquals(2, started.getIntExtra("EXTRA_VISITOR_TYPE", 0));
    }
}
