/*
 * Starts Activitytest through Robolectric's full lifecycle and checks that the content frame holds
 * a child view, which shows that a layout was set during creation.
 */
package com.belvoro.tinkerlib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class ActivitytestTest {

    @Test
    public void opensWithItsLayout() {
        Activitytest activity = Robolectric.buildActivity(Activitytest.class).setup().get();
        assertNotNull(activity.findViewById(android.R.id.content));
        assertNotNull(((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }
}
