/*
 * Checks the company's shareholder list against the stub server's answer to the partner-list path.
 * The first test opens the screen the usual way. The second builds it by hand from the intent its
 * start method produced, so the activity can be recreated, and it requires the name on both the
 * first and the rebuilt instance. Each test gets a fresh server and signed-in session, and the
 * server is stopped afterwards.
 */
package com.pelrofen.zdao.enterprise.partner;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.enterprise.Screens;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/** The company's shareholders and managers. */
@RunWith(RobolectricTestRunner.class)
public class CompanyPartnerListActivityTest {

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
    public void listsTheShareholders() {
        // The manager list is empty, so the only row the screen can show is the one shareholder.
        Screens.answer(server, "/search/CCAppService/enterprise/getPartnerList_v2",
                "{\"share_holder_list\":[{\"pid\":\"p3\",\"name\":\"Holder Zhou\",\"share_percentage\":\"51%\"}],\"manager_list\":[]}");
        Activity activity = Screens.open(host -> CompanyPartnerListActivity.Companion.start(host, "c1"));
        Screens.waitForText(activity, "Holder Zhou");
    }

    @Test
    public void theShareholdersComeBackWhenTheScreenIsRebuilt() {
        Screens.answer(server, "/search/CCAppService/enterprise/getPartnerList_v2",
                "{\"share_holder_list\":[{\"pid\":\"p3\",\"name\":\"Holder Zhou\",\"share_percentage\":\"51%\"}],\"manager_list\":[]}");
        // A plain FragmentActivity acts as the caller: start only records the intent on it, and
        // its shadow hands that intent back.
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CompanyPartnerListActivity.Companion.start(host, "c1");
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Building through a controller, rather than the shared open helper, keeps the handle that
        // recreate needs.
        ActivityController<CompanyPartnerListActivity> controller =
                Robolectric.buildActivity(CompanyPartnerListActivity.class, intent).setup().visible();
        Screens.waitForText(controller.get(), "Holder Zhou");

        // recreate destroys and rebuilds the activity, so controller.get() now returns a new
        // instance that must show the name again.
        controller.recreate();
        Screens.waitForText(controller.get(), "Holder Zhou");
    }
}
