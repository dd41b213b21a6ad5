/*
 * Exercises the terms and privacy screen through its public start method and the dialog fragment
 * it shows under the tag "privacy_policy". Every test first resets the shared session and keeps
 * the ApiStubServer from TestSession, which answers the agreement sync request. open() builds the
 * screen from the intent that start() fires and drains the main looper so the dialog can be found.
 * tap() clicks a view inside that dialog and drains again, so the click's effects are in place
 * before the asserts run.
 */
package com.pelrofen.zdao.activity.splash;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonParser;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.activity.SplashActivity;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The terms and privacy page: new terms are asked for, agreeing goes on to the splash, disagreeing leaves. */
@RunWith(RobolectricTestRunner.class)
public class PolicySetActivityTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        TestSession.reset();
        server = TestSession.server();
    }

    /**
     * start() only fires an intent from its caller, so a plain caller activity is built and the
     * intent it started is replayed into a real PolicySetActivity.
     */
    private static PolicySetActivity open() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PolicySetActivity.start(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        PolicySetActivity page = Robolectric.buildActivity(PolicySetActivity.class, intent).setup().get();
        // Idling runs work posted during setup, so the dialog fragment is attached and findable by
        // tag when open() returns.
        shadowOf(getMainLooper()).idle();
        return page;
    }

    private static void tap(PolicySetActivity page, int id) {
        // The cast and getDialog() expect the fragment to be showing, so tap() can only follow an
        // open() that put the dialog up.
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("privacy_policy");
        dialog.getDialog().findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void theDialogsButtonsSayAgreeAndDisagree() {
        PolicySetActivity page = open();
        Dialog dialog = ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("privacy_policy")).getDialog();
        assertEquals("同意", ((TextView) dialog.findViewById(R.id.tv_dialog_agree)).getText().toString());
        assertEquals("不同意", ((TextView) dialog.findViewById(R.id.tv_dialog_disagree)).getText().toString());
    }

    @Test
    public void agreeingToNewTermsKeepsTheirVersionAndGoesOnToTheSplash() {
        PolicySetActivity page = open();
        tap(page, R.id.tv_dialog_agree);
        // With nothing stored after the reset, agreeing must record version 1 as the old policy
        // and then start the splash.
        assertEquals(1, AppPreferences.getOldPolicy());
        assertEquals(SplashActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void disagreeingLeavesWithoutTheSplash() {
        PolicySetActivity page = open();
        tap(page, R.id.tv_dialog_disagree);
        assertTrue(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void termsAlreadyAgreedToGoStraightOnWhenTheServerHasNoNewerOnes() throws Exception {
        // The agreed version, the newest known version and the check time are all set so that the
        // stored state matches the version 3 the server reports.
        AppPreferences.setOldPolicy(3);
        AppPreferences.setNewPolicy(3);
        AppPreferences.setPolicyTime(System.currentTimeMillis());
        server.answerData("/yemai/sync/agreement", JsonParser.parseString("{\"version\":3}"));
        PolicySetActivity page = open();
        // The agreement answer arrives from another thread, so the loop sleeps 25 ms and drains
        // the main looper up to 200 times, about five seconds, until the screen finishes.
        for (int i = 0; i < 200 && !page.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        // Matching versions skip the prompt entirely: no dialog fragment was ever added.
        assertNull(page.getSupportFragmentManager().findFragmentByTag("privacy_policy"));
        assertEquals(SplashActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
