/*
 * Checks that the customer service chat sends a typed question to the service conversation, with
 * an IM session signed in against a stub server that is stopped after the test.
 */
package com.pelrofen.zdao.im.msgdetail.activity;

import android.widget.EditText;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.im.Screens;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;

/** The customer service chat: a typed question goes to the service account. */
@RunWith(RobolectricTestRunner.class)
public class CustomServerActivityTest {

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
    public void aTypedQuestionIsSentToCustomerService() {
        // The screen is started from the host, then picked up once it is open.
        CustomServerActivity.start(Screens.host());
        CustomServerActivity chat = Screens.open(null, CustomServerActivity.class);
        EditText input = chat.findViewById(R.id.et_content);
        input.setText("how do I export contacts?");
        chat.findViewById(R.id.btn_send).performClick();

        // Here the raw IM messages are checked rather than the app's message entity: the question
        // must be a TextMessage in the customer service conversation with target "zd01".
        Screens.waitUntil("the sent question", () -> RongIMClient.getInstance()
                .getHistoryMessages(Conversation.ConversationType.CUSTOMER_SERVICE, "zd01", -1, 50).stream()
                .anyMatch(m -> m.getContent() instanceof TextMessage
                        && "how do I export contacts?".equals(((TextMessage) m.getContent()).getContent())));
        // The input is cleared after sending.
        assertEquals("", input.getText().toString());
    }
}
