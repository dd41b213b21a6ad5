package com.pelrofen.zdao.discover;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.entity.AccountInfoEntity;
import com.pelrofen.zdao.enterprise.Screens;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The discover tab's group and school lists. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverListsTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        TestSession.reset();
        server = Screens.server();
        // the school list opens only for a complete profile (a name and a company)
        AccountInfoEntity account = TestSession.signIn();
        // Setting the company on the returned entity is not enough: saveAccountState stores it so
        // the screens read the completed profile.
        account.getProfileInfo().setCompany("Acme Ltd");
        AccountManager2.getInstance().saveAccountState(account);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void groupListShowsTheGroupsLoaded() {
        // The answer is registered under the full path, and the check below matches only its
        // suffix, since Screens.waitForRequest compares with endsWith.
        server.answerData("/yemai/zdim/groups", JsonParser.parseString(
                "{\"group_list\":[{\"group_id\":\"g1\",\"group_name\":\"Buyers Club\",\"volume\":30}]}"));

        Activity screen = Screens.open(host -> GroupListActivity.Companion.start(host));
        Screens.waitFor(() -> Screens.shows(screen, "Buyers Club"));

        // The first page is requested with start 0.
        assertEquals("0", Screens.waitForRequest(server, "/zdim/groups").queryParam("start"));
    }

    @Test
    public void schoolListShowsLessonsAndAnEndedLessonLeavesTheListWhenJoined() {
        server.answerData("/yemai/lesson/c_zdao_lesson", JsonParser.parseString(
                "{\"lesson_list\":[{\"lesson_id\":\"l1\",\"lesson_name\":\"Sales 101\",\"lesson_status\":0,\"lesson_time\":1700000000}],"
                        + "\"status\":3}"));

        Activity screen = Screens.open(host -> SchoolListActivity.Companion.startActivity(host));
        Screens.waitFor(() -> Screens.shows(screen, "Sales 101"));

        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Rows are bound only after a layout pass, so without it getChildAt(0) would find no row
        // to click.
        Screens.layout(list);
        list.getChildAt(0).performClick();
        // Clicking the row must send a request carrying the lesson's id; any path counts, and only
        // the lesson_id query parameter is checked.
        Screens.waitFor(() -> {
            for (ApiStubServer.Request request : server.requests()) {
                if ("l1".equals(request.queryParam("lesson_id"))) {
                    return true;
                }
            }
            return false;
        });
        // After that request is answered, the lesson's name must leave the visible views.
        Screens.waitFor(() -> !Screens.shows(screen, "Sales 101"));
    }
}
