/*
 * Drives the company picker that a page fragment starts for a result. A stub server answers the
 * company search, and a bare host activity with one attached fragment launches the picker. The
 * test reads back the result the picker sets before it finishes. Each test gets a fresh stub from
 * SearchScreens in setUp and stops it in tearDown, so answers set in one test never reach another.
 * The second test only checks that recreating the picker leaves exactly one fragment in its root
 * view.
 */
package com.pelrofen.zdao.search;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.jsbridge.SetCompanyHandler;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing a company for a web page: search, tap, and the company goes back to the page. */
@RunWith(RobolectricTestRunner.class)
public class SearchCompanyActivityTest {

    /**
     * Path of the company search the picker sends; the stub answers it and the test reads the
     * keyword back from the recorded request.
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

    @Test
    public void theTappedCompanyIsReturnedWithoutHighlightTags() {
        // The name carries em highlight tags as the server sends them; both the text awaited on
        // screen and the returned name are expected without them.
        server.answerData(COMPANIES, json("{'total':'1','items':[{'id':'c5','name':'<em>美团</em>点评','oper_name':'王兴'}]}"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment page = new Fragment();
        // commitNow attaches the fragment synchronously, so it is added to the host before
        // startForResult runs on it.
        host.getSupportFragmentManager().beginTransaction().add(page, "web").commitNow();
        SearchCompanyActivity.startForResult(page, 1008);
        // The picker is started from the fragment's host, so its intent is popped from the host's
        // shadow and built into a live screen by open.
        SearchCompanyActivity select = open(SearchCompanyActivity.class, shadowOf(host).getNextStartedActivity());

        ((EditText) select.findViewById(R.id.et_search)).setText("美团");
        select.findViewById(R.id.tv_action_search).performClick();
        // request polls until the stub has recorded a call to the path, since the search is
        // answered off the main thread.
        assertEquals("美团", request(server, COMPANIES).queryParam("keyword"));
        awaitText(select, "美团点评");
        // click climbs from the matching label to the nearest view with a click listener, so the
        // whole row is tapped.
        SearchScreens.click(select.findViewById(R.id.root_view), "美团点评");

        assertTrue(select.isFinishing());
        // The outcome is read from the picker's shadow: RESULT_OK and a CompanyResultData
        // serialized under the key data.
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        Intent result = shadowOf(select).getResultIntent();
        SetCompanyHandler.CompanyResultData data = (SetCompanyHandler.CompanyResultData) result.getSerializableExtra("data");
        assertEquals("c5", data.getId());
        assertEquals("美团点评", data.getName());
    }

    @Test
    public void aRecreatedScreenKeepsOneResultList() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment page = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(page, "web").commitNow();
        SearchCompanyActivity.startForResult(page, 1008);
        // recreate destroys and rebuilds the activity as on a configuration change, so restored
        // fragments and any the new instance adds would both be listed below.
        SearchCompanyActivity select = Robolectric.buildActivity(SearchCompanyActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().recreate().get();
        SearchScreens.idle();
        // Counts fragments placed in root_view; a count of two means the rebuilt screen added its
        // list again beside the restored one.
        assertEquals(1, select.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.root_view).count());
    }
}
