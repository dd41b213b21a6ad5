/*
 * Tests adding the contacts found by a search in batches. setUp grants contacts access, turns
 * contacts sync on, and answers the company search and its export. openSheet finds the result page
 * of a given fragment class, taps its add button, checks the export request and waits for the
 * sheet dialog. From the sheet, one test chooses a range on ChooseResultRangeActivity and another
 * taps add without VIP. A further test checks SaveContactDialog across a rebuild, and the last
 * runs the same sheet from the web page tab.
 */
package com.pelrofen.zdao.search.batchwechat;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.search.ChooseResultRangeActivity;
import com.pelrofen.zdao.search.SearchActivity;
import com.pelrofen.zdao.search.SearchScreens;
import com.pelrofen.zdao.search.fragment.CompanySearchFragment;
import com.pelrofen.zdao.search.fragment.SaveContactDialog;
import com.pelrofen.zdao.search.fragment.SearchWebFragment;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.pelrofen.zdao.search.SearchScreens.json;
import static com.pelrofen.zdao.search.SearchScreens.open;
import static com.pelrofen.zdao.search.SearchScreens.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding the contacts of a company or web page search to WeChat in batches: the range, its choice, and the VIP check. */
@RunWith(RobolectricTestRunner.class)
public class AddBatchWeChatTest {

    private static final String COMPANIES = "/search/CCAppService/zdao/companySearch";
    private static final String EXPORT = "/search/CCAppService/zdao/bulk_add_wechat/company_search_export_wechat";
    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = SearchScreens.server();
        // Contacts access and sync are set before each test, so every test starts with both on.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        AppPreferences.setContactsSyncEnabled(true);
        server.answerData(COMPANIES, json("{'total':'1','items':[{'id':'c1','name':'腾讯科技有限公司'}]}"));
        // A page_size of 100 with a max_offset of 300 gives three ranges, 1-100, 101-200 and
        // 201-300, which the range page lists; the two items make the sheet's total 2.
        server.answerData(EXPORT, json("{'page_size':100,'max_offset':300,'items':["
                + "{'name':'张三','mobilephone':'13800000001'},{'name':'李四','mobilephone':'13800000002'}]}"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the company results and taps "add to WeChat"; returns the sheet that shows the contacts found. */
    private Dialog openSheet(SearchActivity search) {
        // The company search must have been sent before the test looks for the page's add button.
        request(server, COMPANIES);
        return openSheet(search, CompanySearchFragment.class, EXPORT);
    }

    /** Taps "add to WeChat" on the result page of type; returns the sheet of the contacts found through export. */
    private Dialog openSheet(SearchActivity search, Class<? extends Fragment> type, String export) {
        View page = null;
        // Keeps the last fragment of the type; if there is none, page stays null and the
        // findViewById call below fails.
        for (Fragment fragment : search.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                page = fragment.getView();
            }
        }
        View add = page.findViewById(R.id.tv_add_weChat);
        SearchScreens.await("the add button", add::isShown);
        add.performClick();
        // Every caller searches for the same keyword, and the export must repeat it as its keyword
        // parameter.
        assertEquals("腾讯", request(server, export).queryParam("keyword"));
        // The sheet counts as open once the latest dialog shows the first-100 text. The web export
        // answer has no page_size, and the text must still appear.
        SearchScreens.await("the sheet", () -> SearchScreens.latestDialog() != null
                && SearchScreens.find(SearchScreens.latestDialog().getWindow().getDecorView(), "前100条结果") != null);
        return SearchScreens.latestDialog();
    }

    @Test
    public void aRangeChosenOnItsPageLoadsThatPageOfContacts() {
        SearchActivity search = open(SearchActivity.class, h -> SearchActivity.startWithType(h, "腾讯", "company"));
        Dialog sheet = openSheet(search);
        assertEquals("2", ((android.widget.TextView) sheet.findViewById(R.id.tvTotal)).getText().toString());

        sheet.findViewById(R.id.tvRange).performClick();
        Intent rangeIntent = SearchScreens.nextStarted();
        ChooseResultRangeActivity ranges = open(ChooseResultRangeActivity.class, rangeIntent);
        SearchScreens.awaitText(ranges, "201-300");
        // Picking 101-200 closes the range page and loads page 1. With 100 per page counted from
        // page 0, 1-100 is page 0 and 101-200 is page 1.
        SearchScreens.click(ranges.getWindow().getDecorView(), "101-200");

        assertTrue(ranges.isFinishing());
        SearchScreens.await("the second page of contacts", () -> {
            // All requests are scanned, not only the last, since openSheet already sent an export
            // request before this one.
            for (ApiStubServer.Request r : server.requests()) {
                if (r.path.equals(EXPORT) && "1".equals(r.queryParam("page"))) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void addingNeedsVipSoAnUnpaidAccountIsOfferedIt() {
        SearchActivity search = open(SearchActivity.class, h -> SearchActivity.startWithType(h, "腾讯", "company"));
        Dialog sheet = openSheet(search);

        // The account in these tests is not VIP, so tapping add closes the sheet and starts the
        // VIP offer.
        sheet.findViewById(R.id.tvAdd).performClick();

        assertFalse(sheet.isShowing());
        // the VIP offer begins by loading the goods it offers
        request(server, "/yemai/pay/get_goods_info");
        // The offer takes the place of the add, so the balance check request is never sent.
        assertFalse(SearchScreens.requested(server, "/search/CCAppService/zdao/bulk_add_wechat/balance/check"));
    }

    @Test
    public void theSavingProgressOutlivesARotationWithItsTotal() {
        // A plain FragmentActivity is enough to host the dialog on its own.
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        new SaveContactDialog(2).show(screen.get().getSupportFragmentManager(), "progressDialog");
        SearchScreens.idle();

        // recreate rebuilds the activity, and the fragment manager restores the dialog under its
        // tag without calling the constructor that took the total. The progress text must still
        // read 0 of 2.
        FragmentActivity rotated = screen.recreate().get();
        SearchScreens.idle();
        Fragment progress = rotated.getSupportFragmentManager().findFragmentByTag("progressDialog");
        assertEquals("已导入 0/2", ((android.widget.TextView) progress.getView().findViewById(R.id.tv_progress)).getText().toString());
    }

    @Test
    public void theWebPageTabAddsTheContactsOfItsPages() {
        String web = "/search/CCAppService/zdao/keywordSearch";
        String webExport = "/search/CCAppService/zdao/bulk_add_wechat/webpage_search_export_wechat";
        ZDaoApplicationLike.mDevicesId = "device-1";
        server.answerData(web, json("{'total':'1','session':'s1','items':[{'title':'腾讯招聘','url':'https://example.com/j'}]}"));
        server.answerData(webExport, json("{'items':[{'name':'王五','mobilephone':'13800000003'}]}"));
        // The job type opens on the web page tab, whose results come from keywordSearch.
        SearchActivity search = open(SearchActivity.class, h -> SearchActivity.startWithType(h, "腾讯", "job"));
        request(server, web);

        // This uses the same sheet helper, with the web fragment and its own export path.
        Dialog sheet = openSheet(search, SearchWebFragment.class, webExport);
        // One exported item gives a total of 1.
        assertEquals("1", ((android.widget.TextView) sheet.findViewById(R.id.tvTotal)).getText().toString());
    }
}
