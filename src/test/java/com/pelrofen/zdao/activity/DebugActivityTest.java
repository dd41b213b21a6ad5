/*
 * Walks from the login screen's debug entry into DebugActivity and taps its tools, checking which
 * screen each one starts and with what extras. The environment switch only toasts, the web test
 * opens WebViewActivity on the configured test URL, and the sensitive-word, exception-check and
 * video tools open their own screens. Tools that have no id are found by their visible label
 * through tool.
 */
package com.pelrofen.zdao.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.activity.debug.ExceptionCheckActivity;
import com.pelrofen.zdao.activity.splash.WeChatLoginActivity;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.video.VideoForChatActivity;
import com.pelrofen.zdao.webview.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The debug screens, reached from the login screen outside the release environments. */
@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    @Before
    public void setUp() {
        // Resets the session so that login opens the WeChat login screen, where the debug entry
        // lives.
        TestSession.reset();
    }

    @Test
    public void theLoginScreensDebugEntryOpensTheDebugScreenAndItsTools() {
        // The test relies on ApiClient.envType being 1 from the start; the sandbox toast expected
        // below depends on that environment.
        assertEquals(1, ApiClient.envType);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AccountManager2.getInstance().login(caller);
        // AccountManager2.login with no session starts WeChatLoginActivity, and the page is built
        // from that exact intent.
        WeChatLoginActivity login = Robolectric.buildActivity(WeChatLoginActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.tv_go_debug).performClick();
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();

        // switching to the environment in use only says so
        debug.findViewById(R.id.btn_switch_sandbox).performClick();
        assertEquals("当前环境已是sandbox,无需切换", ShadowToast.getTextOfLatestToast());

        debug.findViewById(R.id.btn_web_test).performClick();
        Intent web = shadowOf(debug).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The URL is read under the extra key "EXTRA_STRAT_URL", spelled as WebViewActivity
        // expects it.
        assertEquals(ApiClient.UrlConfig.getTestUrl(), web.getStringExtra("EXTRA_STRAT_URL"));

        debug.findViewById(R.id.tv_sensitive_word).performClick();
        Intent words = shadowOf(debug).getNextStartedActivity();
        assertEquals(DebugCheckSensitiveWordActivity.class.getName(), words.getComponent().getClassName());
        Activity check = Robolectric.buildActivity(DebugCheckSensitiveWordActivity.class, words).setup().get();
        // The sensitive-word screen has to lay out its start-check view, not just be created.
        assertTrue(check.findViewById(R.id.tv_start_check).isShown());

        // the layout's tool buttons: the exception check, and a video played from a typed address
        tool(debug, "checkActivity").performClick();
        Intent exceptions = shadowOf(debug).getNextStartedActivity();
        assertEquals(ExceptionCheckActivity.class.getName(), exceptions.getComponent().getClassName());
        // Setting up ExceptionCheckActivity without an exception is the whole check for that
        // screen.
        Robolectric.buildActivity(ExceptionCheckActivity.class, exceptions).setup();
        ((EditText) debug.findViewById(R.id.et_specific_video_url)).setText("https://media.example/v/1.mp4");
        // The typed address must travel unchanged into the video screen's EXTRA_VIDEO_URL extra.
        tool(debug, "playVideoWithAcc").performClick();
        Intent video = shadowOf(debug).getNextStartedActivity();
        assertEquals(VideoForChatActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("https://media.example/v/1.mp4", video.getStringExtra("EXTRA_VIDEO_URL"));
    }

    /**
     * Searches the whole window for views whose text matches label and returns the first one; if
     * no view carries that text, get(0) throws, which fails the test.
     */
    private static View tool(Activity screen, String label) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }
}
