/*
 * Opens HomeActivity at position 4 with a freshly reset, signed-in TestSession. The test checks
 * that each entry row starts its screen, and that the profile row and the twelve item rows of
 * three sections are shown, have a size and lie inside the scroll content or the window. setUp
 * drains the main looper and clears the intents started so far, so each tap reads only the
 * activity that tap started.
 */
package com.pelrofen.zdao.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ScrollView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.activity.HomeActivity;
import com.pelrofen.zdao.me.activity.BrowseHistoryActivity;
import com.pelrofen.zdao.me.activity.CallHistoryActivity;
import com.pelrofen.zdao.me.activity.MyNoteActivity;
import com.pelrofen.zdao.me.activity.settings.SettingActivity;
import com.pelrofen.zdao.me.digital.MyDigitalActivity;
import com.pelrofen.zdao.stub.ApiStubServer;
import com.pelrofen.zdao.wallet.WalletOverviewActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab of the home screen: its profile and item rows are laid out on the screen, each entry opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    private ApiStubServer server;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = TestSession.server();
        TestSession.reset();
        // Reset comes before sign-in, so every test starts signed in from a cleared session.
        TestSession.signIn();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HomeActivity.startAtPosition(caller, 4);
        // The home screen is built from the intent the caller started, so whatever startAtPosition
        // put into that intent reaches it.
        home = Robolectric.buildActivity(HomeActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // Idling the main looper lets work posted while the screen starts finish before any
        // assertion.
        shadowOf(getMainLooper()).idle();
        // Activities started during setup are dropped, so getNextStartedActivity in tap returns
        // only what the tap itself started.
        shadowOf(home).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        server.stop();
        // the next test's start sees no signed-in account, so it sets no work going for this one
        TestSession.reset();
    }

    private String tap(int sectionId, int itemId) {
        // A section id of 0 means the entry sits outside the three sections, so the root view
        // reached through tv_num_note is searched instead.
        View section = sectionId == 0 ? home.findViewById(R.id.tv_num_note).getRootView() : home.findViewById(sectionId);
        section.findViewById(itemId).performClick();
        shadowOf(getMainLooper()).idle();
        // If the tap started nothing, started is null and getComponent throws, failing the test.
        Intent started = shadowOf(home).getNextStartedActivity();
        return started.getComponent().getClassName();
    }

    @Test
    public void entriesOpenTheirScreens() {
        assertEquals(BrowseHistoryActivity.class.getName(), tap(R.id.layout_records_and_subscribed, R.id.constraint_item2));
        assertEquals(CallHistoryActivity.class.getName(), tap(R.id.layout_records_and_subscribed, R.id.constraint_item3));
        assertEquals(MyDigitalActivity.class.getName(), tap(R.id.layout_more_functions, R.id.constraint_item2));
        assertEquals(SettingActivity.class.getName(), tap(R.id.layout_more_functions, R.id.constraint_item4));
        assertEquals(WalletOverviewActivity.class.getName(), tap(R.id.layout_member_and_spread, R.id.constraint_item3));
        assertEquals(MyNoteActivity.class.getName(), tap(0, R.id.layout_note));
        assertEquals(FollowCompanyActivity.class.getName(), tap(0, R.id.layout_following));
    }

    @Test
    public void profileAndItemRowsAreOnTheScreen() {
        ScrollView scroll = home.findViewById(R.id.sv_container);
        // The scroll view has one child, which is the content area the rows are measured against.
        assertEquals(1, scroll.getChildCount());
        List<View> rows = new ArrayList<>();
        rows.add(home.findViewById(R.id.layout_profile));
        for (int section : new int[]{R.id.layout_records_and_subscribed, R.id.layout_more_functions, R.id.layout_member_and_spread}) {
            for (int item : new int[]{R.id.constraint_item1, R.id.constraint_item2, R.id.constraint_item3, R.id.constraint_item4}) {
                rows.add(home.findViewById(section).findViewById(item));
            }
        }
        for (View row : rows) {
            // The row's resource entry name becomes the assertion message, so a failure names the
            // row.
            String name = home.getResources().getResourceEntryName(row.getId());
            assertTrue(name, row.isShown() && row.getWidth() > 0 && row.getHeight() > 0);
            // A row counts as placed if it lies within the scroll content or, failing that, within
            // the whole window.
            assertTrue(name, inside(row, scroll.getChildAt(0)) || inside(row, home.getWindow().getDecorView()));
        }
    }

    /**
     * Compares window coordinates: it is true when the view's left and top are not before the
     * area's and its right and bottom are not past the area's. Example: a 100x50 view at (10,20)
     * fits a 200x100 area at (0,0), because 110 <= 200 and 70 <= 100.
     */
    private static boolean inside(View view, View area) {
        int[] v = new int[2];
        int[] a = new int[2];
        view.getLocationInWindow(v);
        area.getLocationInWindow(a);
        return v[0] >= a[0] && v[1] >= a[1] && v[0] + view.getWidth() <= a[0] + area.getWidth()
                && v[1] + view.getHeight() <= a[1] + area.getHeight();
    }
}
