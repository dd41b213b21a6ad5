/*
 * Opens the ranking list for a keyword against the stub rankSearch path. One test waits for the
 * answered ranking, taps it, and checks that the started intent carries the ranking's url
 * somewhere in its extras. The other answers an error with code 256 and waits for the limit text
 * on the screen.
 */
package com.pelrofen.zdao.search;

import android.content.Intent;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The theme ranking list a search result row opens. */
@RunWith(RobolectricTestRunner.class)
public class RankingListActivityTest {

    private static final String RANKS = "/search/CCAppService/relation/rankSearch";
    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = SearchScreens.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RankingListActivity openRanking() {
        return open(RankingListActivity.class, h -> RankingListActivity.startRankingList(h, "新能源"));
    }

    @Test
    public void listsTheRankingsAndOpensTheTappedOne() {
        server.answerData(RANKS, json("{'total':1,'items':[{'rank_id':'k1','rank_name':'新能源企业百强','url':'https://example.com/rank/k1'}]}"));
        RankingListActivity activity = openRanking();

        assertEquals("新能源", request(server, RANKS).queryParam("keyword"));
        awaitText(activity, "新能源企业百强");
        SearchScreens.click(activity.getWindow().getDecorView(), "新能源企业百强");

        Intent web = SearchScreens.nextStarted(activity);
        assertNotNull(web);
        // Searching the extras' text accepts the url under any key, since only its presence is
        // asserted.
        assertTrue(web.getExtras().toString().contains("https://example.com/rank/k1"));
    }

    @Test
    public void aReachedLimitShowsTheLimitView() {
        // Code 256 is the same limit code used by the other search tests.
        server.answerError(RANKS, 256, "limit");
        RankingListActivity activity = openRanking();

        request(server, RANKS);
        awaitText(activity, "上限");
    }
}
