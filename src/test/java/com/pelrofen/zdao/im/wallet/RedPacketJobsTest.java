/*
 * Runs the red packet screens against two servers. ApiStubServer serves HTTP paths answered
 * through answerData or answerError and read back through requests(). ShadowChannelServer serves
 * calls keyed by an api_type such as 8022 or 8023. setUp signs in and resets the channel server,
 * and tearDown stops the HTTP server. Each test sets its answers before opening a screen, then
 * uses Screens.waitUntil until the views or the recorded requests reflect them.
 */
package com.pelrofen.zdao.im.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.im.Screens;
import com.pelrofen.zdao.im.ShadowChannelServer;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Red packets: sending (single, group, add-friend), the details, the status and the records. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowChannelServer.class)
public class RedPacketJobsTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.signIn();
        ShadowChannelServer.reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The root is laid out first so findViewsWithText searches measured views; the result is true
     * when any view shows the text.
     */
    private static boolean shows(View root, String text) {
        Screens.layout(root);
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void aSingleRedPacketBelowTheReceiversFeeIsHeldAndAnAllowedOneIsOrdered() {
        server.answerData("/yemai/pay/create_red_packet_order", JsonParser.parseString("{\"order_id\":\"o-1\"}"));
        // a chat's red packet tip opens it for a receiver who takes packets of at least 5 yuan
        RedPacketSendActivity.open(Screens.host(), "cp-li", "Li Lei", "acc-li", true, 5.0);
        RedPacketSendActivity send = Screens.open(null, RedPacketSendActivity.class);
        TextView sendButton = send.findViewById(R.id.tv_send);
        ((EditText) send.findViewById(R.id.et_amount)).setText("1");
        // An amount of 1 is below the receiver's minimum of 5.0 given to open, so the send button
        // stays disabled; 8 meets the minimum and enables it.
        assertFalse(sendButton.isEnabled());

        ((EditText) send.findViewById(R.id.et_amount)).setText("8");
        assertTrue(sendButton.isEnabled());
        sendButton.performClick();
        // The order request follows the click rather than happening inside it, so the test waits
        // for the create-order path to show up before reading that request.
        Screens.waitUntil("the order", () -> server.requests().stream()
                .anyMatch(r -> r.path.equals("/yemai/pay/create_red_packet_order")));
        ApiStubServer.Request order = server.requests().stream()
                .filter(r -> r.path.equals("/yemai/pay/create_red_packet_order")).findFirst().get();
        // The receiver's cp id given to open must travel as the to_cpid query parameter.
        assertEquals("cp-li", order.queryParam("to_cpid"));
        // the payment is not made here: the screen stays
        assertFalse(send.isFinishing());
    }

    @Test
    public void theSendersSingleRedPacketDetailShowsWhoTookIt() {
        // The answer names the signed-in account, TestSession.CP_ID, as the sender and lists one
        // taker, whose name the detail must show.
        ShadowChannelServer.answer("8023", "{\"ret\":0,\"data\":{\"total_amount\":\"8.00\",\"size\":1,\"name\":\"Test User\","
                + "\"cp_id\":\"" + TestSession.CP_ID + "\",\"list\":[{\"name\":\"Li Lei\",\"cp_id\":\"cp-li\"}]}}");
        SingleChatRedPacketDetailActivity.start(Screens.host(), "t-1");
        SingleChatRedPacketDetailActivity detail = Screens.open(null, SingleChatRedPacketDetailActivity.class);
        Screens.waitUntil("the detail", () -> "Li Lei".equals(Screens.text(detail, R.id.tv_friend_name)));
        assertEquals("8.00元", Screens.text(detail, R.id.tv_count));
        // The recorded 8023 request must carry the trace id t-1 that was given to start.
        assertTrue(ShadowChannelServer.requests().stream().anyMatch(r -> "8023".equals(r.optString("api_type"))
                && "t-1".equals(r.optString("red_packet_trace_id"))));
    }

    @Test
    public void aGroupRedPacketDetailListsItsTakers() {
        // Two of three shares are taken, each with its own amount, and both takers must appear on
        // the screen.
        ShadowChannelServer.answer("8023", "{\"ret\":0,\"data\":{\"total_amount\":\"9.00\",\"total_size\":3,\"size\":2,"
                + "\"name\":\"Han Meimei\",\"cp_id\":\"cp-han\",\"list\":[{\"name\":\"Li Lei\",\"cp_id\":\"cp-li\",\"amount\":\"4.00\"},"
                + "{\"name\":\"Wang Wu\",\"cp_id\":\"cp-wang\",\"amount\":\"5.00\"}]}}");
        GroupRedPacketDetailActivity.start(Screens.host(), "t-2", "g-1");
        GroupRedPacketDetailActivity detail = Screens.open(null, GroupRedPacketDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        Screens.waitUntil("the takers", () -> shows(root, "Li Lei") && shows(root, "Wang Wu"));
    }

    @Test
    public void theRedPacketStatusShowsTheSenderAndWithoutATradeCloses() {
        ShadowChannelServer.answer("8023", "{\"ret\":0,\"data\":{\"total_amount\":\"9.00\",\"name\":\"Han Meimei\","
                + "\"cp_id\":\"cp-han\",\"wishes\":\"Happy new year\",\"list\":[]}}");
        // With tradeNo set, the status screen loads the 8023 answer and must show its wishes text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedPacketStatusActivity.class)
                .putExtra("tradeNo", "t-3").putExtra("amount", "9.00");
        RedPacketStatusActivity status = Robolectric.buildActivity(RedPacketStatusActivity.class, intent).setup().get();
        View root = status.getWindow().getDecorView();
        Screens.waitUntil("the sender", () -> shows(root, "Happy new year"));

        // The same screen built from an intent with no extras must finish at once.
        RedPacketStatusActivity none = Robolectric.buildActivity(RedPacketStatusActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RedPacketStatusActivity.class)).setup().get();
        assertTrue(none.isFinishing());
    }

    @Test
    public void theRecordsListTheYearsRedPackets() {
        // The 8022 answer holds a single record, and its taker's name must appear on the records
        // screen.
        ShadowChannelServer.answer("8022", "{\"ret\":0,\"data\":{\"total_amount\":\"12.00\",\"total\":1,"
                + "\"list\":[{\"name\":\"Li Lei\",\"amount\":\"12.00\",\"type\":1}]}}");
        RedPacketRecordActivity.start(Screens.host());
        RedPacketRecordActivity records = Screens.open(null, RedPacketRecordActivity.class);
        View root = records.getWindow().getDecorView();
        Screens.waitUntil("the record", () -> shows(root, "Li Lei"));
    }

    @Test
    public void aGroupRedPacketOffersTheConfiguredAmounts() {
        server.answerData("/yemai/red_packet/config", JsonParser.parseString(
                "{\"group_chat_red_packet_list\":[{\"amount\":6.66,\"count\":3},{\"amount\":18.88,\"count\":5}]}"));
        GroupRedPacketSendActivity.start(Screens.host(), "g-1");
        GroupRedPacketSendActivity send = Screens.open(null, GroupRedPacketSendActivity.class);
        RecyclerView amounts = send.findViewById(R.id.amountRv);
        // The two configured entries must give exactly two amount rows.
        Screens.waitUntil("the amounts", () -> amounts.getAdapter().getItemCount() == 2);
    }

    @Test
    public void anAddFriendRedPacketFallsBackToDefaultAmountsAndStopsAtTheDailyLimit() {
        // The config call fails with status 500, so the four rows waited for below come from the
        // screen's own default amounts; the limit answer reports today's limit as reached.
        server.answerError("/yemai/red_packet/config", 500, "busy");
        server.answerData("/user/friends/limit_query", JsonParser.parseString("{\"is_today_limit\":1,\"normal_limit\":10}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddFriendRedPacketActivity.class).putExtra("CP_ID", "cp-li");
        AddFriendRedPacketActivity send = Robolectric.buildActivity(AddFriendRedPacketActivity.class, intent).setup().get();
        RecyclerView amounts = send.findViewById(R.id.amountRv);
        Screens.waitUntil("the default amounts", () -> amounts.getAdapter().getItemCount() == 4);

        send.findViewById(R.id.sendTv).performClick();
        Screens.waitUntil("the limit check", () -> server.requests().stream().anyMatch(r -> r.path.equals("/user/friends/limit_query")));
        // An always-true condition lets waitUntil run once more, so the limit answer is handled
        // before the final check.
        Screens.waitUntil("the answer", () -> true);
        // With the daily limit reached, no red packet order may have been requested.
        assertFalse(server.requests().stream().anyMatch(r -> r.path.equals("/yemai/pay/create_red_packet_order")));
    }
}
