/*
 * Launches SplashActivity and checks where it goes after its delay. On the first run it opens the
 * guide, whose last page shows a start button that enters home and records the guide as seen. Once
 * the guide has been seen, a signed-out launch goes to the WeChat login and still stores the
 * server's test config, and a signed-in launch goes straight to home. launch moves the main
 * looper's clock forward instead of sleeping, so the splash's delayed step runs at once.
 */
package com.pelrofen.zdao.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonParser;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.activity.splash.WeChatLoginActivity;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch: the splash waits, then opens the guide on first run, else the login or the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        TestSession.reset();
        // Each test gets a fresh server; the signed-out test answers /user/test_config on it.
        server = TestSession.server();
    }

    /** Launches the splash as the launcher does and returns the screen it opened after its wait. */
    private Intent launch() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the looper clock 2 s forward so the splash's timed step runs; with a shorter step
        // the splash would not yet have finished.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsTheGuideWhoseLastPageEntersHome() {
        Intent guideIntent = launch();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        View startButton = guide.findViewById(R.id.launch_guide_uesr_now);
        // The start button stays hidden until the last guide page is reached.
        assertEquals(View.GONE, startButton.getVisibility());
        ViewPager pager = guide.findViewById(R.id.view_pager);
        // Jumps to the last page, count - 1, which is enough to make the start button appear.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, startButton.getVisibility());
        startButton.performClick();

        assertEquals(HomeActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // Entering home from the guide records the guide as shown, so the next launch skips it.
        assertTrue(AppPreferences.isGuideShown(guide));
    }

    @Test
    public void signedOutLaunchOpensTheWeChatLoginAndKeepsTheServersTestConfig() throws Exception {
        // Marks the guide as seen so the splash moves past it.
        AppPreferences.setGuideShown(RuntimeEnvironment.getApplication());
        server.answerData("/user/test_config", JsonParser.parseString("{\"group_apply_limit_vip\":500}"));
        Intent next = launch();
        assertEquals(WeChatLoginActivity.class.getName(), next.getComponent().getClassName());
        // The test config arrives asynchronously after the login screen is chosen, so this polls
        // up to 100 times every 50 ms, about 5 s, running main-looper work each time.
        for (int i = 0; i < 100 && AppPreferences.getTestConfig() == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        // The value 500 from the test_config answer must be readable through
        // getGroupApplyLimitIsVip.
        assertEquals(500, AppPreferences.getTestConfig().getGroupApplyLimitIsVip());
    }

    @Test
    public void signedInLaunchOpensHome() {
        AppPreferences.setGuideShown(RuntimeEnvironment.getApplication());
        TestSession.signIn();
        Intent next = launch();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
