package com.pelrofen.zdao.im.msglist;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.activity.HomeActivity;
import com.pelrofen.zdao.im.Screens;
import com.pelrofen.zdao.im.msgdetail.activity.SingleChatDetailActivity;
import com.pelrofen.zdao.im.sysmsg.SystemMessageListActivity;
import com.pelrofen.zdao.rongim.RongIMManager;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The message tab: the conversations listed, pinned ones first, each opening its screen. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.signInWithIm();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static MessageAdapter.MessageItem item(RecyclerView list, int position) {
        return (MessageAdapter.MessageItem) ((MessageAdapter) list.getAdapter()).getData().get(position);
    }

    @Test
    public void theConversationsAreListedPinnedFirstAndOpenTheirScreens() {
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, "acc-li", "acc-li",
                null, new TextMessage("are you free?"), null);
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.SYSTEM, RongIMManager.ENV_KEY_1,
                RongIMManager.ENV_KEY_1, null, new TextMessage("welcome"), null);
        RongIMClient.getInstance().setConversationToTop(Conversation.ConversationType.SYSTEM, RongIMManager.ENV_KEY_1, true, null);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HomeActivity.startAtPosition(caller, 2);
        HomeActivity home = Screens.open(caller, HomeActivity.class);
        MessageFragment tab = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MessageFragment) {
                tab = (MessageFragment) fragment;
            }
        }
        RecyclerView list = tab.getView().findViewById(R.id.recycler_view);
        Screens.waitUntil("the conversations", () -> ((MessageAdapter) list.getAdapter()).getData().size() >= 2);
        assertEquals(RongIMManager.ENV_KEY_1, item(list, 0).getConversation().getTargetId());
        assertEquals("acc-li", item(list, 1).getConversation().getTargetId());

        Screens.row(list, 1).performClick();
        Intent chat = Screens.nextStarted(home);
        assertEquals(SingleChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        Screens.row(list, 0).performClick();
        assertEquals(SystemMessageListActivity.class.getName(), Screens.nextStarted(home).getComponent().getClassName());
    }
}
