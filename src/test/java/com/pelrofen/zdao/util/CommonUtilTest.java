/*
 * Exercises the CommonUtil helpers in a Robolectric environment, so Android classes such as Color,
 * Intent and EditText behave as on a device. The tests cover version comparison, emptiness and
 * equality checks, turning highlight markup into coloured HTML, money and date formatting, and the
 * recent-activity tag. They also cover link and phone recognition, link routing to in-app screens,
 * activity liveness checks, and the amount input filter. Link routing and the input filter need a
 * real Activity built by Robolectric, and started activities are read back from its shadow.
 */
package com.pelrofen.zdao.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    @Test
    public void comparesVersionsPartByPartAsNumbers() {
        // Parts are compared as numbers, so 10 beats 9 even though "10" sorts before "9" as text.
        assertTrue(CommonUtil.isNewerVersion("6.10.0", "6.9.9"));
        // A fourth build part is compared numerically too: 05281107 is greater than 05281106.
        assertTrue(CommonUtil.isNewerVersion("6.10.0.05281107", "6.10.0.05281106"));
        // A missing part behaves like zero: 6.10.1 against 6.10 compares 1 with 0.
        assertTrue(CommonUtil.isNewerVersion("6.10.1", "6.10"));
        // With a missing part read as zero, 6.10 and 6.10.0 are equal, and equal is not newer.
        assertFalse(CommonUtil.isNewerVersion("6.10", "6.10.0"));
        assertFalse(CommonUtil.isNewerVersion("6.9.9", "6.10.0"));
        // An empty candidate is never newer, and a null old version lets any real version count as
        // newer.
        assertFalse(CommonUtil.isNewerVersion("", "1.0"));
        assertTrue(CommonUtil.isNewerVersion("1.0", null));
    }

    @Test
    public void checksEmptinessAndEquality() {
        assertTrue(CommonUtil.isEmpty((String) null));
        assertTrue(CommonUtil.isEmpty(""));
        // isEmpty does not trim, while isBlank treats whitespace such as a tab as blank.
        assertFalse(CommonUtil.isEmpty(" "));
        assertTrue(CommonUtil.isBlank(" \t"));
        assertTrue(CommonUtil.isEmptyList(new ArrayList<String>()));
        assertFalse(CommonUtil.isEmptyList(Collections.singletonList("a")));
        assertTrue(CommonUtil.isEmptyArray(new String[0]));
        assertTrue(CommonUtil.isEqual((String) null, null));
        assertTrue(CommonUtil.isEqual("a", "a"));
        assertTrue(CommonUtil.isEqual((Object) 3, 3));
        // Two null ids are never the same id, unlike isEqual, which treats two nulls as equal.
        assertFalse(CommonUtil.isSameId(null, null));
        assertTrue(CommonUtil.isSameId("12", "12"));
        // A trailing slash and a difference in host case do not stop the base URLs from matching.
        assertTrue(CommonUtil.isSameBaseUrl("https://a.example/api/", "https://A.example/api"));
        assertTrue(CommonUtil.contains("已注销", "注销"));
        // A null text is reported as not containing the fragment rather than throwing.
        assertFalse(CommonUtil.contains(null, "注销"));
        assertTrue(CommonUtil.hasContacts(Arrays.asList(1L, 2L)));
    }

    @Test
    public void turnsServerHighlightsIntoFontTags() {
        // Color.parseColor gives 0xFF0077FF; the alpha byte is dropped and the rest is written as
        // six upper-case hex digits inside a font tag.
        assertEquals("a<font color='#0077FF'>b</font>c", CommonUtil.highlightText("a<em>b</em>c", Color.parseColor("#0077FF")));
        assertEquals("<font color='#FF7700'>3人</font>", CommonUtil.toColoredHtml("3人", 0xFFFF7700));
        assertEquals("x<font color=\"#576b95\">y</font>",
                CommonUtil.replaceHtmlColor("x<font color=\"#0077ff\">y</font>", "#0077FF", "#576b95"));
        assertEquals("百度科技", CommonUtil.removeHtmlTags("<em>百度</em>科技"));
        // 0x123456 is rendered as "#123456" and substituted for the %s placeholder.
        assertEquals("<b style='color:#123456'>", CommonUtil.formatColorString("<b style='color:%s'>", 0x123456));
    }

    @Test
    public void formatsMoneyAndMonths() {
        assertEquals("3.50", CommonUtil.formatAmount(3.5));
        // Text that cannot be parsed formats as zero with two decimals.
        assertEquals("0.00", CommonUtil.formatAmount("abc"));
        // formatMoney puts the yuan sign and a space before the already formatted decimal.
        assertEquals("¥ 3.50", CommonUtil.formatMoney(CommonUtil.formatDecimal(3.5)));
        // Trailing zeros after the point are dropped, and so is the point itself when nothing is
        // left after it: "12.00" becomes "12" and "9.90" becomes "9.9".
        assertEquals("12", CommonUtil.formatPrice("12.00"));
        assertEquals("9.9", CommonUtil.formatPrice("9.90"));
        Calendar c = Calendar.getInstance();
        // The month argument is 1-based: 3 gives March, at local midnight on the first day.
        c.setTimeInMillis(CommonUtil.toMillis(2020, 3));
        assertEquals(2020, c.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, c.get(Calendar.MONTH));
        assertEquals(1, c.get(Calendar.DAY_OF_MONTH));
        assertEquals(0, c.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void tagsHowRecentlySomeoneWasActive() {
        long now = System.currentTimeMillis();
        assertEquals(1, CommonUtil.getActiveTag(now - 60_000L));
        // The same moment given in seconds rather than milliseconds gets the same tag, so both
        // units are accepted.
        assertEquals(1, CommonUtil.getActiveTag(now / 1000 - 60));
        // Older activity falls into later buckets: three days gives 2, twenty days gives 3, and
        // ninety days or a zero time gives 0.
        assertEquals(2, CommonUtil.getActiveTag(now - 3 * 86_400_000L));
        assertEquals(3, CommonUtil.getActiveTag(now - 20 * 86_400_000L));
        assertEquals(0, CommonUtil.getActiveTag(now - 90 * 86_400_000L));
        assertEquals(0, CommonUtil.getActiveTag(0));
    }

    @Test
    public void recognisesAppLinksPhonesAndMail() {
        assertTrue(CommonUtil.isAppScheme("zdao://zd/chat?cp_id=1"));
        assertFalse(CommonUtil.isAppScheme("https://a.example"));
        // A jump link carries the real target URL percent-encoded in its url parameter.
        assertTrue(CommonUtil.isAppJumpUrl("zdao://jump?url=https%3A%2F%2Fa.example"));
        // Any link on the app scheme counts as a jump link, not only the jump path.
        assertTrue(CommonUtil.isAppJumpUrl("zdao://zd/chat"));
        assertTrue(CommonUtil.isValidPhone("13800138000"));
        // Ten digits is one short of a mobile number and is rejected.
        assertFalse(CommonUtil.isValidPhone("1380013800"));
        assertTrue(CommonUtil.isPhone("010-12345678"));
        assertTrue(CommonUtil.isEmail("a.b@c.example"));
        // An address whose domain has no dot is not accepted as mail.
        assertFalse(CommonUtil.isEmail("a@b"));
        // A protocol-relative URL gets https in front.
        assertEquals("https://img.example/a.png", CommonUtil.normalizeUrl("//img.example/a.png"));
        // Encoding is form style: a space becomes "+" and "&" becomes "%26".
        assertEquals("a+b%26c", CommonUtil.encodeUrl("a b&c"));
        // The query string does not take part in the cache key, so both URLs map to the same
        // entry.
        assertEquals(CommonUtil.toCacheKey("https://a.example/x.png?t=1"), CommonUtil.toCacheKey("https://a.example/x.png"));
    }

    @Test
    public void opensWebLinksInTheInAppBrowserAndAppLinksInTheApp() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();

        // A web link opens the in-app browser, with the address passed in the EXTRA_STRAT_URL
        // extra under that exact spelling.
        assertTrue(CommonUtil.openUrl(activity, "https://a.example/page"));
        Intent web = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.pelrofen.zdao.webview.WebViewActivity", web.getComponent().getClassName());
        assertEquals("https://a.example/page", web.getStringExtra("EXTRA_STRAT_URL"));

        // A chat link on the app scheme is routed straight to the single chat screen.
        assertTrue(CommonUtil.openUrl(activity, "zdao://zd/chat?cp_id=1"));
        Intent app = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.pelrofen.zdao.im.msgdetail.activity.SingleChatDetailActivity", app.getComponent().getClassName());

        // Text that is neither kind of link returns false, and the following assertion shows that
        // no activity was started.
        assertFalse(CommonUtil.openUrl(activity, "not a link"));
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());

        // The activity is recovered from behind a ContextThemeWrapper.
        assertSame(activity, CommonUtil.getActivity(new android.view.ContextThemeWrapper(activity, 0)));
        assertTrue(CommonUtil.isActivityAlive(activity));
        // After destroy the activity counts as destroyed and its context is no longer valid.
        controller.pause().stop().destroy();
        assertTrue(CommonUtil.isActivityDestroyed(activity));
        assertFalse(CommonUtil.isContextValid(activity));
    }

    @Test
    public void amountInputKeepsOnePointAndTwoDecimals() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText input = new EditText(activity);
        CommonUtil.initAmountInput(input);
        // A whole value with three decimals is rejected outright, leaving the field empty.
        input.setText("12.345");
        assertEquals("", input.getText().toString());
        input.setText("");
        input.append("12.3");
        input.append("4");
        // Digits past the second decimal are dropped one keystroke at a time, so "12.345" typed in
        // steps stays "12.34".
        input.append("5");
        assertEquals("12.34", input.getText().toString());
        SpannableStringBuilder dest = new SpannableStringBuilder("");
        // A point typed into an empty field is turned into "0.".
        assertEquals("0.", new CommonUtil.AmountFilter().filter(".", 0, 1, dest, 0, 0).toString());
    }
}
