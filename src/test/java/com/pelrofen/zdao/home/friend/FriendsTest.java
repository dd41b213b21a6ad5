/*
 * Robolectric tests for the friend screens, each run against a signed-in stub server that answers
 * with canned data or error codes. Each test opens a screen through its start helper on a host
 * activity and HomeScreens.open. It then checks the rows, the recorded request parameters, the
 * cached values, the toasts or the dialogs. The applications screen is checked on both of its
 * pages, each with its own fragment and list.
 */
package com.pelrofen.zdao.home.friend;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonNull;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.stub.ApiStubServer;
import com.pelrofen.zdao.util.KeyValueCache;
import com.pelrofen.zdao.view.dialog.VipConstraintDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.pelrofen.zdao.home.HomeScreens.host;
import static com.pelrofen.zdao.home.HomeScreens.json;
import static com.pelrofen.zdao.home.HomeScreens.open;
import static com.pelrofen.zdao.home.HomeScreens.request;
import static com.pelrofen.zdao.home.HomeScreens.rowTexts;
import static com.pelrofen.zdao.home.HomeScreens.signedIn;
import static com.pelrofen.zdao.home.HomeScreens.waitForRow;
import static com.pelrofen.zdao.home.HomeScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Friends: the people to add, applying to add one, and the received and sent applications. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = signedIn();
    }

    @Test
    public void addFriendsListsTheNewPeopleAndKeepsTheirTime() {
        // Two people and a last_time of 1700 for the screen to store.
        server.answerData("/user/friends/to_add_friend", json("{\"data_status\":1,\"last_time\":1700,"
                + "\"list\":[{\"name\":\"Zhang\",\"phone\":\"13800000001\"},{\"name\":\"Li\",\"phone\":\"13800000002\"}]}"));
        FragmentActivity host = host();
        AddFriendsActivity.Companion.start(host);
        AddFriendsActivity activity = open(host, AddFriendsActivity.class);

        RecyclerView list = activity.findViewById(R.id.rv_add_friends);
        waitForRow(list, R.id.tv_name, "Li");
        waitForRow(list, R.id.tv_name, "Zhang");
        // The first request sends last_time 0, and the answer's last_time must then be cached
        // under add_friend_last_time.
        assertEquals("0", request(server, "/user/friends/to_add_friend").queryParam("last_time"));
        assertEquals(1700L, KeyValueCache.getInstance().getLong("add_friend_last_time"));
    }

    @Test
    public void addFriendsTellsWhenTheContactsWereNotUploaded() {
        // Error code 217 must turn into the toast asserted below.
        server.answerError("/user/friends/to_add_friend", 217, "no contacts");
        FragmentActivity host = host();
        AddFriendsActivity.Companion.start(host);
        open(host, AddFriendsActivity.class);
        waitUntil("the toast", () -> "通讯录未上传".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void applyingSendsTheMessageAndCloses() {
        server.answerData("/user/friends/add_friend", json("{\"is_today_limit\":0}"));
        FragmentActivity host = host();
        ApplyAddFriendActivity.Companion.start(host, "cp-friend", "search_main");
        ApplyAddFriendActivity activity = open(host, ApplyAddFriendActivity.class);

        EditText message = activity.findViewById(R.id.applyMessageTextView);
        // The message field is prefilled with a fixed opening.
        assertTrue(message.getText().toString().startsWith("我是"));
        // Spaces around the text must be trimmed before it is sent as apply_text.
        message.setText("  hello  ");
        activity.findViewById(R.id.sendRequest).performClick();

        ApiStubServer.Request sent = request(server, "/user/friends/add_friend");
        assertEquals("cp-friend", sent.queryParam("friend_cpid"));
        assertEquals("hello", sent.queryParam("apply_text"));
        waitUntil("the screen to close", activity::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void applyingOverTheDailyLimitShowsTheLimitAndStays() {
        // is_today_limit set to 1 must bring up the VIP limit dialog instead of a success.
        server.answerData("/user/friends/add_friend", json("{\"is_today_limit\":1,\"vip_limit\":60,\"normal_limit\":5}"));
        FragmentActivity host = host();
        ApplyAddFriendActivity.Companion.start(host, "cp-friend", null);
        ApplyAddFriendActivity activity = open(host, ApplyAddFriendActivity.class);
        activity.findViewById(R.id.sendRequest).performClick();

        waitUntil("the limit dialog", () -> ShadowDialog.getLatestDialog() instanceof VipConstraintDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The screen must stay open behind the dialog.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void newFriendsOpensOnTheSentTabAndListsBothKinds() {
        // The received list comes from card_list; its apply_time is now, while the sent list comes
        // from card_list_by_time.
        server.answerData("/user/friends/card_list", json("{\"list\":[{\"cp_id\":\"c1\",\"name\":\"Wang\",\"apply_text\":\"hi\","
                + "\"status\":0,\"apply_time\":" + System.currentTimeMillis() + "}]}"));
        server.answerData("/user/friends/card_list_by_time", json("{\"list\":[{\"cp_id\":\"c2\",\"name\":\"Zhao\","
                + "\"status\":2,\"apply_time\":1000}]}"));
        FragmentActivity host = host();
        // "send" must open the pager on page 1, the sent page; page 0 holds the received
        // applications.
        NewFriendsActivity.start(host, "send");
        NewFriendsActivity activity = open(host, NewFriendsActivity.class);

        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        RecyclerView sent = activity.getFragments().get(1).getView().findViewById(R.id.rv_add_friends);
        // Status 2 on a sent application and status 0 on a received one must each show the
        // asserted label in tv_apply.
        waitForRow(sent, R.id.tv_apply, "已发送");
        waitForRow(sent, R.id.tv_name, "Zhao");
        RecyclerView received = activity.getFragments().get(0).getView().findViewById(R.id.rv_add_friends);
        waitForRow(received, R.id.tv_name, "Wang");
        waitForRow(received, R.id.tv_apply, "同意");
    }

    @Test
    public void deletingAReceivedApplicationAsksTheServerToDeleteIt() {
        server.answerData("/user/friends/card_list", json("{\"list\":[{\"cp_id\":\"c1\",\"name\":\"Wang\",\"apply_text\":\"hi\","
                + "\"status\":0,\"apply_time\":" + System.currentTimeMillis() + "}]}"));
        // The delete answer carries null data, and only the request is checked.
        server.answerData("/user/friends/del_apply", JsonNull.INSTANCE);
        FragmentActivity host = host();
        NewFriendsActivity.start(host, "receive");
        NewFriendsActivity activity = open(host, NewFriendsActivity.class);

        RecyclerView received = activity.getFragments().get(0).getView().findViewById(R.id.rv_add_friends);
        waitForRow(received, R.id.tv_name, "Wang");
        // The row's index among the row texts is used as its child index, which holds while every
        // row is laid out as a child in order.
        received.getChildAt(rowTexts(received, R.id.tv_name).indexOf("Wang")).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals("c1", request(server, "/user/friends/del_apply").queryParam("friend_cpid"));
    }
}
