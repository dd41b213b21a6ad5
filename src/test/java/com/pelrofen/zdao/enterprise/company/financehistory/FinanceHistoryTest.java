package com.pelrofen.zdao.enterprise.company.financehistory;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.enterprise.company.dimensionality.CompanyFinanceHistoryActivity;
import com.pelrofen.zdao.enterprise.Screens;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The company's finance history and the investment agencies behind its rounds. */
@RunWith(RobolectricTestRunner.class)
public class FinanceHistoryTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.server();
        TestSession.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void financeHistoryListsTheRounds() {
        Screens.answer(server, "/search/CCAppService/relation/getFinanceInfo",
                "{\"total\":1,\"items\":[{\"round\":\"Series B\",\"date\":\"2020-01-02\",\"amount\":\"100\"}]}");
        Activity activity = Screens.open(host -> FinanceHistoryActivity.start(host, "c1"));
        Screens.waitForText(activity, "Series B");
    }

    @Test
    public void theSummarysFinancePageNeedsACompany() {
        Activity withCompany = Screens.open(host -> host.startActivity(new Intent(host, CompanyFinanceHistoryActivity.class)
                .putExtra("EXTRA_COMPANY_ID", "c1")));
        assertEquals(withCompany.getString(R.string.company_detail_finance),
                ((TextView) withCompany.findViewById(R.id.tv_toolbar_center)).getText().toString());

        Activity without = Screens.open(host -> host.startActivity(new Intent(host, CompanyFinanceHistoryActivity.class)));
        assertTrue(without.isFinishing());
    }

    @Test
    public void anInvestmentAgencyListsItsFunds() {
        Screens.answer(server, "/search/CCAppService/middleware/ListInvest",
                "{\"invest\":{\"list\":[{\"full_name\":\"Sequoia Fund III\"}],\"total\":1},"
                        + "\"invest_case\":{\"list\":[],\"total\":0},\"invest_person\":{\"list\":[],\"total\":0}}");
        Activity activity = Screens.open(host -> InvestmentAgencyActivity.start(host, "i1", "Sequoia"));
        Screens.waitForText(activity, "Sequoia Fund III");
        assertEquals("i1", Screens.waitForRequest(server, "/ListInvest").queryParam("id"));
    }
}
