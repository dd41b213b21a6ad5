/*
 * Checks the recommend-friend contact list and how it hands off to the confirm screen. The stub
 * answers phone_contacts with one contact and a comment_set. The test waits for the contact to
 * show and checks that the request's ttype asks for comments on non-friends. It then lays the list
 * out, finds the row showing the contact and clicks that row's commend button. The started intent
 * must name ConfirmCommentFriendActivity and carry NAME, ID and COMMENTS taken from the answered
 * contact and comment set.
 */
package com.pelrofen.zdao.relationship.commendfriend;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recommending a friend: the contacts to comment on, then the confirm screen that sends it. */
@RunWith(RobolectricTestRunner.class)
public class CommentFriendActivityTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        TestSession.reset();
        server = Screens.server();
        TestSession.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aContactTappedOpensTheConfirmScreenWithItsNameAndComments() {
        server.answerData("/user/phone_contacts", JsonParser.parseString("{\"list\":[{\"sname\":\"Ann Lee\",\"phone\":\"13800000000\",\"id\":\"p1\"}],"
                + "\"comment_set\":[\"Reliable\"]}"));

        Activity screen = Screens.open(CommentFriendActivity::start);
        Screens.waitFor(() -> Screens.shows(screen, "Ann Lee"));
        // waitForRequest returns the recorded phone_contacts request, whose ttype selects which
        // contacts the server lists.
        assertEquals("get_coments_on_nonfriends", Screens.waitForRequest(server, "/phone_contacts").queryParam("ttype"));

        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // A RecyclerView has no child views until it is laid out, so the row search below would
        // find nothing without this step.
        Screens.layout(list);
        View button = null;
        // The loop stops at the first row showing the name. If no row matches, button stays null
        // and the click fails the test.
        for (int i = 0; i < list.getChildCount() && button == null; i++) {
            if (Screens.shows(list.getChildAt(i), "Ann Lee")) {
                button = list.getChildAt(i).findViewById(R.id.btn_commend);
            }
        }
        button.performClick();

        Intent confirm = shadowOf(screen).getNextStartedActivity();
        assertEquals(ConfirmCommentFriendActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("Ann Lee", confirm.getStringExtra("NAME"));
        assertEquals("p1", confirm.getStringExtra("ID"));
        // The comment from comment_set must travel with the contact in the COMMENTS list.
        assertTrue(confirm.getStringArrayListExtra("COMMENTS").contains("Reliable"));
    }
}
