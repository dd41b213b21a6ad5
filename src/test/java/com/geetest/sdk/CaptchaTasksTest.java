/*
 * Runs the captcha flow against a plain activity and records every listener callback as a string.
 * startCaptcha sets pattern 1 and starts the custom flow, then supplies the api1 JSON before
 * getGeetest. getGeetest loads the web page with the challenge and shows the dialog. The first
 * test plays the page's part by calling its JavaScript bridge directly (ready, voice, error) and
 * idles the main looper after each call, since their effects land there. The second test shows
 * that api1 JSON without a challenge fails at once with code 202.
 */
package com.geetest.sdk;

import android.app.Activity;
import android.os.Looper;

import com.geetest.sdk.dialog.views.GT3GtWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CaptchaTasksTest {

    /**
     * Keeps callbacks in call order; onFailed records the error code so the kind of failure can be
     * asserted.
     */
    static class RecordingListener extends GT3Listener {
        final List<String> events = new ArrayList<>();

        @Override public void onDialogReady(String duration) { events.add("ready:" + duration); }
        @Override public void onStatistics(String result) { events.add("statistics"); }
        @Override public void onClosed(int type) { events.add("closed"); }
        @Override public void onSuccess(String result) { events.add("success"); }
        @Override public void onFailed(GT3ErrorBean errorBean) { events.add("failed:" + errorBean.errorCode); }
        @Override public void onButtonClick() { events.add("click"); }
    }

    private static GT3GeetestUtils startCaptcha(Activity activity, RecordingListener listener) throws Exception {
        GT3ConfigBean bean = new GT3ConfigBean();
        bean.setPattern(1);
        bean.setListener(listener);
        GT3GeetestUtils utils = new GT3GeetestUtils(activity);
        utils.init(bean);
        utils.startCustomFlow();
        // The api1 JSON is set after startCustomFlow and before getGeetest, which reads it; the
        // second test shows that an empty object here fails the flow.
        bean.setApi1Json(new JSONObject().put("gt", "gt-1").put("challenge", "ch-42").put("success", 1));
        utils.getGeetest();
        return utils;
    }

    @Test
    public void pageEventsDriveTheDialog() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingListener listener = new RecordingListener();
        GT3GeetestUtils utils = startCaptcha(activity, listener);
        GT3GtWebView webView = utils.getLayoutSize().gtWebView;
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("challenge=ch-42"));
        assertTrue(utils.holder.dialog.isShowing());
        // The bridge object is registered on the web view under "JSInterface"; taking it from the
        // shadow lets the test call what the page would call.
        LayoutSize.JsCallback page = (LayoutSize.JsCallback) shadowOf(webView).getJavascriptInterface("JSInterface");

        // Ready: the app hears it with the challenge and the time it took.
        page.gtReady();
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1 because index 0 already holds the "click" event, as the final assertions
        // confirm.
        String ready = listener.events.get(1);
        assertTrue(ready, ready.startsWith("ready:"));
        // The ready payload after the prefix is a JSON object carrying the type and the challenge
        // from api1.
        JSONObject duration = new JSONObject(ready.substring("ready:".length()));
        assertEquals("Sensebot", duration.getString("type"));
        assertEquals("ch-42", duration.getString("challenge"));
        assertEquals("1", utils.getSession().statusReporter.getStatus());

        // Voice version: the page is resized to the voice layout.
        page.gtVoice();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(webView.isVoice());
        assertEquals("voice", utils.holder.geetestConfig.secondFactorType);
        // In the voice layout the height is half the width (width 600 gives 300), and the view's
        // layout width becomes the full web width.
        assertEquals(LayoutSize.webWidth * 50 / 100, LayoutSize.webHeight);
        assertEquals(LayoutSize.webWidth, webView.getLayoutParams().width);

        // A wrong answer with a tip shows the tip in the dialog.
        page.gtError(1, "Try again");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Try again", utils.holder.dialog.getTips().toString());

        utils.showSuccessDialog();
        // showSuccessDialog dismisses the dialog.
        assertTrue(!utils.holder.dialog.isShowing());
        assertEquals("click", listener.events.get(0));
        // Only "click" and "ready" were recorded, so none of these steps reported statistics,
        // success, close or failure.
        assertEquals(2, listener.events.size());
    }

    @Test
    public void withoutAChallengeTheCaptchaFailsAtOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingListener listener = new RecordingListener();
        GT3ConfigBean bean = new GT3ConfigBean();
        bean.setListener(listener);
        GT3GeetestUtils utils = new GT3GeetestUtils(activity);
        utils.init(bean);
        // An empty object carries no gt, challenge or success.
        bean.setApi1Json(new JSONObject());
        utils.getGeetest();
        // The failure is reported synchronously inside getGeetest, with no looper idling, and is
        // the only event.
        assertEquals("[failed:202]", listener.events.toString());
    }
}
