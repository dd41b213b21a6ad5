/*
 * Drives the screens reached from the me tab under Robolectric against a stub API server, checking
 * what each screen shows, which requests it sends and which activity it starts next. Each test
 * first queues answers for the paths the screen will call, then starts the screen from a plain
 * caller activity and opens the recorded intent with the shared open helper. Tests call idle
 * wherever a server answer must arrive before a check. setUp fetches the server, resets the
 * session and signs in before each test, and tearDown stops the server and resets again.
 */
package com.pelrofen.zdao.me.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.appupdate.activity.UpdateAppActivity;
import com.pelrofen.zdao.enterprise.Screens;
import com.pelrofen.zdao.stub.ApiStubServer;
import com.pelrofen.zdao.webview.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.pelrofen.zdao.me.activity.settings.SettingActivityTest.idle;
import static com.pelrofen.zdao.me.activity.settings.SettingActivityTest.open;
import static com.pelrofen.zdao.me.activity.settings.SettingActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab's own screens: about, bound logins, suggestions, histories, tags, notes, enterprise VIP, the spread team. */
@RunWith(RobolectricTestRunner.class)
public class MeScreensTest {

    private ApiStubServer server;
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        // The server is fetched before the reset and sign-in, and its recorded requests are what
        // the assertions later read.
        server = TestSession.server();
        TestSession.reset();
        // the search client keeps the base URL it was built with (TestSession.reset leaves it)
        org.robolectric.util.ReflectionHelpers.setStaticField(com.pelrofen.zdao.api.request.SearchApiImpl.class, "sInstance", null);
        // Sign-in comes after both resets, since reset leaves no account signed in and these
        // screens are opened as a signed-in user.
        TestSession.signIn();
        // A bare Activity serves as the launcher: under Robolectric the activities it starts are
        // only recorded, not run, so started can read the intent back from its shadow.
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        // the next test's start sees no signed-in account, so it sets no work going for this one
        TestSession.reset();
    }

    /**
     * Pops the oldest intent the caller started that has not yet been read, asserts it targets
     * type, and builds that activity from it with open. If nothing was started, the intent is null
     * and getComponent throws instead of failing an assertion.
     */
    private <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    private ApiStubServer.Request last(String path) {
        ApiStubServer.Request found = null;
        for (ApiStubServer.Request request : server.requests()) {
            if (request.path.endsWith(path)) {
                found = request;
            }
        }
        return found;
    }

    /**
     * Joins every requested path, separated by spaces, into the failure message of the
     * follow_tag_manage count check, so a wrong count shows what the screen actually asked for.
     */
    private String paths() {
        StringBuilder b = new StringBuilder();
        for (ApiStubServer.Request r : server.requests()) {
            b.append(r.path).append(' ');
        }
        return b.toString();
    }

    /** The join-the-spread-team screen, after the code "INV1" is sent. */
    private JoinSpreadTeamActivity joinTheSpreadTeam() {
        caller.startActivity(new Intent(caller, JoinSpreadTeamActivity.class));
        JoinSpreadTeamActivity join = started(JoinSpreadTeamActivity.class);
        ((EditText) join.findViewById(R.id.edit_text)).setText("INV1");
        join.findViewById(R.id.btn_join).performClick();
        // The join is sent only after the code is in the field, and idle lets the requests it
        // makes and their answers run before the caller checks which screen was started.
        idle();
        return join;
    }

    /**
     * Counts adapter items, not laid-out rows, so it needs no layout pass; it throws if the view
     * is missing or has no adapter.
     */
    private static int rows(Activity activity, int recyclerId) {
        return ((RecyclerView) activity.findViewById(recyclerId)).getAdapter().getItemCount();
    }

    @Test
    public void aboutOpensThePrivacyPolicyAndTheUpdateCheck() {
        caller.startActivity(new Intent(caller, AboutActivity.class));
        AboutActivity about = started(AboutActivity.class);
        // tap returns the intent the click started, so each row is checked by the class it
        // launches without that screen being opened.
        assertEquals(WebViewActivity.class.getName(), tap(about, R.id.rl_privacy_policy).getComponent().getClassName());
        assertEquals(UpdateAppActivity.class.getName(), tap(about, R.id.rl_check_new_version).getComponent().getClassName());
    }

    @Test
    public void oauthManagerUnbindsABoundWeChat() {
        // This answer is stubbed before the start because the screen asks for it when it opens;
        // with these accounts, the wx label is expected to read tip_bind.
        server.answerData("/user/query_account_info", JsonParser.parseString(
                "{\"wx_status\":1,\"cc_status\":0,\"accounts\":[{\"type\":1,\"account\":\"13800000000\"},{\"type\":3,\"account\":\"wx\"}]}"));
        OauthManagerActivity.Companion.start(caller);
        OauthManagerActivity oauth = started(OauthManagerActivity.class);
        // idle lets the stubbed answer reach the screen before the label is read.
        idle();
        assertEquals(oauth.getString(R.string.tip_bind), ((TextView) oauth.findViewById(R.id.tv_bind_wx)).getText().toString());

        // A JSON null data answer is enough here, since only the success toast is checked.
        server.answerData("/user/modify_profile", JsonNull.INSTANCE);
        // Tapping the wx row asks for confirmation first; the positive button sends the change,
        // and idle lets the answer arrive so the toast is shown.
        oauth.findViewById(R.id.rl_oauth_wx).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(oauth.getString(R.string.unbind_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void suggestionNeedsATextAndAContact() {
        caller.startActivity(new Intent(caller, SuggestActivity.class));
        SuggestActivity suggest = started(SuggestActivity.class);
        // With the field empty the complaint is about the text; once text is in, the next
        // complaint is the missing contact, so the two toasts pin down the order of the checks.
        suggest.findViewById(R.id.btn_complete).performClick();
        assertEquals(suggest.getString(R.string.no_suggest), ShadowToast.getTextOfLatestToast());
        ((EditText) suggest.findViewById(R.id.et_user_suggest)).setText("the list is slow");
        suggest.findViewById(R.id.btn_complete).performClick();
        assertEquals(suggest.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void browseHistoryShowsTheServersDays() {
        server.answerData("/search/CCAppService/zdao/browsing_history", JsonParser.parseString(
                "{\"list\":[{\"browse_time\":\"2026-12-01\"},{\"browse_time\":\"2026-12-02\"}]}"));
        BrowseHistoryActivity.Companion.start(caller);
        BrowseHistoryActivity history = started(BrowseHistoryActivity.class);
        // Two entries are answered, and the check uses at least two, so it only demands that both
        // entries reach the list.
        assertTrue(rows(history, R.id.recycler_search_history) >= 2);
    }

    @Test
    public void callHistoryShowsTheServersCalls() {
        // This answer's data is a bare array rather than an object holding a list.
        server.answerData("/search/CCAppService/user/getCallRecord", JsonParser.parseString(
                "[{\"contact\":\"13800000001\",\"contact_name\":\"Ann\",\"call_time\":\"2026-12-01 10:00\"}]"));
        CallHistoryActivity.Launcher.start(caller);
        CallHistoryActivity history = started(CallHistoryActivity.class);
        assertTrue(rows(history, R.id.recycler_call_history) >= 1);
    }

    @Test
    public void followingTagsLeaveOutTheDefaultTag() {
        server.answerData("/user/tag/follow_tag_manage", JsonParser.parseString(
                "{\"tag_list\":[{\"tag_id\":\"1\",\"tag_name\":\"all\",\"is_default_tag\":1},"
                        + "{\"tag_id\":\"2\",\"tag_name\":\"clients\",\"is_default_tag\":0}]}"));
        FollowingTagActivity.Launcher.start(caller, 2);
        FollowingTagActivity tags = started(FollowingTagActivity.class);
        // Of the two tags, the one with is_default_tag 1 is expected to be left out, which leaves
        // one row.
        assertEquals(1, rows(tags, R.id.recycler_tags_list));
    }

    @Test
    public void deletingTheLastTagTakesItOffTheList() {
        server.answerData("/user/tag/follow_tag_manage", JsonParser.parseString(
                "{\"tag_list\":[{\"tag_id\":\"2\",\"tag_name\":\"clients\",\"is_default_tag\":0}]}"));
        // Answers queued for the same path are used in order: the first load sees the clients tag,
        // and the reload after the delete sees an empty list.
        server.answerData("/user/tag/follow_tag_manage", JsonParser.parseString("{\"tag_list\":[]}"));
        server.answerData("/user/tag/delete_tag", JsonNull.INSTANCE);
        FollowingTagActivity.Launcher.start(caller, 2);
        FollowingTagActivity tags = started(FollowingTagActivity.class);
        RecyclerView list = tags.findViewById(R.id.recycler_tags_list);
        // A RecyclerView binds no view holders until it is laid out, so the list goes through
        // Screens.layout before rows are looked up or read.
        Screens.layout(list);
        assertTrue(Screens.shows(list, "clients"));

        // Deleting the only row asks for confirmation; the positive button sends delete_tag, and
        // idle lets the reload come back.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.constraint_delete_tag).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Exactly two follow_tag_manage requests show that the list was fetched again after the
        // delete.
        assertEquals(paths(), 2, server.requests().stream().filter(r -> r.path.endsWith("/follow_tag_manage")).count());
        // Laid out again so the check reads rows bound from the reloaded, empty data.
        Screens.layout(list);
        assertFalse(Screens.shows(list, "clients"));
    }

    @Test
    public void myNotesOpenWithTheirTabs() {
        MyNoteActivity.Companion.start(caller);
        MyNoteActivity notes = started(MyNoteActivity.class);
        assertNotNull(notes.findViewById(R.id.pager_tabs));
        assertTrue(((androidx.viewpager.widget.ViewPager) notes.findViewById(R.id.view_pager)).getAdapter().getCount() > 0);
    }

    @Test
    public void enterpriseVipShowsTheAccountName() {
        caller.startActivity(new Intent(caller, EnterpriseVipActivity.class));
        EnterpriseVipActivity vip = started(EnterpriseVipActivity.class);
        // No answer is stubbed for this screen; the asserted name is the one the test expects the
        // signed-in session to carry.
        assertEquals("Test User", ((TextView) vip.findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void joiningTheSpreadTeamWithANewCodeLeadsToTheStorePicker() {
        // get_person_detail answers with error code 108, and in that case the join goes on to the
        // store list and then to the store picker.
        server.answerError("/user/get_person_detail", 108, "not joined");
        server.answerData("/user/distribution/me_invitation_code_store_list", JsonParser.parseString(
                "{\"total_store_num\":2,\"store_list\":[{\"store_name\":\"Bei\",\"store_id\":\"s2\"},{\"store_name\":\"An\",\"store_id\":\"s1\"}]}"));
        JoinSpreadTeamActivity join = joinTheSpreadTeam();
        // The next intent is read from the join screen itself, because it, not the caller, starts
        // the picker.
        Intent intent = shadowOf(join).getNextStartedActivity();
        assertEquals(ChooseShopActivity.class.getName(), intent.getComponent().getClassName());
        ChooseShopActivity shops = open(ChooseShopActivity.class, intent);
        assertEquals(2, rows(shops, R.id.recycler_view));
    }

    @Test
    public void aCodeTheServerAcceptsWithItsDetailOpensTheClerkIncomePage() {
        // Here the detail answers with data, so the join leads to a web page at the clerk income
        // URL under the EXTRA_STRAT_URL extra, and the join screen finishes.
        server.answerData("/user/get_person_detail", JsonParser.parseString("{\"cp_id\":\"p1\",\"name\":\"Test User\"}"));
        JoinSpreadTeamActivity join = joinTheSpreadTeam();
        Intent intent = shadowOf(join).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(com.pelrofen.zdao.api.retrofit.ApiClient.UrlConfig.getClerkIncomeUrl(), intent.getStringExtra("EXTRA_STRAT_URL"));
        assertTrue(join.isFinishing());
    }

    @Test
    public void pushPermissionSwitchIsSentAndTurnedBackOnAServerError() {
        server.answerData("/user/profile/push_permission/list", JsonParser.parseString(
                "{\"list\":[{\"permission_type\":\"visitor\",\"name\":\"Visitors\",\"push_status\":1}]}"));
        caller.startActivity(new Intent(caller, PushPermissionActivity.class));
        PushPermissionActivity push = started(PushPermissionActivity.class);
        RecyclerView list = push.findViewById(R.id.recycler_view);
        androidx.appcompat.widget.SwitchCompat visitors =
                list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.switch_compat);
        assertTrue(visitors.isChecked());

        // before marks the request count, so get(before) reads the first request sent after the
        // toggle, whatever the screen loaded earlier.
        int before = server.requests().size();
        // No answer is queued for push_permission/set; after idle, the screen is expected to have
        // sent set_type 0 and still to have turned the switch back on.
        visitors.setChecked(false);
        idle();
        ApiStubServer.Request sent = server.requests().get(before);
        assertEquals("/user/profile/push_permission/set", sent.path);
        assertEquals("0", sent.queryParam("set_type"));
        assertTrue(visitors.isChecked());
    }
}
