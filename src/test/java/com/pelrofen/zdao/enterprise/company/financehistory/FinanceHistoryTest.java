/*
 * Checks the finance-history screens and adapter. The round list and the agency fund list load
 * from stub answers. The summary's finance page needs a company id extra or it finishes. A
 * recycled row of FinanceHistoryAdapter must show only the fields of the round last bound to it.
 * Each test starts a stub server and a signed-in session and stops the stub afterwards.
 */
package com.pelrofen.zdao.enterprise.company.financehistory;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.enterprise.company.adapter.FinanceHistoryAdapter;
import com.pelrofen.zdao.enterprise.company.dimensionality.CompanyFinanceHistoryActivity;
import com.pelrofen.zdao.enterprise.company.entity.CompanyFinanceHistory;
import com.pelrofen.zdao.enterprise.Screens;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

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
        // The round list is read from items; the test needs only the round name to appear.
        Screens.answer(server, "/search/CCAppService/relation/getFinanceInfo",
                "{\"total\":1,\"items\":[{\"round\":\"Series B\",\"date\":\"2020-01-02\",\"amount\":\"100\"}]}");
        Activity activity = Screens.open(host -> FinanceHistoryActivity.start(host, "c1"));
        Screens.waitForText(activity, "Series B");
    }

    @Test
    public void theSummarysFinancePageNeedsACompany() {
        // The company id travels under the EXTRA_COMPANY_ID key; with it the page stays open and
        // sets its toolbar title.
        Activity withCompany = Screens.open(host -> host.startActivity(new Intent(host, CompanyFinanceHistoryActivity.class)
                .putExtra("EXTRA_COMPANY_ID", "c1")));
        assertEquals(withCompany.getString(R.string.company_detail_finance),
                ((TextView) withCompany.findViewById(R.id.tv_toolbar_center)).getText().toString());

        // Without that extra, the activity is expected to be finishing right after it opens.
        Activity without = Screens.open(host -> host.startActivity(new Intent(host, CompanyFinanceHistoryActivity.class)));
        assertTrue(without.isFinishing());
    }

    @Test
    public void anInvestmentAgencyListsItsFunds() {
        // ListInvest returns three sections: invest carries the one fund, while invest_case and
        // invest_person are given empty lists.
        Screens.answer(server, "/search/CCAppService/middleware/ListInvest",
                "{\"invest\":{\"list\":[{\"full_name\":\"Sequoia Fund III\"}],\"total\":1},"
                        + "\"invest_case\":{\"list\":[],\"total\":0},\"invest_person\":{\"list\":[],\"total\":0}}");
        Activity activity = Screens.open(host -> InvestmentAgencyActivity.start(host, "i1", "Sequoia"));
        Screens.waitForText(activity, "Sequoia Fund III");
        assertEquals("i1", Screens.waitForRequest(server, "/ListInvest").queryParam("id"));
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void aReusedRowShowsOnlyItsNewRound() {
        // Two rounds: the first has every field and one sponsor, the second only a time, so
        // anything left on screen from the first after rebinding is stale.
        List<CompanyFinanceHistory> rounds = new Gson().fromJson("[{\"time\":\"2019-05\",\"turn\":\"Series A\","
                        + "\"money\":\"10M\",\"Sponsor\":[{\"cid\":\"c2\",\"cname\":\"Acme Capital\"}]},{\"time\":\"2020-06\"}]",
                new TypeToken<List<CompanyFinanceHistory>>() { }.getType());
        FinanceHistoryAdapter financeAdapter = new FinanceHistoryAdapter();
        financeAdapter.setHistories(rounds);
        // The raw adapter type lets the test call createViewHolder and bindViewHolder with a plain
        // ViewHolder.
        RecyclerView.Adapter adapter = financeAdapter;
        // View type 0 and a throwaway FrameLayout parent are enough to inflate one row.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(holder, 0);
        // Binding the same holder to position 0 and then to position 1 mirrors a row being
        // recycled.
        adapter.bindViewHolder(holder, 1);

        assertEquals("2020-06", ((TextView) holder.itemView.findViewById(R.id.tv_finance_time)).getText().toString());
        // The turn text must be empty and the sponsor container must have no children, so the
        // adapter has to clear them when a round lacks them.
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.tv_finance_turn)).getText().toString());
        assertEquals(0, ((ViewGroup) holder.itemView.findViewById(R.id.layout_copname)).getChildCount());
    }
}
