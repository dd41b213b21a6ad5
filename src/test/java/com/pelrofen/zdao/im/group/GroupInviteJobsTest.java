/*
 * Drives the group-invitation screens under Robolectric. Channel requests go to
 * ShadowChannelServer and HTTP requests go to the ApiStubServer returned at sign-in. Each test
 * first queues canned answers keyed by request type, then opens a screen and clicks through it. It
 * checks either the next started activity or the requests the stubs recorded. setUp signs in with
 * IM and then resets the shadow before any test queues its own answers, and tearDown stops the API
 * stub.
 */
package com.pelrofen.zdao.im.group;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.activity.HomeActivity;
import com.pelrofen.zdao.im.Screens;
import com.pelrofen.zdao.im.ShadowChannelServer;
import com.pelrofen.zdao.im.msgcontent.SystemMessageContent;
import com.pelrofen.zdao.im.msgdetail.activity.GroupChatDetailActivity;
import com.pelrofen.zdao.rongim.RongIMManager;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Groups: an invitation opened and applied for, the invite list, the first-login recommendation. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowChannelServer.class)
public class GroupInviteJobsTest {

    /**
     * The HTTP stub from sign-in: it is stopped after every test, and the first-login test also
     * uses it to answer and inspect the batch-join call.
     */
    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.signInWithIm();
        ShadowChannelServer.reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anInvitationToAGroupThatVetsMembersLeadsToAnApplication() throws Exception {
        // Member 0 in check_group marks the user as outside the group, and is_add_need_agree "1"
        // in group_detail is what sends the OK button to the application screen rather than
        // straight into the group.
        ShadowChannelServer.answer("check_group", "{\"ret\":0,\"data\":{\"member\":0}}");
        ShadowChannelServer.answer("group_detail", "{\"ret\":0,\"data\":{\"group_id\":\"g-5\",\"title\":\"Exporters\","
                + "\"volume\":40,\"owner_accid\":\"acc-owner\",\"is_add_need_agree\":\"1\"}}");
        ShadowChannelServer.answer("get_apply_num", "{\"ret\":0,\"data\":{\"apply_num\":3}}");
        // A ret of 0 lets the application submit succeed, so the apply screen finishes with
        // RESULT_OK.
        ShadowChannelServer.answer("group_applying", "{\"ret\":0}");
        // a group card in a chat opens the invitation
        GroupInviteActivity.startWithInviteCp(Screens.host(), "g-5", 0, "cp-li");
        GroupInviteActivity invite = Screens.open(null, GroupInviteActivity.class);
        // The name shows only once the group_detail answer has been applied, so the test waits for
        // it before clicking OK.
        Screens.waitUntil("the group", () -> Screens.text(invite, R.id.tv_group_name).contains("Exporters"));

        invite.findViewById(R.id.btn_ok).performClick();
        ApplyJoinGroupActivity apply = Screens.open(invite, ApplyJoinGroupActivity.class);
        ((EditText) apply.findViewById(R.id.editText)).setText("I sell pumps");
        apply.findViewById(R.id.tv_toolbar_right).performClick();
        Screens.waitUntil("the application", apply::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
        // Only a group_applying request that carries both the typed reason and the group id g-5
        // passes.
        assertTrue(ShadowChannelServer.requests().stream().anyMatch(r -> r.toString().contains("group_applying")
                && r.toString().contains("I sell pumps") && r.toString().contains("g-5")));
    }

    @Test
    public void anInviteToAGroupAlreadyJoinedLeavesTheListAndOpensTheChat() {
        ShadowChannelServer.answer("check_group", "{\"ret\":0,\"data\":{\"member\":1}}");
        // The extra is escaped twice, once for Java and once because it is embedded as a string
        // value in the outer message JSON, so the message's extra field holds a JSON document as
        // text.
        String extra = "{\\\"op\\\":\\\"invite\\\",\\\"group_id\\\":\\\"g-5\\\",\\\"operator_cpid\\\":\\\"cp-li\\\","
                + "\\\"name\\\":\\\"Li Lei\\\",\\\"title\\\":\\\"Li Lei invites you\\\",\\\"invite_type\\\":\\\"group_member\\\"}";
        // The invite arrives as an incoming SYSTEM message from ENV_KEY_3 with msg_type
        // group_invite_notify, and the invite list is opened on that same conversation;
        // check_group member 1 says the user already belongs to g-5.
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.SYSTEM, RongIMManager.ENV_KEY_3,
                RongIMManager.ENV_KEY_3, null, new SystemMessageContent(JsonParser.parseString(
                        "{\"msg_type\":\"group_invite_notify\",\"extra\":\"" + extra + "\"}").getAsJsonObject()), null);
        GroupInviteListActivity.start(Screens.host(), Conversation.obtain(Conversation.ConversationType.SYSTEM,
                RongIMManager.ENV_KEY_3, "invites"));
        GroupInviteListActivity invites = Screens.open(null, GroupInviteListActivity.class);
        RecyclerView list = invites.findViewById(R.id.recycler_view);
        // A one-element array lets the lambda hand the found row out, because locals captured by a
        // lambda must be effectively final.
        android.view.View[] row = new android.view.View[1];
        Screens.waitUntil("the invite", () -> (row[0] = rowShowing(list, "Li Lei")) != null);

        row[0].findViewById(R.id.tv_join).performClick();
        Intent chat = Screens.nextStarted(invites);
        assertEquals(GroupChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        // Because the user is already a member, join opens the group chat instead of an
        // application, and the invite row must then drop out of the list.
        Screens.waitUntil("the invite removed", () -> rowShowing(list, "Li Lei") == null);
    }

    /** The row of the list that shows text, if any. */
    private static android.view.View rowShowing(RecyclerView list, String text) {
        // The list is laid out first so that its rows exist as child views before they are
        // searched.
        Screens.layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
            // A child counts only if it shows the text and also has a join button. The method
            // returns null when no attached child matches, which the removal wait relies on.
            if (!found.isEmpty() && list.getChildAt(i).findViewById(R.id.tv_join) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void theFirstLoginRecommendationJoinsTheGroupsLeftChosen() {
        server.answerData("/yemai/zdim/c_group_add_recmd_batch", JsonParser.parseString("{}"));
        // The group_list extra is a JSON string holding two groups, g-1 and g-2, so the adapter
        // starts with 2 items.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FirstLoginRecommendGroupActivity.class)
                .putExtra("group_list", "{\"group_list\":[{\"group_id\":\"g-1\",\"group_name\":\"Buyers\"},"
                        + "{\"group_id\":\"g-2\",\"group_name\":\"Exporters\"}]}");
        FirstLoginRecommendGroupActivity recommend = Robolectric.buildActivity(FirstLoginRecommendGroupActivity.class, intent).setup().get();
        RecyclerView list = recommend.findViewById(R.id.recycler_recommend_group_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // both start chosen: a tap leaves the first out
        Screens.row(list, 0).performClick();
        recommend.findViewById(R.id.tv_recommend_group_start_use).performClick();

        assertEquals(HomeActivity.class.getName(), Screens.nextStarted(recommend).getComponent().getClassName());
        assertTrue(recommend.isFinishing());
        Screens.waitUntil("the joined groups", () -> server.requests().stream()
                .anyMatch(r -> r.body != null && r.body.contains("g-2")));
        // Requests without a body are skipped; the tapped-out g-1 may appear in no body, while g-2
        // must appear in some request.
        assertTrue(server.requests().stream().noneMatch(r -> r.body != null && r.body.contains("g-1")));
    }
}
