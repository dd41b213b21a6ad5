/*
 * Covers the screens reached from the home page, each tested against answers programmed on
 * ApiStubServer. These are the focus area and its tag editor, and the monitored companies with
 * their paging, company picker and members. Also covered are the tool page, a card collection, two
 * guide screens, the business pages and the company news. Screens are started either through their
 * own start helpers and then fetched with open, or built directly by openPlain. Answers are always
 * programmed before the screen that asks for them opens. Each test then reads views, waits for
 * rows, checks recorded requests or reads the next started Intent.
 */
package com.pelrofen.zdao.home.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.activity.EditProfileActivity;
import com.pelrofen.zdao.account.activity.OptionSelectActivity;
import com.pelrofen.zdao.account.entity.AccountInfoEntity;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.home.label.UserTagChooseActivity;
import com.pelrofen.zdao.search.SearchActivity;
import com.pelrofen.zdao.stub.ApiStubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.pelrofen.zdao.home.HomeScreens.host;
import static com.pelrofen.zdao.home.HomeScreens.json;
import static com.pelrofen.zdao.home.HomeScreens.nextScreen;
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

/** The home main screens: focus area, monitored companies and their members, the middle navigation page, card collections, the guides, all business. */
@RunWith(RobolectricTestRunner.class)
public class HomeMainScreensTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = signedIn();
    }

    /**
     * Builds and sets up the activity from a plain Intent based on host(), with no extras.
     */
    private static <T extends Activity> T openPlain(Class<T> cls) {
        return Robolectric.buildActivity(cls, new Intent(host(), cls)).setup().get();
    }

    @Test
    public void withoutAFocusAreaTheTagsAreChosenThenTheEmptyListShows() {
        // Empty field list and empty company list: with no focus area set, the tag editor is shown
        // before the focus screen.
        server.answerData("/yemai/care_field_manage", json("{\"field\":[]}"));
        server.answerData("/yemai/homepage/care_field_company", json("{\"list\":[]}"));
        FragmentActivity host = host();
        FocusAreaActivity.startForResult(host, 0, 7);
        EditFocusAreaTagActivity edit = open(host, EditFocusAreaTagActivity.class);
        // Saving in the editor sends the only POST, to care_field_manage with type company, and
        // then opens FocusAreaActivity from the editor.
        edit.findViewById(R.id.tv_toolbar_right).performClick();

        waitUntil("the save", () -> server.requests().stream().anyMatch(r -> "POST".equals(r.method)));
        ApiStubServer.Request saved = server.requests().stream().filter(r -> "POST".equals(r.method)).findFirst().get();
        assertEquals("/yemai/care_field_manage", saved.path);
        assertEquals("company", saved.queryParam("type"));
        FocusAreaActivity focus = open(edit, FocusAreaActivity.class);
        assertEquals(focus.getString(R.string.focus_area_company_title), text(focus, R.id.tv_toolbar_center));
        // The empty block becomes visible once the empty company list has been answered.
        waitUntil("the empty list", () -> focus.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(focus.getString(R.string.focus_area_empty_company), text(focus, R.id.tv_empty_title));
    }

    @Test
    public void theFocusAreaListsItsCompanies() {
        server.answerData("/yemai/care_field_manage", json("{\"field\":[\"Solar\"]}"));
        // With one field present, the focus screen opens directly and lists the one company
        // returned.
        server.answerData("/yemai/homepage/care_field_company", json("{\"list\":[{\"id\":\"co1\",\"name\":\"Acme\",\"join_time\":1700}]}"));
        FragmentActivity host = host();
        FocusAreaActivity.startForResult(host, 0, 7);
        FocusAreaActivity focus = open(host, FocusAreaActivity.class);
        waitForRow(focus.findViewById(R.id.recycler_view), R.id.item_name, "Acme");
    }

    @Test
    public void aMonitoredCompanyOpensItsNewMembers() {
        // follow reports one followed company id, and monitor_company_statistics gives its name
        // and a new_member count of 3.
        server.answerData("/search/CCAppService/enterprise/follow", json("{\"total\":1,\"list\":[{\"id\":\"co1\"}]}"));
        server.answerData("/yemai/homepage/monitor_company_statistics", json("{\"list\":[{\"id\":\"co1\",\"name\":\"Acme\","
                + "\"new_member\":\"3\"}]}"));
        MonitorCompanyActivity monitor = openPlain(MonitorCompanyActivity.class);
        waitForRow(monitor.findViewById(R.id.recycler_view), R.id.tv_company_name, "Acme");
        // The empty block stays hidden once a company row is present.
        assertEquals(View.GONE, monitor.findViewById(R.id.ll_empty).getVisibility());

        androidx.recyclerview.widget.RecyclerView list = monitor.findViewById(R.id.recycler_view);
        // The click goes to the new-member label inside the row, not the row itself. It opens
        // CompanyMemberActivity and sends company_id co1.
        list.getChildAt(rowTexts(list, R.id.tv_company_name).indexOf("Acme")).findViewById(R.id.tv_new_member_label).performClick();
        open(monitor, CompanyMemberActivity.class);
        assertEquals("co1", request(server, "/yemai/homepage/monitor_company_member").queryParam("company_id"));

        // The right toolbar action opens the full monitored-company list.
        monitor.findViewById(R.id.tv_toolbar_right).performClick();
        open(monitor, MonitorCompanyListActivity.class);
    }

    @Test
    public void theNextMonitoredPageStartsAfterTheCompaniesShown() {
        server.answerData("/search/CCAppService/enterprise/follow", json("{\"total\":1,\"list\":[{\"id\":\"co1\"}]}"));
        server.answerData("/yemai/homepage/monitor_company_statistics", json("{\"list\":[{\"id\":\"co1\",\"name\":\"Acme\"}]}"));
        MonitorCompanyActivity monitor = openPlain(MonitorCompanyActivity.class);
        waitForRow(monitor.findViewById(R.id.recycler_view), R.id.tv_company_name, "Acme");
        // Cleared and refilled on every poll, so it ends holding all statistics requests in the
        // order sent.
        List<ApiStubServer.Request> pages = new ArrayList<>();
        waitUntil("the next page", () -> {
            pages.clear();
            server.requests().stream().filter(r -> r.path.equals("/yemai/homepage/monitor_company_statistics")).forEach(pages::add);
            return pages.size() >= 2;
        });
        // The second statistics request asks from offset 1, the number of companies already shown
        // after a first page of one.
        assertEquals("1", pages.get(1).queryParam("offset"));
    }

    @Test
    public void cancellingTheCompanyPickerKeepsTheMonitoredList() {
        // Replaces the signed-in account with one whose profile names a company and whose bind
        // flags are both 0. TestSession supplies the token and cp id, and the account is stored
        // before the monitor screen opens.
        AccountManager2.getInstance().saveAccountState(GsonUtil.getGson().fromJson("{\"uid\":\"u-test-1\",\"token\":\""
                + TestSession.TOKEN + "\",\"type\":1,\"profileInfo\":{\"cp_id\":\"" + TestSession.CP_ID
                + "\",\"name\":\"Test User\",\"company\":\"Acme\"},\"accountInfo\":{\"need_bind_mobile\":0,\"need_bind_weixin\":0}}",
                AccountInfoEntity.class));
        server.answerData("/search/CCAppService/enterprise/follow", json("{\"total\":1,\"list\":[{\"id\":\"co1\"}]}"));
        server.answerData("/yemai/homepage/monitor_company_statistics", json("{\"list\":[{\"id\":\"co1\",\"name\":\"Acme\"}]}"));
        MonitorCompanyActivity monitor = openPlain(MonitorCompanyActivity.class);
        waitForRow(monitor.findViewById(R.id.recycler_view), R.id.tv_company_name, "Acme");
        monitor.findViewById(R.id.ll_bottom).performClick();
        // The picker launch is caught as an Intent rather than a running screen. A cancelled
        // result is then fed back to the monitor screen, which must stay open.
        Intent picker = nextStarted(monitor);
        assertEquals(OptionSelectActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(monitor).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertFalse(monitor.isFinishing());
    }

    @Test
    public void withNoMonitoredCompanyACompanyIsAskedFor() {
        // total 0 with no ids: the screen moves straight on to OptionSelectActivity, and no
        // statistics answer is programmed.
        server.answerData("/search/CCAppService/enterprise/follow", json("{\"total\":0,\"list\":[]}"));
        MonitorCompanyActivity monitor = openPlain(MonitorCompanyActivity.class);
        assertEquals(OptionSelectActivity.class.getName(), nextScreen(monitor));
    }

    @Test
    public void theMiddleNavigationPageShowsTheToolOfItsKey() {
        // The tool's title fills both tv_title and the toolbar, and each function_list item is
        // written followed by a newline.
        server.answerData("/yemai/homepage/tool_config", json("{\"data\":{\"title\":\"Radar\",\"description\":\"Find clients\","
                + "\"function_list\":[\"one\",\"two\"],\"url\":\"https://example.invalid/radar\"}}"));
        FragmentActivity host = host();
        NavMiddlePageActivity.start(host, "radar");
        NavMiddlePageActivity page = open(host, NavMiddlePageActivity.class);
        waitUntil("the tool", () -> "Radar".equals(text(page, R.id.tv_title)));
        assertEquals("Radar", text(page, R.id.tv_toolbar_center));
        assertEquals("Find clients", text(page, R.id.tv_description));
        // The two items give one\ntwo\n, trailing newline included.
        assertEquals("one\ntwo\n", text(page, R.id.tv_function));
        // The key given to start is sent as the key query parameter.
        assertEquals("radar", request(server, "/yemai/homepage/tool_config").queryParam("key"));
    }

    @Test
    public void anUnpaidUserSeesTheFirstCardsAndTheOfferForTheRest() {
        // card_count 25 and show_buy_vip 1, with only a single card in the list.
        server.answerData("/yemai/card_collection/cards", json("{\"collection_name\":\"Fair\",\"card_count\":25,\"show_buy_vip\":1,"
                + "\"card_list\":[{\"person_id\":\"p1\",\"name\":\"Han\"}]}"));
        FragmentActivity host = host();
        CardCollectionActivity.Companion.start(host, "col-1");
        CardCollectionActivity cards = open(host, CardCollectionActivity.class);
        waitForRow(cards.findViewById(R.id.recycler_view), R.id.item_name, "Han");
        assertEquals("共 25 张名片", text(cards, R.id.tv_card_number));
        assertEquals(View.VISIBLE, cards.findViewById(R.id.ll_buy_vip).getVisibility());
        // The remaining count is 5, not 25 minus the one card returned, so it does not come from
        // the list length.
        assertEquals("剩余 5 张名片", text(cards, R.id.tv_remain_num));
        assertEquals("col-1", request(server, "/yemai/card_collection/cards").queryParam("collection_id"));
    }

    @Test
    public void theGuidesLeadAnAccountWithoutTagsOrCompanyToSettingThemUp() {
        // No answer is programmed. The online guide's button opens UserTagChooseActivity with
        // INTERESTED_TAG under LABEL_TAG.
        OnlineGuideActivity online = openPlain(OnlineGuideActivity.class);
        assertEquals("尚未设置关注领域用户", text(online, R.id.tv_title));
        online.findViewById(R.id.tv_jump_action).performClick();
        Intent choose = shadowOf(online).getNextStartedActivity();
        assertEquals(UserTagChooseActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals("INTERESTED_TAG", choose.getStringExtra("LABEL_TAG"));

        // The rival guide shows its empty title and its tip, and its button sends the user to
        // EditProfileActivity.
        RivalGuideActivity rival = openPlain(RivalGuideActivity.class);
        assertEquals(rival.getString(R.string.rival_looking_empty_title), text(rival, R.id.tv_title));
        assertEquals(View.VISIBLE, rival.findViewById(R.id.tv_tip).getVisibility());
        rival.findViewById(R.id.tv_jump_action).performClick();
        assertEquals(EditProfileActivity.class.getName(), nextScreen(rival));
    }

    @Test
    public void theBusinessPageHasItsSixKindsAndFirstHidesThePublishGuide() {
        FragmentActivity host = host();
        AllBusinessActivity.Companion.start(host);
        AllBusinessActivity business = open(host, AllBusinessActivity.class);
        TabLayout tabs = business.findViewById(R.id.tab_business_layout);
        // Six tabs, with 推荐 first and 合作 last at index 5.
        assertEquals(6, tabs.getTabCount());
        assertEquals("推荐", tabs.getTabAt(0).getText().toString());
        assertEquals("合作", tabs.getTabAt(5).getText().toString());

        View guide = business.findViewById(R.id.constraint_publish_guide);
        // The publish guide shows on entry and is hidden by tapping fab_publish.
        assertEquals(View.VISIBLE, guide.getVisibility());
        business.findViewById(R.id.fab_publish).performClick();
        assertEquals(View.GONE, guide.getVisibility());

        business.findViewById(R.id.tv_toolbar_right).performClick();
        // The toolbar's right action launches SearchActivity, caught as the next started Intent.
        Intent search = nextStarted(business);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
    }

    @Test
    public void aBusinessWithAVideoShowsOnTheBusinessPage() {
        // One business with one video; its row is found by the video's duration text 00:30.
        server.answerData("/yemai/busoppty/c_release_business_list", json("{\"business_oppty_list\":[{\"id\":\"b1\",\"title\":\"Solar panels wanted\","
                + "\"video_list\":[{\"id\":\"v1\",\"image_url\":\"https://img.example/v1.png\",\"duration\":\"00:30\"}]}]}"));
        FragmentActivity host = host();
        AllBusinessActivity.Companion.start(host);
        AllBusinessActivity business = open(host, AllBusinessActivity.class);
        waitForRow(business.findViewById(R.id.recycler_view), R.id.tv_video_duration, "00:30");
    }

    @Test
    public void companyDynamicsListTheNewsAndOpenTheCompany() {
        // News is grouped under a time_text heading, and each element carries eid, ename and
        // subhead; the row shows the subhead.
        server.answerData("/search/CCAppService/zdao/get_enterprise_recent", json("{\"last_time\":1700,\"list\":[{\"time_text\":\"Today\","
                + "\"time_line_element_list\":[{\"eid\":\"e1\",\"ename\":\"Acme\",\"subhead\":\"New funding round\"}]}]}"));
        CompanyDynamicsActivity dynamics = openPlain(CompanyDynamicsActivity.class);
        assertEquals(dynamics.getString(R.string.monitor_company_active), text(dynamics, R.id.tv_toolbar_center));
        androidx.recyclerview.widget.RecyclerView list = dynamics.findViewById(R.id.recycler_view);
        waitForRow(list, R.id.tv_dynamic_of_company, "New funding round");

        // Tapping the news row starts CompanyDetailActivity.
        list.getChildAt(rowTexts(list, R.id.tv_dynamic_of_company).indexOf("New funding round")).performClick();
        Intent company = nextStarted(dynamics);
        assertEquals(CompanyDetailActivity.class.getName(), company.getComponent().getClassName());
    }

    @Test
    public void theBusinessTagsComeFromTheServerAndOneIsSearched() {
        // Version 2 comes back for last_version 1 sent. Each tag is shown with a leading #.
        server.answerData("/yemai/busoppty/update_business_oppty_tag", json("{\"version\":\"2\",\"business_oppty_tag\":[\"Solar\",\"Shipping\"]}"));
        FragmentActivity host = host();
        AllBusinessTagsActivity.Companion.start(host);
        AllBusinessTagsActivity tags = open(host, AllBusinessTagsActivity.class);
        androidx.recyclerview.widget.RecyclerView list = tags.findViewById(R.id.recycler_tags_list);
        waitForRow(list, R.id.tv_tag, "#Solar");
        assertEquals("1", request(server, "/yemai/busoppty/update_business_oppty_tag").queryParam("last_version"));

        ((android.widget.EditText) tags.findViewById(R.id.input_tag_key_word)).setText("Ship");
        assertEquals(java.util.Collections.singletonList("#Shipping"), rowTexts(list, R.id.tv_tag));
        // Tapping the one remaining tag starts SearchActivity.
        list.getChildAt(0).findViewById(R.id.tv_tag).performClick();
        Intent search = nextStarted(tags);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
    }
}
