/*
 * Tests how phrase changes are uploaded and how the phrase list is fetched, against a stub server.
 * The test registers itself on the default EventBus to count sync-finished events, so the sync
 * test can wait for exactly one. An update and a delete each report the server's answer to a
 * callback; a locally saved phrase stays pending when the server's answer carries no id; an empty
 * page ends the sync even though total says more remain.
 */
package com.pelrofen.zdao.rongim;

import com.google.gson.JsonParser;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.cache.PhraseCache;
import com.pelrofen.zdao.eventbus.PhraseSyncFinishedEvent;
import com.pelrofen.zdao.im.entity.PhraseEntity;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static com.pelrofen.zdao.enterprise.Screens.waitFor;
import static com.pelrofen.zdao.enterprise.Screens.waitForAnswers;
import static com.pelrofen.zdao.enterprise.Screens.waitForRequest;
import static org.junit.Assert.assertEquals;

/** Phrase changes sent to the server, as the phrase screens submit them. */
@RunWith(RobolectricTestRunner.class)
public class PhraseSyncManagerTest {

    private ApiStubServer server;
    /**
     * Atomic because the finished event may be delivered on a thread other than the test's.
     */
    private final AtomicInteger syncsFinished = new AtomicInteger();

    @Subscribe
    public void onPhraseSyncFinished(PhraseSyncFinishedEvent event) {
        syncsFinished.incrementAndGet();
    }

    @Before
    public void setUp() throws Exception {
        server = TestSession.server();
        TestSession.reset();
        TestSession.signIn();
        // Registered after sign-in and unregistered first in tearDown, so another test's events
        // never count here.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
        TestSession.reset();
    }

    @Test
    public void anUpdateAndADeleteTellTheCallerTheServersAnswer() {
        server.answerData("/yemai/personal_property/phrase/upload_phrase", JsonParser.parseString("{\"success_flag\":\"1\"}"));
        // Both submits reuse this one phrase, id p1.
        PhraseEntity phrase = new PhraseEntity(1);
        phrase.content = "See you at ten";
        phrase.setPhraseId("p1");
        List<Boolean> results = new ArrayList<>();

        // The callback gets true when success_flag is 1; results::add keeps the answers in arrival
        // order.
        PhraseSyncManager.submitPhraseChange("update", phrase, results::add);
        waitFor(() -> results.size() == 1);
        // Sent only after the first answer is in, so the two results cannot swap places.
        PhraseSyncManager.submitPhraseChange("delete", phrase, results::add);
        waitFor(() -> results.size() == 2);
        assertEquals(Arrays.asList(true, true), results);
    }

    @Test
    public void aPendingPhraseTheServerTakesWithoutAnIdStaysPending() {
        server.answerData("/yemai/personal_property/phrase/upload_phrase", JsonParser.parseString("{\"success_flag\":\"1\"}"));
        PhraseEntity phrase = new PhraseEntity(1);
        phrase.content = "See you at ten";
        phrase.setPhraseId("p1");
        // Stored as a pending local change; nothing is sent until runPendingUploads.
        PhraseSyncManager.saveLocalPhrase("update", phrase);

        PhraseSyncManager.runPendingUploads();
        waitForRequest(server, "/phrase/upload_phrase");
        // Waits for the answer to be handled, not just for the request to go out, before the cache
        // is read.
        waitForAnswers();
        // The answer holds no id, so the phrase is still listed under status 1.
        assertEquals(1, PhraseCache.getInstance().getPhrasesByStatus(1).size());
    }

    @Test
    public void anEmptyPageEndsTheSyncThoughTheTotalSaysMore() {
        // total 3 with an empty phrase_list: the sync must stop rather than keep asking.
        server.answerData("/yemai/personal_property/phrase/get_phrase", JsonParser.parseString("{\"total\":3,\"phrase_list\":[]}"));

        PhraseSyncManager.syncPhrases(RuntimeEnvironment.getApplication());
        waitFor(() -> syncsFinished.get() == 1);
        // Exactly one get_phrase request means no page was asked for after the empty one.
        assertEquals(1, server.requests().stream().filter(r -> r.path.endsWith("/phrase/get_phrase")).count());
    }
}
