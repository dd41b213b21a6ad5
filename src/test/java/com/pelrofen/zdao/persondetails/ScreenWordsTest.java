/*
 * Checks that the person page, a moment row and a visitor row never show a view's own resource id
 * as their text. Each test prepares an answer, opens the screen and waits for a known text so
 * loading is done. It then lays out every RecyclerView and walks the window's view tree. Visible
 * TextViews with an app id are collected when their text, normalized by words, equals their id's
 * entry name normalized the same way. The test expects the collection to be empty; on failure it
 * lists "id: text" pairs.
 */
package com.pelrofen.zdao.persondetails;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.discover.circle.CircleActivity;
import com.pelrofen.zdao.enterprise.Screens;
import com.pelrofen.zdao.im.ShadowChannelServer;
import com.pelrofen.zdao.relationship.visitor.VisitorActivity;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import static org.junit.Assert.assertEquals;

/** The person page, a moment row and a visitor row show the program's words, not their views' ids. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowChannelServer.class)
public class ScreenWordsTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        TestSession.reset();
        ShadowChannelServer.reset();
        server = Screens.server();
        TestSession.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void thePersonPageShowsNoViewIdAsText() {
        ShadowChannelServer.answer("8305", "{\"ret\":0,\"data\":{\"base_info\":{\"name\":\"Ann Lee\",\"utype\":1,\"company_name\":\"Acme Ltd\"}}}");

        Activity page = Screens.open(host -> PersonDetailActivity.start(host, "cp2"));
        Screens.waitForText(page, "Ann Lee");

        assertEquals(Collections.emptyList(), idWords(page));
    }

    @Test
    public void aMomentWithoutAProfileShowsNoViewIdAsText() {
        // One moment with only a cp_id and text, with no profile fields, so the row shows no
        // profile.
        ShadowChannelServer.answer("8308", "{\"ret\":0,\"data\":{\"dynamic_list\":[{\"dynamic_id\":\"d1\",\"cp_id\":\"cp2\","
                + "\"text\":\"Opened our new office\",\"create_time\":1700000000}]}}");

        Activity circle = Screens.open(host -> CircleActivity.Companion.startActivity(host, "cp2"));
        Screens.waitForText(circle, "Opened our new office");

        assertEquals(Collections.emptyList(), idWords(circle));
    }

    @Test
    public void aVisitorRowShowsNoViewIdAsText() {
        server.answerData("/search/CCAppService/relation/getPersonVisitor", JsonParser.parseString(
                "{\"items\":[{\"name\":\"Ann Lee\",\"timestr\":\"today\"}]}"));

        Activity screen = Screens.open(host -> VisitorActivity.start(host, 1, null));
        Screens.waitForText(screen, "Ann Lee");

        assertEquals(Collections.emptyList(), idWords(screen));
    }

    /** The texts of the visible views that show their own id in words ("tv send" on tv_send). */
    private static List<String> idWords(Activity activity) {
        // Laying out each list first turns its rows into child views; an unlaid list would have no
        // rows for the walk to check.
        for (RecyclerView list : Screens.lists(activity)) {
            Screens.layout(list);
        }
        List<String> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), found);
        return found;
    }

    private static void collect(View view, List<String> found) {
        // A view that is not VISIBLE is skipped together with its whole subtree, because the
        // recursion stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The top byte of an app's own resource ids is 0x7f in Android, so this skips views with
        // no id (-1 gives 0xff) and framework ids, and getResourceEntryName below always resolves.
        if (view instanceof TextView && (view.getId() >>> 24) == 0x7f) {
            String id = view.getResources().getResourceEntryName(view.getId());
            String text = ((TextView) view).getText().toString();
            // For example, id tv_send becomes "tv send", and text "tvSend" becomes "tv send" too,
            // which is a match; empty text becomes "" and never matches an id.
            if (words(text).equals(words(id))) {
                found.add(id + ": " + text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private static String words(String name) {
        // The camel-case split runs before lowering, since it needs the capitals: "tvSend" becomes
        // "tv Send" and then "tv send"; underscores become spaces and the ends are trimmed.
        return name.replaceAll("([a-z])([A-Z])", "$1 $2").replace('_', ' ').trim().toLowerCase();
    }
}
