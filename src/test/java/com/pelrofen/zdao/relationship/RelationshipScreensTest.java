/*
 * Drives the relationship screens against a local stub API server, with a signed-in user. Each
 * test registers a JSON answer for a path, opens the screen through Screens.open, and waits until
 * the expected text appears. Some tests then inspect the recorded requests for a query parameter.
 * Others check that the screen started nothing or finished itself. setUp resets the session,
 * starts a fresh server and signs in, and tearDown stops the server, so no answer or request
 * carries over between tests.
 */
package com.pelrofen.zdao.relationship;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.google.gson.JsonParser;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.enterprise.Screens;
import com.pelrofen.zdao.relationship.invitefriend.InviteFriendActivity;
import com.pelrofen.zdao.relationship.main.activity.ContactAndCCTipsActivity;
import com.pelrofen.zdao.relationship.visitor.AllVisitorActivity;
import com.pelrofen.zdao.relationship.visitor.VisitorActivity;
import com.pelrofen.zdao.relationship.visitor.VisitorCompanyActivity;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Followers, visitors, inviting friends and the contact tips, for a signed-in user who is no VIP. */
@RunWith(RobolectricTestRunner.class)
public class RelationshipScreensTest {

    /**
     * One server per test, created in setUp and stopped in tearDown.
     */
    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        // Clears any session left by an earlier test before the new server and sign-in.
        TestSession.reset();
        server = Screens.server();
        TestSession.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a follower answer of count people, where person N has cp_id "cpN" and name "Person
     * N". For example, people(2) gives {"list":[{"cp_id":"cp1","name":"Person
     * 1"},{"cp_id":"cp2","name":"Person 2"}]}, and people(0) gives {"list":[]}.
     */
    private static String people(int count) {
        StringBuilder list = new StringBuilder("{\"list\":[");
        for (int i = 1; i <= count; i++) {
            // A comma goes before every item except the first, which keeps the JSON array valid.
            list.append(i > 1 ? "," : "").append("{\"cp_id\":\"cp").append(i).append("\",\"name\":\"Person ").append(i).append("\"}");
        }
        return list.append("]}").toString();
    }

    @Test
    public void followersShowOnlyTheFirstThreeToANonVip() {
        // Four followers are answered so that a cap at three shows up as a difference.
        server.answerData("/user/follow/follower_list", JsonParser.parseString(people(4)));

        Activity screen = Screens.open(MyFollowerActivity.Companion::start);
        Screens.waitFor(() -> Screens.shows(screen, "Person 1"));

        // The screen may hold several lists, so the largest data size among the BaseQuickAdapter
        // lists is taken and other adapters are ignored. If no such list exists, shown stays 0 and
        // the assertion fails.
        int shown = 0;
        for (RecyclerView list : Screens.lists(screen)) {
            if (list.getAdapter() instanceof BaseQuickAdapter) {
                shown = Math.max(shown, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
            }
        }
        assertEquals(3, shown);
    }

    @Test
    public void personVisitorsShowWhoVisited() {
        server.answerData("/search/CCAppService/relation/getPersonVisitor", JsonParser.parseString(
                "{\"items\":[{\"name\":\"Ann Lee\",\"timestr\":\"today\"}]}"));

        Activity screen = Screens.open(host -> VisitorActivity.start(host, 1, null));
        Screens.waitFor(() -> Screens.shows(screen, "Ann Lee"));
    }

    @Test
    public void allVisitorsOfACompanyShowWhoVisited() {
        server.answerData("/search/CCAppService/relation/getCompanyVisitor", JsonParser.parseString(
                "{\"items\":[{\"name\":\"Bo Chen\",\"timestr\":\"today\"}]}"));

        Activity screen = Screens.open(host -> AllVisitorActivity.Companion.start(host, "c1", 2));
        Screens.waitFor(() -> Screens.shows(screen, "Bo Chen"));

        // The id handed to start must reach the server as the id query parameter of the visitor
        // request.
        assertEquals("c1", Screens.waitForRequest(server, "/getCompanyVisitor").queryParam("id"));
    }

    @Test
    public void companyVisitorsAreOfferedToANonVipAsAPurchase() {
        // A bare host is built here rather than using Screens.open, because the expected outcome
        // is that no visitors page opens. Starting from this host lets the check below see whether
        // anything was started.
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VisitorCompanyActivity.Companion.start(host, "c1");

        // the VIP purchase prompt loads the goods it offers; the visitors page does not open
        Screens.waitForRequest(server, "/pay/get_goods_info");
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void inviteListsTheContactsNotYetOnTheApp() {
        server.answerData("/user/phone_contacts", JsonParser.parseString(
                "{\"list\":[{\"sname\":\"Ann Lee\",\"phone\":\"13800000000\",\"id\":\"p1\"}]}"));

        Activity screen = Screens.open(host -> host.startActivity(new Intent(host, InviteFriendActivity.class)));
        Screens.waitFor(() -> Screens.shows(screen, "Ann Lee"));

        // The flag is OR-ed over every recorded request, so a single request with that ttype is
        // enough, in any order.
        boolean askedNonFriends = false;
        for (ApiStubServer.Request request : server.requests()) {
            askedNonFriends |= "get_nonfriends_by_phone".equals(request.queryParam("ttype"));
        }
        assertTrue(askedNonFriends);
    }

    @Test
    public void contactTipsShowTheContactPageAndCloseWithoutAType() {
        Activity tips = Screens.open(host -> host.startActivity(new Intent(host, ContactAndCCTipsActivity.class)
                .putExtra("EXTRA_KEY_TYPE", "TYPE_CONTACT")));
        assertTrue(Screens.shows(tips, tips.getString(R.string.zd_1_9_0_add_contact_friend_title)));

        // The activity is built with only create() and an intent without EXTRA_KEY_TYPE, so it
        // must have finished itself during creation.
        Activity untyped = Robolectric.buildActivity(ContactAndCCTipsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContactAndCCTipsActivity.class)).create().get();
        assertTrue(untyped.isFinishing());
    }
}
