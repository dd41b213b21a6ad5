/*
 * Passes a court-notice app link, built by ApiClient.UrlConfig, through ZDExternalJumpActivity as
 * an ACTION_VIEW intent. It checks that the jump screen starts HomeActivity and that home, once
 * built and idled, starts OpenCourtNoticeActivity with the company id and name taken from the
 * link. The started helper searches each activity's queue of started intents, because either
 * screen may start others along the way.
 */
package com.pelrofen.zdao.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.enterprise.company.dimensionality.OpenCourtNoticeActivity;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** An app link handed to the program opens its screen: the jump screen passes it to home, which hands it to the router. */
@RunWith(RobolectricTestRunner.class)
public class ZDExternalJumpActivityTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        TestSession.reset();
        server = TestSession.server();
        // Signs in, because the link is only followed through to its screen for a logged-in user.
        TestSession.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Takes intents off the activity's started queue until one targets the given screen, and
     * returns it. Intents read before the match are consumed, intents with no component are
     * skipped, and null means no matching start.
     */
    private static Intent started(Activity activity, Class<?> screen) {
        for (Intent intent = shadowOf(activity).getNextStartedActivity(); intent != null;
                intent = shadowOf(activity).getNextStartedActivity()) {
            if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void aCompanyTileLinkOpensItsScreen() {
        // The link carries company id "c1" and name "Acme"; the assertions below expect both back
        // as extras.
        String link = ApiClient.UrlConfig.getOpenCourtNoticeUrl("c1", "Acme", false);
        Activity jump = Robolectric.buildActivity(ZDExternalJumpActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        Intent home = started(jump, HomeActivity.class);
        assertNotNull("home was not started", home);

        Activity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        // Runs home's posted work, which is where the carried link is passed on to open its
        // screen.
        shadowOf(getMainLooper()).idle();
        Intent court = started(homeActivity, OpenCourtNoticeActivity.class);
        assertNotNull("the court notices were not opened", court);
        assertEquals("c1", court.getStringExtra("id"));
        assertEquals("Acme", court.getStringExtra("companyName"));
    }
}
