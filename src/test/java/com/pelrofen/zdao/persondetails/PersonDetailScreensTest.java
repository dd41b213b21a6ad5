/*
 * Robolectric tests of the person page and the screens it opens, run against a stub HTTP server
 * and a shadowed channel server that answers socket calls such as api 8305. Most tests open a
 * screen through Screens.open with a starter call, then wait for a shown text, a recorded request,
 * a started intent or a toast before asserting. Some tests bind view holders or an adapter
 * directly in a bare FragmentActivity instead of opening a screen. setUp resets the session and
 * the channel shadow before signing in, so answers and recorded requests do not carry from one
 * test to the next.
 */
package com.pelrofen.zdao.persondetails;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.api.retrofit.entity.CompanyInfo;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.UserPermissionData;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.enterprise.Screens;
import com.pelrofen.zdao.eventbus.NoteUpdateEvent;
import com.pelrofen.zdao.im.ShadowChannelServer;
import com.pelrofen.zdao.im.entity.UserInfo2;
import com.pelrofen.zdao.im.group.manager.BaseUserInfoManager;
import com.pelrofen.zdao.im.msgdetail.activity.ChatDetailActivity;
import com.pelrofen.zdao.im.msgdetail.activity.SingleChatDetailActivity;
import com.pelrofen.zdao.persondetails.adapter.SimilarCompanyAdapter;
import com.pelrofen.zdao.persondetails.entity.PersonDataPartOne;
import com.pelrofen.zdao.persondetails.entity.PersonDataPartTwo;
import com.pelrofen.zdao.persondetails.viewholder.NoteViewHolder;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

