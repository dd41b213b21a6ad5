/*
 * Opens the nearby-companies screen for company c1 and waits for the one neighbour from the
 * stubbed answer to appear. The stub and signed-in session are set up for each test, and the stub
 * is stopped afterwards.
 */
package com.pelrofen.zdao.enterprise.company.near;

import android.app.Activity;

import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.enterprise.Screens;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NearCompanyActivityTest {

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
    public void listsTheCompaniesNearby() {
        // This endpoint's answer uses total_sum and companys rather than total and list.
        Screens.answer(server, "/search/CCAppService/enterprise/get_neighbouring_industry",
                "{\"total_sum\":1,\"companys\":[{\"corp_id\":\"c2\",\"name\":\"Neighbour Bakery\",\"address\":\"1 Main St\"}]}");
        Activity activity = Screens.open(host -> NearCompanyActivity.start(host, "c1", "Acme"));
        Screens.waitForText(activity, "Neighbour Bakery");
    }
}
