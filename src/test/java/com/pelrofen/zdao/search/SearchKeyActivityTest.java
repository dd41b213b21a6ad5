/*
 * Tests SearchKeyActivity, the page where a keyword is typed before a search starts. With a module
 * type in its arguments, submitting opens CommonSearchActivity for that module, and typing asks
 * multiSearch for suggestions. With only a search type, submitting opens SearchActivity with its
 * extras nested in EXTRA_ARGS. Each test types into et_search, then submits, taps a filter, or
 * taps a suggestion or a history entry. It then checks the next intent started or the request the
 * server recorded.
 */
package com.pelrofen.zdao.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.pelrofen.zdao.search.SearchScreens.awaitText;
import static com.pelrofen.zdao.search.SearchScreens.json;
import static com.pelrofen.zdao.search.SearchScreens.nextStarted;
import static com.pelrofen.zdao.search.SearchScreens.open;
import static com.pelrofen.zdao.search.SearchScreens.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The keyword page: reached from "search more" for a module, or on its own for the main search. */
@RunWith(RobolectricTestRunner.class)
public class SearchKeyActivityTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = SearchScreens.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Types the keyword, taps the search action and lets pending work run, so the intent the tap
     * starts is recorded before the caller reads it.
     */
    private static void search(SearchKeyActivity activity, String keyword) {
        ((EditText) activity.findViewById(R.id.et_search)).setText(keyword);
        activity.findViewById(R.id.tv_action_search).performClick();
        SearchScreens.idle();
    }

    @Test
    public void searchMoreOpensTheKeyPageOfAModuleWhoseSearchOpensTheModuleResults() {
        SearchMoreActivity more = open(SearchMoreActivity.class,
                h -> h.startActivity(new Intent(h, SearchMoreActivity.class)));
        // The law firm entry opens the key page for the erp_law module.
        more.findViewById(R.id.ll_lawyer_firm).performClick();
        SearchKeyActivity keyPage = open(SearchKeyActivity.class, nextStarted(more));

        // The keyword is typed with a space on each side, and the started intent must carry it
        // trimmed.
        search(keyPage, " 金杜 ");

        Intent results = nextStarted(keyPage);
        // With a module, the module and keyword go out as top-level extras.
        assertEquals(CommonSearchActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("erp_law", results.getStringExtra("EXTRA_MODULE_TYPE"));
        assertEquals("金杜", results.getStringExtra("EXTRA_KEY_WORD"));
    }

    @Test
    public void withoutAModuleTheKeywordOpensTheSearchScreenOnTheTypeTab() {
        Bundle args = new Bundle();
        args.putString("EXTRA_TYPE", "person");
        SearchKeyActivity keyPage = open(SearchKeyActivity.class, h -> SearchKeyActivity.start(h, args));

        search(keyPage, "张三");

        Intent search = nextStarted(keyPage);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // Without a module, the keyword and type travel inside the EXTRA_ARGS bundle instead.
        Bundle extras = search.getBundleExtra("EXTRA_ARGS");
        assertEquals("张三", extras.getString("EXTRA_KEY_WORD"));
        assertEquals("person", extras.getString("EXTRA_TYPE"));
    }

    @Test
    public void aPositionPickedOnThePersonKeyPageOpensTheSearchWithIt() {
        Bundle args = new Bundle();
        args.putString("EXTRA_TYPE", "person");
        SearchKeyActivity keyPage = open(SearchKeyActivity.class, h -> SearchKeyActivity.start(h, args));
        ((EditText) keyPage.findViewById(R.id.et_search)).setText("张三");
        // The keyword is typed but not submitted; the search starts only after the position comes
        // back.
        SearchScreens.idle();
        keyPage.findViewById(R.id.filter_unlimited_position).performClick();
        // The request intent is kept, because the result must be handed back with it.
        Intent request = nextStarted(keyPage);
        PositionFilterActivity positions = open(PositionFilterActivity.class, request);

        ((EditText) positions.findViewById(R.id.et_search)).setText("总经理");
        positions.findViewById(R.id.btn_confirm).performClick();
        // The two activities run under separate controllers, so the picker's result is handed to
        // the key page by hand, along with the intent that started the picker.
        shadowOf(keyPage).receiveResult(request, Activity.RESULT_OK, shadowOf(positions).getResultIntent());
        SearchScreens.idle();

        Intent search = nextStarted(keyPage);
        assertNotNull("no search was started", search);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The position sits two bundles deep: first EXTRA_ARGS, then EXTRA_BUNDLE.
        assertEquals("总经理", search.getBundleExtra("EXTRA_ARGS").getBundle("EXTRA_BUNDLE").getString("EXTRA_POSITION"));
    }

    @Test
    @Config(qualifiers = "h1000dp") // the company suggestions come below the three keyword rows
    public void typingOnAModulesKeyPageShowsTheSuggestions() {
        String suggest = "/search/CCAppService/zdao/multiSearch";
        server.answerData(suggest, json("{'company':{'total':3,'items':[{'id':'c9','name':'金杜律师事务所'}]}}"));
        Bundle args = new Bundle();
        args.putString("EXTRA_MODULE_TYPE", "erp_law");
        SearchKeyActivity keyPage = open(SearchKeyActivity.class, h -> SearchKeyActivity.start(h, args));

        ((EditText) keyPage.findViewById(R.id.et_search)).setText("金杜");

        // Typing alone, without submitting, sends the suggestion request with the typed text as
        // keyword.
        assertEquals("金杜", request(server, suggest).queryParam("keyword"));
        awaitText(keyPage, "金杜律师事务所");
    }

    @Test
    @Config(qualifiers = "h1000dp") // the company suggestions come below the three keyword rows
    public void aTappedCompanySuggestionIsAddedToTheServersSearchHistory() {
        server.answerData("/search/CCAppService/zdao/multiSearch",
                json("{'company':{'total':1,'items':[{'id':'c9','name':'金杜律师事务所'}]}}"));
        Bundle args = new Bundle();
        args.putString("EXTRA_MODULE_TYPE", "erp_law");
        SearchKeyActivity keyPage = open(SearchKeyActivity.class, h -> SearchKeyActivity.start(h, args));
        ((EditText) keyPage.findViewById(R.id.et_search)).setText("金杜");
        awaitText(keyPage, "金杜律师事务所");

        // Tapping a company suggestion posts the company's name, not the typed text, to the
        // server's keyword history.
        SearchScreens.click(keyPage.findViewById(R.id.root_view), "金杜律师事务所");

        assertEquals("金杜律师事务所",
                request(server, "/search/CCAppService/zdao/add_search_keyword_history").queryParam("keyword"));
    }

    @Test
    public void aModulesKeyPageStillSuggestsAfterAHistoryWordWasSearched() {
        String suggest = "/search/CCAppService/zdao/multiSearch";
        // An empty answer is enough, since only the outgoing request is checked.
        server.answerData(suggest, json("{'company':{'total':0,'items':[]}}"));
        // Saves a history word for the erp_law module, so the key page lists it and the test can
        // tap it.
        AppPreferences.saveSearchHistory("金杜", SearchCategory.MORE, "erp_law");
        Bundle args = new Bundle();
        args.putString("EXTRA_MODULE_TYPE", "erp_law");
        SearchKeyActivity keyPage = open(SearchKeyActivity.class, h -> SearchKeyActivity.start(h, args));
        SearchScreens.click(keyPage.findViewById(R.id.root_view), "金杜");

        ((EditText) keyPage.findViewById(R.id.et_search)).setText("中伦");
        // After the history tap, new typing must still send a suggestion request carrying the new
        // text.
        assertEquals("中伦", request(server, suggest).queryParam("keyword"));
    }
}
