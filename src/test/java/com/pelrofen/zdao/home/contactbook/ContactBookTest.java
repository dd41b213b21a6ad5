/*
 * Exercises the contact book end to end under Robolectric. Each test starts from signedIn and
 * registers JSON answers on the stub server per path before the screen that asks is opened. It
 * opens screens from the intent their caller produced and then drives clicks, waiting on views,
 * requests or the next started screen. Services the program starts are only recorded, so the sync
 * tests build them by hand from the recorded intent and run their start command. One test goes
 * straight to the contact DAOs and the database session.
 */
package com.pelrofen.zdao.home.contactbook;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.entity.AccountInfoEntity;
import com.pelrofen.zdao.account.activity.CompleteProfileActivity;
import com.pelrofen.zdao.account.activity.EditProfileActivity;
import com.pelrofen.zdao.account.activity.OptionSelectActivity;
import com.pelrofen.zdao.activity.HomeActivity;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.app.database.DatabaseManager;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.db.entity.Contact;
import com.pelrofen.zdao.db.entity.ContactExtraData;
import com.pelrofen.zdao.home.contactbook.cache.ConnectionDao;
import com.pelrofen.zdao.home.contactbook.cache.ContactDbManager;
import com.pelrofen.zdao.home.contactbook.cache.ContactBookManager;
import com.pelrofen.zdao.home.contactbook.exhibition.ShowGroupActivity;
import com.pelrofen.zdao.jsbridge.RelatedPeopleData;
import com.pelrofen.zdao.stub.ApiStubServer;
import com.pelrofen.zdao.view.dialog.CommonListDialog;
import com.pelrofen.zdao.view.dialog.InviteContactDialog;
import com.pelrofen.zdao.view.dialog.TagEditDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.pelrofen.zdao.home.HomeScreens.host;
import static com.pelrofen.zdao.home.HomeScreens.json;
import static com.pelrofen.zdao.home.HomeScreens.nextScreen;
import static com.pelrofen.zdao.home.HomeScreens.open;
import static com.pelrofen.zdao.home.HomeScreens.request;
import static com.pelrofen.zdao.home.HomeScreens.rowTexts;
import static com.pelrofen.zdao.home.HomeScreens.signedIn;
import static com.pelrofen.zdao.home.HomeScreens.text;
import static com.pelrofen.zdao.home.HomeScreens.waitForRow;
import static com.pelrofen.zdao.home.HomeScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contact book: the contacts tab of the home screen, its schoolmates, the sync service, groups, exports, invitations, and the tags with their members. */
@RunWith(RobolectricTestRunner.class)
public class ContactBookTest {

