/*
 * Shared helpers for the IM part's Robolectric tests. signIn clears static state that the app's
 * utility classes keep between tests, then starts the API stub and signs in. signInWithIm also
 * connects the IM client. waitUntil drives the main looper's clock while background threads
 * answer, and nextStarted, open and row all poll through it. A test must call signIn or
 * signInWithIm before it opens any screen, since the screens reach the stub through the session
 * this sets up.
 */
package com.pelrofen.zdao.im;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.rongim.RongIMManager;
import com.pelrofen.zdao.stub.ApiStubServer;

import io.rong.imlib.RongIMClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test only: opening the part's screens the way their callers start them, and waiting for answers. */
public final class Screens {

    /**
     * Only static helpers, so instances are never created.
     */
    private Screens() {
    }

    /** The signed-in user's IM account id. */
    public static final String MY_ACCID = "acc-me";

    /**
     * Signs in and connects the IM client the way the program does after a login: its account
     * answers carry the IM account id and token (the IM stand-in takes the token as the user id).
     */
    public static ApiStubServer signInWithIm() throws Exception {
        // Both IM answers are registered before initConnection, because the connection requests
        // the account info and token from the stub.
        ApiStubServer server = signIn();
        server.answerData("/yemai/zdim/get_cpinfo", JsonParser.parseString(
                "{\"accid\":\"" + MY_ACCID + "\",\"cp_id\":\"" + TestSession.CP_ID + "\",\"name\":\"Test User\"}"));
        server.answerData("/yemai/zdim/get_im_token", JsonParser.parseString("{\"netoken\":\"" + MY_ACCID + "\"}"));
        RongIMManager.getInstance().initConnection(false);
        // The connection completes asynchronously, so the test polls until the client reports
        // CONNECTED or the wait times out.
        waitUntil("the IM connection", () -> RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        return server;
    }

    /**
     * Forgets the last test's statics (TestSession's, the click guard's time, the background pool,
     * the search client), starts the API stand-in and signs in.
     */
    public static ApiStubServer signIn() throws Exception {
        // the last test's background tasks end first, so that none of them lands in this test
        java.util.concurrent.ExecutorService lastPool = org.robolectric.util.ReflectionHelpers.getStaticField(
                com.pelrofen.zdao.util.ThreadPoolUtils.class, "sExecutor");
        // shutdownNow interrupts running tasks and drops queued ones. A pool in that state rejects
        // new work, which is why a fresh pool is installed below.
        lastPool.shutdownNow();
        TestSession.reset();
        // a new clock starts at zero: the last test's click time would hold off this test's clicks
        org.robolectric.util.ReflectionHelpers.setStaticField(com.pelrofen.zdao.util.CommonUtils.class, "sLastClickTime", 0L);
        // the last test's background tasks may wait for its own, stopped main looper: new ones get
        // a pool of their own, as in a new process
        org.robolectric.util.ReflectionHelpers.setStaticField(com.pelrofen.zdao.util.ThreadPoolUtils.class, "sExecutor",
                java.util.concurrent.Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()));
        // the search client keeps the base URL it was built with
        org.robolectric.util.ReflectionHelpers.setStaticField(com.pelrofen.zdao.api.request.SearchApiImpl.class, "sInstance", null);
        // The server is fetched before TestSession.signIn so the sign-in's requests go to this
        // test's stub.
        ApiStubServer server = TestSession.server();
        TestSession.signIn();
        return server;
    }

    /** A plain screen to start others from, as a caller would. */
    public static FragmentActivity host() {
        // setup takes the activity through create, start and resume, so it can start others
        // straight away.
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Runs the main looper, its clock going on with the time waited, until done holds (answers come
     * from background threads), for up to thirty seconds (a new sandbox loads slowly on a busy machine).
     */
    public static void waitUntil(String what, BooleanSupplier done) {
        // The deadline uses wall time. The looper clock moves 20 ms each round whatever real time
        // passes, so it cannot bound the wait.
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            // idleFor moves the paused looper's clock on by 20 ms and runs every task due by then,
            // including delayed posts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so a condition that first holds in the
            // last round still passes.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            try {
                // The real sleep gives background threads time to deliver their answers before the
                // next round.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** The next screen that from (or, for a start from a plain Context, the application) started. */
    public static Intent nextStarted(Activity from) {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] next = new Intent[1];
        waitUntil("a started screen", () -> {
            // Each poll consumes the next recorded start. The activity's queue is read first and
            // the application's only when that is empty; with a null from, only the application's
            // queue is read.
            next[0] = from != null ? shadowOf(from).getNextStartedActivity() : null;
            if (next[0] == null) {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** Opens the screen of cls that from started, with the intent it built. */
    public static <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent intent = nextStarted(from);
        // An implicit intent has no component and fails here rather than when the class name is
        // read.
        assertNotNull(intent.getComponent());
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Lays the view out on a phone-sized screen, as the window would. */
    public static void layout(View view) {
        // Exact 1080 by 1920 specs make a RecyclerView create holders only for the rows that fit.
        // A position further down is never found, and row times out.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The row of a list at an adapter position, once the list shows it. */
    public static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        waitUntil("row " + position, () -> {
            // The list is laid out again on every round, because the adapter's data may arrive
            // between rounds.
            layout(list);
            holder[0] = list.findViewHolderForAdapterPosition(position);
            return holder[0] != null;
        });
        return holder[0].itemView;
    }

    public static String text(Activity activity, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id is not in the layout.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String toast() {
        // Returns the text of the most recent toast shown in this test's sandbox, or null if none
        // has been shown.
        return ShadowToast.getTextOfLatestToast();
    }
}
