/*
 * Opens the search history screen against a stub answer of day groups with keyword lists, and
 * checks the page size it asks for. It waits for a keyword of the first group to render and taps
 * it. The tap must restart the company search with that keyword.
 */
package com.pelrofen.zdao.search;

import android.content.Intent;
import android.os.Bundle;

import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.pelrofen.zdao.search.SearchScreens.awaitText;
import static com.pelrofen.zdao.search.SearchScreens.json;
import static com.pelrofen.zdao.search.SearchScreens.open;
import static com.pelrofen.zdao.search.SearchScreens.request;
import static org.junit.Assert.assertEquals;

/** The search history the "me" page opens: the keywords searched, by day; a tap searches again. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryActivityTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = SearchScreens.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsTheKeywordsAndATapSearchesTheKeywordAgain() {
        String path = "/search/CCAppService/zdao/get_search_keyword_history";
        server.answerData(path, json("{'last_time':100,'list':[{'time_text':'今天','keyword_list':['比亚迪','宁德时代']}]}"));
        // The screen's start is a companion member that takes only the host.
        SearchHistoryActivity activity = open(SearchHistoryActivity.class, h -> SearchHistoryActivity.Companion.start(h));

        // The history request must carry num as 10, the count of keywords the screen asks for.
        assertEquals("10", request(server, path).queryParam("num"));
        awaitText(activity, "宁德时代");
        SearchScreens.click(activity.getWindow().getDecorView(), "宁德时代");

        // Reads the application's queue of started intents rather than the history screen's own
        // queue.
        Intent search = SearchScreens.nextStarted();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        Bundle args = search.getBundleExtra("EXTRA_ARGS");
        assertEquals("宁德时代", args.getString("EXTRA_KEY_WORD"));
        assertEquals("company", args.getString("EXTRA_TYPE"));
    }
}
