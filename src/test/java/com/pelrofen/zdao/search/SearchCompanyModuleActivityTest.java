/*
 * Checks the company search tool screen. The stub answers the module list, and the screen shows
 * its entries. A tap on an entry and a tap on the search bar each start a screen whose extras the
 * test reads. The entry's type and hint travel in a bundle under EXTRA_ARGS, while the bar starts
 * SearchActivity with the type company.
 */
package com.pelrofen.zdao.search;

import android.content.Intent;
import android.os.Bundle;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.pelrofen.zdao.search.SearchScreens.awaitText;
import static com.pelrofen.zdao.search.SearchScreens.json;
import static com.pelrofen.zdao.search.SearchScreens.open;
import static org.junit.Assert.assertEquals;

/** The company search tool of the "more tools" page: the search bar and the module entries. */
@RunWith(RobolectricTestRunner.class)
public class SearchCompanyModuleActivityTest {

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
    public void anEntryOpensTheKeyPageOfItsModuleAndTheBarTheCompanySearch() {
        // One module is enough: its name is the text awaited and tapped, and its type and hint are
        // the values expected in the started intent.
        server.answerData("/search/CCAppService/enterprise/get_module_middle",
                json("[{'type':'erp_org','name':'查社会组织','hint':'输入组织名称'}]"));
        SearchCompanyModuleActivity tool = open(SearchCompanyModuleActivity.class, SearchCompanyModuleActivity::start);

        awaitText(tool, "查社会组织");
        SearchScreens.click(tool.findViewById(R.id.search_recycler_view), "查社会组织");
        // nextStarted pops the intent the tool started last, so each block of assertions reads
        // only the screen its own tap opened.
        Bundle module = SearchScreens.nextStarted(tool).getBundleExtra("EXTRA_ARGS");
        assertEquals("erp_org", module.getString("EXTRA_MODULE_TYPE"));
        assertEquals("输入组织名称", module.getString("EXTRA_HINT"));

        tool.findViewById(R.id.rl_search).performClick();
        Intent search = SearchScreens.nextStarted(tool);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("company", search.getBundleExtra("EXTRA_ARGS").getString("EXTRA_TYPE"));
    }
}
