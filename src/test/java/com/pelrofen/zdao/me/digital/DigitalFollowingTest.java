/*
 * Robolectric tests of two screens, each run against a stub API server that answers the paths the
 * screen requests: the followed-companies list and the companies reachable through people one
 * knows. setUp gets the server, clears the session and the search client's cached instance, signs
 * in, and builds a plain caller activity. Each screen is started from that caller and built from
 * the intent read back off the caller's shadow. Tests count adapter rows, read row texts and
 * inspect recorded requests, including the start offset of a page asked for again after a failure.
 * The last test closes a screen after an unfollow and reads the follow manager singleton's fields
 * by reflection to check they were cleared.
 */
package com.pelrofen.zdao.me.digital;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonParser;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.enterprise.company.CompanyFollowManager;
import com.pelrofen.zdao.me.FollowCompanyActivity;
import com.pelrofen.zdao.me.digital.document.FollowingListFragment;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static com.pelrofen.zdao.home.HomeScreens.request;
import static com.pelrofen.zdao.home.HomeScreens.rowTexts;
import static com.pelrofen.zdao.home.HomeScreens.waitUntil;
import static com.pelrofen.zdao.me.activity.settings.SettingActivityTest.idle;
import static com.pelrofen.zdao.me.activity.settings.SettingActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Followed companies and the companies one can reach through people one knows. */
@RunWith(RobolectricTestRunner.class)
public class DigitalFollowingTest {

