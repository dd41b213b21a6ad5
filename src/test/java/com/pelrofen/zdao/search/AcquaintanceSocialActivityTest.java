/*
 * Opens the acquaintance search for the company category with a keyword, a filter JSON and the
 * query id "q1", answered on the stub company-search path. One test checks that the keyword
 * reaches the server and that the title and the answered company show. The other answers with an
 * HTTP 403 whose body carries errcode 256 and the normal and VIP limits, then waits for a showing
 * VipConstraintDialog. SearchScreens supplies the server, the opening and the waits.
 */
package com.pelrofen.zdao.search;

import android.app.Dialog;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.stub.ApiStubServer;
import com.pelrofen.zdao.view.dialog.VipConstraintDialog;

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

/** The acquaintance search: results of a search that the user's contacts know. */
@RunWith(RobolectricTestRunner.class)
public class AcquaintanceSocialActivityTest {

    /**
     * Both tests answer and await this path.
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

    private AcquaintanceSocialActivity openCompanies() {
        // Single quotes are swapped for double quotes to get the valid JSON {"filter":{}} without
        // escaping. "q1" and null are passed as they stand.
        return open(AcquaintanceSocialActivity.class, h -> AcquaintanceSocialActivity.start(h, "腾讯",
                SearchCategory.COMPANY, "{'filter':{}}".replace('\'', '"'), "q1", null));
    }

    @Test
    public void listsTheCompaniesOfTheSearchUnderItsTitle() {
        server.answerData(COMPANIES, json("{'total':'1','items':[{'id':'c1','name':'腾讯云计算'}]}"));
        AcquaintanceSocialActivity activity = openCompanies();

        assertEquals("腾讯", request(server, COMPANIES).queryParam("keyword"));
        awaitText(activity, activity.getString(R.string.title_acquaintance_company));
        awaitText(activity, "腾讯云计算");
    }

    @Test
    public void theDailyLimitShowsTheLimitDialog() {
        // The limits come in the body of an error answer: the program reads them only from there.
        server.answer(COMPANIES, 403, "{'status':0,'errcode':'256','message':'limit','data':{'limit_normal':5,'limit_vip':10}}".replace('\'', '"'));
        AcquaintanceSocialActivity activity = openCompanies();

        // Waits until the search was sent, so the dialog wait starts only after the failing answer
        // can have arrived.
        request(server, COMPANIES);
        SearchScreens.await("the limit dialog", () -> {
            // The latest dialog could be of another type or already dismissed, so both its class
            // and isShowing are checked.
            Dialog dialog = SearchScreens.latestDialog();
            return dialog instanceof VipConstraintDialog && dialog.isShowing();
        });
        // The result list stays in the layout while the limit dialog is shown.
        assertTrue(activity.findViewById(R.id.recycler_view) != null);
    }
}
