/*
 * Opens the contact search with both contacts permissions granted and contact sync enabled. With
 * no local match, the list shows only the person the server's renmaiSearch answer returns. After
 * checking the keyword and that result, the test taps the title row, which must start
 * SearchActivity with the keyword inside an args bundle.
 */
package com.pelrofen.zdao.search;

import android.Manifest;
import android.content.Intent;


import com.pelrofen.zdao.R;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.pelrofen.zdao.search.SearchScreens.awaitText;
import static com.pelrofen.zdao.search.SearchScreens.json;
import static com.pelrofen.zdao.search.SearchScreens.open;
import static com.pelrofen.zdao.search.SearchScreens.request;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The contact search: the user's own contacts first, then the people the server finds through them. */
@RunWith(RobolectricTestRunner.class)
public class ContactSearchActivityTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = SearchScreens.server();
        // Permissions and the sync flag are set before any activity opens, so the screen starts
        // with access to local contacts.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        AppPreferences.setContactsSyncEnabled(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void withNoLocalMatchListsThePeopleTheServerFindsAndSearchesEverywhereOnTap() {
        String path = "/search/CCAppService/zdao/renmaiSearch";
        server.answerData(path, json("{'items':[{'cp_id':'u7','name':'王小波'}]}"));
        ContactSearchActivity activity = open(ContactSearchActivity.class,
                h -> ContactSearchActivity.Companion.start(h, "王小"));

        assertEquals("王小", request(server, path).queryParam("keyword"));
        awaitText(activity, "王小波");

        // The title is formatted with the keyword and contains markup, so everything between < and
        // > is stripped. For example, "<b>ab</b>cdef" becomes "abcdef", and its first four
        // characters, "abcd", become the text the click looks for. Math.min keeps substring from
        // failing on a title shorter than four characters.
        String title = activity.getString(R.string.contact_search_title, "王小").replaceAll("<[^>]*>", "");
        SearchScreens.click(activity.getWindow().getDecorView(), title.substring(0, Math.min(4, title.length())));
        Intent search = SearchScreens.nextStarted(activity);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The keyword is nested in the EXTRA_ARGS bundle, not set as a top-level extra.
        assertEquals("王小", search.getBundleExtra("EXTRA_ARGS").getString("EXTRA_KEY_WORD"));
    }
}
