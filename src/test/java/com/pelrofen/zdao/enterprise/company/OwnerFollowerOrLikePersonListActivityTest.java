/*
 * Opens the likers list for company c1 against a stub server and checks that an unpaid account
 * sees the first likers and the membership offer. The stub is started and the session signed in
 * before each test, and the server is stopped after it, so each test holds its own stub.
 */
package com.pelrofen.zdao.enterprise.company;

import android.app.Activity;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.enterprise.Screens;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The people who like or follow the company. */
@RunWith(RobolectricTestRunner.class)
public class OwnerFollowerOrLikePersonListActivityTest {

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
    public void anUnpaidAccountSeesTheFirstLikersAndTheMembershipOffer() {
        // The total of 10 against the two rows sent describes a longer list than is shown.
        Screens.answer(server, "/user/personLike", "{\"total\":10,\"list\":[{\"cp_id\":\"a\",\"name\":\"Liker One\"},"
                + "{\"cp_id\":\"b\",\"name\":\"Liker Two\"}]}");
        Activity activity = Screens.open(host -> OwnerFollowerOrLikePersonListActivity.launch(host, "c1"));
        Screens.waitForText(activity, "Liker Two");
        // Checks both that the view exists and that it is shown, so a missing view fails by
        // timeout rather than by a null pointer.
        Screens.waitFor(() -> activity.findViewById(R.id.tv_vip) != null && activity.findViewById(R.id.tv_vip).isShown());
        // The company id passed to launch must reach the request as its id query parameter.
        assertEquals("c1", Screens.waitForRequest(server, "/personLike").queryParam("id"));
    }
}
