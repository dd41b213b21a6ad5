package com.pelrofen.zdao.rongim;

import com.google.gson.JsonParser;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.cache.PhraseCache;
import com.pelrofen.zdao.im.entity.PhraseEntity;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.pelrofen.zdao.enterprise.Screens.waitFor;
import static com.pelrofen.zdao.enterprise.Screens.waitForAnswers;
import static com.pelrofen.zdao.enterprise.Screens.waitForRequest;
import static org.junit.Assert.assertEquals;

/** Phrase changes sent to the server, as the phrase screens submit them. */
@RunWith(RobolectricTestRunner.class)
public class PhraseSyncManagerTest {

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
        TestSession.reset();
    }

    @Test
    public void anUpdateAndADeleteTellTheCallerTheServersAnswer() {
        server.answerData("/yemai/personal_property/phrase/upload_phrase", JsonParser.parseString("{\"success_flag\":\"1\"}"));
        PhraseEntity phrase = new PhraseEntity(1);
        phrase.content = "See you at ten";
        phrase.setPhraseId("p1");
        List<Boolean> results = new ArrayList<>();

        PhraseSyncManager.submitPhraseChange("update", phrase, results::add);
        waitFor(() -> results.size() == 1);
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
        PhraseSyncManager.saveLocalPhrase("update", phrase);

        PhraseSyncManager.runPendingUploads();
        waitForRequest(server, "/phrase/upload_phrase");
        waitForAnswers();
        assertEquals(1, PhraseCache.getInstance().getPhrasesByStatus(1).size());
    }
}
