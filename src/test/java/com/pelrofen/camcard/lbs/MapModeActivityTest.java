/*
 * Opens MapModeActivity under Robolectric with ShadowNativeMapView in place of the map view, so
 * the map setup can be checked through the calls the shadow recorded. The first test hands the
 * activity two contacts out of distance order. It then checks the bottom sheet's title count and
 * that the first row is the nearest contact, with its distance shown in metres. The second test
 * shows that tapping navigate before any location is known leaves the location null and starts no
 * activity. Each list is measured and laid out by hand so that its rows exist to be looked up.
 */
package com.pelrofen.camcard.lbs;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapModeActivityTest {

    @Test
    public void opensWithTheMapSetUpAndFillsThePanelNearestFirst() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapModeActivity.class);
        MapModeActivity activity = Robolectric.buildActivity(MapModeActivity.class, intent).setup().get();

        Toolbar toolbar = activity.findViewById(IdResources.tool_bar);
        assertEquals(activity.getString(StringResources.cc_base_2_0_vip_map_mode_title), toolbar.getTitle().toString());
        // These names come from the UiSettings and map proxies in the shadow, which record every
        // call.
        assertTrue(ShadowNativeMapView.mapCalls.contains("ui.setZoomControlsEnabled"));
        assertTrue(ShadowNativeMapView.mapCalls.contains("setOnMarkerClickListener"));

        // Far is added first, so a first row of Near shows that the panel orders rows by distance.
        ContactData far = new ContactData(1, "Far", null, null, null, 0, 121.6, 31.3, "North");
        far.setDistance(12.5);
        ContactData near = new ContactData(2, "Near", null, null, null, 0, 121.48, 31.25, "South");
        // A distance of 0.456 is displayed as "456m" (0.456 × 1000).
        near.setDistance(0.456);
        ArrayList<ContactData> contacts = new ArrayList<>();
        contacts.add(far);
        contacts.add(near);
        activity.setPanelContacts(contacts);

        BottomSheetPanel panel = activity.getBottomSheetPanel();
        TextView title = panel.findViewById(com.pelrofen.zdao.R.id.tv_bottom_title);
        // The count is passed to the format string as the text "2".
        assertEquals(activity.getString(StringResources.cc_map_vip_cards, "2"), title.getText().toString());
        RecyclerView list = panel.findViewById(com.pelrofen.zdao.R.id.recycler_view);
        // Specs of 0 are UNSPECIFIED in both directions, leaving the size up to the list.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("Near", ((TextView) first.itemView.findViewById(IdResources.name)).getText().toString());
        assertEquals("456m", ((TextView) first.itemView.findViewById(IdResources.distance)).getText().toString());
    }

    @Test
    public void navigateBeforeTheFirstLocationFixDoesNothing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapModeActivity.class);
        MapModeActivity activity = Robolectric.buildActivity(MapModeActivity.class, intent).setup().get();
        ArrayList<ContactData> contacts = new ArrayList<>();
        contacts.add(new ContactData(1, "Near", null, null, null, 0, 121.48, 31.25, "South"));
        activity.setPanelContacts(contacts);

        RecyclerView list = activity.getBottomSheetPanel().findViewById(com.pelrofen.zdao.R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Clearing earlier started activities means the null check below sees only what the click
        // starts.
        shadowOf(activity).clearNextStartedActivities();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(IdResources.container_navigate).performClick();

        // No location has arrived yet, which is the case this test covers.
        assertNull(activity.getMyLatLng());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
