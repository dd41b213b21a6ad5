package com.pelrofen.zdao.enterprise.boss;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelrofen.zdao.R;

import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.enterprise.Screens;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** The boss page: the person's header and the companies they hold. */
@RunWith(RobolectricTestRunner.class)
public class BossDetailActivityTest {

    private static final String DETAILS = "/search/CCAppService/zdao/executiveDetails";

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
    public void showsTheBossItLoaded() {
        Screens.answer(server, DETAILS, "{\"pid\":\"p1\",\"person_name\":\"Wang Jianlin\",\"brief\":\"Chairman\"}");
        Activity activity = Screens.open(host -> BossDetailActivity.Companion.start(host, "p1", "Wang"));
        // The name may land in a list row, so waitForText lays out the screen's lists before each
        // check.
        Screens.waitForText(activity, "Wang Jianlin");
        // The pid the screen was started with must be sent as the pid query parameter.
        assertEquals("p1", Screens.waitForRequest(server, "/executiveDetails").queryParam("pid"));
    }

    @Test
    public void theViewLimitOffersMembershipToAnUnpaidAccount() {
        // An error with code 256 on the details call.
        server.answerError(DETAILS, 256, "limit");
        Activity activity = Screens.open(host -> BossDetailActivity.Companion.start(host, "p1", "Wang"));
        // Waiting for the goods request shows the error led to the membership offer, and the
        // screen must stay open rather than finish.
        Screens.waitForRequest(server, "/pay/get_goods_info");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aRelatedCompanyRowBoundAgainListsItsCompaniesOnce() {
        BossInfo.RelatedCompany related = new Gson().fromJson("{\"name\":\"Investments\",\"total\":3,\"key\":\"invest_enter\","
                + "\"list\":[{\"id\":\"c1\",\"name\":\"Acme\"},{\"id\":\"c2\",\"name\":\"Beta\"},{\"id\":\"c3\",\"name\":\"Gamma\"}]}",
                BossInfo.RelatedCompany.class);
        // Inflating with a parent but without attaching gives the row layout params from a
        // FrameLayout while leaving it detached.
        RelateItemViewHolder holder = new RelateItemViewHolder(LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.item_related_company, new FrameLayout(RuntimeEnvironment.getApplication()), false));
        holder.bind(related, "p1", 0);
        // The second bind on the same holder models a recycled row being bound again.
        holder.bind(related, "p1", 0);

        TextView name = holder.itemView.findViewById(R.id.tv_relation);
        assertNotNull("the row lost its name", name);
        assertEquals("Investments (3)", name.getText().toString());
        // The data lists three companies, yet the row must hold two child views after both binds,
        // so binding again must not add views on top of the first bind's.
        assertEquals(2, ((ViewGroup) holder.itemView.findViewById(R.id.ll_relation)).getChildCount());
    }
}
