/*
 * Tests the push receivers the manifest registers and the notification clicks that lead from them
 * to screens. JPush broadcasts are sent by action with the app's package as category; the Xiaomi
 * broadcast is sent with the package set; the chat click goes to its receiver by class.
 * OpenClickActivity is built directly with a JSON data Uri, as vendor channels deliver it. The
 * tests check the started activity and its extras, the requests made to the stub server, and
 * JPushInterface's record of opened messages, each entry written as "message id:number".
 */
package com.pelrofen.zdao.push;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.activity.HomeActivity;
import com.pelrofen.zdao.jpush.OpenClickActivity;
import com.pelrofen.zdao.stub.ApiStubServer;
import com.pelrofen.zdao.webview.WebViewActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import cn.jpush.android.api.JPushInterface;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The push receivers the manifest registers, and the notification clicks they and the push services lead to. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {

    /**
     * Broadcasts go through the application, and its shadow records activities that receivers
     * start.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        TestSession.reset();
        server = TestSession.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Sends a JPush broadcast as the push service does: by action, with the app's package as category. */
    private void jpush(Intent intent) {
        // Adds the package as category, as the push service does, then idles so the receiver has
        // run before anything is checked.
        app.sendBroadcast(intent.addCategory(app.getPackageName()));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void aJPushNotificationOpensHomeOnItsPageAndTheRegistrationIsSentForASignedInUser() throws Exception {
        // The jump_path in the JSON extra reaches HomeActivity as EXTRA_JUMP_URL inside the
        // EXTRA_BUNDLE bundle.
        jpush(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", "{\"jump_path\":\"zdao://company/detail?id=9\"}"));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("zdao://company/detail?id=9", home.getBundleExtra("EXTRA_BUNDLE").getString("EXTRA_JUMP_URL"));

        // The first registration comes before sign-in and must send nothing; the
        // exactly-one-request assertion below proves it.
        jpush(new Intent("cn.jpush.android.intent.REGISTRATION"));
        TestSession.signIn();
        jpush(new Intent("cn.jpush.android.intent.REGISTRATION"));
        // The request is sent off the main thread, so this polls up to 200 times 25 ms (5 seconds)
        // and stops as soon as one is recorded.
        for (int i = 0; i < 200 && server.requests().isEmpty(); i++) {
            Thread.sleep(25);
        }
        assertEquals(1, server.requests().size());
        assertTrue(server.requests().get(0).path, server.requests().get(0).path.endsWith("/jpn/register_token"));
        // user_id is the signed-in account's id.
        assertEquals("u-test-1", server.requests().get(0).queryParam("user_id"));
    }

    @Test
    public void aXiaomiNotificationClickIsReportedToJPush() {
        MiPushMessage message = new MiPushMessage();
        message.setMessageId("mi-msg-4");
        // The message travels in the key_message extra; its id comes back in the opened reports
        // with 1 after the colon.
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName()).putExtra("key_message", message));
        shadowOf(getMainLooper()).idle();
        assertTrue(JPushInterface.getOpenedReports().contains("mi-msg-4:1"));
    }

    @Test
    public void aChatNotificationClickOpensTheMessagesTabAndMarksTheMessageRead() {
        // Holds the stored message so it can be read after the callback has run on the idled
        // looper.
        AtomicReference<Message> stored = new AtomicReference<>();
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, "u-2", "u-2",
                new Message.ReceivedStatus(0), TextMessage.obtain("hi"), new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        stored.set(message);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        shadowOf(getMainLooper()).idle();
        Intent chat = new Intent("open.chat");
        // The click carries the intent to open and the stored message's id.
        app.sendBroadcast(new Intent(app, com.pelrofen.zdao.broadcast.MessageClickReceiver.class)
                .putExtra("JUMP_INTENT", chat).putExtra("CLICK_MESSAGE_ID", stored.get().getMessageId()));
        shadowOf(getMainLooper()).idle();

        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Home gets tab position 2, and the chat intent it is handed is the one that was clicked,
        // unchanged.
        assertEquals(2, home.getIntExtra("EXTRA_POSITION", -1));
        assertEquals("open.chat", ((Intent) home.getParcelableExtra("EXTRA_JUMP_INTENT")).getAction());
        AtomicReference<Boolean> read = new AtomicReference<>();
        RongIMClient.getInstance().getMessage(stored.get().getMessageId(), new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                read.set(message.getReceivedStatus().isRead());
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        shadowOf(getMainLooper()).idle();
        // The stored message's received status must now be read.
        assertTrue(read.get());
    }

    @Test
    public void aNotificationClickWithoutExtrasOpensHomeAndClosesItself() throws Exception {
        // The data Uri carries a msg_id and a rom_type but no n_extras, so there is no page to
        // open: the activity starts Home and finishes.
        JSONObject data = new JSONObject().put("msg_id", "vendor-msg-6").put("rom_type", 2);
        Activity click = Robolectric.buildActivity(OpenClickActivity.class,
                new Intent(app, OpenClickActivity.class).setData(Uri.parse(data.toString()))).setup().get();

        Intent home = shadowOf(click).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(click.isFinishing());
    }

    @Test
    public void aVendorNotificationClickOpensItsPageAndIsReported() throws Exception {
        // The page is nested three levels deep: body sits as a string inside api_content, which
        // sits as a string inside n_extras, so each level must be parsed from a string.
        JSONObject body = new JSONObject().put("type", 1001).put("msg_type", "notice").put("url", "https://pages.example/notice/1");
        JSONObject extras = new JSONObject().put("api_type", 8102).put("api_content", new JSONObject().put("body", body).toString());
        JSONObject data = new JSONObject().put("msg_id", "vendor-msg-5").put("rom_type", 2).put("n_extras", extras.toString());
        Activity click = Robolectric.buildActivity(OpenClickActivity.class,
                new Intent(app, OpenClickActivity.class).setData(Uri.parse(data.toString()))).setup().get();

        Intent page = shadowOf(click).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://pages.example/notice/1", page.getStringExtra("EXTRA_STRAT_URL"));
        assertTrue(click.isFinishing());
        // The report pairs the msg_id with the rom_type, giving "vendor-msg-5:2".
        assertTrue(JPushInterface.getOpenedReports().contains("vendor-msg-5:2"));
    }
}
