/*
 * Tests the user radar and the company radar. Each test opens a radar through its starter from a
 * host activity, then builds it again from the recorded intent. The controller is kept so tearDown
 * can close the radar. Tests advance the paused clock in waitFor until the expected result shows.
 * Granting or withholding contacts permission decides whether a radar uploads or asks for
 * permission. Channel answers come from ShadowChannelServer and HTTP ones from the stub server.
 */
package com.pelrofen.zdao.uploadcontact.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.enterprise.Screens;
import com.pelrofen.zdao.im.ShadowChannelServer;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import androidx.fragment.app.FragmentActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user and company radars. Their upload view pulses for ever (repeating view animations), and
 * Robolectric runs each frame at once unless the choreographer is paused: frames then wait for the
 * clock, as on a device, so the tests let the clock run (idleFor) rather than only idle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowChannelServer.class)
public class RadarActivitiesTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        TestSession.reset();
        ShadowChannelServer.reset();
        server = Screens.server();
        TestSession.signIn();
        // Pausing here, before any radar opens, makes frames wait for the clock, as the class
        // comment describes.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        // a radar left open keeps uploading until its results come: close it as the user would
        if (opened != null) {
            opened.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * Set by open. Only the radar opened most recently is closed in tearDown.
     */
    private ActivityController<? extends Activity> opened;

    /** Opens the radar its starter started, with the intent it built. */
    private Activity open(Consumer<Activity> starter) {
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        starter.accept(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        try {
            // The class is loaded by the name in the intent's component, so whichever radar the
            // starter chose is built with that intent and its extras. An unknown class fails the
            // test.
            opened = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        return opened.setup().visible().get();
    }

    private static void grantContacts() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    /**
     * Up to 100 rounds, each advancing the main looper clock by 50 ms, checking the condition,
     * then sleeping 20 ms. That is about 5 s of looper time and 2 s of real time before the test
     * fails.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }

    @Test
    public void userRadarUploadsThenShowsTheAcquaintancesFound() {
        grantContacts();
        // Contacts permission is granted first, so the radar uploads and sends 8301. Its answer
        // holds the one name awaited.
        ShadowChannelServer.answer("8301", "{\"ret\":0,\"data\":{\"first_degree\":[{\"name\":\"Ann Lee\",\"from\":0,\"cp_id\":\"cp9\"}]}}");

        Activity radar = open(host -> UploadContactsActivity.startUserRadar(host, "Acme", "c1", null));
        waitFor(() -> Screens.shows(radar, "Ann Lee"));

        assertTrue(ShadowChannelServer.sent().contains("8301"));
    }

    @Test
    public void userRadarWithoutContactsPermissionAsksForIt() {
        Activity radar = open(host -> UploadContactsActivity.startUserRadar(host, "Acme", "c1", null));
        // Without READ_CONTACTS the radar asks for it, and the upload never sends 8301.
        waitFor(() -> shadowOf(radar).getLastRequestedPermission() != null);

        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(radar).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(ShadowChannelServer.sent().contains("8301"));
    }

    @Test
    public void companyRadarUploadsThenAsksForTheAccount() {
        grantContacts();
        android.os.Bundle bundle = new android.os.Bundle();
        // Only the search keyword is set in the bundle passed to the company radar.
        bundle.putString(UploadContactsActivity.EXTRA_SEARCH_KEYWORD, "Acme");

        Activity radar = open(host -> UploadContactsActivity.startCompanyRadar(host, bundle));
        // once the upload ends, a radar that does not yet know the search status asks for the account
        waitFor(() -> {
            // The upload's end is detected by the account query reaching the stub server, matched
            // on the end of the path.
            for (ApiStubServer.Request request : server.requests()) {
                if (request.path.endsWith("/query_account_info")) {
                    return true;
                }
            }
            return false;
        });
        // While it asks for the account, the radar stays open.
        assertFalse(radar.isFinishing());
    }
}
