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

    @Test
    public void listsTheCompaniesLikeTheGivenOne() {
        String path = "/yemai/homepage/similar_company";
        server.answerData(path, json("{'reco_id':'r1','list':[{'item_type':'company','id':'c2','name':'字节跳动'}]}"));
        RecmdDataActivity activity = open(RecmdDataActivity.class,
                h -> RecmdDataActivity.startRecmdData(h, "similar_company", "c1"));

        request(server, path);
        awaitText(activity, "字节跳动");
    }

    @Test
    public void theSpinnerGoesOnceTheListIsShown() {
        String path = "/yemai/homepage/similar_company";
        server.answerData(path, json("{'reco_id':'r1','list':[{'item_type':'company','id':'c2','name':'字节跳动'}]}"));
        RecmdDataActivity activity = open(RecmdDataActivity.class,
                h -> RecmdDataActivity.startRecmdData(h, "similar_company", "c1"));

        awaitText(activity, "字节跳动");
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
        server.answerData("/yemai/homepage/similar_company", json("{'list':[]}"));
        RecmdDataActivity activity = Robolectric.buildActivity(RecmdDataActivity.class,
                SearchScreens.started(h -> RecmdDataActivity.startRecmdData(h, "similar_company", "c1"))).setup().recreate().get();
        SearchScreens.idle();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.fragment_container).count());
    }
}
