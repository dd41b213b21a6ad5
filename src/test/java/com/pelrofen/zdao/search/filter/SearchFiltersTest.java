/*
 * Tests that filters picked on the search screens reach the request the next search sends. setUp
 * answers each search path with no results, so only outgoing requests matter. It also answers
 * getSearchFilter with one group of start_date options for the advanced filter. A test opens a
 * screen, lets its first search go out, opens a filter page or popup and picks entries. It then
 * uses awaitLast to poll until the newest request to the search path carries the choice, in its
 * JSON body or its query. page finds a screen's fragment by class, and pick lays out a popup list
 * before tapping a row.
 */
package com.pelrofen.zdao.search.filter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.search.CommonSearchActivity;
import com.pelrofen.zdao.search.IndustryCategoryActivity;
import com.pelrofen.zdao.search.LocationCategoryActivity;
import com.pelrofen.zdao.search.PositionFilterActivity;
import com.pelrofen.zdao.search.SearchActivity;
import com.pelrofen.zdao.search.SearchCompanyModuleActivity;
import com.pelrofen.zdao.search.SearchScreens;
import com.pelrofen.zdao.search.fragment.CompanySearchFragment;
import com.pelrofen.zdao.search.fragment.PeopleSearchFragment;
import com.pelrofen.zdao.stub.ApiStubServer;

import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.pelrofen.zdao.search.SearchScreens.json;
import static com.pelrofen.zdao.search.SearchScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The filters of the search pages (position, industry, area, date, advanced) and what the next search sends. */
@RunWith(RobolectricTestRunner.class)
public class SearchFiltersTest {

