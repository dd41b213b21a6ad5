/*
 * Robolectric tests for the settings screen and the screens it links to. The file also holds the
 * static open, idle and tap helpers that the other settings and digital-asset tests import. open
 * builds an activity through its full setup lifecycle and idles; tap clicks a view, idles and
 * returns the Intent that click started; idle runs the main looper until no OkHttp threads have
 * been seen for a few rounds. Every test signs in a fresh TestSession, answers API paths through
 * the shared ApiStubServer, and checks started Intents, toasts and the requests the server
 * recorded.
 */
package com.pelrofen.zdao.me.activity.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.me.activity.AboutActivity;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen, the screens it opens and its VIP-only switch. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSession.server();
        TestSession.reset();
        TestSession.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
        // the next test's start sees no signed-in account, so it sets no work going for this one
        TestSession.reset();
    }

    /**
     * Robolectric does not launch started activities, so tests open each next screen from the
     * captured Intent; the idle after setup lets requests sent during start finish.
     */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Runs the main looper until the program's HTTP calls are answered: OkHttp names a thread after
     * the URL it is fetching, so the work is done once no such thread is seen for a few rounds
     * (at most about 3 s).
     */
    public static void idle() {
        // Counts consecutive rounds with no fetching thread; any round that sees one sets it back
        // to zero.
        int quiet = 0;
        // At most 150 rounds with a 20 ms sleep each, so about 3 s; the loop ends early after four
        // quiet rounds in a row, e.g. after about 80 ms when no request was sent at all.
        for (int i = 0; i < 150 && quiet < 4; i++) {
            shadowOf(getMainLooper()).idle();
            boolean fetching = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // A single thread still named this way keeps the whole round from counting as
                // quiet.
                fetching |= thread.getName().startsWith("OkHttp http");
            }
            quiet = fetching ? 0 : quiet + 1;
            try {
                // The pause gives the network thread time to answer and post back before the next
                // looper pass.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A last pass runs tasks posted during the final sleep, and also when the loop stopped on
        // the 150-round limit.
        shadowOf(getMainLooper()).idle();
    }

    /** Taps a view and returns the screen it started. */
    public static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        // Null when the click started no activity; each call consumes the started Intent it
        // returns.
        return shadowOf(activity).getNextStartedActivity();
    }

    private SettingActivity openSettings() {
        // SettingActivity is entered through Companion.launch from a plain caller, so the Intent
        // under test is the one launch builds.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SettingActivity.Companion.launch(caller);
        return open(SettingActivity.class, shadowOf(caller).getNextStartedActivity());
    }

    private boolean requested(String path) {
        for (ApiStubServer.Request request : server.requests()) {
            if (request.path.endsWith(path)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void settingsOpenAboutAccountSafetyPrivacyAndMessages() {
        SettingActivity settings = openSettings();
        assertEquals(settings.getString(R.string.setting),
                ((TextView) settings.findViewById(R.id.tv_toolbar_center)).getText().toString());
        // Each tap reads the next started Intent, so every assertion sees only the screen its own
        // row opened.
        assertEquals(AboutActivity.class.getName(), tap(settings, R.id.rl_setting_about).getComponent().getClassName());
        assertEquals(AccountSafeActivity.class.getName(), tap(settings, R.id.rl_account_safety).getComponent().getClassName());
        assertEquals(PrivacyActivity.class.getName(), tap(settings, R.id.rl_setting_privacy).getComponent().getClassName());
        assertEquals(PushMessagePermissionActivity.class.getName(),
                tap(settings, R.id.rl_setting_message).getComponent().getClassName());
    }

    @Test
    public void turningNewMessagesOffAsksFirstAndCancelKeepsThemOn() {
        PushMessagePermissionActivity messages = open(PushMessagePermissionActivity.class,
                tap(openSettings(), R.id.rl_setting_message));
        CompoundButton newMessages = messages.findViewById(R.id.switch_new_msg);
        // New messages start switched on for the signed-in account.
        assertTrue(newMessages.isChecked());
        // Turning the switch off raises a confirm AlertDialog; pressing its negative button must
        // put the switch back on.
        newMessages.setChecked(false);
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(newMessages.isChecked());
    }

    @Test
    public void anonymousVisitAsksANonVipToBuyAndStaysOff() {
        SettingActivity settings = openSettings();
        CompoundButton anonymous = settings.findViewById(R.id.anonymous_switch);
        // For the signed-in account, turning the anonymous switch on is expected to fetch
        // get_goods_info and never call set_privacy_switch.
        anonymous.setChecked(true);
        idle();
        assertTrue(requested("get_goods_info"));
        assertFalse(requested("set_privacy_switch"));
    }

    @Test
    public void blackListShowsTheServersRowsAndRemovesOne() {
        // Two rows answered for the first page; the adapter is expected to keep server order, c1
        // first.
        server.answerData("/user/get_blacks", JsonParser.parseString(
                "[{\"cp_id\":\"c1\",\"name\":\"Ann\"},{\"cp_id\":\"c2\",\"name\":\"Bob\"}]"));
        PrivacyActivity privacy = open(PrivacyActivity.class, new Intent());
        BlackListManageActivity black = open(BlackListManageActivity.class, tap(privacy, R.id.rl_black_list_management));
        RecyclerView list = black.findViewById(R.id.rv_black_list);
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter =
                (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter();
        assertEquals("c1", name(adapter, 0));

        // Removal goes through user_profile_config; a null data payload answers it as a success.
        server.answerData("/user/user_profile_config", com.google.gson.JsonNull.INSTANCE);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_remove).performClick();
        idle();
        // The remove request must name c1 in its query string, and afterwards c2 moves up to
        // position 0.
        assertTrue(server.requests().stream().anyMatch(r -> r.path.endsWith("user_profile_config") && r.query.contains("c1")));
        assertEquals("c2", name(adapter, 0));
        assertEquals(black.getString(R.string.action_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blackListAsksForTheRowsAfterTheLastOneShown() {
        // Builds 20 rows, c1 to c20, whose upload_time counts down from 1599999999 to 1599999980.
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= 20; i++) {
            rows.append(i == 1 ? "[" : ",").append("{\"cp_id\":\"c").append(i).append("\",\"name\":\"N").append(i)
                    .append("\",\"upload_time\":\"").append(1600000000 - i).append("\"}");
        }
        server.answerData("/user/get_blacks", JsonParser.parseString(rows + "]"));
        PrivacyActivity privacy = open(PrivacyActivity.class, new Intent());
        BlackListManageActivity black = open(BlackListManageActivity.class, tap(privacy, R.id.rl_black_list_management));
        RecyclerView list = black.findViewById(R.id.rv_black_list);
        // a full first page turns load-more on; the list's end asks for the next page
        List<ApiStubServer.Request> asked = new ArrayList<>();
        // Lays out, scrolls to the end and waits, up to 20 times, until the stub has seen two
        // get_blacks requests; asked is rebuilt from all requests on each pass so it holds every
        // call in order.
        for (int i = 0; i < 20 && asked.size() < 2; i++) {
            // A fixed 1080 by 1920 size gives the RecyclerView real bounds, so scrolling to the
            // last item reaches the list's end.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            // Moves the looper clock 100 ms so posted load-more work runs, then idle waits for its
            // request.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            idle();
            asked.clear();
            for (ApiStubServer.Request request : server.requests()) {
                if (request.path.endsWith("/user/get_blacks")) {
                    asked.add(request);
                }
            }
        }
        // The first page is requested with last_time 0.
        assertEquals("0", asked.get(0).queryParam("last_time"));
        // The next page's last_time is the last shown row's upload_time: 1600000000 minus 20 gives
        // 1599999980.
        assertEquals("1599999980", asked.get(1).queryParam("last_time"));
    }

    /**
     * Unwraps the adapter item to its BlackListItemEntity and returns its cp_id; a
     * ClassCastException here means the row holds another kind of item.
     */
    private static String name(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, int position) {
        Object item = ((BlackListManageActivity.BlackListItemAdapter.BlackListItem) adapter.getItem(position)).getObject();
        return ((com.pelrofen.zdao.me.activity.settings.entities.BlackListItemEntity) item).getCpId();
    }
}
