/*
 * Runs the web page tab end to end. A stub keyword search answer lists one page with one contact
 * phone, and the test opens that result's detail screen. It then grants the contacts permissions
 * and opens the contacts sheet from the detail. It checks that the phone appears in the sheet and
 * that the sheet's add button brings up the guide dialog fragment. setUp fixes the device id,
 * which the application keeps in a static field.
 */
package com.pelrofen.zdao.search;

import android.Manifest;
import android.app.Dialog;


import com.pelrofen.zdao.R;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.search.fragment.HowToAddWechatDialog;
import com.pelrofen.zdao.ZDaoApplicationLike;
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page tab of the search screen and the detail of a page, with the contacts found on it. */
@RunWith(RobolectricTestRunner.class)
public class SearchWebDetailActivityTest {

    /**
     * Path of the web page search; the keyword comes back in its filter parameter.
     */
    private static final String WEB = "/search/CCAppService/zdao/keywordSearch";
    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = SearchScreens.server();
        // A device has an Android id, which the web search sends; Robolectric's is empty.
        ZDaoApplicationLike.mDevicesId = "device-1";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aWebResultOpensItsPageWhoseContactsCanBeSaved() {
        // The title wraps the keyword in em tags; the list and the detail must show it without
        // them.
        server.answerData(WEB, json("{'total':'1','session':'s1','items':[{'title':'<em>星巴克</em>门店招聘',"
                + "'url':'https://example.com/jobs','url_brief':'example.com','text':'招聘店员','name':'王经理',"
                + "'mobilephone':['13800001111']}]}"));
        // The job type opens the search on its web page tab, whose request goes to WEB.
        SearchActivity search = open(SearchActivity.class, h -> SearchActivity.startWithType(h, "星巴克", "job"));
        assertEquals("星巴克", request(server, WEB).queryParam("filter"));
        // Awaits part of the title after the tagged keyword, since the shown title has the tags
        // stripped.
        awaitText(search, "门店招聘");

        SearchScreens.click(search.getWindow().getDecorView(), "门店招聘");
        SearchWebDetailActivity detail = open(SearchWebDetailActivity.class, SearchScreens.nextStarted(search));
        awaitText(detail, "星巴克门店招聘");

        // Grants both contacts permissions and turns contact sync on before the save tap, so the
        // sheet awaited next is the path this test exercises.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        AppPreferences.setContactsSyncEnabled(true);
        detail.findViewById(R.id.tv_save_contact).performClick();
        Dialog contacts = SearchScreens.latestDialog();
        assertNotNull(contacts);
        // The phone is awaited rather than asserted at once, as the sheet fills in after the
        // dialog is shown.
        SearchScreens.await("the phone in the contacts sheet", () ->
                SearchScreens.find(contacts.getWindow().getDecorView(), "13800001111") != null);

        contacts.findViewById(R.id.tv_add_weChat).performClick();
        SearchScreens.idle();
        // The guide is a dialog fragment found by its tag on the detail's fragment manager.
        assertTrue(detail.getSupportFragmentManager().findFragmentByTag("guideDialog") instanceof HowToAddWechatDialog);
    }
}
