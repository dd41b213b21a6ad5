/*
 * Drives the lesson screens under Robolectric against the stub API server that sign-in returns.
 * Most tests go through openMyLessons, which queues the list's answer and any later answers for
 * the same path. They then walk into the creation dialog, a course record or the lesson settings,
 * and check both the views and the requests the server logged. Answers on the lessons path are
 * served in the order queued, so each test passes its later answers in the order its screens will
 * ask for them. setUp signs in before every test and tearDown stops the server. The last test
 * instead binds the group-settings adapter directly, with the channel-server shadow, to check a
 * recycled row.
 */
package com.pelrofen.zdao.im.lesson;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonParser;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.im.Screens;
import com.pelrofen.zdao.im.ShadowChannelServer;
import com.pelrofen.zdao.im.group.manager.GroupDetailManager;
import com.pelrofen.zdao.im.group.manager.GroupManager;
import com.pelrofen.zdao.rongim.AudioRecordManager;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Lessons: my lessons, a new lesson, lesson settings behind the VIP check. */
@RunWith(RobolectricTestRunner.class)
public class LessonJobsTest {

    /**
     * One path serves the list, a new lesson, a record's stored content and its save, so the tests
     * tell those requests apart by body or query, never by path alone.
     */
    private static final String LESSONS = "/yemai/personal_property/my_lession";
    /**
     * Set by the sign-in in setUp and stopped in tearDown; every queued answer and every request
     * assertion in a test goes through it.
     */
    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** My lessons, listing the one lesson "Pricing 101"; the later answers follow the list's in order. */
    private MyLessonsActivity openMyLessons(String... laterAnswers) {
        // The list's answer is queued ahead of the later answers because loading the list is the
        // first request the activity makes on this path.
        server.answerData(LESSONS, JsonParser.parseString(
                "{\"lession_list\":[{\"lession_id\":\"l1\",\"lession_name\":\"Pricing 101\",\"status\":2}]}"));
        // Each later answer serves the next request on the same path; for example,
        // openMyLessons("{}", save) answers a record's stored content and then its save.
        for (String answer : laterAnswers) {
            server.answerData(LESSONS, JsonParser.parseString(answer));
        }
        // the digital-assets screen opens it with a plain intent
        MyLessonsActivity lessons = Robolectric.buildActivity(MyLessonsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyLessonsActivity.class)).setup().get();
        RecyclerView list = lessons.findViewById(R.id.rv_lesson_list);
        // Waiting on the adapter's data, not on child views, makes sure the answer has been
        // applied before any caller reads or clicks row 0.
        Screens.waitUntil("the lessons", () -> ((LessonListAdapter) list.getAdapter()).getData().size() > 0);
        return lessons;
    }

    @Test
    public void myLessonsAreListedAndANewLessonOpensItsCourseRecord() {
        // the answer to the lesson's creation, after the list's
        MyLessonsActivity lessons = openMyLessons("{\"lession_id\":\"l9\"}");
        RecyclerView list = lessons.findViewById(R.id.rv_lesson_list);
        assertEquals("Pricing 101", Screens.text(Screens.row(list, 0), R.id.lesson_name));

        // The bottom button opens the naming dialog, which is then taken as the latest dialog
        // shown.
        lessons.findViewById(R.id.under_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.lesson_name)).setText("Export rules");
        // Starting the lesson sends the creation request, answered with l9, and that id is what
        // the course record receives as lessionId.
        dialog.findViewById(R.id.start).performClick();
        CourseRecordActivity record = Screens.open(lessons, CourseRecordActivity.class);
        assertEquals("l9", record.getIntent().getStringExtra("lessionId"));
        // The creation shares the list's path, so only a body holding the typed name marks it.
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals(LESSONS) && r.body.contains("Export rules")));
    }

    @Test
    public void aLessonsSettingsSavedWithoutVipOfferVipAndSaveNothing() {
        MyLessonsActivity lessons = openMyLessons();
        RecyclerView list = lessons.findViewById(R.id.rv_lesson_list);
        Screens.row(list, 0).findViewById(R.id.lesson_setting).performClick();
        LessonSettingActivity settings = Screens.open(lessons, LessonSettingActivity.class);

        // mVipFlag is not set here, unlike in aVipsLessonSettingsSaveTheEditedName, and the save
        // button leads to the VIP offer instead of a save.
        settings.findViewById(R.id.tv_toolbar_right).performClick();
        // the VIP offer fetches its goods; the lesson is not saved and the screen stays
        Screens.waitUntil("the VIP offer", () -> server.requests().stream().anyMatch(r -> r.path.endsWith("/pay/get_goods_info")));
        assertFalse(settings.isFinishing());
        // The check treats group_id_list in any request body as the sign of a save, so its absence
        // shows nothing was saved.
        assertFalse(server.requests().stream().anyMatch(r -> r.body.contains("group_id_list")));
    }

    @Test
    public void aShortVoicePressInACourseRecordStopsTheRecording() {
        // Both permissions are granted up front so that neither switching to voice input nor
        // pressing to talk waits on a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the record's stored content
        MyLessonsActivity lessons = openMyLessons("{}");
        RecyclerView list = lessons.findViewById(R.id.rv_lesson_list);
        Screens.row(list, 0).findViewById(R.id.lesson_record).performClick();
        CourseRecordActivity record = Screens.open(lessons, CourseRecordActivity.class);
        record.findViewById(R.id.tv_voice).performClick();
        // One second of main-looper time lets the switch to voice input settle before the press
        // view is looked up.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        View press = record.findViewById(R.id.tv_voice_press);

        // The down and up are only 10 ms apart; isRecording is checked in between to prove the
        // press started a recording before the up ended it.
        press.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(AudioRecordManager.getInstance().isRecording());
        press.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        assertFalse(AudioRecordManager.getInstance().isRecording());
    }

    @Test
    public void aVipsLessonSettingsSaveTheEditedName() {
        // Setting the profile's private mVipFlag to 1 by reflection lets the save pass the VIP
        // check.
        ReflectionHelpers.setField(AccountManager2.getInstance().getProfile(), "mVipFlag", 1);
        // the lesson's groups (one chosen), then the same answer to the save
        server.answerData("/yemai/zdim/my_lession_set_info", JsonParser.parseString(
                "{\"lession_time\":\"1700000000000\",\"group_id_status\":[{\"group_id\":\"g1\",\"status\":1}]}"));
        MyLessonsActivity lessons = openMyLessons();
        RecyclerView list = lessons.findViewById(R.id.rv_lesson_list);
        Screens.row(list, 0).findViewById(R.id.lesson_setting).performClick();
        LessonSettingActivity settings = Screens.open(lessons, LessonSettingActivity.class);
        RecyclerView groups = settings.findViewById(R.id.rv_group_list);
        // The name is only edited once the group rows are bound, so the settings' own load cannot
        // overwrite the typed name.
        Screens.waitUntil("the groups", () -> ((LessonSettingInfoAdapter) groups.getAdapter()).getData().size() > 0);

        ((EditText) settings.findViewById(R.id.input_lesson_name)).setText("Pricing 102");
        settings.findViewById(R.id.tv_toolbar_right).performClick();
        // The screen finishing is taken as the sign that the save's answer arrived.
        Screens.waitUntil("the save", settings::isFinishing);
        // The save is picked out by its op_type query parameter and must carry the edited name as
        // lession_name.
        assertTrue(server.requests().stream().anyMatch(r -> "update_set_info".equals(r.queryParam("op_type"))
                && r.body.contains("\"lession_name\":\"Pricing 102\"")));
    }

    @Test
    public void aCourseRecordIsWrittenAndSavedThenItsSettingsOpen() {
        // the record's stored content, then the answer to its save
        MyLessonsActivity lessons = openMyLessons("{}", "{\"lession_id\":\"l1\",\"update_time\":5}");
        RecyclerView list = lessons.findViewById(R.id.rv_lesson_list);
        Screens.row(list, 0).findViewById(R.id.lesson_record).performClick();
        CourseRecordActivity record = Screens.open(lessons, CourseRecordActivity.class);
        // Two requests on the lessons path, the list and then the stored content, show that the
        // record has asked for its content.
        Screens.waitUntil("the stored content", () -> server.requests().stream().filter(r -> r.path.equals(LESSONS)).count() >= 2);
        // its answer replaces the record's messages: let it arrive before writing
        long asked = System.currentTimeMillis();
        // Only elapsed wall-clock time is checked here: 1.5 s past the moment the request was
        // seen.
        Screens.waitUntil("the stored content shown", () -> System.currentTimeMillis() > asked + 1500);

        ((EditText) record.findViewById(R.id.et_content)).setText("Price lists go out on Mondays");
        record.findViewById(R.id.btn_send).performClick();
        // Two seconds of looper time let the sent text reach the record before the toolbar's right
        // button saves it.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        record.findViewById(R.id.tv_toolbar_right).performClick();
        LessonSettingActivity settings = Screens.open(record, LessonSettingActivity.class);
        // The settings opened from the record get the lesson id as EXTRA_LESSON_ID, here l1.
        assertEquals("l1", settings.getIntent().getStringExtra("EXTRA_LESSON_ID"));
        // The save is picked out by update_lession_info in its query and must carry the typed text
        // in its body.
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals(LESSONS) && r.query.contains("update_lession_info")
                && r.body.contains("Price lists go out on Mondays")));
    }

    @Test
    @Config(shadows = ShadowChannelServer.class)
    public void aGroupRowRecycledBeforeAnEarlierLoadReturnsKeepsItsNewGroupsName() {
        // Clears answers queued by earlier tests so that the group_detail answers below are the
        // next ones served.
        ShadowChannelServer.reset();
        // group g2 is known already; g1 is still to be asked for
        ShadowChannelServer.answer("group_detail", "{\"ret\":0,\"data\":{\"title\":\"Sellers\"}}");
        boolean[] known = {false};
        // Fetching g2 before binding makes its detail already known, so its row can show the name
        // without a load.
        GroupManager.getInstance().fetchGroup("g2", true, group -> known[0] = true);
        Screens.waitUntil("group g2", () -> known[0]);
        ShadowChannelServer.answer("group_detail", "{\"ret\":0,\"data\":{\"title\":\"Buyers\"}}");
        LessonSettingInfoAdapter adapter = new LessonSettingInfoAdapter();
        adapter.setNewData(new ArrayList<>(Arrays.asList(new LessonSettingInfoAdapter.LessonGroupListItem(1, "g1"),
                new LessonSettingInfoAdapter.LessonGroupListItem(1, "g2"))));
        // A single view holder is created so that the same row can be bound twice, as the list
        // does when it recycles a row.
        BaseViewHolder row = adapter.createViewHolder(new FrameLayout(Screens.host()), adapter.getItemViewType(0));

        adapter.bindViewHolder(row, 0);
        // the row is recycled to g2 before g1's load returns
        adapter.bindViewHolder(row, 1);
        // g2 was fetched already, so its name shows as soon as the row is rebound.
        assertEquals("Sellers", Screens.text(row.itemView, R.id.tv_group_name));
        Screens.waitUntil("group g1", () -> GroupDetailManager.getInstance().getGroupDetail("g1") != null);
        // After g1's detail has loaded, the recycled row must still read Sellers, not the Buyers
        // answer for the row's earlier group.
        assertEquals("Sellers", Screens.text(row.itemView, R.id.tv_group_name));
    }
}