    /**
     * A fresh server comes from signedIn in each test, with the session and the static contact
     * stores already reset.
     */
    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = signedIn();
    }

    /**
     * Follows a real caller: position 1 goes to startAtPosition, and the HomeActivity is built
     * from the intent that call recorded.
     */
    private static HomeActivity openContactsTab() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HomeActivity.startAtPosition(caller, 1);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // Idled so the tab's first loads have been started before the test waits on them.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void theContactsTabShowsTheNewRequestAndOpensTheSchoolmates() {
        // The count of 1 in this answer is what tv_request_num is checked to show.
        server.answerData("/user/friends/new_friends", json("{\"count\":1,\"list\":[{\"cp_id\":\"c1\",\"name\":\"Sun\","
                + "\"apply_text\":\"hello there\"}]}"));
        server.answerData("/yemai/radar/renmai_tab", json("{\"school_fellow_info\":{\"is_has_school\":1,\"count\":7}}"));
        HomeActivity home = openContactsTab();
        // The name is set only once the answer comes back from a background thread, so it is
        // awaited rather than read at once.
        waitUntil("the new request", () -> "Sun".equals(text(home, R.id.tv_request_name)));
        assertEquals("hello there", text(home, R.id.tv_request_hint));
        assertEquals("1", text(home, R.id.tv_request_num));

        // The click opens the schoolmates screen only after the tab has its school info, so the
        // request is awaited and the click is repeated each poll until a start appears.
        request(server, "/yemai/radar/renmai_tab");
        // Earlier starts recorded while the home screen opened are dropped, so peek sees only a
        // start caused by the click.
        shadowOf(home).clearNextStartedActivities();
        waitUntil("the school info", () -> {
            home.findViewById(R.id.constraint_schoolmates).performClick();
            return shadowOf(home).peekNextStartedActivity() != null;
        });
        SameSchoolRelationActivity school = open(home, SameSchoolRelationActivity.class);
        // The 7 from school_fellow_info is expected inside the toolbar title.
        assertEquals("我的校友(7)", text(school, R.id.tv_toolbar_center));
    }

    @Test
    public void aRecreatedColleaguesOrSchoolmatesScreenKeepsOneList() {
        FragmentActivity host = host();
        SameColleagueRelationActivity.Companion.start(host, 3);
        // getNextStartedActivity removes the intent it returns, so the second start below is the
        // next one read.
        assertOneListAfterRecreate(Robolectric.buildActivity(SameColleagueRelationActivity.class, shadowOf(host).getNextStartedActivity()));
        SameSchoolRelationActivity.Companion.start(host, 7);
        assertOneListAfterRecreate(Robolectric.buildActivity(SameSchoolRelationActivity.class, shadowOf(host).getNextStartedActivity()));
    }

    @Test
    public void aColleaguesScreenWithoutACompanyOpensTheProfileEditor() {
        FragmentActivity host = host();
        SameColleagueRelationActivity.Companion.start(host, 3);
        SameColleagueRelationActivity colleagues = open(host, SameColleagueRelationActivity.class);
        shadowOf(colleagues).clearNextStartedActivities();
        // Clicking go_to_complete must start the profile editor.
        colleagues.findViewById(R.id.go_to_complete).performClick();
        assertEquals(EditProfileActivity.class.getName(), nextScreen(colleagues));
    }

    private static void assertOneListAfterRecreate(ActivityController<? extends FragmentActivity> controller) {
        // setup and then recreate destroy and rebuild the screen, and get returns the new
        // instance. A screen that adds its fragment again on rebuild would hold two in
        // fragment_container, and the count below would be 2.
        FragmentActivity screen = controller.setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.fragment_container).count());
    }

    @Test
    public void aSyncedFriendWithACompanyShowsInTheContactsTab() {
        // The friend carries a company name, which is the text the list row is awaited for.
        server.answerData("/user/friends/friends_list", json("{\"last_time\":\"1700\",\"info\":{\"syn_finish\":1,"
                + "\"update\":[{\"cpid\":\"f1\",\"name\":\"Zhou\",\"position\":\"CTO\",\"company_name\":\"Acme\"}]}}"));
        HomeActivity home = openContactsTab();
        Intent sync;
        // Started services are taken off one at a time until the SyncFriendService one; any other
        // service the home screen started is skipped. If none is left, the null intent makes the
        // loop fail with a NullPointerException.
        do {
            sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!SyncFriendService.class.getName().equals(sync.getComponent().getClassName()));
        // create and then startCommand with flags 0 and start id 1 run the service as the system
        // would after a start.
        Robolectric.buildService(SyncFriendService.class, sync).create().startCommand(0, 1);

        waitForRow(home.findViewById(R.id.recycler_friend), R.id.tv_company, "Acme");
    }

    @Test
    public void theServiceSyncsThePhoneContactsIntoTheBook() {
        // The read-contacts permission is granted on the application so the service is allowed to
        // read the phone contacts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        AppPreferences.setContactsSyncEnabled(true);
        // Two answers are registered on the same sync path: the first carries the one contact, the
        // second a count of 0.
        server.answerData("/yemai/addressbook/sync", json("{\"count\":1,\"syn_finish\":1,\"last_time\":\"1700\","
                + "\"info\":{\"update\":[{\"name\":\"Wu\",\"phone\":\"13800000009\"}]}}"));
        server.answerData("/yemai/addressbook/sync", json("{\"count\":0}"));
        ContactBookManager.getInstance().startContactBookService(host());
        // The manager starts the service through the host, and Robolectric records that start on
        // the application's shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(ContactBookService.class, intent).create().startCommand(0, 1);

        // The single contact Wu from the first answer must end up in the manager's phone contacts.
        waitUntil("the synced contact", () -> ContactBookManager.getInstance().getPhoneContacts().size() == 1);
        assertEquals("Wu", ContactBookManager.getInstance().getPhoneContacts().get(0).getName());
        // Throws NoSuchElementException if no sync request was sent; otherwise the first one must
        // carry channel=phone.
        assertEquals("phone", server.requests().stream().filter(r -> r.path.equals("/yemai/addressbook/sync"))
                .findFirst().get().queryParam("channel"));
        // The last_time 1700 from the answer must be stored as the phone sync time.
        waitUntil("the sync time", () -> "1700".equals(ContactBookManager.getInstance().getPhoneSyncTime()));
    }

    @Test
    public void aContactsStoredExtraDataIsReadBackWithItsCipherPhoneAndCompanyTotal() {
        ContactExtraData extra = new ContactExtraData();
        extra.setPhone("13800000007");
        extra.setCompanyName("Acme");
        extra.setCipherPhone("cipher-7");
        extra.setCompanyTotal("3");
        extra.setData1("d1");
        extra.setData4("d4");
        ConnectionDao.getInstance().saveExtraData(extra);
        // read from the database, not from the rows the session still holds
        DatabaseManager.getDaoSession().clear();

        // The contact carries only the phone, so the company name, cipher phone and company total
        // can come only from the stored extra row with that phone.
        Contact contact = new Contact();
        contact.setPhone("13800000007");
        ContactDbManager.getInstance().fillExtraData(contact);
        assertEquals("Acme", contact.getCompanyName());
        assertEquals("cipher-7", contact.getCipherPhone());
        assertEquals("3", contact.getCompanyTotal());
        // Read back through the DAO's query with a null second argument, the extra data fields the
        // contact does not get must also have survived.
        ContactExtraData stored = ConnectionDao.getInstance().queryExtraData("13800000007", null).get(0);
        assertEquals("d1", stored.getData1());
        assertEquals("d4", stored.getData4());
    }

    @Test
    public void theHometownOpensItsListAndAMissingCompanyIsAskedFor() {
        // The hometown gives the city and count 5 for the title, while is_has_company 0 together
        // with modify_company_right 1 below sets up the colleagues click to ask for a company.
        server.answerData("/yemai/radar/renmai_tab", json("{\"countryman_info\":{\"is_has_hometown\":1,\"count\":5,"
                + "\"hometown_city\":\"Shenzhen\",\"hometown_city_areacode\":\"440300\",\"hometown_province_areacode\":\"GD\"},"
                + "\"colleague_user_info\":{\"is_has_company\":0}}"));
        server.answerData("/user/user_specific_info", json("{\"modify_company_right\":1}"));
        HomeActivity home = openContactsTab();
        request(server, "/yemai/radar/renmai_tab");
        // Starts recorded while the tab opened are dropped, and the click is repeated until the
        // hometown info has arrived and a start appears.
        shadowOf(home).clearNextStartedActivities();
        waitUntil("the hometown info", () -> {
            home.findViewById(R.id.constraint_countyman).performClick();
            return shadowOf(home).peekNextStartedActivity() != null;
        });
        HomeTownListActivity hometown = open(home, HomeTownListActivity.class);
        assertEquals("Shenzhen同乡(5)", text(hometown, R.id.tv_toolbar_center));

        // No clearing is needed here because open already took the hometown start off the shadow.
        home.findViewById(R.id.constraint_colleagues).performClick();
        assertEquals(OptionSelectActivity.class.getName(), nextScreen(home));
    }

    /**
     * Registers the group info, opens group g1 as a caller would, and waits for its title;
     * member_num 41 must appear in the people count.
     */
    private AddGroupActivity openGroup() {
        server.answerData("/yemai/exhibition_group/group_info", json("{\"title\":\"Fair buyers\",\"member_num\":41}"));
        FragmentActivity host = host();
        AddGroupActivity.Companion.start(host, "g1");
        AddGroupActivity group = open(host, AddGroupActivity.class);
        waitUntil("the group", () -> "Fair buyers".equals(text(group, R.id.group_name)));
        assertEquals("41人", text(group, R.id.people_count));
        return group;
    }

    @Test
    public void joiningAGroupOpensItsMembers() {
        // This account's profile has a cp_id, name and company; the test below keeps the account
        // from sign-in and expects the profile to be completed instead of a join request.
        AccountManager2.getInstance().saveAccountState(GsonUtil.getGson().fromJson("{\"uid\":\"u-test-1\",\"token\":\"t\","
                + "\"type\":1,\"profileInfo\":{\"cp_id\":\"cp-me\",\"name\":\"Test User\",\"company\":\"Acme\"}}",
                AccountInfoEntity.class));
        // Answered with a raw body and HTTP status 200, not through answerData.
        server.answer("/yemai/exhibition_group/join_group", 200, "{\"status\":1}");
        server.answerData("/yemai/exhibition_group/group_member_list", json("{\"total\":42,\"items\":[{\"cp_id\":\"m1\","
                + "\"name\":\"Lin\"}]}"));
        AddGroupActivity group = openGroup();
        group.findViewById(R.id.add_group).performClick();

        ShowGroupActivity members = open(group, ShowGroupActivity.class);
        // Having started the members screen, the group screen must be finishing.
        assertTrue(group.isFinishing());
        assertEquals("g1", request(server, "/yemai/exhibition_group/join_group").queryParam("group_id"));
        assertEquals("Fair buyers", text(members, R.id.headView));
        waitForRow(members.findViewById(R.id.recycler_view), R.id.tvName, "Lin");
        // The title takes the member list's total 42, not the group's member_num 41.
        assertEquals("群成员(42)", text(members, R.id.tv_toolbar_center));
    }

    @Test
    public void anIncompleteProfileIsCompletedBeforeJoining() {
        AddGroupActivity group = openGroup();
        group.findViewById(R.id.add_group).performClick();
        assertEquals(CompleteProfileActivity.class.getName(), nextScreen(group));
        // No request to any path ending in join_group may be sent while the profile is incomplete.
        assertTrue(server.requests().stream().noneMatch(r -> r.path.endsWith("join_group")));
    }

    @Test
    public void withNothingExportedThePhoneGroupsShowTheEmptyHistory() {
        FragmentActivity host = host();
        ShowExportPhoneGroupActivity.Companion.start(host);
        ShowExportPhoneGroupActivity groups = open(host, ShowExportPhoneGroupActivity.class);
        assertEquals(groups.getString(R.string.export_phone_group), text(groups, R.id.tv_toolbar_center));
        // The empty view is absent until the history has loaded, so the wait is on it being
        // present.
        waitUntil("the empty history", () -> groups.findViewById(R.id.tv_no_data) != null);
        assertEquals(groups.getString(R.string.no_export_history), text(groups, R.id.tv_no_data));
        // The gray line is hidden when there is no history.
        assertEquals(View.GONE, groups.findViewById(R.id.gray_line).getVisibility());
    }

    @Test
    public void anInvitationShowsThePersonAndClosesAfterTheMessage() {
        RelatedPeopleData person = new RelatedPeopleData("He", 0, null, "13800000005");
        FragmentActivity host = host();
        InviteContactActivity.Launcher.start(host, person);
        InviteContactActivity invite = open(host, InviteContactActivity.class);
        // The invitation screen shows its content as a dialog fragment, taken here as the first
        // fragment in its manager.
        InviteContactDialog dialog = (InviteContactDialog) invite.getSupportFragmentManager().getFragments().get(0);
        assertEquals("He", ((TextView) dialog.getView().findViewById(R.id.tv_name)).getText().toString());
        assertEquals("13800000005", ((TextView) dialog.getView().findViewById(R.id.tv_phone)).getText().toString());

        // Choosing the message option must close the invitation screen.
        dialog.getView().findViewById(R.id.layout_sms).performClick();
        assertTrue(invite.isFinishing());
    }

    @Test
    public void aTagOpensItsMembers() {
        // Tag Clients lists a tagged_count of 2, while the member list below answers a bare array
        // with one person.
        server.answerData("/user/tag/tagname_count_list", json("{\"tag_list\":[{\"tag_name\":\"Clients\",\"tagged_count\":2,"
                + "\"is_default_tag\":0}]}"));
        server.answerData("/yemai/super_addressbook/tag_data_list", json("[{\"name\":\"Zhou\",\"phone\":\"13800000003\"}]"));
        FragmentActivity host = host();
        TagsActivity.Companion.start(host);
        TagsActivity tags = open(host, TagsActivity.class);
        RecyclerView list = tags.findViewById(R.id.recyclerView);
        waitForRow(list, R.id.tvTag, "Clients");

        // rowTexts has just laid the list out, so the index of Clients in its result is also the
        // child index to click.
        list.getChildAt(rowTexts(list, R.id.tvTag).indexOf("Clients")).performClick();
        TagListDetailActivity detail = open(tags, TagListDetailActivity.class);
        assertEquals("Clients", text(detail, R.id.tv_toolbar_center));
        waitForRow(detail.findViewById(R.id.recycler_view), R.id.tv_name, "Zhou");
        // The count comes from the one member loaded, not from the tagged_count of 2.
        assertEquals("(1)", text(detail, R.id.tv_toolbar_count));
        assertEquals("Clients", request(server, "/yemai/super_addressbook/tag_data_list").queryParam("tag_name"));
    }

    @Test
    public void deletingATagAsksTheServerToDeleteIt() {
        server.answerData("/user/tag/delete_tag", json("{}"));
        FragmentActivity host = host();
        // Only the tag name Clients is checked later, in the delete request.
        TagListDetailActivity.Companion.start(host, "Clients", 2, 0);
        TagListDetailActivity detail = open(host, TagListDetailActivity.class);
        detail.findViewById(R.id.tv_toolbar_right).performClick();
        // Idled so the menu dialog fragment tagged tag_edit has been committed and can be found.
        shadowOf(Looper.getMainLooper()).idle();
        // The menu's second row is clicked, and the positive button of the latest AlertDialog
        // confirms the deletion.
        CommonListDialog menu = (CommonListDialog) detail.getSupportFragmentManager().findFragmentByTag("tag_edit");
        ((RecyclerView) menu.getView().findViewById(R.id.recyclerView)).getChildAt(1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The tag name must travel in the request body as the JSON field tag_name, not in the
        // query.
        assertTrue(request(server, "/user/tag/delete_tag").body.contains("\"tag_name\":\"Clients\""));
        // The screen closes only after the server has answered, so it is awaited.
        waitUntil("the screen to close", detail::isFinishing);
    }

    @Test
    public void aTagThatExistsKeepsTheDialogWithTheTip() {
        // An error with code 120 and message exists is registered for the create call, and the
        // screen is expected to show its tag-exists tip.
        server.answerError("/user/tag/follow_tag_manage", 120, "exists");
        FragmentActivity host = host();
        TagsActivity.Companion.start(host);
        TagsActivity tags = open(host, TagsActivity.class);
        tags.findViewById(R.id.createTag).performClick();
        // The tag editor is a plain Dialog, not a fragment, so it is found through ShadowDialog.
        TagEditDialog dialog = (TagEditDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_tag)).setText("Clients");
        dialog.findViewById(R.id.tv_ok).performClick();

        TextView tip = dialog.findViewById(R.id.tv_tip);
        // The tip must become visible with the tag-exists string, and the dialog must stay open.
        waitUntil("the tip", () -> tip.getVisibility() == View.VISIBLE
                && tags.getString(R.string.company_create_tag_exist).contentEquals(tip.getText()));
        assertTrue(dialog.isShowing());
        // The create call must send op_type add_person_tag.
        assertEquals("add_person_tag", request(server, "/user/tag/follow_tag_manage").queryParam("op_type"));
    }
}
