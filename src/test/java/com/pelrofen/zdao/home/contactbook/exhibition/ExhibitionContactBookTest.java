/*
 * Drives the exhibition screens against answers programmed on ApiStubServer. The list answer has
 * one exhibition; the test clicks that row, then checks the detail screen's header, the id sent
 * with the info request, the tab titles and the hidden export action. Both paths are answered
 * before any screen opens, and the detail request is checked to carry the id from the clicked row.
 */
package com.pelrofen.zdao.home.contactbook.exhibition;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.pelrofen.zdao.home.HomeScreens.host;
import static com.pelrofen.zdao.home.HomeScreens.json;
import static com.pelrofen.zdao.home.HomeScreens.open;
import static com.pelrofen.zdao.home.HomeScreens.request;
import static com.pelrofen.zdao.home.HomeScreens.rowTexts;
import static com.pelrofen.zdao.home.HomeScreens.signedIn;
import static com.pelrofen.zdao.home.HomeScreens.text;
import static com.pelrofen.zdao.home.HomeScreens.waitForRow;
import static com.pelrofen.zdao.home.HomeScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The exhibition contact book: the exhibitions listed, and one opened on its companies and people, export kept for VIP. */
@RunWith(RobolectricTestRunner.class)
public class ExhibitionContactBookTest {

    /**
     * Set for each test by signedIn. Each test programs answers on it by path, then reads back the
     * requests the screens sent.
     */
    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = signedIn();
    }

    @Test
    public void anExhibitionOpensOnItsCompaniesAndPeople() {
        // One exhibition whose company_num of 120 is expected to appear as the row's tvCount text.
        server.answerData("/yemai/exhibition/exhibitor_list", json("{\"total\":1,\"items\":[{\"exhibition_id\":\"ex1\","
                + "\"name\":\"Canton Fair\",\"location\":\"Guangzhou\",\"company_num\":120}]}"));
        server.answerData("/yemai/exhibition/exhibitor_info", json("{\"exhibition_id\":\"ex1\",\"name\":\"Canton Fair\","
                + "\"location\":\"Guangzhou\"}"));
        FragmentActivity host = host();
        // start only launches from host. open takes the launching activity and the expected class
        // and yields the new screen so its views can be read.
        ExhibitionContactBookActivity2.Companion.start(host);
        ExhibitionContactBookActivity2 book = open(host, ExhibitionContactBookActivity2.class);
        RecyclerView list = book.findViewById(R.id.recyclerView);
        waitForRow(list, R.id.tvName, "Canton Fair");
        assertEquals("[120]", rowTexts(list, R.id.tvCount).toString());

        // The row is found by its name text rather than by a fixed position, so the click lands on
        // the matching row whatever the list order.
        list.getChildAt(rowTexts(list, R.id.tvName).indexOf("Canton Fair")).performClick();
        ExhibitionGroupDetailActivity detail = open(book, ExhibitionGroupDetailActivity.class);
        waitUntil("the header", () -> "Canton Fair".equals(text(detail, R.id.tvName)));
        assertEquals("Guangzhou", text(detail, R.id.tvLocation));
        // The info request carries the exhibition_id from the list row, which shows the detail is
        // loaded for the clicked item.
        assertEquals("ex1", request(server, "/yemai/exhibition/exhibitor_info").queryParam("exhibition_id"));
        TabLayout tabs = detail.findViewById(R.id.tabLayout);
        // Only the start of each tab title is compared, so any text the tab adds after the label
        // does not affect the test.
        assertTrue(tabs.getTabAt(0).getText().toString().startsWith("参展公司"));
        assertTrue(tabs.getTabAt(1).getText().toString().startsWith("相关用户"));
        // Exporting is for VIP accounts: the unpaid account does not see it.
        assertEquals(View.GONE, detail.findViewById(R.id.tvExport).getVisibility());
    }
}
