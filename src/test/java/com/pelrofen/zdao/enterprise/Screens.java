package com.pelrofen.zdao.enterprise;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.LoginData;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Opens the part's screens the way their callers do, and waits for the stand-in server's answers. */
public final class Screens {

    private Screens() {
    }

    /**
     * Starts the API stand-in server for one test. The program builds its clients once per process,
     * so they are pointed at this server the way the program takes up new endpoints (a stored API
     * list resets each client).
     */
    public static ApiStubServer server() throws IOException {
        TestSession.reset();
        ApiStubServer server = TestSession.server();
        AppPreferences.saveApiList(new LoginData.APIList());
        return server;
    }

    /** Runs starter from a host screen and opens the screen it started, with the intent it built. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Consumer<Activity> starter) {
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        starter.accept(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return (T) Robolectric.buildActivity(screen, intent).setup().visible().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until condition holds (answers arrive from the server's threads). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }

    /** Waits until a request for path has reached the server and its answer has been handled. */
    public static ApiStubServer.Request waitForRequest(ApiStubServer server, String path) {
        final ApiStubServer.Request[] found = new ApiStubServer.Request[1];
        waitFor(() -> {
            for (ApiStubServer.Request request : server.requests()) {
                if (request.path.endsWith(path)) {
                    found[0] = request;
                    return true;
                }
            }
            return false;
        });
        idle();
        return found[0];
    }

    /** Waits until every API call that the program has made is answered and its answer handled. */
    public static void waitForAnswers() {
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) ApiClient.getInstance().createRetrofit("search/").callFactory()).dispatcher();
        waitFor(() -> calls.queuedCallsCount() == 0 && calls.runningCallsCount() == 0);
        // the answers were posted to the main thread before their calls finished
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the answers already on their way be handled. */
    public static void idle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a view under root shows text (a visible TextView whose text contains it). */
    public static boolean shows(View root, String text) {
        return find(root, text) != null;
    }

    /** The visible TextView under root whose text contains text, or null. */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether the screen shows text anywhere in its window. */
    public static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /** The lists the screen holds. */
    public static java.util.List<RecyclerView> lists(Activity activity) {
        java.util.List<RecyclerView> lists = new java.util.ArrayList<>();
        collectLists(activity.getWindow().getDecorView(), lists);
        return lists;
    }

    private static void collectLists(View view, java.util.List<RecyclerView> lists) {
        if (view instanceof RecyclerView) {
            lists.add((RecyclerView) view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectLists(group.getChildAt(i), lists);
            }
        }
    }

    /** Gives the server a success answer for path, from JSON text. */
    public static void answer(ApiStubServer server, String path, String json) {
        server.answerData(path, com.google.gson.JsonParser.parseString(json));
    }

    /** Waits until the screen shows text, laying its lists out so that their rows are bound. */
    public static void waitForText(Activity activity, String text) {
        waitFor(() -> {
            for (RecyclerView list : lists(activity)) {
                layout(list);
            }
            return shows(activity, text);
        });
    }

    /** Lays a list out so that its rows are bound. */
    public static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /** A list on a plain screen that shows adapter's rows for items, laid out so that they are bound. */
    public static <T> RecyclerView list(BaseQuickAdapter<T, ?> adapter, List<T> items) {
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        host.setContentView(list);
        adapter.bindToRecyclerView(list);
        adapter.setNewData(new ArrayList<>(items));
        layout(list);
        return list;
    }
}
