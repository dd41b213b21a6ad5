/*
 * Opens HomeActivity through its startAtPosition helper and checks tab selection on its ViewPager.
 * A signed-in user starts on the asked tab and moves between tabs on taps. A signed-out user's tap
 * on another tab leaves the pager where it was and starts the WeChat login. Both tests idle the
 * main looper after each step so that posted page changes take effect before the assertions.
 */
package com.pelrofen.zdao.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.activity.splash.WeChatLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home screen opens on the tab its caller asks for and switches tabs on a tap. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSession.reset();
        // Starts the test server, since home calls the API when it opens.
        TestSession.server();
    }

    private HomeActivity openAt(int position) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Uses the helper so the position travels in the intent exactly as callers pass it.
        HomeActivity.startAtPosition(caller, position);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // Runs work posted while setting up, such as the initial page selection, before the caller
        // reads the pager.
        shadowOf(getMainLooper()).idle();
        return home;
    }

    private static void tapTab(HomeActivity home, int index) {
        TabLayout tabs = home.findViewById(R.id.tabs);
        ((View) tabs.getTabAt(index).getCustomView().getParent()).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void opensOnTheAskedTabAndSwitchesOnATap() {
        // Signs in first; without a session a tap asks for login instead of switching.
        TestSession.signIn();
        HomeActivity home = openAt(2);
        ViewPager pager = home.findViewById(R.id.viewpager);
        assertEquals(2, pager.getCurrentItem());
        // Home always shows five tabs, so indexes 0 to 4 are valid taps.
        assertEquals(5, ((TabLayout) home.findViewById(R.id.tabs)).getTabCount());

        tapTab(home, 4);
        assertEquals(4, pager.getCurrentItem());
        tapTab(home, 0);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void aSignedOutTapOnATabAsksForTheLogin() {
        HomeActivity home = openAt(0);
        // Drops the starts made while home opened, so the next intent read is the one from the
        // tap.
        shadowOf(home).clearNextStartedActivities();
        tapTab(home, 1);
        // The pager stays on tab 0, which shows the tap was refused rather than switched.
        assertEquals(0, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(WeChatLoginActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
