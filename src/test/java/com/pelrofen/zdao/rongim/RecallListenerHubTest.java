/*
 * Checks that when a listener removes itself from the recall hub while a recall is being
 * delivered, the listener after it still hears that same recall. Two listeners record their names
 * as they are called, the first one removing itself inside its callback.
 */
package com.pelrofen.zdao.rongim;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RecallNotificationMessage;

import static org.junit.Assert.assertEquals;

/** Recalls handed on to the screens that listen for them. */
@RunWith(RobolectricTestRunner.class)
public class RecallListenerHubTest {

    @Test
    public void aListenerThatLeavesOnARecallLetsTheNextOneHearIt() {
        // The hub is a singleton, so these listeners must be removed again before the test ends.
        final RecallListenerHub hub = RecallListenerHub.getInstance();
        final List<String> heard = new ArrayList<>();
        RongIMClient.OnRecallMessageListener once = new RongIMClient.OnRecallMessageListener() {
            @Override
            public boolean onMessageRecalled(Message message, RecallNotificationMessage recall) {
                heard.add("once");
                // Removing itself during delivery is the case under test.
                hub.removeListener(this);
                return false;
            }
        };
        RongIMClient.OnRecallMessageListener screen = new RongIMClient.OnRecallMessageListener() {
            @Override
            public boolean onMessageRecalled(Message message, RecallNotificationMessage recall) {
                heard.add("screen");
                return false;
            }
        };
        hub.addListener(once);
        hub.addListener(screen);
        // Removal sits in finally so the shared hub loses these listeners even if delivery throws.
        try {
            RecallNotificationMessage recall = new RecallNotificationMessage("cp-2", 1000L, "RC:TxtMsg");
            // The hub is called directly with a built message, standing in for the client's recall
            // callback.
            hub.onMessageRecalled(Message.obtain("cp-2", Conversation.ConversationType.PRIVATE, recall), recall);
        } finally {
            hub.removeListener(once);
            hub.removeListener(screen);
        }
        // Both names, in the order the listeners were added, show that the second was not skipped.
        assertEquals(Arrays.asList("once", "screen"), heard);
    }
}
