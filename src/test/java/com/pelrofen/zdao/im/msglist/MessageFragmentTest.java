/*
 * Exercises the message tab of the home screen. setUp signs in with IM and resets
 * ShadowChannelServer, which replaces the channel calls. Each test first puts messages into the IM
 * client, then opens HomeActivity at position 2 and digs the MessageFragment's recycler view out
 * of the fragment manager. It waits until the adapter shows the wanted conversation before reading
 * or tapping its row. Taps are checked through the intent the host screen starts next.
 */
package com.pelrofen.zdao.im.msglist;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.activity.HomeActivity;
import com.pelrofen.zdao.im.Screens;
import com.pelrofen.zdao.im.ShadowChannelServer;
import com.pelrofen.zdao.im.msgdetail.activity.SingleChatDetailActivity;
import com.pelrofen.zdao.im.sysmsg.SystemMessageListActivity;
import com.pelrofen.zdao.persondetails.PersonSettingActivity;
import com.pelrofen.zdao.rongim.MessageDeliveryManager;
import com.pelrofen.zdao.rongim.RongIMManager;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The message tab: the conversations listed with their last messages, pinned ones first, each opening its screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowChannelServer.class)
public class MessageFragmentTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.signInWithIm();
        // The reset runs after sign-in, so every test begins from the channel server's initial
        // state whatever the one before it did.
        ShadowChannelServer.reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the adapter's entry at a position and casts it to MessageItem; an entry of another
     * kind there throws ClassCastException.
     */
    private static MessageAdapter.MessageItem item(RecyclerView list, int position) {
        return (MessageAdapter.MessageItem) ((MessageAdapter) list.getAdapter()).getData().get(position);
    }

    private static HomeActivity openHome() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // A throwaway activity starts HomeActivity at position 2, and Screens.open builds the home
        // screen from the intent that start produced.
        HomeActivity.startAtPosition(caller, 2);
        return Screens.open(caller, HomeActivity.class);
    }

    private static RecyclerView tabList(HomeActivity home) {
        MessageFragment tab = null;
        // Every attached fragment is scanned and the last MessageFragment found is kept; if none
        // is attached, tab stays null and the getView call below throws.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MessageFragment) {
                tab = (MessageFragment) fragment;
            }
        }
        return tab.getView().findViewById(R.id.recycler_view);
    }

    /** The row of the conversation with targetId, once the list shows it (the IM stand-in keeps earlier tests' conversations). */
    private static android.view.View rowOf(RecyclerView list, String targetId) {
        // A one-element array lets the polling lambda store the match; it stays -1, and the wait
        // keeps going, until a row with that target id appears.
        int[] position = {-1};
        Screens.waitUntil("the conversation with " + targetId, () -> {
            for (int i = 0; i < ((MessageAdapter) list.getAdapter()).getData().size(); i++) {
                // Rows without a conversation are skipped, and when several rows share the target
                // id the last one wins.
                if (item(list, i).getConversation() != null && targetId.equals(item(list, i).getConversation().getTargetId())) {
                    position[0] = i;
                }
            }
            return position[0] >= 0;
        });
        return Screens.row(list, position[0]);
    }

    @Test
    public void aRowShowsTheSummaryOfItsLastMessage() {
        // Sending a private text to acc-wang gives the tab a conversation whose last message is
        // exactly this text, which the row's tv_content must show.
        MessageDeliveryManager.getInstance().sendText(Conversation.ConversationType.PRIVATE, "are you free?", "acc-wang", "acc-wang", "cp-wang");
        RecyclerView list = tabList(openHome());
        Screens.waitUntil("the summary", () -> "are you free?".equals(Screens.text(rowOf(list, "acc-wang"), R.id.tv_content)));
    }

    @Test
    public void aChatOpenedFromTheTabTakesTheCpIdOfItsContact() {
        // The contact answer supplies both the name the chat toolbar must show and the cp id,
        // cp-li, that the contact card must receive.
        server.answerData("/yemai/zdim/get_cpinfo", JsonParser.parseString(
                "{\"accid\":\"acc-li\",\"cp_id\":\"cp-li\",\"name\":\"Li Lei\",\"utype\":1}"));
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, "acc-li", "acc-li",
                null, new TextMessage("are you free?"), null);
        HomeActivity home = openHome();
        RecyclerView list = tabList(home);
        rowOf(list, "acc-li").performClick();
        SingleChatDetailActivity chat = Screens.open(home, SingleChatDetailActivity.class);
        Screens.waitUntil("the contact", () -> "Li Lei".equals(Screens.text(chat, R.id.tv_toolbar_center)));

        // The right toolbar button must open PersonSettingActivity with cp_id taken from the
        // get_cpinfo answer, cp-li, not the account id acc-li.
        chat.findViewById(R.id.tv_toolbar_right).performClick();
        Intent card = Screens.nextStarted(chat);
        assertEquals(PersonSettingActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("cp-li", card.getStringExtra("cp_id"));
    }

    @Test
    public void theConversationsAreListedPinnedFirstAndOpenTheirScreens() {
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, "acc-li", "acc-li",
                null, new TextMessage("are you free?"), null);
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.SYSTEM, RongIMManager.ENV_KEY_1,
                RongIMManager.ENV_KEY_1, null, new TextMessage("welcome"), null);
        // Pinning the system conversation is what makes it the expected first row, ahead of the
        // private conversation.
        RongIMClient.getInstance().setConversationToTop(Conversation.ConversationType.SYSTEM, RongIMManager.ENV_KEY_1, true, null);

        HomeActivity home = openHome();
        RecyclerView list = tabList(home);
        // The wait asks for at least two entries rather than exactly two, so leftover
        // conversations do not stall it.
        Screens.waitUntil("the conversations", () -> ((MessageAdapter) list.getAdapter()).getData().size() >= 2);
        assertEquals(RongIMManager.ENV_KEY_1, item(list, 0).getConversation().getTargetId());
        assertEquals("acc-li", item(list, 1).getConversation().getTargetId());

        // The private row must open a single chat, and the pinned system row must open the system
        // message list.
        Screens.row(list, 1).performClick();
        Intent chat = Screens.nextStarted(home);
        assertEquals(SingleChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        Screens.row(list, 0).performClick();
        assertEquals(SystemMessageListActivity.class.getName(), Screens.nextStarted(home).getComponent().getClassName());
    }
}
