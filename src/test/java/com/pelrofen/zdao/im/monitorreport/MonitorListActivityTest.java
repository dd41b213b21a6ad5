/*
 * Tests the monitor report list screen against a stub API server that a sign-in helper starts
 * before each test and that is stopped after it. Each test queues JSON answers for the follow
 * endpoint, and for the recommendation endpoint when needed, before opening the screen, because
 * the list loads while it opens. The helpers open the screen and find the RecyclerView inside its
 * fragment container, then poll the laid-out rows for a given text. Unread counts live in the
 * MonitorCountCache singleton, which the first test sets before opening and reads afterwards.
 */
package com.pelrofen.zdao.im.monitorreport;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.im.Screens;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The monitor report list: the monitored companies' events, else companies to monitor. */
@RunWith(RobolectricTestRunner.class)
public class MonitorListActivityTest {

    /**
     * Stub API server returned by the sign-in helper; each test registers its answers on it before
     * opening the screen.
     */
    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RecyclerView openList() {
        // The activity is started from the host and then picked up as the opened screen; the list
        // is the root view of the fragment in the container, so the cast fails if that fragment's
        // root ever stops being a RecyclerView.
        MonitorListActivity.start(Screens.host(), 0);
        MonitorListActivity screen = Screens.open(null, MonitorListActivity.class);
        return (RecyclerView) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    private static boolean shows(RecyclerView list, String text) {
        // Rows only exist as child views after a layout pass, so the list is laid out first.
        // findViewsWithText then matches any child whose text contains the given text, ignoring
        // case.
        Screens.layout(list);
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void theMonitoredCompaniesEventsAreListed() {
        server.answerData("/search/CCAppService/enterprise/follow", JsonParser.parseString(
                "{\"total\":1,\"list\":[{\"_id\":\"m1\",\"company_id\":\"c1\",\"company_name\":\"Acme Ltd\","
                        + "\"info_title\":\"New trademark\",\"date\":1600000000000}]}"));
        // The count starts at 3 rather than 0, so the assertion of 0 below can only pass if
        // opening the list reset it.
        MonitorCountCache.getInstance().setCompanyUnreadCount(3);
        RecyclerView list = openList();
        Screens.waitUntil("the monitor row", () -> shows(list, "Acme Ltd"));
        // opening the report list reads the unread reports
        assertEquals(0, MonitorCountCache.getInstance().getCompanyUnreadCount());
    }

    @Test
    public void withNoMonitorCompaniesToMonitorAreOffered() {
        server.answerData("/search/CCAppService/enterprise/follow", JsonParser.parseString("{\"total\":0,\"list\":[]}"));
        // The follow answer is an empty list, and that is the case in which the screen asks the
        // recommendation endpoint for companies to offer.
        server.answerData("/search/CCAppService/enterprise/corp_RecmdrMonitorCompany", JsonParser.parseString(
                "{\"total\":1,\"list\":[{\"company_id\":\"c2\",\"company_name\":\"Beta Trading\"}]}"));
        RecyclerView list = openList();
        Screens.waitUntil("the offered company", () -> shows(list, "Beta Trading"));
        // No followed company was answered in this test, so the monitored name must not appear
        // among the offered rows.
        assertFalse(shows(list, "Acme Ltd"));
    }
}
