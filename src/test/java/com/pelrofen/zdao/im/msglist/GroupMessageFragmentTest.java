/*
 * Drives the my-groups screen with a signed-in IM session that is created before each test and
 * whose server is stopped after it. The group-list path is answered with two groups and then an
 * empty page. The test waits for the adapter to hold both groups, taps the second row and checks
 * that the next started activity is the group chat for that group.
 */
package com.pelrofen.zdao.im.msglist;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.activity.AllMyGroupsActivity;
import com.pelrofen.zdao.im.Screens;
import com.pelrofen.zdao.im.msgdetail.activity.GroupChatDetailActivity;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The list of my groups: each group listed, a tap opens its chat. */
@RunWith(RobolectricTestRunner.class)
public class GroupMessageFragmentTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.signInWithIm();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void myGroupsAreListedAndOpenTheirChat() {
        server.answerData("/yemai/zdim/c_group_list_v2", JsonParser.parseString(
                "{\"group_list\":[{\"group_id\":\"g-1\",\"group_name\":\"Buyers\",\"update_time\":5},"
                        + "{\"group_id\":\"g-2\",\"group_name\":\"Exporters\",\"update_time\":4}]}"));
        // the page after the last group is empty, so the list's load-more ends on it
        server.answerData("/yemai/zdim/c_group_list_v2", JsonParser.parseString("{\"group_list\":[]}"));
        AllMyGroupsActivity.Companion.start(Screens.host());
        AllMyGroupsActivity groups = Screens.open(null, AllMyGroupsActivity.class);
        RecyclerView list = groups.findViewById(R.id.lv_msg);
        // The list fills only after the screen opens, so the test polls until the adapter holds
        // exactly the two answered groups before touching any row.
        Screens.waitUntil("my groups", () -> ((MessageAdapter) list.getAdapter()).getData().size() == 2);

        // Row 1 is the second group in the answer, Exporters with id g-2.
        Screens.row(list, 1).performClick();
        android.content.Intent chat = Screens.nextStarted(groups);
        assertEquals(GroupChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        // Only the string form of the extras is searched for g-2, so the test does not depend on
        // which extra key carries the group id.
        assertEquals(true, chat.getExtras().toString().contains("g-2"));
    }
}
