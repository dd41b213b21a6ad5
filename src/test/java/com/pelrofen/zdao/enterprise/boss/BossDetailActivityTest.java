package com.pelrofen.zdao.enterprise.boss;

import android.app.Activity;

import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.enterprise.Screens;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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
        Screens.waitForText(activity, "Wang Jianlin");
        assertEquals("p1", Screens.waitForRequest(server, "/executiveDetails").queryParam("pid"));
    }

    @Test
    public void theViewLimitOffersMembershipToAnUnpaidAccount() {
        server.answerError(DETAILS, 256, "limit");
        Activity activity = Screens.open(host -> BossDetailActivity.Companion.start(host, "p1", "Wang"));
        Screens.waitForRequest(server, "/pay/get_goods_info");
        assertFalse(activity.isFinishing());
    }
}
