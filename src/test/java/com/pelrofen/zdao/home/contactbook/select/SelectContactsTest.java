/*
 * Robolectric tests for the contact-selection screens, each run against a signed-in stub server
 * from HomeScreens.signedIn. Most tests call a screen's start helper on a host activity and then
 * take up the started activity with HomeScreens.open; others build the screen directly with
 * Robolectric. Several go through the ContactSelectManager singleton, which holds the selected
 * people and a list of listener screens that must be left when a screen closes. The results are
 * read from shown text, recorded requests, toasts, activity result codes and event-driven flags.
 */
package com.pelrofen.zdao.home.contactbook.select;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.category.CategoryYears;
import com.pelrofen.zdao.db.entity.Contact;
import com.pelrofen.zdao.eventbus.IndexedCategoryEvent;
import com.pelrofen.zdao.eventbus.RadarResultEvent;
import com.pelrofen.zdao.home.contactbook.ContactBookFragment2;
import com.pelrofen.zdao.home.contactbook.cache.ContactDbManager;
import com.pelrofen.zdao.home.supercontact.activity.MyFollowingActivity;
import com.pelrofen.zdao.home.supercontact.activity.SelectFriendActivity;
import com.pelrofen.zdao.home.supercontact.activity.SelectSuperContactFriendActivity;
import com.pelrofen.zdao.home.supercontact.entity.ContactPeopleEntity;
import com.pelrofen.zdao.search.entity.SearchParam;
import com.pelrofen.zdao.stub.ApiStubServer;
import com.pelrofen.zdao.supercontact.select.ContactSelectManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import static com.pelrofen.zdao.home.HomeScreens.host;
import static com.pelrofen.zdao.home.HomeScreens.json;
import static com.pelrofen.zdao.home.HomeScreens.nextStarted;
import static com.pelrofen.zdao.home.HomeScreens.open;
import static com.pelrofen.zdao.home.HomeScreens.request;
import static com.pelrofen.zdao.home.HomeScreens.rowTexts;
import static com.pelrofen.zdao.home.HomeScreens.signedIn;
import static com.pelrofen.zdao.home.HomeScreens.text;
import static com.pelrofen.zdao.home.HomeScreens.waitForRow;
import static com.pelrofen.zdao.home.HomeScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Selecting contacts: the acquaintances among the phone contacts, the people and card pickers, and the recommended people. */
@RunWith(RobolectricTestRunner.class)
public class SelectContactsTest {

