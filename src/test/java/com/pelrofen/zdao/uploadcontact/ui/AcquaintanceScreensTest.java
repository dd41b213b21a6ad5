/*
 * Covers the acquaintance screens and the contacts share screen, using two stubs. Channel requests
 * are answered by code through ShadowChannelServer, and HTTP requests through the ApiStubServer
 * from Screens. Each test queues an answer, starts a screen from a host activity, then waits for
 * text to appear or a request to be made. ShadowChannelServer.sent() and requests() are read side
 * by side: the index of a code in one picks that request's body in the other. An answer with ret
 * 256 and limits is expected to bring up the VIP prompt, which is recognised by its goods request.
 */
package com.pelrofen.zdao.uploadcontact.ui;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonParser;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.enterprise.Screens;
import com.pelrofen.zdao.im.ShadowChannelServer;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Acquaintances, the acquaintance path and the WeChat share of a company's contacts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowChannelServer.class)
public class AcquaintanceScreensTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        // The session and the channel stub are reset before the server is fetched and the user
        // signed in, so no answers or requests from an earlier test remain.
        TestSession.reset();
        ShadowChannelServer.reset();
        server = Screens.server();
        TestSession.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void acquaintancesListsBothDegrees() {
        // The 8301 answer is queued before the screen opens. One name per degree list shows that
        // both lists are displayed.
        ShadowChannelServer.answer("8301", "{\"ret\":0,\"data\":{\"progress\":1,"
                + "\"first_degree\":[{\"name\":\"Ann Lee\",\"from\":0}],\"second_degree\":[{\"name\":\"Bo Chen\",\"from\":1}]}}");

        Activity screen = Screens.open(host -> host.startActivity(new Intent(host, UserAcquaintanceActivity.class)
                .putExtra("id", "cp9").putExtra("business", "person")));
        Screens.waitFor(() -> Screens.shows(screen, "Ann Lee") && Screens.shows(screen, "Bo Chen"));

        // Finds the body sent with code 8301 and checks that it targets the id passed in the
        // intent extra.
        assertEquals("cp9", ShadowChannelServer.requests().get(ShadowChannelServer.sent().indexOf("8301")).optString("to_cp_id"));
    }

    @Test
    public void acquaintancesOverTheLimitShowTheVipDialog() {
        // ret 256 with normal and VIP limits puts the screen over its limit. Only the goods
        // request made by the VIP prompt is awaited.
        ShadowChannelServer.answer("8301", "{\"ret\":256,\"extra\":{\"normal_limit\":3,\"limit_vip\":10}}");

        Screens.open(host -> host.startActivity(new Intent(host, UserAcquaintanceActivity.class)
                .putExtra("id", "cp9").putExtra("business", "person")));
        // the VIP purchase prompt loads the goods it offers
        Screens.waitForRequest(server, "/pay/get_goods_info");
    }

    @Test
    public void pathOpensOnceTheCheckPassesAndShowsTheLinks() throws Exception {
        ShadowChannelServer.answer("8302", "{\"ret\":0,\"data\":{\"index\":-1,\"profile\":{\"name\":\"Ann Lee\",\"cp_id\":\"cp9\"},"
                + "\"link_list\":[{\"text\":\"Via Bo Chen\",\"total\":1,\"detail\":[{\"name\":\"Bo Chen\",\"cp_id\":\"cp8\",\"utype\":0}]}]}}");

        Activity host = org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        // startSimple first checks the path over 8302 and starts the path screen only after that
        // check passes. The test therefore waits for a started intent before reading it.
        AcquaintancePathActivity.Companion.startSimple(host, "q1", "cp9", "person", "get");
        Screens.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent started = shadowOf(host).getNextStartedActivity();
        // The check request has type "head" and carries the cp_id it was asked about.
        JSONObject head = ShadowChannelServer.requests().get(ShadowChannelServer.sent().indexOf("8302"));
        assertEquals("head", head.getString("type"));
        assertEquals("cp9", head.getString("cp_id"));

        // The path screen is built from the recorded intent so that it gets the extras startSimple
        // put in. The link name it loads must then appear.
        Activity path = org.robolectric.Robolectric.buildActivity(AcquaintancePathActivity.class, started).setup().visible().get();
        Screens.waitFor(() -> Screens.shows(path, "Bo Chen"));
    }

    @Test
    public void pathOverTheLimitOpensNothingAndShowsTheVipDialog() {
        ShadowChannelServer.answer("8302", "{\"ret\":256,\"extra\":{\"normal_limit\":3,\"limit_vip\":10}}");

        Activity host = org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        AcquaintancePathActivity.Companion.startSimple(host, "q1", "cp9", "person", "get");
        Screens.waitForRequest(server, "/pay/get_goods_info");
        // The check failed on the limit, so no activity was started and the next started intent is
        // null.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aPathThatFailsToLoadOffersTheRetry() {
        // 8302 is left unanswered, so the path request fails
        Activity host = org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        // Here the intent is read at once without waiting: unlike startSimple, startWithRedirect
        // has started the path screen by the time it returns. The failed load then shows the retry
        // view.
        AcquaintancePathActivity.Companion.startWithRedirect(host, "q1", "cp9", "person", "get", false, false);
        Activity path = org.robolectric.Robolectric.buildActivity(AcquaintancePathActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().visible().get();
        Screens.waitFor(() -> path.findViewById(com.pelrofen.zdao.R.id.retryTextView).getVisibility() == android.view.View.VISIBLE);
    }

    @Test
    public void wechatShareShowsTheCompanyItLoaded() {
        server.answerData("/yemai/vip/find_cmp_renmai_help", JsonParser.parseString(
                "{\"company_name\":\"Acme Ltd\",\"schema\":\"Meet Acme\"}"));

        Activity share = Screens.open(host -> WechatShareActivity.start(host, "c1", false));
        Screens.waitFor(() -> Screens.shows(share, "Acme Ltd"));

        // The request is matched on the end of its path, and its company_id query parameter holds
        // the id the screen was started with.
        ApiStubServer.Request request = Screens.waitForRequest(server, "/find_cmp_renmai_help");
        assertEquals("c1", request.queryParam("company_id"));
        assertNotNull(share.findViewById(com.pelrofen.zdao.R.id.bottom_share));
    }
}
