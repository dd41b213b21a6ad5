/*
 * Robolectric tests for NoteDetailActivity, which lists the notes on a person, adds a note through
 * the remark operation endpoint, and posts a NoteUpdateEvent when the user leaves. The test
 * instance subscribes itself to the default EventBus in setUp and unsubscribes in tearDown, so
 * events holds only what this test's screen posted. openNotes stubs the list with one saved note
 * and waits until it shows. Each test must stub the operation endpoint before it clicks finish.
 */
package com.pelrofen.zdao.home.note;

import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.eventbus.NoteUpdateEvent;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

/** Notes on a person: the saved notes, adding one, and the state told to the caller on leaving. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    private ApiStubServer server;
    /**
     * Collects every NoteUpdateEvent posted while this instance is registered, in posting order.
     * JUnit creates a new instance for each test, so the list starts empty every time.
     */
    private final List<NoteUpdateEvent> events = new ArrayList<>();

    @Subscribe
    public void onNoteUpdate(NoteUpdateEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        server = signedIn();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Without this, the default bus would keep a reference to this instance and keep
        // delivering events to it after the test ends.
        EventBus.getDefault().unregister(this);
    }

    private NoteDetailActivity openNotes() {
        // The single saved note is answered before the screen starts, because the screen requests
        // the list as it opens.
        server.answerData("/user/remark/remark_list", json("{\"remark_list\":[{\"id\":\"n1\",\"comment\":\"met at the fair\","
                + "\"comment_time\":1700000000000}]}"));
        FragmentActivity host = host();
        // "cp-1" comes back below as the aim_id query parameter of the add request.
        NoteDetailActivity.startNoteDetail(host, "cp-1", 1);
        NoteDetailActivity notes = open(host, NoteDetailActivity.class);
        // Waiting for the row makes sure the list answer has arrived and been bound before a test
        // adds to it.
        waitForRow(notes.findViewById(R.id.recycler_view), R.id.tv_note_content, "met at the fair");
        return notes;
    }

    @Test
    public void aNewNoteGoesOnTopAndIsToldOnLeaving() {
        // The add's answer gives the new note's id and time. It must be registered before finish
        // is clicked.
        server.answerData("/user/remark/remark_operation", json("{\"id\":\"n2\",\"comment_time\":1800000000000}"));
        NoteDetailActivity notes = openNotes();
        // Finish stays disabled while the new note field is empty.
        assertTrue(!notes.findViewById(R.id.tv_finish).isEnabled());
        ((EditText) notes.findViewById(R.id.et_new_note)).setText("  call back  ");
        // The text is typed with spaces around it. The row and the event below show "call back",
        // so the saved note is trimmed.
        assertTrue(notes.findViewById(R.id.tv_finish).isEnabled());
        notes.findViewById(R.id.tv_finish).performClick();

        RecyclerView list = notes.findViewById(R.id.recycler_view);
        waitForRow(list, R.id.tv_note_content, "call back");
        // The new note is placed above the one that was loaded, not appended after it.
        assertEquals(Arrays.asList("call back", "met at the fair"), rowTexts(list, R.id.tv_note_content));
        ApiStubServer.Request sent = request(server, "/user/remark/remark_operation");
        // The add is sent as op_type "add" in the query string, together with the person's id.
        assertEquals("add", sent.queryParam("op_type"));
        assertEquals("cp-1", sent.queryParam("aim_id"));

        // Leaving posts exactly one event. It carries the latest note's text and a count of 2: the
        // one loaded note plus the one added.
        notes.onBackPressed();
        assertTrue(notes.isFinishing());
        assertEquals(1, events.size());
        assertEquals("call back", events.get(0).getContent());
        assertEquals(2, events.get(0).getNoteCount());
    }

    @Test
    public void aFailedSaveKeepsTheListAndTellsIt() {
        // A 500 answer makes the add fail on the server side.
        server.answerError("/user/remark/remark_operation", 500, "failed");
        NoteDetailActivity notes = openNotes();
        ((EditText) notes.findViewById(R.id.et_new_note)).setText("call back");
        notes.findViewById(R.id.tv_finish).performClick();

        // The failure arrives on a background thread, so the test polls the looper until the error
        // toast has been shown.
        waitUntil("the error toast", () -> notes.getString(R.string.handle_error).equals(ShadowToast.getTextOfLatestToast()));
        // The list still holds only the note it loaded, so a failed add never inserts a row.
        assertEquals(Arrays.asList("met at the fair"), rowTexts(notes.findViewById(R.id.recycler_view), R.id.tv_note_content));
    }
}