    private ApiStubServer server;
    /**
     * Plain activity used only as the launcher: screens are started from it and their intents read
     * back through its shadow.
     */
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        server = TestSession.server();
        TestSession.reset();
        // the search client keeps the base URL it was built with (TestSession.reset leaves it)
        ReflectionHelpers.setStaticField(com.pelrofen.zdao.api.request.SearchApiImpl.class, "sInstance", null);
        // Sign-in comes after the reset and after the search client is cleared, so the account
        // lands on the fresh session.
        TestSession.signIn();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        // the next test's start sees no signed-in account, so it sets no work going for this one
        TestSession.reset();
    }

    /**
     * Counts the items in the adapter's data list, not the laid-out views, so rows scrolled off
     * screen still count; the cast holds only while detail_list is backed by a BaseQuickAdapter.
     */
    private static int rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.detail_list);
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    @Test
    public void followedCompaniesAreListedFromTheServer() {
        // Queued together with the follow list so this path has an answer as well; its content is
        // not asserted.
        server.answerData("/user/tag/follow_tag_manage", JsonParser.parseString(
                "{\"tag_list\":[{\"tag_id\":\"2\",\"tag_name\":\"clients\",\"tag_count\":\"2\",\"is_default_tag\":0}]}"));
        server.answerData("/search/CCAppService/enterprise/follow", JsonParser.parseString(
                "{\"list\":[{\"company_id\":\"e1\",\"company_name\":\"Acme\"},{\"company_id\":\"e2\",\"company_name\":\"Beta\"}]}"));
        FollowCompanyActivity.Companion.start(caller);
        // The intent that start recorded on the caller is handed to open, which builds the screen
        // from it.
        FollowCompanyActivity following = open(FollowCompanyActivity.class, shadowOf(caller).getNextStartedActivity());
        assertEquals(2, rows(following));
        // Row order follows the server's list: e1 Acme first, then e2 Beta.
        assertEquals(Arrays.asList("Acme", "Beta"), rowTexts(following.findViewById(R.id.detail_list), R.id.tv_company_name));
    }

    @Test
    public void peopleOneKnowsShowTheReachableCompanies() {
        server.answerData("/yemai/personal_property/reachable_company", JsonParser.parseString(
                "{\"company_list\":[{\"id\":\"e1\",\"name\":\"Acme\"}],\"start\":\"\"}"));
        caller.startActivity(new Intent(caller, KnowsPeopleActivity.class));
        KnowsPeopleActivity knows = open(KnowsPeopleActivity.class, shadowOf(caller).getNextStartedActivity());
        // A single entry in company_list gives a single row.
        assertEquals(1, rows(knows));
    }

    @Test
    public void reachableCompaniesWithoutDataShowAnEmptyList() {
        // The answer has a status but no data object; the test expects zero rows rather than a
        // failure.
        server.answer("/yemai/personal_property/reachable_company", 200, "{\"status\":1}");
        caller.startActivity(new Intent(caller, KnowsPeopleActivity.class));
        KnowsPeopleActivity knows = open(KnowsPeopleActivity.class, shadowOf(caller).getNextStartedActivity());
        assertEquals(0, rows(knows));
    }

    @Test
    public void aFailedNextPageOfCompaniesIsAskedForAgainNotSkipped() {
        StringBuilder page = new StringBuilder("{\"list\":[");
        // Builds fifteen entries, e0/C0 to e14/C14, as the first page.
        for (int i = 0; i < 15; i++) {
            // The comma is added only from the second entry on, so the array stays valid JSON.
            page.append(i == 0 ? "" : ",").append("{\"company_id\":\"e").append(i).append("\",\"company_name\":\"C").append(i).append("\"}");
        }
        server.answerData("/search/CCAppService/enterprise/follow", JsonParser.parseString(page.append("]}").toString()));
        // the next page fails on the way (a 503 without a body); the retry is answered the same
        server.answer("/search/CCAppService/enterprise/follow", 503, "");
        FollowCompanyActivity.Companion.start(caller);
        FollowCompanyActivity following = open(FollowCompanyActivity.class, shadowOf(caller).getNextStartedActivity());
        // All fifteen entries of the first page are shown.
        assertEquals(15, rows(following));
        FollowingListFragment list = (FollowingListFragment) following.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // This load-more request is the one answered with the 503.
        list.onLoadMoreRequested();
        idle();
        // the footer's retry asks for the page that failed, from row 15 again
        list.onLoadMoreRequested();
        idle();
        // The loop leaves retry holding the last request recorded for the follow path, which is
        // the retry after the failure.
        ApiStubServer.Request retry = null;
        for (ApiStubServer.Request request : server.requests()) {
            if (request.path.equals("/search/CCAppService/enterprise/follow")) {
                retry = request;
            }
        }
        // Offset 15 equals the row count, so the failed page is asked for again from the same
        // point rather than from beyond it.
        assertEquals("15", retry.queryParam("start"));
        // Neither failed request adds rows.
        assertEquals(15, rows(following));
    }

    /** Opens the followed companies Acme and Beta and cancels the follow of Acme. */
    private ActivityController<FollowCompanyActivity> cancelTheFirstFollow() {
        server.answerData("/search/CCAppService/enterprise/follow", JsonParser.parseString(
                "{\"list\":[{\"company_id\":\"e1\",\"company_name\":\"Acme\"},{\"company_id\":\"e2\",\"company_name\":\"Beta\"}]}"));
        // there is no second page
        server.answerData("/search/CCAppService/enterprise/follow", JsonParser.parseString("{\"list\":[]}"));
        server.answerData("/search/enterprise/collect/del", JsonParser.parseString("{}"));
        FollowCompanyActivity.Companion.start(caller);
        // Built through a controller rather than open, so the caller can later pause, stop and
        // destroy the screen.
        ActivityController<FollowCompanyActivity> controller =
                Robolectric.buildActivity(FollowCompanyActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        // Lets the list request be answered before the rows are read.
        idle();
        RecyclerView list = controller.get().findViewById(R.id.detail_list);
        assertEquals(Arrays.asList("Acme", "Beta"), rowTexts(list, R.id.tv_company_name));

        // Child 0 is the first laid-out row, Acme's; its cancel view sends the delete.
        list.getChildAt(0).findViewById(R.id.tv_cancel).performClick();
        // The delete names the company by its id in eid.
        assertEquals("e1", request(server, "/search/enterprise/collect/del").queryParam("eid"));
        // The row leaves only once the delete has been answered, so the count is polled until it
        // drops from 2 to 1.
        waitUntil("the row gone", () -> rows(controller.get()) == 1);
        return controller;
    }

    @Test
    public void cancellingAFollowedCompanyDeletesItsFollow() {
        // All the checks sit in the helper; reaching its end without a failed assertion is the
        // pass.
        cancelTheFirstFollow();
    }

    @Test
    public void aClosedScreenThatCancelledAFollowIsLetGo() {
        ActivityController<FollowCompanyActivity> controller = cancelTheFirstFollow();
        // Runs the screen through its whole teardown before the manager's fields are read.
        controller.pause().stop().destroy();
        // the manager is a process-wide singleton: what it keeps of a closed screen is never freed
        CompanyFollowManager manager = CompanyFollowManager.getInstance();
        // The fields are looked up by name, so renaming them in the manager breaks this test.
        assertNull(ReflectionHelpers.getField(manager, "activity"));
        assertNull(ReflectionHelpers.getField(manager, "listener"));
        assertNull(ReflectionHelpers.getField(manager, "loadingDialog"));
    }
}
