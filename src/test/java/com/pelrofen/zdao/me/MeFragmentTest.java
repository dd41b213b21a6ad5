package com.pelrofen.zdao.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.activity.HomeActivity;
import com.pelrofen.zdao.me.activity.BrowseHistoryActivity;
import com.pelrofen.zdao.me.activity.CallHistoryActivity;
import com.pelrofen.zdao.me.activity.MyNoteActivity;
import com.pelrofen.zdao.me.activity.settings.SettingActivity;
import com.pelrofen.zdao.me.digital.MyDigitalActivity;
import com.pelrofen.zdao.stub.ApiStubServer;
import com.pelrofen.zdao.wallet.WalletOverviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The me tab of the home screen: each entry opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    private ApiStubServer server;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = TestSession.server();
        TestSession.reset();
        TestSession.signIn();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HomeActivity.startAtPosition(caller, 4);
        home = Robolectric.buildActivity(HomeActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        shadowOf(getMainLooper()).idle();
        shadowOf(home).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        server.stop();
        // the next test's start sees no signed-in account, so it sets no work going for this one
        TestSession.reset();
    }

    private String tap(int sectionId, int itemId) {
        View section = sectionId == 0 ? home.findViewById(R.id.tv_num_note).getRootView() : home.findViewById(sectionId);
        section.findViewById(itemId).performClick();
        shadowOf(getMainLooper()).idle();
        Intent started = shadowOf(home).getNextStartedActivity();
        return started.getComponent().getClassName();
    }

    @Test
    public void entriesOpenTheirScreens() {
        assertEquals(BrowseHistoryActivity.class.getName(), tap(R.id.layout_records_and_subscribed, R.id.constraint_item2));
        assertEquals(CallHistoryActivity.class.getName(), tap(R.id.layout_records_and_subscribed, R.id.constraint_item3));
        assertEquals(MyDigitalActivity.class.getName(), tap(R.id.layout_more_functions, R.id.constraint_item2));
        assertEquals(SettingActivity.class.getName(), tap(R.id.layout_more_functions, R.id.constraint_item4));
        assertEquals(WalletOverviewActivity.class.getName(), tap(R.id.layout_member_and_spread, R.id.constraint_item3));
        assertEquals(MyNoteActivity.class.getName(), tap(0, R.id.layout_note));
        assertEquals(FollowCompanyActivity.class.getName(), tap(0, R.id.layout_following));
    }
}
