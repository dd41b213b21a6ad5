/*
 * Opens the recommended data screen by type and id, with the stub answering the homepage path for
 * that type. The tests check four things: the answered company shows, the loading view is gone
 * once it shows, an empty person list shows the no-similar-person text, and recreating the
 * activity leaves exactly one fragment in fragment_container.
 */
package com.pelrofen.zdao.search;

import android.view.View;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.pelrofen.zdao.search.SearchScreens.awaitText;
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

    private static final String SIMILAR_COMPANIES = "/yemai/homepage/similar_company";

    /** The companies like "c1", answered with the one company 字节跳动. */
    private RecmdDataActivity openSimilarCompanies() {
        // The answer is registered inside the helper, before opening, because the screen requests
        // it while starting.
        server.answerData(SIMILAR_COMPANIES, json("{'reco_id':'r1','list':[{'item_type':'company','id':'c2','name':'字节跳动'}]}"));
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
        // The loading view is checked only after the company appears, when the list has been
        // shown.
        assertEquals(View.GONE, activity.findViewById(R.id.view_loading).getVisibility());
    }

    @Test
    public void noSimilarPeopleShowsTheEmptyView() {
        String path = "/yemai/homepage/similar_person";
        server.answerData(path, json("{'list':[]}"));
        RecmdDataActivity activity = open(RecmdDataActivity.class,
                h -> RecmdDataActivity.startRecmdData(h, "similar_person", "p1"));

        request(server, path);
        awaitText(activity, activity.getString(R.string.no_similar_person));
    }

    @Test
    public void aRecreatedScreenKeepsOneList() {
        server.answerData(SIMILAR_COMPANIES, json("{'list':[]}"));
        // SearchScreens.started captures the intent that startRecmdData would send. The activity
        // is set up and then recreated, as a configuration change would do. An empty list is
        // answered because only the fragments matter here.
        RecmdDataActivity activity = Robolectric.buildActivity(RecmdDataActivity.class,
                SearchScreens.started(h -> RecmdDataActivity.startRecmdData(h, "similar_company", "c1"))).setup().recreate().get();
        SearchScreens.idle();
        // Exactly one fragment with the container id means recreating does not add a second
        // fragment beside the one the FragmentManager restores.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.fragment_container).count());
    }
}
