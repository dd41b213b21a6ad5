/*
 * Loads the enterprise service categories from a stub answer and checks that tapping a subcategory
 * starts an activity whose class name ends with SearchActivity. The stub and signed-in session are
 * set up for each test.
 */
package com.pelrofen.zdao.enterprise.entservice;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.enterprise.Screens;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The enterprise services: their categories, and a service opening its search. */
@RunWith(RobolectricTestRunner.class)
public class AllServiceActivityTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.server();
        TestSession.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aServiceOpensItsSearch() {
        // One category, Legal, with one subcategory of id 7, whose title must appear on screen.
        Screens.answer(server, "/yemai/enterprise_service/category",
                "{\"items\":[{\"title\":\"Legal\",\"subcategory\":[{\"subcategory_id\":7,\"title\":\"Trademark registration\"}]}]}");
        Activity activity = Screens.open(host -> host.startActivity(new Intent(host, AllServiceActivity.class)));
        Screens.waitForText(activity, "Trademark registration");

        View service = Screens.find(activity.getWindow().getDecorView(), "Trademark registration");
        // The text view that is found may not hold the click listener itself, so the loop climbs
        // through its parents until one does and clicks that one.
        while (!service.hasOnClickListeners()) {
            service = (View) service.getParent();
        }
        service.performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertTrue(search.getComponent().getClassName(), search.getComponent().getClassName().endsWith("SearchActivity"));
    }
}
