/*
 * Robolectric tests for HomeActivity's first tab, run against a signed-in stub server. openHome
 * starts HomeActivity at position 0 through its own helper, builds it from that intent and idles
 * the main looper so any posted setup runs first. The tests then check the people search tab's
 * hint and search intent, tapping a recommended person, and how HomeRecommendAdapter announces
 * appended rows. One test binds a useful-tool row directly, outside a list.
 */
package com.pelrofen.zdao.home.main.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.activity.HomeActivity;
import com.pelrofen.zdao.home.friend.ApplyAddFriendActivity;
import com.pelrofen.zdao.home.main.adapter.HomeRecommendAdapter;
import com.pelrofen.zdao.home.main.adapter.InnerUsefulToolsAdapter;
import com.pelrofen.zdao.home.main.entity.UsefulTool;
import com.pelrofen.zdao.search.SearchKeyActivity;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.pelrofen.zdao.home.HomeScreens.json;
import static com.pelrofen.zdao.home.HomeScreens.nextStarted;
import static com.pelrofen.zdao.home.HomeScreens.signedIn;
import static com.pelrofen.zdao.home.HomeScreens.waitForRow;
import static com.pelrofen.zdao.home.HomeScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home tab that HomeActivity shows first: its search tabs and the recommended people. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = signedIn();
    }

    /**
     * The started intent is captured from a plain caller activity so that HomeActivity gets
     * whatever extras startAtPosition puts in.
     */
    private static HomeActivity openHome() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HomeActivity.startAtPosition(caller, 0);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void thePeopleTabSearchesForPeople() {
        HomeActivity home = openHome();
        home.findViewById(R.id.tv_contact_staff).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView hint = home.findViewById(R.id.tv_search_hint);
        assertEquals(home.getString(R.string.hint_person_search), hint.getHint().toString());

        // Clears earlier starts so nextStarted returns the search screen's intent.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.search_root).performClick();
        Intent search = nextStarted(home);
        assertEquals(SearchKeyActivity.class.getName(), search.getComponent().getClassName());
        // The people hint must be passed along in the EXTRA_ARGS bundle under EXTRA_HINT.
        assertEquals(home.getString(R.string.hint_person_search),
                search.getBundleExtra("EXTRA_ARGS").getString("EXTRA_HINT"));
    }

    @Test
    public void recommendedPeopleAreListedAndOneCanBeAsked() {
        server.answerData("/yemai/homepage/friend_recommendation", json("{\"list\":[{\"cp_id\":\"cp-r1\",\"name\":\"Qian\","
                + "\"company\":\"Acme\",\"position\":\"CTO\"}]}"));
        HomeActivity home = openHome();
        RecyclerView list = home.findViewById(R.id.recyclerview);
        waitForRow(list, R.id.tv_name, "Qian");

        shadowOf(home).clearNextStartedActivities();
        // Finds the row whose name matches and taps its button_panel, which must start
        // ApplyAddFriendActivity.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null && "Qian".contentEquals(name.getText())) {
                list.getChildAt(i).findViewById(R.id.button_panel).performClick();
            }
        }
        Intent apply = nextStarted(home);
        assertEquals(ApplyAddFriendActivity.class.getName(), apply.getComponent().getClassName());
    }

    @Test
    public void morePeopleComeInAsNewRowsAfterTheShownOnes() {
        server.answerData("/yemai/homepage/friend_recommendation", json("{\"list\":[{\"cp_id\":\"cp-r1\",\"name\":\"Qian\","
                + "\"company\":\"Acme\",\"position\":\"CTO\"}]}"));
        HomeActivity home = openHome();
        RecyclerView list = home.findViewById(R.id.recyclerview);
        waitForRow(list, R.id.tv_name, "Qian");
        // The list's DelegateAdapter wraps several adapters; the loop keeps the last one that is a
        // HomeRecommendAdapter.
        DelegateAdapter all = (DelegateAdapter) list.getAdapter();
        HomeRecommendAdapter found = null;
        for (int i = 0; i < all.getAdaptersCount(); i++) {
            if (all.findAdapterByIndex(i) instanceof HomeRecommendAdapter) {
                found = (HomeRecommendAdapter) all.findAdapterByIndex(i);
            }
        }
        HomeRecommendAdapter people = found;
        // The rows as the list learns of them from the adapter's notices.
        int[] told = {people.getItemCount()};
        List<String> wrong = new ArrayList<>();
        people.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // A full change makes the observer take the adapter's count again.
                told[0] = people.getItemCount();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // Appended rows must be inserted at the current end: with 1 row, an insert must
                // start at position 1, and an insert at 0 is recorded as wrong.
                if (positionStart != told[0]) {
                    wrong.add("inserted at " + positionStart + " after " + told[0] + " rows");
                }
                told[0] += itemCount;
            }
        });

        int before = people.getItemCount();
        // Loads the next page of recommended people.
        people.loadFriends(true);
        waitUntil("the next page of people", () -> people.getItemCount() > before);
        assertEquals(new ArrayList<String>(), wrong);
        // No misplaced inserts, and the notices must add up to the adapter's final count.
        assertEquals(people.getItemCount(), told[0]);
    }

    @Test
    public void aUsefulToolGetsARowWithItsName() {
        // Built by reflection with its no-argument constructor, then given one tool.
        InnerUsefulToolsAdapter tools = ReflectionHelpers.callConstructor(InnerUsefulToolsAdapter.class);
        tools.setNewData(new ArrayList<>(Arrays.asList(new UsefulTool("Calendar", "calendar", null, null))));
        // The row is created and bound by hand inside a throwaway FrameLayout, with no
        // RecyclerView.
        BaseViewHolder row = tools.createViewHolder(new FrameLayout(Robolectric.buildActivity(Activity.class).setup().get()), tools.getItemViewType(0));
        tools.bindViewHolder(row, 0);
        assertEquals("Calendar", ((TextView) row.itemView.findViewById(R.id.tv_useful_tools)).getText().toString());
    }
}
