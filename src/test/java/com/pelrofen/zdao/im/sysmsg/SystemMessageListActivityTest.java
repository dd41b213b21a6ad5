/*
 * Feeds two system messages into the IM client's system conversation, one plain and one carrying
 * show 0, then opens the system message list. The test checks that only the plain message is
 * listed and that the other is deleted from the stored history. setUp signs in with IM and
 * tearDown stops the server.
 */
package com.pelrofen.zdao.im.sysmsg;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.im.Screens;
import com.pelrofen.zdao.im.msgcontent.SystemMessageContent;
import com.pelrofen.zdao.rongim.RongIMManager;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** System messages: the shown ones listed, the hidden ones purged. */
@RunWith(RobolectricTestRunner.class)
public class SystemMessageListActivityTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.signInWithIm();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Wraps the JSON in a SystemMessageContent and inserts it as an incoming message on the system
     * conversation keyed by RongIMManager.ENV_KEY_1, with that key also as the sender.
     */
    private static void receive(String json) {
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.SYSTEM, RongIMManager.ENV_KEY_1,
                RongIMManager.ENV_KEY_1, null, new SystemMessageContent(JsonParser.parseString(json).getAsJsonObject()), null);
    }

    @Test
    public void shownSystemMessagesAreListedAndHiddenOnesDeleted() {
        receive("{\"Type\":1,\"msg_type\":\"notice\",\"title\":\"Welcome\",\"content\":\"Your account is ready\"}");
        receive("{\"Type\":1,\"msg_type\":\"notice\",\"title\":\"Hidden\",\"content\":\"not for you\",\"show\":0}");
        SystemMessageListActivity.start(Screens.host());
        SystemMessageListActivity screen = Screens.open(null, SystemMessageListActivity.class);

        RecyclerView list = screen.findViewById(R.id.recycler_view);
        Screens.waitUntil("the system message", () -> list.getAdapter().getItemCount() > 0);
        ArrayList<View> found = new ArrayList<>();
        // The list is laid out first so its rows exist as views that findViewsWithText can match.
        Screens.layout(list);
        list.findViewsWithText(found, "Your account is ready", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());
        // History is read from starting id -1 with a count of up to 50; a size of 1 means the show
        // 0 message was removed and only the shown one is left.
        Screens.waitUntil("the hidden message purged", () -> RongIMClient.getInstance()
                .getHistoryMessages(Conversation.ConversationType.SYSTEM, RongIMManager.ENV_KEY_1, -1, 50).size() == 1);
        // The adapter must hold just the one shown message as well.
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
