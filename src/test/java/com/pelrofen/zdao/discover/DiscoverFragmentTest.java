package com.pelrofen.zdao.discover;

import android.app.Activity;
import android.content.Intent;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.activity.HomeActivity;
import com.pelrofen.zdao.enterprise.Screens;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The discover tab of the home screen and the group list it leads to. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        TestSession.reset();
        server = Screens.server();
        TestSession.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theDiscoverTabOpensTheRedPacketGroups() {
        // Position 3 picks the tab that the next check expects to show the group entry.
        Activity home = Screens.open(host -> HomeActivity.startAtPosition(host, 3));
        Screens.idle();
        assertTrue(Screens.shows(home, "红包群"));

        home.findViewById(R.id.ll_red_packet).performClick();
        // Robolectric records started intents rather than launching them, and this takes the
        // oldest one recorded for home.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(GroupListActivity.class.getName(), started.getComponent().getClassName());
    }
}