    private static final String COMPANIES = "/search/CCAppService/zdao/companySearch";
    private static final String PEOPLE = "/search/CCAppService/zdao/personSearch";
    private static final String COMMON = "/search/CCAppService/zdao/commonSearch";
    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = SearchScreens.server();
        server.answerData(COMPANIES, json("{'total':'0','items':[]}"));
        server.answerData(PEOPLE, json("{'total':'0','items':[]}"));
        server.answerData(COMMON, json("{'total':'0','items':[]}"));
        // There is one advanced filter group. Its option titles are what the user taps, and the
        // values 0-1 and 5- are what the request carries, so picking 5年以上 must send 5-.
        server.answerData("/search/CCAppService/zdao/getSearchFilter", json("{'company_filter':[{'title':'成立年限',"
                + "'field':'start_date','mode':1,'items':[{'title':'1年内','field':'start_date','value':'0-1'},"
                + "{'title':'5年以上','field':'start_date','value':'5-'}]}]}"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the first fragment of the type, or fails the test with an AssertionError naming the
     * class.
     */
    private static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Taps the row that shows text in the list listId of the popup shown last. */
    private static void pick(int listId, String text) {
        RecyclerView list = SearchScreens.latestPopup().getContentView().findViewById(listId);
        // A RecyclerView binds rows only for the space it is laid out in. So the list is measured
        // and laid out by hand at exactly 1080 by 20000 px, which gives long lists room to bind
        // the row sought before the tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        SearchScreens.click(list, text);
    }

    /** Waits until the last request to path satisfies test. */
    private void awaitLast(String path, Predicate<ApiStubServer.Request> test) {
        SearchScreens.await("the last request to " + path, () -> {
            // Each poll keeps the newest request to path, and none yet counts as not done. Only
            // the newest is tested, so a choice that a later search drops fails the wait.
            ApiStubServer.Request last = null;
            for (ApiStubServer.Request r : server.requests()) {
                if (r.path.equals(path)) {
                    last = r;
                }
            }
            return last != null && test.test(last);
        });
    }

    @Test
    public void thePositionChosenOnItsPageGoesIntoThePeopleSearch() {
        SearchActivity search = open(SearchActivity.class, h -> SearchActivity.startWithType(h, "张三", "person"));
        View pageView = page(search, PeopleSearchFragment.class).getView();
        // The position entry starts PositionFilterActivity for a result, and its intent is kept to
        // hand the result back.
        pageView.findViewById(R.id.filter_unlimited_position).performClick();
        Intent request = SearchScreens.nextStarted(search);
        PositionFilterActivity positions = open(PositionFilterActivity.class, request);

        ((EditText) positions.findViewById(R.id.et_search)).setText("总经理");
        positions.findViewById(R.id.btn_confirm).performClick();
        assertTrue(positions.isFinishing());
        // The picker runs under its own controller, so its result intent reaches the search screen
        // only through receiveResult with the same request.
        shadowOf(search).receiveResult(request, Activity.RESULT_OK, shadowOf(positions).getResultIntent());
        SearchScreens.idle();

        // The chosen position replaces the entry's label and goes out as the post query parameter.
        assertEquals("总经理", ((TextView) pageView.findViewById(R.id.filter_unlimited_position_tv)).getText().toString());
        awaitLast(PEOPLE, r -> "总经理".equals(r.queryParam("post")));
    }

    /** Opens the category page that the entry entryId of the company search tool starts. */
    private static <T extends Activity> T categoryPage(Class<T> type, int entryId) {
        // Each category page is reached from the company search tool, whose entry starts it.
        SearchCompanyModuleActivity tool = open(SearchCompanyModuleActivity.class, SearchCompanyModuleActivity::start);
        tool.findViewById(entryId).performClick();
        return open(type, SearchScreens.nextStarted(tool));
    }

    @Test
    public void anIndustryPickedOnTheCategoryPageOpensTheCompanySearchInIt() {
        IndustryCategoryActivity categories = categoryPage(IndustryCategoryActivity.class, R.id.search_industry);
        // This is the first child of the first industry group: its name is the row tapped, and its
        // code is what must come through.
        IndustryNode first = IndustryFilterHelper.industries.get(0).getChildren().get(0);
        SearchScreens.click(categories.findViewById(R.id.right_recycler_view), first.getName());

        Intent next = SearchScreens.nextStarted(categories);
        // The code travels in EXTRA_ARGS to SearchActivity, which must then put it in the company
        // search body.
        assertEquals(first.getIndustryCode(), next.getBundleExtra("EXTRA_ARGS").getString("EXTRA_INDUSTRY_CODE"));
        open(SearchActivity.class, next);
        awaitLast(COMPANIES, r -> r.body.contains(first.getIndustryCode()));
    }

    @Test
    public void aCityPickedOnTheLocationPageOpensTheCompanySearchInIt() {
        LocationCategoryActivity regions = categoryPage(LocationCategoryActivity.class, R.id.search_location);
        SearchScreens.click(regions.findViewById(R.id.left_recycler_view), "北京");
        // A region is picked on the left list, then a city on the right; the search opened from
        // the resulting intent must send 110100 in its body.
        SearchScreens.click(regions.findViewById(R.id.right_recycler_view), "北京市");

        open(SearchActivity.class, SearchScreens.nextStarted(regions));
        awaitLast(COMPANIES, r -> r.body.contains("110100"));
    }

    @Test
    public void theAdvancedFilterSendsTheChosenOption() {
        SearchActivity search = open(SearchActivity.class, h -> SearchActivity.startWithType(h, "腾讯", "company"));
        SearchScreens.request(server, COMPANIES);
        // The advanced filter is opened only after the first company search. Its popup fills from
        // the getSearchFilter answer, so the wait below is for an option title to appear.
        page(search, CompanySearchFragment.class).getView().findViewById(R.id.filter_advanced).performClick();

        SearchScreens.await("the filter popup", () -> SearchScreens.latestPopup() != null
                && SearchScreens.find(SearchScreens.latestPopup().getContentView(), "5年以上") != null);
        PopupWindow popup = SearchScreens.latestPopup();
        SearchScreens.click(popup.getContentView(), "5年以上");
        // Confirming applies the picked option, and its value 5-, not its title, must reach the
        // body.
        popup.getContentView().findViewById(R.id.btn_confirm).performClick();

        awaitLast(COMPANIES, r -> r.body.contains("5-"));
    }

    @Test
    public void theAreaAndTheIndustryPickedInTheirPopupsGoIntoTheCompanySearchAndTheirAllEntriesClearThem() {
        SearchActivity search = open(SearchActivity.class, h -> SearchActivity.startWithType(h, "腾讯", "company"));
        SearchScreens.request(server, COMPANIES);
        View pageView = page(search, CompanySearchFragment.class).getView();

        pageView.findViewById(R.id.filter_unlimited_area).performClick();
        pick(R.id.left_recycler_view, "北京");
        pick(R.id.right_recycler_view, "北京市");
        // The area goes out first, and each later request must keep 110100 while the industry
        // changes.
        awaitLast(COMPANIES, r -> r.body.contains("110100"));

        IndustryNode all = IndustryFilterHelper.industries.get(0);
        // Group 2 and its child 1 are picked by index, and the entry's label then shows the
        // child's name.
        IndustryNode mining = IndustryFilterHelper.industries.get(2);
        IndustryNode coal = mining.getChildren().get(1);
        pageView.findViewById(R.id.filter_unlimited_industry).performClick();
        pick(R.id.left_recycler_view, mining.getName());
        pick(R.id.right_recycler_view, coal.getName());
        awaitLast(COMPANIES, r -> r.body.contains("110100") && r.body.contains(coal.getIndustryCode()));
        assertEquals(coal.getName(), ((TextView) pageView.findViewById(R.id.filter_unlimited_industry_tv)).getText().toString());

        pageView.findViewById(R.id.filter_unlimited_industry).performClick();
        // Group 0 is taken as the all entry. Picking it and its first child drops industry_code
        // from the body altogether, while the area stays.
        pick(R.id.left_recycler_view, all.getName());
        pick(R.id.right_recycler_view, all.getChildren().get(0).getName());
        awaitLast(COMPANIES, r -> r.body.contains("110100") && !r.body.contains("industry_code"));

        pageView.findViewById(R.id.filter_unlimited_area).performClick();
        // Only the left list is tapped, because the all-areas entry applies at once: it sends
        // area_code as ALL and resets the label to filter_all_area.
        pick(R.id.left_recycler_view, "全部地区");
        awaitLast(COMPANIES, r -> r.body.contains("\"area_code\":[\"ALL\"]"));
        assertEquals(search.getString(R.string.filter_all_area),
                ((TextView) pageView.findViewById(R.id.filter_unlimited_area_tv)).getText().toString());
    }

    @Test
    public void theStartDateChosenOnTheLawFirmListGoesIntoItsSearch() {
        CommonSearchActivity firms = open(CommonSearchActivity.class, h -> CommonSearchActivity.start(h, "金杜", "erp_law"));
        SearchScreens.request(server, COMMON);

        // On the law firm list, filter_2 opens a popup of founding date choices.
        firms.findViewById(R.id.filter_2).performClick();
        SearchScreens.await("the date choices", () -> SearchScreens.latestPopup() != null
                && SearchScreens.latestPopup().isShowing());
        pick(R.id.recycler_view, "5年以上");

        assertEquals("5年以上", ((TextView) firms.findViewById(R.id.filter_2_tv)).getText().toString());
        // The title 5年以上 becomes the label, and the value 5- goes out under start_date.
        awaitLast(COMMON, r -> r.body.contains("\"start_date\":[\"5-\"]"));
    }

    @Test
    public void aPatentTypePickedAfterAnApplyTimeKeepsTheTimeInTheSearch() {
        CommonSearchActivity patents = open(CommonSearchActivity.class, h -> CommonSearchActivity.start(h, "折叠屏", "patent"));
        SearchScreens.request(server, COMMON);

        patents.findViewById(R.id.filter_2).performClick();
        // An apply time is picked first, and 1-3年 goes out as date 1-3.
        pick(R.id.recycler_view, "1-3年");
        awaitLast(COMMON, r -> r.body.contains("\"date\":[\"1-3\"]"));

        patents.findViewById(R.id.filter_1).performClick();
        pick(R.id.recycler_view, "发明专利");
        awaitLast(COMMON, r -> r.body.contains("\"u_type\":[\"1\"]"));
        // A type picked later must keep the earlier date in the same request, beside u_type 1.
        assertTrue(SearchScreens.request(server, COMMON).body.contains("\"date\":[\"1-3\"]"));
    }

    @Test
    public void theIndustryPickedOnThePartnerListGoesIntoItsSearchAndItsAllEntryTakesTheWholeGroup() {
        CommonSearchActivity partners = open(CommonSearchActivity.class, h -> CommonSearchActivity.start(h, "马", "partner"));
        SearchScreens.request(server, COMMON);

        partners.findViewById(R.id.filter_2).performClick();
        pick(R.id.left_recycler_view, "制造业");
        // Right-hand rows show short labels, but the request carries the full industry name as
        // domain and its group as parentDomain.
        pick(R.id.right_recycler_view, "计算机、通信");
        awaitLast(COMMON, r -> "计算机、通信和其他电子设备制造业".equals(r.queryParam("domain"))
                && "制造业".equals(r.queryParam("parentDomain")));

        partners.findViewById(R.id.filter_2).performClick();
        // Only the right list is tapped, because the group picked before stays chosen. Its all
        // entry drops domain and keeps parentDomain, taking the whole group.
        pick(R.id.right_recycler_view, "全部");
        awaitLast(COMMON, r -> r.queryParam("domain") == null && "制造业".equals(r.queryParam("parentDomain")));
    }
}