/** The person page and the screens it leads to: mutual features, group display, operation accounts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowChannelServer.class)
public class PersonDetailScreensTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        TestSession.reset();
        ShadowChannelServer.reset();
        // HTTP answers come from this server; socket answers come from ShadowChannelServer.
        server = Screens.server();
        TestSession.signIn();
    }

    @After
    public void tearDown() {
        // Only the HTTP server is stopped here; the channel shadow is reset at the next setUp.
        server.stop();
    }

    @Test
    public void personDetailShowsThePersonItLoaded() {
        // a signed-in user's person page comes over the socket channel (api 8305)
        ShadowChannelServer.answer("8305", "{\"ret\":0,\"data\":{\"base_info\":{\"name\":\"Ann Lee\",\"utype\":1,\"company_name\":\"Acme Ltd\"}}}");

        Activity page = Screens.open(host -> PersonDetailActivity.start(host, "cp2"));
        Screens.waitFor(() -> Screens.shows(page, "Ann Lee"));

        // sent() and requests() are read as parallel lists: the index of the first 8305 call in
        // sent() picks its request, whose cp_id must be the one the page was started with.
        assertEquals("cp2", ShadowChannelServer.requests().get(ShadowChannelServer.sent().indexOf("8305")).optString("cp_id"));
        // before any scroll the toolbar is transparent and its glyphs white: the follow button shows its placeholder
        TextView follow = page.findViewById(R.id.person_follow);
        // A width above zero and a start drawable show that the button is laid out with its icon,
        // not merely present in the layout.
        assertTrue(follow.isShown() && follow.getWidth() > 0 && follow.getCompoundDrawablesRelative()[0] != null);
    }

    @Test
    public void theCardsFollowButtonStartsTheFollow() {
        ShadowChannelServer.answer("8305", "{\"ret\":0,\"data\":{\"base_info\":{\"name\":\"Ann Lee\",\"utype\":1},\"relation\":{\"follow_status\":\"0\"}}}");
        Activity page = Screens.open(host -> PersonDetailActivity.start(host, "cp2"));
        Screens.waitFor(() -> Screens.shows(page, "Ann Lee"));

        page.findViewById(R.id.follow_panel).performClick();
        // a follow first asks for the follow tags to pick from
        assertEquals("cp2", Screens.waitForRequest(server, "/follow_tag_manage").queryParam("following_id"));
    }

    @Test
    public void theCardsMessageButtonOpensTheChatWithThePerson() {
        // this account may send private messages, and the chat server lets it write to the person
        AppPreferences.saveUserPermission(GsonUtil.getGson().fromJson("{\"permission_table\":{\"primsg\":1}}", UserPermissionData.class));
        ShadowChannelServer.answer("precheck_send", "{\"ret\":0}");
        ShadowChannelServer.answer("8305", "{\"ret\":0,\"data\":{\"base_info\":{\"name\":\"Ann Lee\",\"utype\":0},\"relation\":{\"follow_status\":\"0\"}}}");
        Activity page = Screens.open(host -> PersonDetailActivity.start(host, "cp2"));
        Screens.waitFor(() -> Screens.shows(page, "Ann Lee"));
        // what the page started before the tap is not the chat
        shadowOf(page).clearNextStartedActivities();

        page.findViewById(R.id.send_sms_panel).performClick();
        // Waits until an intent appears; peek leaves it in place, so the next line can still take
        // it.
        Screens.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(SingleChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is opened for the same cp id as the page.
        assertEquals("cp2", chat.getStringExtra(ChatDetailActivity.EXTRA_CP_ID));
    }

    @Test
    public void tagsBoundAgainReadOnlyDropTheEditViews() {
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        com.pelrofen.zdao.persondetails.viewholder.PersonTagViewHolder holder = new com.pelrofen.zdao.persondetails.viewholder.PersonTagViewHolder(
                host.getLayoutInflater().inflate(R.layout.item_person_tag, null), host);
        // A tag set with one supply entry.
        PersonDataPartOne.TagInfo tags = GsonUtil.getGson().fromJson("{\"supply\":[\"steel\"]}", PersonDataPartOne.TagInfo.class);

        // Binding in edit mode first and then read-only checks that the second bind undoes what
        // the first one showed.
        holder.bind(true, tags);
        holder.bind(false, tags);
        assertEquals(android.view.View.GONE, holder.itemView.findViewById(R.id.zdao_tag_desc).getVisibility());
        // One child after both binds matches the single supply tag, so the second bind did not add
        // a duplicate view.
        assertEquals(1, ((android.view.ViewGroup) holder.itemView.findViewById(R.id.provide_flow_layout_edit)).getChildCount());
    }

    @Test
    public void aNoteUpdateReachesOnlyTheHolderOfItsPerson() {
        // visible() puts the host's window on screen before the holders' views are added to it.
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        android.widget.LinearLayout rows = new android.widget.LinearLayout(host);
        host.setContentView(rows);
        NoteViewHolder other = new NoteViewHolder(host.getLayoutInflater().inflate(R.layout.item_single_note, rows, false), "person_detail");
        NoteViewHolder updated = new NoteViewHolder(host.getLayoutInflater().inflate(R.layout.item_single_note, rows, false), "person_detail");
        // other starts with a note for cp2, and updated starts empty for cp3.
        other.bindNote("2024-01-01", "met at the fair", 1, "cp2");
        updated.bindNote(null, null, 1, "cp3");
        rows.addView(other.itemView);
        rows.addView(updated.itemView);

        // Posted on the default bus; the event's id cp3 matches only the second holder.
        EventBus.getDefault().post(new NoteUpdateEvent("cp3", 1, "2024-02-02", "call back", 1));
        // The holder bound to cp2 keeps its own note.
        assertEquals("met at the fair", ((TextView) other.itemView.findViewById(R.id.tv_note_content)).getText().toString());
        assertEquals("call back", ((TextView) updated.itemView.findViewById(R.id.tv_note_content)).getText().toString());
        // Once the update arrives, the note container shows and the empty placeholder hides.
        assertEquals(android.view.View.VISIBLE, updated.itemView.findViewById(R.id.container_single_note).getVisibility());
        assertEquals(android.view.View.GONE, updated.itemView.findViewById(R.id.container_empty_note).getVisibility());
        // The rows are taken out of the host's hierarchy at the end.
        rows.removeAllViews();
    }

    @Test
    public void thePersonsLinkIsSharedThroughTheShareChooser() {
        ShadowChannelServer.answer("8305", "{\"ret\":0,\"data\":{\"base_info\":{\"name\":\"Ann Lee\",\"utype\":1,\"company_name\":\"Acme Ltd\"}}}");
        Activity page = Screens.open(host -> PersonDetailActivity.start(host, "cp2"));
        Screens.waitFor(() -> Screens.shows(page, "Ann Lee"));

        page.findViewById(R.id.person_share).performClick();
        // no app to share to is installed here, which the chooser tells
        Screens.waitFor(() -> page.getString(R.string.isshare_util_a_msg_no_third_share_app).equals(ShadowToast.getTextOfLatestToast()));
        // The share button is enabled again after the chooser finds no target, so it can be tapped
        // once more.
        assertTrue(page.findViewById(R.id.person_share).isEnabled());
    }

    @Test
    public void mutualFeaturesListTheCompaniesBothShare() {
        server.answerData("/search/CCAppService/relation/getCompanyCommon", JsonParser.parseString(
                "{\"items\":[{\"id\":\"c7\",\"name\":\"Acme Ltd\"}]}"));

        Activity screen = Screens.open(host -> MutualFeatureActivity.start(host, "mutual_customer", "cpa", "cpb"));
        Screens.waitFor(() -> Screens.shows(screen, "Acme Ltd"));

        // cid_a and cid_b keep the order of the two ids passed to start.
        ApiStubServer.Request request = Screens.waitForRequest(server, "/getCompanyCommon");
        assertEquals("cpa", request.queryParam("cid_a"));
        assertEquals("cpb", request.queryParam("cid_b"));
    }

    @Test
    public void mutualFeaturesWithoutBothPeopleOpenNothing() {
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // With the second person's id null, start returns without starting any activity.
        MutualFeatureActivity.start(host, "mutual_customer", "cpa", null);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void groupDisplayListsThePersonsPublicGroups() {
        server.answerData("/yemai/zdim/c_view_user_pub_group", JsonParser.parseString(
                "{\"group_list\":[{\"group_id\":\"g1\",\"group_name\":\"Buyers Club\",\"group_count\":3,\"update_time\":5}]}"));

        Activity screen = Screens.open(host -> GroupDisplayListActivity.start(host, "cp2", false));
        Screens.waitFor(() -> Screens.shows(screen, "Buyers Club"));

        // This path carries its parameters as JSON in the request body, not in the query.
        assertTrue(Screens.waitForRequest(server, "/c_view_user_pub_group").body.contains("\"view_cp_id\":\"cp2\""));
    }

    @Test
    public void editingAnOperationAccountSendsTheUpdate() {
        PersonDataPartTwo.OperationAccount.Item item = GsonUtil.getGson().fromJson(
                "{\"id\":\"op1\",\"name\":\"Acme News\",\"category\":\"weibo\",\"industry_id\":\"i3\",\"description\":\"Daily\"}",
                PersonDataPartTwo.OperationAccount.Item.class);

        Activity screen = Screens.open(host -> EditOperationAccountActivity.start(host, item));
        // The given name shows at once, with no loading step.
        assertTrue(Screens.shows(screen, "Acme News"));
        screen.findViewById(R.id.btn_complete).performClick();

        ApiStubServer.Request request = Screens.waitForRequest(server, "/operation_account");
        // The body is passed as the failure message so a mismatch prints what was sent.
        assertTrue(request.body, request.body.contains("Acme News"));
        assertTrue(request.body, request.body.contains("i3"));
    }

    @Test
    public void anOperationAccountWithoutANameIsNotSent() {
        // A null item opens an empty form, so there is no name to send.
        Activity screen = Screens.open(host -> EditOperationAccountActivity.start(host, null));
        screen.findViewById(R.id.btn_complete).performClick();
        // Drains pending work so any request the tap caused would already be recorded before the
        // loop checks.
        Screens.idle();

        for (ApiStubServer.Request request : server.requests()) {
            assertTrue(request.path, !request.path.endsWith("/operation_account"));
        }
    }

    @Test
    public void settingsLoadTheRelationAndSendTheOnlineAlertChoice() {
        Activity settings = Screens.open(host -> PersonSettingActivity.start(host, "cp2", 1, "1", null));
        assertEquals("cp2", Screens.waitForRequest(server, "/get_relation").queryParam("cp_id"));
        // The count after the relation load marks where the toggle's requests begin.
        int before = server.requests().size();

        ((android.widget.CompoundButton) settings.findViewById(R.id.btn_add_online_notify)).toggle();
        Screens.waitFor(() -> server.requests().size() > before);
        // The first request after that mark is taken to be the toggle's.
        ApiStubServer.Request sent = server.requests().get(before);
        // The person's id may travel in the query or the body, so both are joined for one check.
        assertTrue(sent.query + sent.body, (sent.query + sent.body).contains("cp2"));
    }

    /** The settings of friend Ann Lee (cp2), with the delete row tapped: the dialog that asks to delete her. */
    private static AlertDialog tapDeleteInAFriendsSettings() {
        // Stored in the user info cache before the screen opens, so the settings can find the
        // friend's name and account.
        UserInfo2 friend = new UserInfo2();
        friend.setCpId("cp2");
        friend.setAccid("acc2");
        friend.setName("Ann Lee");
        BaseUserInfoManager.getInstance().saveUserInfo(friend);
        Activity settings = Screens.open(host -> PersonSettingActivity.start(host, "cp2", 1, "1", null));

        // The delete row must be visible for a friend before it is tapped.
        assertTrue(settings.findViewById(R.id.tvDelete).isShown());
        settings.findViewById(R.id.tvDelete).performClick();
        // The latest dialog is the one the tap opened.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theDeleteRowOfAFriendsSettingsAsksToDeleteTheFriend() {
        AlertDialog dialog = tapDeleteInAFriendsSettings();
        assertTrue(dialog.isShowing());
        assertTrue(Screens.shows(dialog.getWindow().getDecorView(), "Ann Lee"));
    }

    @Test
    public void confirmingAFriendsDeletionDeletesTheFriendOnTheServer() {
        // A null data object is the answer this delete gets.
        server.answerData("/user/friends/del_friend", JsonNull.INSTANCE);
        // The positive button confirms the deletion.
        tapDeleteInAFriendsSettings().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("cp2", Screens.waitForRequest(server, "/friends/del_friend").queryParam("friend_cpid"));
    }

    @Test
    public void aContactsPhonePageInvitesOnce() {
        Activity page = Screens.open(host -> ContactPhonePersonDetailActivity.start(host, "Ann Lee", "13800000000", "i1", 0, false));
        assertTrue(Screens.shows(page, "Ann Lee"));
        android.widget.TextView invite = page.findViewById(R.id.btn_invite);
        invite.performClick();

        // After a single tap the button shows the invited text and is disabled, so the same
        // contact cannot be invited twice.
        assertEquals(page.getString(R.string.contact_invited), invite.getText().toString());
        assertTrue(!invite.isEnabled());
    }

    @Test
    public void basicInfoIsTitledWithThePersonsName() {
        // The extra named extra_cp_id carries a JSON person object, and the page takes its title
        // from the name inside it.
        Activity page = Screens.open(host -> host.startActivity(new android.content.Intent(host, PersonBasicInfoDetailActivity.class)
                .putExtra("extra_cp_id", "{\"base_info\":{\"name\":\"Ann Lee\",\"cp_id\":\"cp2\"}}")));
        assertTrue(Screens.shows(page, "Ann Lee"));
    }

    @Test
    public void aChosenCategoryIsReturned() {
        Activity select = Screens.open(host -> host.startActivity(new android.content.Intent(host, SelectCategoryActivity.class)));
        // Picks the weibo row, then confirms the choice.
        select.findViewById(R.id.ll_weibo).performClick();
        select.findViewById(R.id.tv_to_action).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The chosen category's label comes back under RESULT_DATA.
        assertEquals("新浪微博", shadowOf(select).getResultIntent().getStringExtra("RESULT_DATA"));
    }

    @Test
    public void aSimilarCompanyRowShowsItsName() {
        // The empty braces make an anonymous subclass; the one row is a default CompanyInfo with
        // no fields set.
        androidx.recyclerview.widget.RecyclerView list = Screens.list(new SimilarCompanyAdapter() { },
                java.util.Collections.singletonList(new CompanyInfo()));

        // The row is expected to show this fixed text for a company with no fields set.
        assertTrue(Screens.shows(list, "名字"));
    }
}
