/*
 * Shared helpers for the home tests. signedIn resets the session and the static singletons and
 * records the server for later timeout messages. nextStarted and open follow a start from a caller
 * screen to an activity built from the very intent the caller made. waitUntil repeatedly idles the
 * main looper so results posted from background threads get applied before a condition is checked.
 * request, rowTexts and text read what the program sent and what a screen shows. signedIn is meant
 * to run first in each test, so a timeout can list the paths the current server was asked for.
 */
package com.pelrofen.zdao.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.home.contactbook.cache.ConnectionDao;
import com.pelrofen.zdao.home.contactbook.cache.ContactDbManager;
import com.pelrofen.zdao.home.contactbook.cache.ContactRelationDao;
import com.pelrofen.zdao.home.contactbook.cache.FriendDbManager;
import com.pelrofen.zdao.home.label.UserTagManager;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Test only: the home part's screens opened the way their callers start them, and waiting for answers. */
public final class HomeScreens {

    /**
     * Never instantiated; all helpers are static.
     */
    private HomeScreens() {
    }

    /** The server of the running test, named in a timeout's message with the paths it was asked for. */
    private static ApiStubServer current;

    /** A fresh program state with the API stand-in server and a signed-in account. */
    public static ApiStubServer signedIn() throws Exception {
        TestSession.reset();
        ApiStubServer server = TestSession.server();
        // The user tags the program keeps in a static are forgotten as a new process would.
        ReflectionHelpers.setStaticField(UserTagManager.class, "instance", null);
        // The contact book's stores hold the database the previous test opened.
        for (Class<?> store : new Class<?>[]{ContactDbManager.class, ContactRelationDao.class, ConnectionDao.class, FriendDbManager.class}) {
            ReflectionHelpers.setStaticField(store, "instance", null);
        }
        TestSession.signIn();
        // Kept in a static because waitUntil takes no server argument yet names the asked paths
        // when it times out.
        current = server;
        return server;
    }

    /**
     * Parses JSON text into a tree, the form the tests hand to answerData.
     */
    public static JsonElement json(String text) {
        return JsonParser.parseString(text);
    }

    /** A plain screen to start others from, as a caller would. */
    public static FragmentActivity host() {
        // setup() takes the activity through create, start and resume, so it can start other
        // screens as a live caller would.
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** Runs the main looper until done holds (answers come from background threads), for up to ten seconds. */
    public static void waitUntil(String what, BooleanSupplier done) {
        // The deadline is in wall time, not passes, since each pass also spends time idling the
        // looper and sleeping.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs every task posted to the main looper so far, including results handed
            // back from background threads, before the condition is tested.
            shadowOf(Looper.getMainLooper()).idle();
            // Tested right after idling, so a condition that already holds returns without any
            // sleep.
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                StringBuilder asked = new StringBuilder();
                // With no recorded server the list is empty and the message names no paths.
                for (ApiStubServer.Request request : current != null ? current.requests() : new ArrayList<ApiStubServer.Request>()) {
                    asked.append(' ').append(request.path);
                }
                throw new AssertionError("timed out waiting for " + what + "; the server was asked:" + asked);
            }
            try {
                // At 20 ms a pass the ten seconds allow roughly 500 checks, giving background
                // threads time to post between them.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than being swallowed and looping on.
                throw new AssertionError(e);
            }
        }
    }

    /** The next screen that from (or, for a start from a plain Context, the application) started. */
    public static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        waitUntil("a started screen", () -> {
            // Starts made from the activity are recorded on its shadow, and starts through a plain
            // Context are recorded on the application's shadow, so both are tried.
            // getNextStartedActivity removes what it returns, so each intent is handed out once.
            next[0] = from != null ? shadowOf(from).getNextStartedActivity() : null;
            if (next[0] == null) {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** The class name of the next screen that from started. */
    public static String nextScreen(Activity from) {
        // Fails with a NullPointerException if the intent names no component.
        return nextStarted(from).getComponent().getClassName();
    }

    /** Opens the screen of cls that from started, with the intent it built. */
    public static <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent intent = nextStarted(from);
        // An implicit intent has no component, so there would be no class to build.
        assertNotNull(intent.getComponent());
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Building from the caller's own intent means its extras reach the screen exactly as the
        // program set them.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Idled once more so work the new screen posted while starting has run before the test
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The request the program sent to path, waiting for it. */
    public static ApiStubServer.Request request(ApiStubServer server, String path) {
        ApiStubServer.Request[] found = new ApiStubServer.Request[1];
        waitUntil("a request to " + path, () -> {
            // The scan goes on after a match, so with several requests to the same path the last
            // one is returned.
            for (ApiStubServer.Request request : server.requests()) {
                if (request.path.equals(path)) {
                    found[0] = request;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Lays the list out and gives the text of view id in each row it shows. */
    public static List<String> rowTexts(RecyclerView list, int id) {
        // Measured and laid out in an exact 1080 by 5000 pixel area, so the list binds as many
        // rows as fit that height; rows beyond it are not reported.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<String> texts = new ArrayList<>();
        // Only the attached children are read, in layout order; a row without a view of that id is
        // skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    /** Waits until the list shows a row whose view id reads text. */
    public static void waitForRow(RecyclerView list, int id, String text) {
        // Each poll lays the list out again, so rows bound after the data arrives are seen.
        waitUntil("a row " + text, () -> rowTexts(list, id).contains(text));
    }

    public static String text(Activity activity, int id) {
        // Throws ClassCastException if the view is not a TextView and NullPointerException if the
        // id is absent.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
