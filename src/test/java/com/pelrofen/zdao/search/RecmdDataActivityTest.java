/*
 * Tests RecmdDataActivity, which is opened through startRecmdData with a kind and an id. The
 * similar_company and similar_person kinds each request their own path and list what it answers.
 * The tests check the rows, the loading view and the empty text. They also check that recreating
 * the screen keeps one list fragment, and that following a company on its detail page updates only
 * that company's row in the list beneath. row and collectState walk from a row's text up to the
 * RecyclerView item to read its follow state.
 */
package com.pelrofen.zdao.search;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.pelrofen.zdao.search.SearchScreens.await;
import static com.pelrofen.zdao.search.SearchScreens.awaitText;
import static com.pelrofen.zdao.search.SearchScreens.click;
import static com.pelrofen.zdao.search.SearchScreens.find;
import static com.pelrofen.zdao.search.SearchScreens.latestPopup;
import static com.pelrofen.zdao.search.SearchScreens.nextStarted;
import static com.pelrofen.zdao.search.SearchScreens.json;
import static com.pelrofen.zdao.search.SearchScreens.open;
import static com.pelrofen.zdao.search.SearchScreens.request;
import static org.junit.Assert.assertEquals;

/** The recommended data screen: companies or people like the one a menu was opened on. */
@RunWith(RobolectricTestRunner.class)
public class RecmdDataActivityTest {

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
     * This is the path the similar_company kind requests.
     */
    private static final String SIMILAR_COMPANIES = "/yemai/homepage/similar_company";

    /** The companies like "c1", answered with the one company 字节跳动. */
    private RecmdDataActivity openSimilarCompanies() {
        server.answerData(SIMILAR_COMPANIES, json("{'reco_id':'r1','list':[{'item_type':'company','id':'c2','name':'字节跳动'}]}"));
        // The id c1 is the company the listed ones are like.
        return open(RecmdDataActivity.class, h -> RecmdDataActivity.startRecmdData(h, "similar_company", "c1"));
    }

    @Test
    public void listsTheCompaniesLikeTheGivenOne() {
        RecmdDataActivity activity = openSimilarCompanies();

        request(server, SIMILAR_COMPANIES);
        awaitText(activity, "字节跳动");
    }

    @Test
    public void theSpinnerGoesOnceTheListIsShown() {
        RecmdDataActivity activity = openSimilarCompanies();

        awaitText(activity, "字节跳动");
        // The loading view must be GONE, not merely invisible behind the list.
        assertEquals(View.GONE, activity.findViewById(R.id.view_loading).getVisibility());
    }

    @Test
    public void noSimilarPeopleShowsTheEmptyView() {
        String path = "/yemai/homepage/similar_person";
        server.answerData(path, json("{'list':[]}"));
        RecmdDataActivity activity = open(RecmdDataActivity.class,
                h -> RecmdDataActivity.startRecmdData(h, "similar_person", "p1"));

        request(server, path);
        // With an empty list, the screen shows the no_similar_person string.
        awaitText(activity, activity.getString(R.string.no_similar_person));
    }

    @Test
    public void aRecreatedScreenKeepsOneList() {
        server.answerData(SIMILAR_COMPANIES, json("{'list':[]}"));
        // recreate rebuilds the activity as on a configuration change, so both the restored
        // fragment and any the new instance adds would land in fragment_container; exactly one may
        // be there afterwards.
        RecmdDataActivity activity = Robolectric.buildActivity(RecmdDataActivity.class,
                SearchScreens.started(h -> RecmdDataActivity.startRecmdData(h, "similar_company", "c1"))).setup().recreate().get();
        SearchScreens.idle();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.fragment_container).count());
    }

    /** The list row of the company named name. */
    private static View row(RecmdDataActivity activity, String name) {
        View row = find(activity.getWindow().getDecorView(), name);
        // Climbs from the text view to the direct child of the RecyclerView, which is the row. The
        // text must lie inside a RecyclerView row, or the climb reaches the top of the tree and
        // fails on a null parent.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The follow state that the row of the company named name shows. */
    private static String collectState(RecmdDataActivity activity, String name) {
        // tv_collect_count holds the row's follow state text, which the test compares with
        // state_collected or collect_following.
        return ((TextView) row(activity, name).findViewById(R.id.tv_collect_count)).getText().toString();
    }

    @Test
    public void followingOneCompanyOnItsPageMarksOnlyItsRow() {
        // Two rows are listed so the test can check that the row not followed stays as it was.
        server.answerData(SIMILAR_COMPANIES, json("{'list':[{'item_type':'company','id':'c2','name':'字节跳动'},"
                + "{'item_type':'company','id':'c3','name':'快手'}]}"));
        // The tag picker lists these tags, and the follow itself posts to collect/add.
        server.answerData("/user/tag/follow_tag_manage", json("{'list':[{'tag_id':'t1','tag_name':'客户'}]}"));
        server.answerData("/search/enterprise/collect/add", json("{}"));
        RecmdDataActivity list = open(RecmdDataActivity.class, h -> RecmdDataActivity.startRecmdData(h, "similar_company", "c1"));
        awaitText(list, "快手");

        click(list.getWindow().getDecorView(), "字节跳动");
        // The detail page opens from the intent the row tap started, while the list stays
        // underneath.
        CompanyDetailActivity page = open(CompanyDetailActivity.class, nextStarted(list));
        page.findViewById(R.id.collect_icon).performClick();
        await("the tag picker", () -> latestPopup() != null && latestPopup().isShowing());
        // Confirming the tag picker sends the follow.
        latestPopup().getContentView().findViewById(R.id.tv_ok).performClick();
        request(server, "/search/enterprise/collect/add");
        // The list row must change to state_collected while the detail page is still in front.
        await("the followed row", () -> list.getString(R.string.state_collected).equals(collectState(list, "字节跳动")));

        // The other row keeps collect_following. The list is then rebound in full from its
        // adapter's data, so the followed row must hold its state there and not only on the view.
        assertEquals(list.getString(R.string.collect_following), collectState(list, "快手"));
        ((RecyclerView) row(list, "快手").getParent()).getAdapter().notifyDataSetChanged();
        SearchScreens.idle();
        assertEquals(list.getString(R.string.state_collected), collectState(list, "字节跳动"));
    }
}
