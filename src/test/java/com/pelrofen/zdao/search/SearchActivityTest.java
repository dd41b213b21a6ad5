/*
 * Opens SearchActivity by keyword and type, or with an args bundle, against the stub company,
 * person and multiSearch paths. The tests cover which tab the type selects and that tab's query,
 * and the ranking row in a company answer together with the ranking list it opens. They also cover
 * the status view for an answer without data or a limit error, the history shown after the input
 * is cleared, and suggestions while typing in a module. In that last case the search button must
 * hand off to CommonSearchActivity with the module and keyword.
 */
package com.pelrofen.zdao.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.search.fragment.PeopleSearchFragment;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.pelrofen.zdao.search.SearchScreens.awaitText;
import static com.pelrofen.zdao.search.SearchScreens.json;
import static com.pelrofen.zdao.search.SearchScreens.open;
import static com.pelrofen.zdao.search.SearchScreens.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The search screen with its tabs: search by keyword, the history and the suggestions of its overlay. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * The path of the company tab, used by most tests here.
     */
    private static final String COMPANIES = "/search/CCAppService/zdao/companySearch";
    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = SearchScreens.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SearchActivity openWithType(String keyword, String type) {
        return open(SearchActivity.class, h -> SearchActivity.startWithType(h, keyword, type));
    }

    @Test
    public void searchesTheKeywordOnTheCompanyTabAndListsTheCompanies() {
        server.answerData(COMPANIES, json("{'total':'1','items':[{'id':'c1','name':'腾讯科技有限公司'}]}"));
        SearchActivity activity = openWithType("腾讯", "company");

        assertEquals("腾讯", request(server, COMPANIES).queryParam("keyword"));
        awaitText(activity, "腾讯科技有限公司");
    }

    @Test
    public void aCompanyAnswerWithARankingShowsTheRankingRowThatOpensTheRankingList() {
        // The ranking block comes in the same answer as the company items, and the row is built
        // from it.
        server.answerData(COMPANIES, json("{'total':'1','items':[{'id':'c1','name':'宁德时代'}],"
                + "'ranking':{'num':2,'total_str':'2','items':[{'rank_id':'k1','rank_name':'新能源企业百强'}]}}"));
        SearchActivity activity = openWithType("新能源", "company");

        awaitText(activity, "新能源企业百强");
        SearchScreens.click(activity.getWindow().getDecorView(), "全部榜单");

        Intent ranking = SearchScreens.nextStarted(activity);
        assertEquals(RankingListActivity.class.getName(), ranking.getComponent().getClassName());
        // The ranking list receives the search keyword under KEY_WORD.
        assertEquals("新能源", ranking.getStringExtra("KEY_WORD"));
    }

    @Test
    public void opensThePersonTabTheCallerNamesAndListsThePeople() {
        String people = "/search/CCAppService/zdao/personSearch";
        server.answerData(people, json("{'total':'1','items':[{'cp_id':'p1','name':'张三丰'}]}"));
        SearchActivity activity = openWithType("张三", "person");

        // The type "person" must select the page at index 1 of the view pager.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("张三", request(server, people).queryParam("keyword"));
        awaitText(activity, "张三丰");
    }

    @Test
    public void aPersonAnswerWithoutDataShowsTheStatusView() {
        String people = "/search/CCAppService/zdao/personSearch";
        // The answer has a status but no data field.
        server.answer(people, 200, "{\"status\":1}");
        SearchActivity activity = openWithType("张三", "person");
        request(server, people);
        // The status view is looked up inside the people page. Looking it up on the activity would
        // return the first view with that id, which may belong to another page.
        View page = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PeopleSearchFragment).findFirst().get().getView();

        SearchScreens.await("the status view", () ->
                page.findViewById(R.id.search_status_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aSearchGoesIntoTheHistoryThatTheClearedInputShows() {
        // An empty answer is enough, since what is checked is the keyword stored in the history.
        server.answerData(COMPANIES, json("{'total':'0','items':[]}"));
        SearchActivity activity = openWithType("阿里巴巴", "company");
        // Waiting for the request ensures the search ran before the input is cleared.
        request(server, COMPANIES);

        activity.findViewById(R.id.icon_font_clear).performClick();

        // Clearing the input shows fragment_container, where the history with the searched keyword
        // must appear.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_container).getVisibility());
        awaitText(activity, "阿里巴巴");
    }

    @Test
    public void aLimitReachedOrAFailedSearchShowsTheStatusView() {
        server.answerError(COMPANIES, 256, "limit");
        SearchActivity activity = openWithType("腾讯", "company");
        request(server, COMPANIES);

        SearchScreens.await("the status view", () ->
                activity.findViewById(R.id.search_status_view).getVisibility() == View.VISIBLE);
    }

    @Test
    @Config(qualifiers = "h1000dp") // the company suggestions come below the three keyword rows
    public void typingInAModuleShowsSuggestionsAndTheSearchOpensTheModuleResults() {
        server.answerData("/search/CCAppService/zdao/multiSearch",
                json("{'company':{'total':3,'items':[{'id':'c9','name':'腾讯音乐'}]}}"));
        Bundle args = new Bundle();
        // The module type in the args is what routes the final search to CommonSearchActivity.
        args.putString("EXTRA_MODULE_TYPE", "erp_law");
        SearchActivity activity = open(SearchActivity.class, h -> SearchActivity.startWithArgs(h, args));
        EditText input = activity.findViewById(R.id.et_search);
        long now = SystemClock.uptimeMillis();
        // A touch down on the input, followed by idling the looper, happens before typing so the
        // input's touch handling has run when text arrives.
        input.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        SearchScreens.idle();
        // Setting the text is what must trigger the multiSearch request whose keyword is checked
        // below.
        input.setText("腾讯");

        assertEquals("腾讯", request(server, "/search/CCAppService/zdao/multiSearch").queryParam("keyword"));
        awaitText(activity, "腾讯音乐");

        // The search button must pass on both the module type from the args and the typed keyword.
        activity.findViewById(R.id.tv_action_search).performClick();
        Intent next = SearchScreens.nextStarted(activity);
        assertEquals(CommonSearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("erp_law", next.getStringExtra("EXTRA_MODULE_TYPE"));
        assertTrue("腾讯".equals(next.getStringExtra("EXTRA_KEY_WORD")));
    }
}
