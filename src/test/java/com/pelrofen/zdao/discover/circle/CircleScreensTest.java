/*
 * Drives the circle screens (a person's moments, paging, moment detail, common friends, posting,
 * comments and sharing) against ShadowChannelServer. That shadow replaces the channel the screens
 * use, records each request as JSON and returns the canned answer for key "8308". The helpers look
 * through the recorded requests by their operation field. sent returns the first match or fails,
 * sentAll returns every match, and sentOperation only says whether one exists. setUp clears both
 * the session and the shadow's stored requests and answers before each test.
 */
package com.pelrofen.zdao.discover.circle;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;

import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.enterprise.Screens;
import com.pelrofen.zdao.im.ShadowChannelServer;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import com.pelrofen.zdao.discover.circle.dialog.CircleShareDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The circle: a person's moments, a moment's detail and the friends two people share. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowChannelServer.class)
public class CircleScreensTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        TestSession.reset();
        // Static answers and requests in the shadow would otherwise carry over from the previous
        // test.
        ShadowChannelServer.reset();
        server = Screens.server();
        TestSession.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The circle requests all go through api 8308; each names its operation. */
    private static JSONObject sent(String operation) {
        // Returns the earliest matching request; the failure message lists every recorded request
        // so a wrong operation name shows what was actually sent.
        for (JSONObject request : ShadowChannelServer.requests()) {
            if (operation.equals(request.optString("operation"))) {
                return request;
            }
        }
        throw new AssertionError("no " + operation + " in " + ShadowChannelServer.requests());
    }

    @Test
    public void aPersonsCircleShowsTheirMoments() {
        ShadowChannelServer.answer("8308", "{\"ret\":0,\"data\":{\"dynamic_list\":[{\"dynamic_id\":\"d1\",\"cp_id\":\"cp2\","
                + "\"text\":\"Opened our new office\",\"create_time\":1700000000}]}}");

        Activity circle = Screens.open(host -> CircleActivity.Companion.startActivity(host, "cp2"));
        Screens.waitFor(() -> Screens.shows(circle, "Opened our new office"));

        // The screen was opened for cp2, and the moment request must name that person in to_cp_id.
        assertEquals("cp2", sent("user_dynamic").optString("to_cp_id"));
    }

    @Test
    public void aPersonsCircleLoadsTheNextPageAfterTheMomentsLoaded() {
        StringBuilder page = new StringBuilder();
        // Builds a full page of 20 moments, "Moment 1" to "Moment 20", as one comma-joined JSON
        // array.
        for (int i = 1; i <= 20; i++) {
            page.append(i > 1 ? "," : "").append("{\"dynamic_id\":\"d").append(i)
                    .append("\",\"cp_id\":\"cp2\",\"text\":\"Moment ").append(i).append("\",\"create_time\":1700000000}");
        }
        ShadowChannelServer.answer("8308", "{\"ret\":0,\"data\":{\"dynamic_list\":[" + page + "]}}");

        Activity circle = Screens.open(host -> CircleActivity.Companion.startActivity(host, "cp2"));
        // The check matches on contains, so "Moment 1" is met by the first row; it only waits for
        // the page to be shown.
        Screens.waitFor(() -> Screens.shows(circle, "Moment 1"));
        RecyclerView list = circle.findViewById(R.id.recycler_view);
        // Scrolling to the last item (index 19) is what should trigger loading the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);

        Screens.waitFor(() -> sentAll("user_dynamic").size() == 2);
        // The second user_dynamic request must start after the 20 moments already shown, so its
        // offset is 20.
        assertEquals(20, sentAll("user_dynamic").get(1).optInt("offset"));
    }

    @Test
    public void aMomentsDetailShowsIt() {
        ShadowChannelServer.answer("8308", "{\"ret\":0,\"data\":{\"dynamic_id\":\"d1\",\"cp_id\":\"cp2\","
                + "\"text\":\"Opened our new office\",\"create_time\":1700000000}}");

        Activity detail = Screens.open(host -> MomentDetailActivity.launch(host, "d1", null));
        Screens.waitFor(() -> Screens.shows(detail, "Opened our new office"));
    }

    @Test
    public void aDeletedMomentsDetailSaysItIsDeleted() {
        // An answer with ret 0 and no data is how a deleted moment reaches the detail screen,
        // which should then show the moment_deleted string.
        ShadowChannelServer.answer("8308", "{\"ret\":0}");

        Activity detail = Screens.open(host -> MomentDetailActivity.launch(host, "d1", null));
        Screens.waitFor(() -> Screens.shows(detail, detail.getString(R.string.moment_deleted)));
    }

    @Test
    public void commonFriendsListsThem() {
        ShadowChannelServer.answer("8308", "{\"ret\":0,\"relation_list\":[{\"cp_id\":\"cp8\",\"name\":\"Bo Chen\",\"company\":\"Acme Ltd\"}]}");

        Activity friends = Screens.open(host -> CommonFriendActivity.start(host, "cp2"));
        Screens.waitFor(() -> Screens.shows(friends, "Bo Chen"));
    }

    @Test
    public void postingAMomentSendsItsTextAndCloses() throws Exception {
        ShadowChannelServer.answer("8308", "{\"ret\":0}");

        Activity post = Screens.open(host -> MomentPostActivity.launch(host, 1));
        // Sending with an empty text field should make no dynamic_op request; idle gives any async
        // send the time to show up.
        post.findViewById(R.id.tv_toolbar_right).performClick();
        Screens.idle();
        // sentOperation is used here because sent would fail instead of returning false.
        assertTrue("an empty moment is not sent", !sentOperation("dynamic_op"));

        ((EditText) post.findViewById(R.id.et_content)).setText("Hello circle");
        post.findViewById(R.id.tv_toolbar_right).performClick();
        // The screen finishing marks the end of a successful send; the text is read back from the
        // request's nested content object.
        Screens.waitFor(post::isFinishing);
        assertEquals("Hello circle", sent("dynamic_op").getJSONObject("content").getString("text"));
    }

    @Test
    public void commentsOnMyMomentsAreListed() {
        ShadowChannelServer.answer("8308", "{\"ret\":0,\"data\":{\"comment_detail\":[{\"comment_id\":\"m1\",\"dynamic_id\":\"d1\","
                + "\"cp_id\":\"cp8\",\"name\":\"Bo Chen\",\"content\":\"Congratulations\",\"update_time\":1700000000}]}}");

        Activity comments = Screens.open(UserCommentListActivity::start);
        Screens.waitFor(() -> Screens.shows(comments, "Congratulations"));
    }

    @Test
    public void aMomentSharedToTheCircleOpensThePostWithIt() {
        // sharing to the circle needs a complete profile (a name and a company)
        com.pelrofen.zdao.account.entity.AccountInfoEntity account = TestSession.signIn();
        // Both the company and the saved state are needed, as in DiscoverListsTest, because the
        // share check reads the stored profile.
        account.getProfileInfo().setCompany("Acme Ltd");
        com.pelrofen.zdao.account.AccountManager2.getInstance().saveAccountState(account);
        ShadowChannelServer.answer("8308", "{\"ret\":0,\"data\":{\"url\":\"https://share.example/d1\"}}");
        CircleActivity circle = Screens.open(host -> CircleActivity.Companion.startActivity(host, "cp2"));
        // Parses with the program's own Gson so field names like dynamic_id map the way the
        // screens' adapters map them.
        com.pelrofen.zdao.db.entity.CircleMoment moment = com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil.getGson()
                .fromJson("{\"dynamic_id\":\"d1\",\"cp_id\":\"cp2\",\"text\":\"Opened\",\"profile\":{\"name\":\"Ann Lee\"}}",
                        com.pelrofen.zdao.db.entity.CircleMoment.class);

        // Calls the activity's share handler directly instead of tapping a row, so no moment list
        // has to load first.
        circle.onShare(moment);
        // The share dialog may appear after posted work runs, so the test waits for the latest
        // dialog to be a CircleShareDialog.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CircleShareDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_item_to_zdao_circle).performClick();

        // Choosing "share to circle" should start MomentPostActivity from the circle screen.
        android.content.Intent post = shadowOf(circle).getNextStartedActivity();
        assertEquals(MomentPostActivity.class.getName(), post.getComponent().getClassName());
    }

    /**
     * Collects every request with the operation, in recorded order, for tests that count or index
     * them.
     */
    private static List<JSONObject> sentAll(String operation) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject request : ShadowChannelServer.requests()) {
            if (operation.equals(request.optString("operation"))) {
                found.add(request);
            }
        }
        return found;
    }

    /**
     * Says whether any request with the operation was recorded, without failing, for checks that
     * something was not sent.
     */
    private static boolean sentOperation(String operation) {
        for (JSONObject request : ShadowChannelServer.requests()) {
            if (operation.equals(request.optString("operation"))) {
                return true;
            }
        }
        return false;
    }
}
