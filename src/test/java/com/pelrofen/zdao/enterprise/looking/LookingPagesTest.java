/*
 * Checks the two pages about who is looking for the user's services against a stub server. Each
 * test registers a JSON answer for the detail path, opens a screen through its start method, and
 * waits for text from that answer. It then reads a query parameter of the request the screen sent.
 * Before each test the server is built and the session signed in, and after each test the server
 * is stopped so the next test gets a fresh one.
 */
package com.pelrofen.zdao.enterprise.looking;

import android.app.Activity;

import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.enterprise.Screens;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Who is looking for the user's services: the summary and one service's visitors. */
@RunWith(RobolectricTestRunner.class)
public class LookingPagesTest {

    /**
     * Both screens ask this one path and differ only in their query parameters, which is what the
     * assertions tell apart.
     */
    private static final String DETAIL = "/yemai/enterprise_service/they_finding_detail";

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
    public void theSummaryShowsTheServicesLookedFor() {
        Screens.answer(server, DETAIL, "{\"total_visitor\":2,\"all_category\":[{\"subcategory_id\":3,\"title\":\"Bookkeeping\",\"num_visitor\":2}],"
                + "\"visitor_infos\":[{\"cp_id\":\"v1\",\"name\":\"Visitor Qian\"}]}");
        Activity activity = Screens.open(ServiceSummaryActivity::start);
        Screens.waitForText(activity, "Bookkeeping");
        // The summary asks with op_type get_detail_infos; the shorter path given here is what the
        // wait looks for.
        assertEquals("get_detail_infos", Screens.waitForRequest(server, "/they_finding_detail").queryParam("op_type"));
    }

    @Test
    public void aServiceListsItsVisitors() {
        // Here the visitor total arrives as a string, unlike total_visitor in the summary's
        // answer.
        Screens.answer(server, DETAIL, "{\"subcategory_total_visitor\":\"1\",\"visitor_infos\":[{\"cp_id\":\"v2\",\"name\":\"Visitor Sun\"}]}");
        Activity activity = Screens.open(host -> ServiceFocusActivity.launch(host, 3));
        Screens.waitForText(activity, "Visitor Sun");
        // The 3 passed to launch must come back, as text, as the subcategory_id of the request.
        assertEquals("3", Screens.waitForRequest(server, "/they_finding_detail").queryParam("subcategory_id"));
    }
}
