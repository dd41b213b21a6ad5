/*
 * Holds helpers the search tests share. server prepares a fresh stub and a signed-in session, and
 * open builds a screen from the intent a host or another screen started. await, request and
 * awaitText poll the main looper until answers from the stub arrive. find walks the visible view
 * tree for text, and click climbs from the found text to the nearest view with a click listener.
 * Helpers that inspect the screen idle the main looper first, so posted work has run.
 */
package com.pelrofen.zdao.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.pelrofen.forbidfastclick.FastClickGuard;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the search tests: the stand-in server, opening a screen as its caller does, waiting, looking. */
public final class SearchScreens {

    private SearchScreens() {
    }

    /**
     * Starts the API stand-in, points the search and yemai clients at it, and signs in. Forgets the
     * last clicks too: Robolectric's clock starts anew in each test, while the guard's times stay.
     */
    public static ApiStubServer server() throws Exception {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FastClickGuard.class, "lastClickTimes")).clear();
        // The stub comes from TestSession; callers must stop it in tearDown, as every test class
        // here does.
        ApiStubServer server = TestSession.server();
        TestSession.signIn();
        return server;
    }

    /** Runs starter from a host screen and returns the intent it started. */
    public static Intent started(Consumer<FragmentActivity> starter) {
        // A bare FragmentActivity serves as host, so starters that need an activity or a fragment
        // manager can run, and the started intent is popped from its shadow.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        starter.accept(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Fails here if the starter started nothing, rather than letting a null intent surface
        // later.
        assertNotNull("no screen was started", intent);
        return intent;
    }

    /** Builds the screen that intent names and brings it up. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertNotNull("no screen was started", intent);
        // Compares the started class before building, so a wrong screen fails with that screen's
        // name.
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName());
        }
        // setup runs create, start, post-create, resume and makes the screen visible; the idle
        // after it runs work the screen posted while coming up.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the screen that starter starts from a host screen. */
    public static <T extends Activity> T open(Class<T> type, Consumer<FragmentActivity> starter) {
        return open(type, started(starter));
    }

    /** The screen that activity started last. */
    public static Intent nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent from the queue, so a second call yields the
        // next one or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    public static Intent nextStarted() {
        // Reads starts made through the application context, which the activity's own queue does
        // not hold.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static void idle() {
        // Runs the tasks queued on the main looper that are due now; delayed tasks wait for the
        // clock to advance.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until condition holds (answers of the server come on other threads). */
    public static void await(String what, BooleanSupplier condition) {
        // Up to 300 rounds of idle and a 10 ms sleep, about three seconds plus the work of each
        // round, before the test fails naming what was awaited.
        for (int i = 0; i < 300; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps polling; the loop still ends after its
                // rounds.
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for a request to path and returns the last one. */
    public static ApiStubServer.Request request(ApiStubServer server, String path) {
        // A one-slot array lets the lambda store the match, since locals it captures must be
        // effectively final.
        ApiStubServer.Request[] found = new ApiStubServer.Request[1];
        await("a request to " + path, () -> {
            // Keeps the last match of each scan, so once any call to path exists it returns the
            // latest call seen at that moment; an earlier call to the same path can end the wait.
            for (ApiStubServer.Request r : server.requests()) {
                if (r.path.equals(path)) {
                    found[0] = r;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    public static boolean requested(ApiStubServer server, String path) {
        // Checks once without waiting, so it suits asserting that a call was never made after
        // other waits have passed.
        for (ApiStubServer.Request r : server.requests()) {
            if (r.path.equals(path)) {
                return true;
            }
        }
        return false;
    }

    public static JsonElement json(String text) {
        // Test JSON is written with single quotes, and each is swapped for a double quote before
        // parsing, so values cannot hold a literal apostrophe.
        return JsonParser.parseString(text.replace('\'', '"'));
    }

    /** The shown view under root whose text contains text, or null. */
    public static TextView find(View root, String text) {
        // A view that is not VISIBLE ends the search for its whole subtree, so text inside a
        // hidden container is never found.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches by contains, so a longer label holding the text also matches; the first match in
        // depth-first child order wins.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static boolean shows(Activity activity, String text) {
        idle();
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /** Waits until the screen shows text. */
    public static void awaitText(Activity activity, String text) {
        await("\"" + text + "\" on screen", () -> find(activity.getWindow().getDecorView(), text) != null);
    }

    /** Clicks the shown text under root, or the nearest clickable view around it. */
    public static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull("\"" + text + "\" is not shown", view);
        // Climbs to the nearest ancestor with a click listener, stopping at the top view whose
        // parent is not a View; if none has a listener, that top view is clicked.
        while (view != null && !view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Idles so the click's effects, such as a started screen or a shown dialog, are in place
        // when click returns.
        idle();
    }

    public static Dialog latestDialog() {
        idle();
        // Idles first so a dialog shown by posted work is already registered.
        return ShadowDialog.getLatestDialog();
    }

    public static PopupWindow latestPopup() {
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
