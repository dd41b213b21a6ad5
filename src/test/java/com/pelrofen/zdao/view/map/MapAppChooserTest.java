/*
 * Checks that the map-app chooser treats a map code as available only when the package behind it
 * is installed. It also checks that navigating builds a route intent for that package. The test
 * installs one package into Robolectric's package manager, then asks about two codes and navigates
 * with each.
 */
package com.pelrofen.zdao.view.map;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map-app choice behind the location preview's "guide" button. */
@RunWith(RobolectricTestRunner.class)
public class MapAppChooserTest {

    @Test
    public void offersOnlyInstalledAppsAndNavigatesWithTheChosenOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(activity.getPackageManager()).installPackage(amap);

        MapAppChooser chooser = new MapAppChooser(activity);
        assertTrue(chooser.isMapAvailable(2002));
        assertFalse(chooser.isMapAvailable(2001));

        // Code 2001 has no installed package behind it, so navigate starts no activity and throws
        // nothing.
        chooser.navigate("人民广场", 31.23, 121.47, 2001);   // not installed: nothing starts
        assertNull(shadowOf(activity).getNextStartedActivity());

        chooser.navigate("人民广场", 31.23, 121.47, 2002);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", started.getPackage());
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The destination name is percent-encoded as UTF-8 in dname. The coordinates appear
        // exactly as passed.
        assertEquals("amapuri://route/plan/?sourceApplication=ZDao&dname=%E4%BA%BA%E6%B0%91%E5%B9%BF%E5%9C%BA&dlat=31.23&dlon=121.47&dev=0&t=0",
                started.getData().toString());
    }
}
