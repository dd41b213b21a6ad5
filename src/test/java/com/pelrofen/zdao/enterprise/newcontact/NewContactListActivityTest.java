/*
 * Checks that the new-contact list reads its companies from a stored notice message rather than
 * from the server. The test inserts an incoming notice into the IM client's local store and waits
 * for the callback to hand back the stored Message. It then opens the screen with that message's
 * id and waits for the company name taken from the notice's JSON. A fresh server and sign-in come
 * before each test, and the server is stopped after it.
 */
package com.pelrofen.zdao.enterprise.newcontact;

import android.app.Activity;

import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.enterprise.Screens;
import com.pelrofen.zdao.im.msgcontent.NotifyMessageContent;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/** The companies with new contacts that a notice message lists. */
@RunWith(RobolectricTestRunner.class)
public class NewContactListActivityTest {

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
    public void listsTheCompaniesOfTheNotice() {
        String notice = "{\"content\":{\"companies\":[{\"id\":\"c5\",\"name\":\"Fresh Contacts Co\"}]}}";
        // A one-slot array lets the anonymous callback hand the message out to the test thread; it
        // stays null until onSuccess runs.
        final Message[] stored = new Message[1];
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, "notice", "notice", null,
                new NotifyMessageContent(notice.getBytes(StandardCharsets.UTF_8)), new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        stored[0] = message;
                    }

                    // Errors are ignored here, so a failed insert shows only as the wait below
                    // timing out.
                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        // The screen is opened by the id the store assigned, so it cannot be opened before the
        // callback has run.
        Screens.waitFor(() -> stored[0] != null);

        Activity activity = Screens.open(host -> NewContactListActivity.Companion.start(host, stored[0].getMessageId()));
        Screens.waitForText(activity, "Fresh Contacts Co");
    }
}