    /**
     * A new stub server for each test, already signed in by setUp.
     */
    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = signedIn();
    }

    /**
     * The name also serves as the contact's search text.
     */
    private static Contact contact(String name, String phone) {
        Contact contact = new Contact();
        contact.setName(name);
        contact.setPhone(phone);
        contact.setSearch(name);
        return contact;
    }

    @Test
    public void chosenAcquaintancesComeFirstAndAreSaved() {
        // Two phone contacts are saved locally, and the server marks only the second number as an
        // acquaintance.
        ContactDbManager.getInstance().saveContacts(Arrays.asList(contact("Wu", "13800000001"), contact("Xu", "13800000002")));
        server.answerData("/yemai/c_care_acquaintance_manage", json("{\"acquaintance_phone_list\":[\"13800000002\"]}"));
        FragmentActivity host = host();
        SelectContactActivity.Companion.start(host);
        SelectContactActivity select = open(host, SelectContactActivity.class);
        RecyclerView list = select.findViewById(R.id.recyclerView);
        waitForRow(list, R.id.tv_name, "Wu");
        // The acquaintance is listed first although it was saved second, and the ok button counts
        // it as already chosen.
        assertEquals(Arrays.asList("Xu", "Wu"), rowTexts(list, R.id.tv_name));
        assertEquals("确定(1)", text(select, R.id.okTextView));

        // The child at index 1 is the contact that is not yet chosen; a click on it raises the
        // count to two.
        list.getChildAt(1).performClick();
        assertEquals("确定(2)", text(select, R.id.okTextView));
        select.findViewById(R.id.okTextView).performClick();
        // The save is the first POST the server records, so the wait polls until one appears.
        waitUntil("the save", () -> server.requests().stream().anyMatch(r -> "POST".equals(r.method)));
        ApiStubServer.Request saved = server.requests().stream().filter(r -> "POST".equals(r.method)).findFirst().get();
        assertEquals("set", saved.queryParam("op_type"));
        // The body must hold both numbers, the pre-chosen one and the newly chosen one, under
        // op_type "set".
        assertTrue(saved.body, saved.body.contains("13800000001") && saved.body.contains("13800000002"));
        waitUntil("the screen to close", select::isFinishing);
        // The success toast is checked only after the screen has finished.
        assertEquals(select.getString(R.string.success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePeoplePickerOpensTheFollowedPeopleAndReturnsTheChoice() {
        Activity host = host();
        // startAddMember sets up the picker for adding group members: its own title and label, and
        // the WeChat row hidden.
        SelectFriendActivity.startAddMember(host);
        SelectFriendActivity picker = open(host, SelectFriendActivity.class);
        assertEquals("添加群成员", text(picker, R.id.tv_toolbar_center));
        assertEquals("添加我关注的人", text(picker, R.id.tv_label_attention));
        assertEquals(View.GONE, picker.findViewById(R.id.rl_select_wechat).getVisibility());

        picker.findViewById(R.id.rl_select_follower).performClick();
        // Tapping the followed-people row starts MyFollowingActivity, taken here from the picker's
        // started intents.
        MyFollowingActivity following = open(picker, MyFollowingActivity.class);
        assertEquals(View.VISIBLE, following.findViewById(R.id.tv_toolbar_right).getVisibility());

        picker.findViewById(R.id.tv_done).performClick();
        // Done must finish the picker with RESULT_OK.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    }

    @Test
    public void theFollowedPeopleScreenLeavesTheSelectionWhenClosed() {
        Activity host = host();
        SelectFriendActivity.startAddMember(host);
        SelectFriendActivity picker = open(host, SelectFriendActivity.class);
        picker.findViewById(R.id.rl_select_follower).performClick();
        // Built through a controller from the picker's started intent so that its lifecycle can be
        // driven through to destroy.
        ActivityController<MyFollowingActivity> following =
                Robolectric.buildActivity(MyFollowingActivity.class, nextStarted(picker)).setup();
        following.get().findViewById(R.id.tv_toolbar_right).performClick();
        assertTrue(following.get().isFinishing());
        following.pause().stop().destroy();

        // Reads the singleton's private listeners field by reflection; the destroyed screen must
        // no longer be in it.
        List<?> listeners = ReflectionHelpers.getField(ContactSelectManager.getInstance(), "listeners");
        assertFalse(listeners.contains(following.get()));
    }

    @Test
    public void thePeoplePickerStaysOpenWhenTheLastChosenPersonIsRemoved() {
        Activity host = host();
        SelectFriendActivity.startAddMember(host);
        SelectFriendActivity picker = open(host, SelectFriendActivity.class);
        // A person is added and then removed, and each change is announced with a null sender and
        // the current selection.
        ContactPeopleEntity person = new ContactPeopleEntity();
        person.setCpId("cp-1");
        person.setName("Lin");
        ContactSelectManager selection = ContactSelectManager.getInstance();
        selection.addPerson(person);
        selection.notifyListChanged(null, selection.getSelectedPeople());
        selection.removePerson(person);
        selection.notifyListChanged(null, selection.getSelectedPeople());
        // After the last person is removed, the picker's selected list must be empty rather than
        // the screen closing.
        assertEquals(0, ((RecyclerView) picker.findViewById(R.id.rv_select)).getAdapter().getItemCount());
    }

    @Test
    public void recommendedPeopleAreListed() {
        // One recommended person, so the list must show a row and hide the empty view.
        server.answerData("/yemai/homepage/recmd_person", json("{\"list\":[{\"cp_id\":\"r1\",\"name\":\"Feng\"}]}"));
        Activity recommend = Robolectric.buildActivity(RecommendRenMaiActivity.class,
                new Intent(host(), RecommendRenMaiActivity.class)).setup().get();
        assertEquals(recommend.getString(R.string.recommend_person), text(recommend, R.id.tv_toolbar_center));
        RecyclerView list = recommend.findViewById(R.id.recycler_view);
        // The adapter may still be null before the first answer is bound, so the check guards
        // against that.
        waitUntil("the recommended person", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, recommend.findViewById(R.id.view_empty).getVisibility());
        request(server, "/yemai/homepage/recmd_person");
    }

    @Test
    public void aRadarComputeAfterTheFirstResultMarksItsRow() {
        FragmentActivity recommend = Robolectric.buildActivity(RecommendRenMaiActivity.class,
                new Intent(host(), RecommendRenMaiActivity.class)).setup().get();
        // The contact book fragment is hosted in fragment_container of the recommend screen.
        ContactBookFragment2 book = (ContactBookFragment2) recommend.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        String[] contacts = {Manifest.permission.READ_CONTACTS};
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        // A granted READ_CONTACTS result with CategoryYears.YEAR_2020 as the request code,
        // followed by the first radar result.
        book.onRequestPermissionsResult(CategoryYears.YEAR_2020, contacts, granted);
        EventBus.getDefault().post(new RadarResultEvent());

        // A row is registered through IndexedCategoryEvent; a second grant after the first result
        // must set the row's has-more flag.
        SearchParam row = new SearchParam(0);
        EventBus.getDefault().post(new IndexedCategoryEvent(-1, null, row));
        book.onRequestPermissionsResult(CategoryYears.YEAR_2020, contacts, granted);
        assertTrue(row.isHasMore());
    }

    @Test
    public void theCardPickerOffersTheSevenCircles() {
        // The picker is opened with request code 121 in KEY_REQUEST_CODE.
        Intent intent = new Intent(host(), SelectSuperContactFriendActivity.class).putExtra("KEY_REQUEST_CODE", 121);
        SelectSuperContactFriendActivity picker = Robolectric.buildActivity(SelectSuperContactFriendActivity.class, intent).setup().get();
        assertEquals(picker.getString(R.string.send_card), text(picker, R.id.tv_toolbar_center));
        // Seven circle tabs are expected, and the right toolbar action is hidden.
        assertEquals(7, ((TabLayout) picker.findViewById(R.id.tab_layout)).getTabCount());
        assertEquals(View.GONE, picker.findViewById(R.id.tv_toolbar_right).getVisibility());
    }
}
